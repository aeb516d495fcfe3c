/*
 * Holds one wash worker's position, status and profile, and carries it between components as a
 * Parcelable. writeToParcel writes the nine fields in a fixed order, and CREATOR reads them back
 * through the setters in the same order into a new object. The rest is plain get/set state.
 */
package com.dordatro.DordatroWashCar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wash worker: one entry of User/washer_list, or the worker of an order (status 0 offline,
 * 1 online, 2 working).
 */
public class WashWorkerData implements Parcelable {

	private int id;
	/**
	 * lat and lng are doubles written with writeDouble, so coordinates keep full precision across
	 * the parcel.
	 */
	private double lat;
	private double lng;
	/**
	 * status is a plain int; nothing here restricts it to the documented codes.
	 */
	private int status;
	private String truename;
	private String head;
	private int wcars;
	private double level;
	private String job_number;

	/**
	 * CREATOR uses this explicit no-argument constructor before filling each field.
	 */
	public WashWorkerData() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getWcars() {
		return wcars;
	}

	public void setWcars(int wcars) {
		this.wcars = wcars;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public String getJob_number() {
		return job_number;
	}

	public void setJob_number(String job_number) {
		this.job_number = job_number;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Sequence: int id, doubles lat and lng, int status, Strings truename and head, int wcars,
		// double level, then String job_number. createFromParcel must read exactly this.
		dest.writeInt(this.id);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lng);
		dest.writeInt(this.status);
		dest.writeString(this.truename);
		dest.writeString(this.head);
		dest.writeInt(this.wcars);
		dest.writeDouble(this.level);
		dest.writeString(this.job_number);
	}

	public static final Parcelable.Creator<WashWorkerData> CREATOR = new Parcelable.Creator<WashWorkerData>() {
		public WashWorkerData createFromParcel(Parcel source) {
			WashWorkerData wd = new WashWorkerData();
			wd.setId(source.readInt());
			wd.setLat(source.readDouble());
			wd.setLng(source.readDouble());
			wd.setStatus(source.readInt());
			wd.setTruename(source.readString());
			wd.setHead(source.readString());
			wd.setWcars(source.readInt());
			wd.setLevel(source.readDouble());
			wd.setJob_number(source.readString());
			return wd;
		}

		public WashWorkerData[] newArray(int size) {
			return new WashWorkerData[size];
		}
	};
}
