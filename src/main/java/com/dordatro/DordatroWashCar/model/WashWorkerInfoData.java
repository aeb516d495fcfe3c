/*
 * Carries a list of WashWorkerInfoComment entries and an int ranking, with accessors and a
 * toString that prints both.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class WashWorkerInfoData {
	
	private List<WashWorkerInfoComment> comment_list;
	/**
	 * A primitive, so it stays 0 when never set.
	 */
	private int ranking;
	
	@Override
	public String toString() {
		return "WashWorkerInfoData [comment_list=" + comment_list + ", ranking="
				+ ranking + "]";
	}
	public List<WashWorkerInfoComment> getComment_list() {
		return comment_list;
	}
	public void setComment_list(List<WashWorkerInfoComment> comment_list) {
		this.comment_list = comment_list;
	}
	public int getRanking() {
		return ranking;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	
}
