/*
 * Sends a payment to WeChat when payType is 2 and to Alipay for any other value. After a payment
 * succeeds, it tells the server through PayModel before opening the success screen.
 */
package com.dordatro.DordatroWashCar.pay;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.model.PayModel;
import com.dordatro.DordatroWashCar.ui.activity.PaySuccessResultActivity;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;

public class PayManager {

	public static void pay(Activity activity, String string_response,
			PayListener payListener, int payType,int fromWhere) {
		switch (payType) {
		case 2:
            WeiXinPay weiXinPay = new WeiXinPay(activity
                    .getApplicationContext(), string_response);
            // The WeChat result arrives in WXPayEntryActivity, not here, so the listener is put in
            // its static field before the request is sent.
            WXPayEntryActivity.callback = payListener;
            weiXinPay.doPay(fromWhere);
			break;
		default:
			AliPay aliPay = new AliPay(activity, string_response);
			aliPay.doPay(payListener);
			break;
		}
	}
	
	
	public static void paySuccess(String orderKey, final Activity activity) {
		PayModel payModel = new PayModel(DordatroApplication
				.getContext());
		payModel.setOrdersKey(orderKey);
		// Reads the stored user id with a default of -1, so "-1" is sent when no id is saved.
		payModel.setUid(SPUtils.get(activity, "user_id", -1) + "");
		payModel.setUrl(PayModel.businessUrl);
		payModel.connectToNetwork(new Http.NetworkResponse() {

			@Override
			public void onNetworkSuccess(String response) {
				// The success screen opens only after the server accepts the notice; on a network
				// failure the paying activity stays open and shows a long toast.
				PaySuccessResultActivity.start(activity);
				activity.finish();
			}

			@Override
			public void onNetworkFailed(VolleyError error) {
				ToastUtils.showLong(activity, "未知错误，若您已经付款了，请联系大象客服");
			}
		});

	}
}
