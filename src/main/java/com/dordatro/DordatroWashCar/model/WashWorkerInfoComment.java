/*
 * Plain holder for one worker comment, with get/set pairs and no logic. nickname and content start
 * null, level and create_time start at 0, and level is not range-checked here.
 */
package com.dordatro.DordatroWashCar.model;

/**
 * One user's comment on a wash worker (create_time in seconds, level 1-5 stars).
 */
public class WashWorkerInfoComment {

	private String nickname;
	private long create_time;
	private int level;
	private String content;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
