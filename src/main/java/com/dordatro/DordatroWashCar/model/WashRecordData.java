/*
 * Holds one wash order record as plain fields with getters and setters, and lets it pass between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order through the setters, so the two
 * lists must change together. toString prints every field except job_number.
 */
package com.dordatro.DordatroWashCar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WashRecordData implements Parcelable {

	private String address;
	/**
	 * Kept as text and written with writeString, unlike paymoney, which is a double.
	 */
	private String amount;
	private int amount_off;
	private String carinfo;
	private String coupon_id;
	private long create_time;
	private String head;
	private int id;
	private double lat;
	private double lng;
	private String orders_key;
	private long over_time;
	private long pay_time;
	private int pay_type;
	private double paymoney;
	private String phone;
	private String remark;
	private String reserve;
	private long reserve_time;
	private long start_time;
	private int state;
	private String trader_no;
	private String truename;
	private int uid;
	private String uname;
	private int wid;
	/**
	 * Declared last and also written and read last in the parcel, after wid.
	 */
	private String job_number;

	public String getJob_number() {
		return job_number;
	}

	public void setJob_number(String job_number) {
		this.job_number = job_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAmount_off() {
		return amount_off;
	}

	public void setAmount_off(int amount_off) {
		this.amount_off = amount_off;
	}

	public String getCarinfo() {
		return carinfo;
	}

	public void setCarinfo(String carinfo) {
		this.carinfo = carinfo;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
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

	public String getOrders_key() {
		return orders_key;
	}

	public void setOrders_key(String orders_key) {
		this.orders_key = orders_key;
	}

	public long getOver_time() {
		return over_time;
	}

	public void setOver_time(long over_time) {
		this.over_time = over_time;
	}

	public long getPay_time() {
		return pay_time;
	}

	public void setPay_time(long pay_time) {
		this.pay_time = pay_time;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public double getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(double paymoney) {
		this.paymoney = paymoney;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	public long getReserve_time() {
		return reserve_time;
	}

	public void setReserve_time(long reserve_time) {
		this.reserve_time = reserve_time;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTrader_no() {
		return trader_no;
	}

	public void setTrader_no(String trader_no) {
		this.trader_no = trader_no;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	@Override
	public String toString() {
		// job_number is left out of this string even though it is parcelled.
		return "WashRecordData [address=" + address + ", amount=" + amount
				+ ", amount_off=" + amount_off + ", carinfo=" + carinfo
				+ ", coupon_id=" + coupon_id + ", create_time=" + create_time
				+ ", head=" + head + ", id=" + id + ", lat=" + lat + ", lng="
				+ lng + ", orders_key=" + orders_key + ", over_time="
				+ over_time + ", pay_time=" + pay_time + ", pay_type="
				+ pay_type + ", paymoney=" + paymoney + ", phone=" + phone
				+ ", remark=" + remark + ", reserve=" + reserve
				+ ", reserve_time=" + reserve_time + ", start_time="
				+ start_time + ", state=" + state + ", trader_no=" + trader_no
				+ ", truename=" + truename + ", uid=" + uid + ", uname="
				+ uname + ", wid=" + wid + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor or another special object that needs a
		// flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write must line up with a read in createFromParcel. A Parcel has no field names, so
		// swapping or dropping one write shifts every later read onto the wrong type or field.
		dest.writeString(this.address);
		dest.writeString(this.amount);
		dest.writeInt(this.amount_off);
		dest.writeString(this.carinfo);
		dest.writeString(this.coupon_id);
		dest.writeLong(this.create_time);
		dest.writeString(this.head);
		dest.writeInt(this.id);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lng);
		dest.writeString(this.orders_key);
		dest.writeLong(this.over_time);
		dest.writeLong(this.pay_time);
		dest.writeInt(this.pay_type);
		dest.writeDouble(this.paymoney);
		dest.writeString(this.phone);
		dest.writeString(this.remark);
		dest.writeString(this.reserve);
		dest.writeLong(this.reserve_time);
		dest.writeLong(this.start_time);
		dest.writeInt(this.state);
		dest.writeString(this.trader_no);
		dest.writeString(this.truename);
		dest.writeInt(this.uid);
		dest.writeString(this.uname);
		dest.writeInt(this.wid);
		dest.writeString(this.job_number);
	}

	/**
	 * CREATOR needs this no-argument constructor. It leaves strings null and numbers at 0 until
	 * the setters run.
	 */
	public WashRecordData() {
	}

	/**
	 * Parcelable requires a public static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<WashRecordData> CREATOR = new Parcelable.Creator<WashRecordData>() {
		public WashRecordData createFromParcel(Parcel source) {
			// Builds an empty record, then fills it through the public setters in write order,
			// reading String, int, long and double to match each write.
			WashRecordData rd = new WashRecordData();
			rd.setAddress(source.readString());
			rd.setAmount(source.readString());
			rd.setAmount_off(source.readInt());
			rd.setCarinfo(source.readString());
			rd.setCoupon_id(source.readString());
			rd.setCreate_time(source.readLong());
			rd.setHead(source.readString());
			rd.setId(source.readInt());
			rd.setLat(source.readDouble());
			rd.setLng(source.readDouble());
			rd.setOrders_key(source.readString());
			rd.setOver_time(source.readLong());
			rd.setPay_time(source.readLong());
			rd.setPay_type(source.readInt());
			rd.setPaymoney(source.readDouble());
			rd.setPhone(source.readString());
			rd.setRemark(source.readString());
			rd.setReserve(source.readString());
			rd.setReserve_time(source.readLong());
			rd.setStart_time(source.readLong());
			rd.setState(source.readInt());
			rd.setTrader_no(source.readString());
			rd.setTruename(source.readString());
			rd.setUid(source.readInt());
			rd.setUname(source.readString());
			rd.setWid(source.readInt());
			rd.setJob_number(source.readString());
			return rd;
		}

		// Allocates a typed array whose slots are all null.
		public WashRecordData[] newArray(int size) {
			return new WashRecordData[size];
		}

	};

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
