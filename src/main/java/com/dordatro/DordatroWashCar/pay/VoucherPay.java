/*
 * Pays an order with a voucher. The static Pay builds an instance, sets its context, order key,
 * voucher id and callback, rebuilds the shared URL and posts getMessage's map through
 * Http.doNetWork with the instance as listener. onNetworkSuccess parses the reply and statusManage
 * maps the status onto OnPayCallback. Network errors and JSON errors report onFailed with code 1.
 */
package com.dordatro.DordatroWashCar.pay;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.callbackInterface.OnPayCallback;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.connection.RequestAttribute;
import com.dordatro.DordatroWashCar.connection.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherPay  extends RequestAttribute implements Http.NetworkResponse{

	/**
	 * Static and first built at class load from the current time in seconds and a random int; Pay
	 * rebuilds it before each request.
	 */
	private static String URL = RequestUtils.getRequestUrl(
			"V2Orders", "voucher_pay", System.currentTimeMillis() / 1000,
			RequestUtils.getRandomInt());
	/**
	 * Private, so instances only come from Pay.
	 */
	private VoucherPay(Context cont)
	{
		super(cont);
	}
	public OnPayCallback callback;

	@Override
	public Map<String, String> getMessage() {
		Map<String,String> map = new HashMap<String,String>();
		// Pay does not assign uid, so this value is the inherited field from RequestAttribute.
		map.put("uid", this.uid);
		map.put("orders_key", this.orders_key);
		map.put("voucher_id", this.voucher_id);
		return map;
	}

	@Override
	public void onNetworkSuccess(String response) {
		JSONObject jo;
		try {
			Log.i(VoucherPay.class.getSimpleName(),response);
			jo = new JSONObject(response);
			statusManage(jo);
		} catch (JSONException e) {
			e.printStackTrace();
			// Also catches a missing status, msg or data key, because statusManage's getters throw
			// JSONException.
			this.callback.onFailed(1, e.getMessage());
		}
	}

	@Override
	public void onNetworkFailed(VolleyError error) {
		this.callback.onFailed(1, error.getMessage());
	}
	
	/*
	 *  status 值:
			100 操作成功				callback.onSuccess(status, msg)
			101 / 102 失败			callback.onFailed(status, msg)
			103 用户错误				callback.onFailed(data.state, data.msg)
	 */
	public void statusManage(JSONObject json) throws JSONException
	{
		int state = json.getInt("status");
		// A status other than 100 to 103 matches no case and fires no callback.
		switch(state)
		{
		case 100:
			this.callback.onSuccess(state, json.getString("msg"));
			break;
		case 101:
		case 102:
			this.callback.onFailed(state, json.getString("msg"));
			break;
		// Reports the nested code and message, not 103. For example,
		// {"status":103,"data":{"state":5,"msg":"x"}} calls onFailed(5, "x").
		case 103://用户错误 不能继续往下操作了
			int errvalue=json.getJSONObject("data").getInt("state");
			String ms = json.getJSONObject("data").getString("msg");
			this.callback.onFailed(errvalue, ms);
			break;
		}
	}
	
	
	public static void Pay(Context cont,String ordersKey,String voucherID,OnPayCallback call)
	{
		VoucherPay vpay = new VoucherPay(cont);
		vpay.cont = cont;
		vpay.orders_key = ordersKey;
		vpay.voucher_id = voucherID;
		vpay.callback=call;	
		// Refreshes the timestamp and random part right before each send.
		URL = RequestUtils.getRequestUrl("V2Orders", "voucher_pay", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
		Http.doNetWork(VoucherPay.URL, vpay.getMessage(), vpay);
	}
}
