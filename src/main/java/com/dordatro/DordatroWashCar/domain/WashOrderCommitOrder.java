/*
 * Holds the values of one car-wash order submission as plain getters and setters, with no
 * validation or logic. Every int starts at 0 and every String at null until its setter runs.
 */
package com.dordatro.DordatroWashCar.domain;

/**
 * 提交洗车订单的数据
 */
public class WashOrderCommitOrder {

	private int uid;
	private String uname;
	private String phone;
	private String address;
	private String carinfo;
	/** 1 支付宝 2 微信 */
	private int pay_type;
	/**
	 * coupon_id is a plain int, so an unset coupon reads as 0 rather than null.
	 */
	private int coupon_id;
	/**
	 * wid and wname are stored as a separate id and name, and the class does not keep them in
	 * step.
	 */
	private int wid;
	private String wname;
	private String remark;
	/** 1 预约 */
	private int reserve;
	/**
	 * reserve_time is a free-form String; nothing here ties it to reserve or checks its format.
	 */
	private String reserve_time;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCarinfo() {
		return carinfo;
	}

	public void setCarinfo(String carinfo) {
		this.carinfo = carinfo;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(int coupon_id) {
		this.coupon_id = coupon_id;
	}

	public int getWid() {
		return wid;
	}

	public void setWid(int wid) {
		this.wid = wid;
	}

	public String getWname() {
		return wname;
	}

	public void setWname(String wname) {
		this.wname = wname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReserve() {
		return reserve;
	}

	public void setReserve(int reserve) {
		this.reserve = reserve;
	}

	public String getReserve_time() {
		return reserve_time;
	}

	public void setReserve_time(String reserve_time) {
		this.reserve_time = reserve_time;
	}
}
