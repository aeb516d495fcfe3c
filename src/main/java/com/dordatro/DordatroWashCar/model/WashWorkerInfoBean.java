package com.dordatro.DordatroWashCar.model;

import java.util.List;

/**
 * Reply of User/washer_detail: data carries the ranking and the comments, err the error info.
 */
public class WashWorkerInfoBean {

	private WashWorkerInfoData data;
	private List<String> err;

	public WashWorkerInfoData getData() {
		return data;
	}

	public void setData(WashWorkerInfoData data) {
		this.data = data;
	}

	public List<String> getErr() {
		return err;
	}

	public void setErr(List<String> err) {
		this.err = err;
	}
}
