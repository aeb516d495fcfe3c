/*
 * Starts a WeChat payment from a server response. doPay copies data.wxpay_data into a PayReq,
 * registers its appid and sends the request only if WeChat is installed and supports the API. The
 * order key goes into a static field and the calling screen into WXPayEntryActivity.FROM_WHERE,
 * for the activity that receives the result. Every failure here ends in a toast, and no listener
 * is called.
 */
package com.dordatro.DordatroWashCar.pay;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinPay {
	/**
	 * Static and overwritten by each doPay that finds wxpay_data. It is set before the install
	 * checks, so it changes even when no request is sent.
	 */
	public static String WEIXIN_PAY_ORDER_KEY;
	private Context context;
	private String response;
	private static final String TAG = "WeiXinPay";

	public WeiXinPay(Context context,String response) {
		this.context=context;
		this.response=response;
	}

	/**
	 * 微信支付
	 * @param fromWhere 发起支付的界面，传给 WXPayEntryActivity.FROM_WHERE
	 */
	public void doPay(int fromWhere) {
		PayReq request = new PayReq();

		JSONObject jsonObject1 = JSON.parseObject(response);
		JSONObject jsonObject2 = (JSONObject) jsonObject1.get("data");
		JSONObject jsonObject3 = (JSONObject) jsonObject2.get("wxpay_data");
		Log.i(TAG, "doWeiXinPay");
		// A missing wxpay_data object only shows a retry toast.
		if (jsonObject3 != null) {
			
			request.appId = jsonObject3.getString("appid");
			request.partnerId = jsonObject3.getString("partnerid");
			request.prepayId = jsonObject3.getString("prepayid");
			request.packageValue =jsonObject3.getString("package");
			request.nonceStr = jsonObject3.getString("noncestr");
			request.timeStamp = jsonObject3.getString("timestamp");
			request.sign = jsonObject3.getString("sign");
			request.options = new PayReq.Options();
			Log.i(TAG, "before callback");
			WEIXIN_PAY_ORDER_KEY = jsonObject3.getString("orders_key");
			// The SDK returns the result to the activity named here, so this string must match
			// that class's full name.
			request.options.callbackClassName = "com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity";
			Log.i(TAG, "after callback");
			IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
			wxapi.registerApp(jsonObject3.getString("appid"));
			if (!wxapi.isWXAppInstalled()) {
				ToastUtils.showShort(context, "支付失败,尚未安装微信!");
			} else if (!wxapi.isWXAppSupportAPI()) {
				ToastUtils.showShort(context, "支付失败,微信API版本过低!");

			} else {
				Log.i(TAG, "before sendReq");

				// Set only on the path that sends the request, right before sendReq.
				WXPayEntryActivity.FROM_WHERE = fromWhere;

				// false means the request was not handed to WeChat.
				if (!wxapi.sendReq(request)) {
					ToastUtils.showShort(context, "微信支付出现未知错误，请尝试支付宝支付或联系大象客服哦!");
				}
				Log.i(TAG, "after sendReq");
			}

		} else {
			ToastUtils.showShort(context, "连接微信支付出错，请重试");
		}

	}
}
