/*
 * Reports payment success or failure with a type and total price string.
 */
package com.dordatro.DordatroWashCar.callbackInterface;

/**
 * 支付方式的回调接口
 *
 */
public interface OnPayCallback {
	public void onSuccess(int lType,String totalPrice);
	public void onFailed(int lType,String totalPrice);
}
