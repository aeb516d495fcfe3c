/*
 * Plain holder for one appraisal entry, with get/set pairs and no logic. Every String starts null,
 * and level and create_time start at 0 until set.
 */
package com.dordatro.DordatroWashCar.model;

/**
 * One appraisal of a service (create_time in seconds, level = number of stars, sname = the
 * service's name).
 */
public class HistoryAppraiseData {

	/**
	 * head is a String as received; nothing here loads or checks it.
	 */
	private String head;
	private String nickname;
	private int level;
	/**
	 * Kept as a long; the seconds must be multiplied by 1000 before they are used as Java
	 * milliseconds.
	 */
	private long create_time;
	private String sname;
	private String content;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
