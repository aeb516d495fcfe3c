/*
 * Holds one service order record and carries it between Android components as a Parcelable.
 * writeToParcel writes the thirteen fields in a fixed order, and CREATOR rebuilds a new object by
 * reading them back through the setters in that exact order, so both lists must change together.
 * The rest is get/set state with no checks.
 */
package com.dordatro.DordatroWashCar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保养订单 (User/service_record 的一条); state 0 未付款 1 已付款 2 待评价 3 完成,
 * create_time 单位:秒
 */
public class ServiceRecordData implements Parcelable {

	private int id;
	private int uid;
	private int bid;
	private int sid;
	private String bname;
	private String title;
	private String image;
	private String price;
	/**
	 * number is a plain int stored next to price; nothing here combines the two.
	 */
	private int number;
	private String orders_key;
	private int pay_type;
	/**
	 * state is a plain int; nothing here limits it to the listed codes.
	 */
	private int state;
	/**
	 * create_time is a long and travels through writeLong and readLong, so second counts beyond
	 * the int range survive the parcel.
	 */
	private long create_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getOrders_key() {
		return orders_key;
	}

	public void setOrders_key(String orders_key) {
		this.orders_key = orders_key;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order of writes: four ints, four Strings, int number, String orders_key, ints pay_type
		// and state, then long create_time. createFromParcel mirrors it line for line.
		dest.writeInt(this.id);
		dest.writeInt(this.uid);
		dest.writeInt(this.bid);
		dest.writeInt(this.sid);
		dest.writeString(this.bname);
		dest.writeString(this.title);
		dest.writeString(this.image);
		dest.writeString(this.price);
		dest.writeInt(this.number);
		dest.writeString(this.orders_key);
		dest.writeInt(this.pay_type);
		dest.writeInt(this.state);
		dest.writeLong(this.create_time);
	}

	public static final Parcelable.Creator<ServiceRecordData> CREATOR = new Parcelable.Creator<ServiceRecordData>() {
		public ServiceRecordData createFromParcel(Parcel source) {
			ServiceRecordData data = new ServiceRecordData();
			data.setId(source.readInt());
			data.setUid(source.readInt());
			data.setBid(source.readInt());
			data.setSid(source.readInt());
			data.setBname(source.readString());
			data.setTitle(source.readString());
			data.setImage(source.readString());
			data.setPrice(source.readString());
			data.setNumber(source.readInt());
			data.setOrders_key(source.readString());
			data.setPay_type(source.readInt());
			data.setState(source.readInt());
			data.setCreate_time(source.readLong());
			return data;
		}

		// Lets Parcel build typed arrays of this class, with the size supplied by the caller.
		public ServiceRecordData[] newArray(int size) {
			return new ServiceRecordData[size];
		}
	};
}
