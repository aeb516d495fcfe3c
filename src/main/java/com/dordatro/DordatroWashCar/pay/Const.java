package com.dordatro.DordatroWashCar.pay;

/**
 * Declares one constant for the WeChat pay app id; WeiXinPay registers the appid from the server
 * response instead.
 */
public interface Const {
	public static final String WEIXIN_PAY_APPID = "YOUR_WEIXIN_APP_ID";
}
