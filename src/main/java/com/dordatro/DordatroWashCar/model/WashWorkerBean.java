/*
 * Wraps a response that has a list of WashWorkerData under data and a list of error strings under
 * err, with accessors and a toString that prints both.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class WashWorkerBean {

	private List<WashWorkerData> data;
	private List<String> err;

	public List<WashWorkerData> getData() {
		return data;
	}

	public void setData(List<WashWorkerData> data) {
		this.data = data;
	}

	public List<String> getErr() {
		return err;
	}

	public void setErr(List<String> err) {
		this.err = err;
	}

	@Override
	public String toString() {
		return "WashWorkerBean [data=" + data + ", err=" + err + "]";
	}

}
