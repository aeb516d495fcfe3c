/*
 * Carries one nearby service entry between screens by implementing Parcelable. writeToParcel
 * flattens the nine fields in a fixed order, and CREATOR rebuilds a new object by reading them
 * back through the setters in that same order. Everything else is plain get/set state, which holds
 * Java defaults (0, 0.0, null) until set.
 */
package com.dordatro.DordatroWashCar.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附近4S店的一项服务 (User/service_list 的一条); distance 单位:公里
 */
public class ServiceListData implements Parcelable {

	private int id;
	private int bid;
	private String bname;
	private String title;
	private String address;
	private String image;
	/**
	 * The price stays a String as received; nothing here parses it.
	 */
	private String price;
	/**
	 * level is a double, so fractional ratings survive the parcel round trip through writeDouble
	 * and readDouble.
	 */
	private double level;
	private double distance;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format, and createFromParcel must read the same types
		// in the same sequence: int id, int bid, five Strings, then two doubles. Swapping two
		// lines on one side only shifts every later value.
		dest.writeInt(this.id);
		dest.writeInt(this.bid);
		dest.writeString(this.bname);
		dest.writeString(this.title);
		dest.writeString(this.address);
		dest.writeString(this.image);
		dest.writeString(this.price);
		dest.writeDouble(this.level);
		dest.writeDouble(this.distance);
	}

	public static final Parcelable.Creator<ServiceListData> CREATOR = new Parcelable.Creator<ServiceListData>() {
		public ServiceListData createFromParcel(Parcel source) {
			ServiceListData data = new ServiceListData();
			data.setId(source.readInt());
			data.setBid(source.readInt());
			data.setBname(source.readString());
			data.setTitle(source.readString());
			data.setAddress(source.readString());
			data.setImage(source.readString());
			data.setPrice(source.readString());
			data.setLevel(source.readDouble());
			data.setDistance(source.readDouble());
			return data;
		}

		public ServiceListData[] newArray(int size) {
			return new ServiceListData[size];
		}
	};
}
