/*
 * Reports a network outcome with an int type and result string.
 */
package com.dordatro.DordatroWashCar.connection;

/**
 * 网络是否成功回调接口
 *
 */
public interface NetworkResponseCallback {
	void onSuccess(int lType,String result);
	void onFailed(int lType,String result);
}
