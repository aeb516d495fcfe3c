/*
 * Runs an Alipay payment from a server response. doPay reads data.alipay_sign, Base64-decodes it
 * and calls the SDK's blocking PayTask.pay on a new thread. The result string comes back as
 * message 1 to AlipayHandler. That handler is bound to the thread that built AliPay, so
 * handleMessage runs there. On status 9000 it verifies the result's RSA signature before reporting
 * paySuccess; other outcomes report payFailed with the status.
 */
package com.dordatro.DordatroWashCar.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.io.UnsupportedEncodingException;

public class AliPay {

	private String response;
	private Activity activity;
	private PayListener payListener;
	private AlipayHandler alipayHandler;
	private static final String TAG = "AliPay";

	public AliPay(Activity activity, String response) {
		super();
		this.response = response;
		this.activity = activity;
		// The no-argument Handler binds to the current thread's Looper, so AliPay must be built on
		// a thread that has one, such as the main thread.
		alipayHandler = new AlipayHandler();
	}

	public void doPay(PayListener payListener) {
		this.payListener = payListener;

		// Expects a data object. If data is absent, jsonObject2 is null and the next line throws.
		JSONObject jsonObject1 = JSON.parseObject(response);
		JSONObject jsonObject2 = (JSONObject) jsonObject1.get("data");
		String alipay_sign = jsonObject2.getString("alipay_sign");
		Log.i(TAG, "doAlipay");
		// An empty or missing sign only shows a toast: no PayTask starts and the listener receives
		// no callback.
		if (TextUtils.isEmpty(alipay_sign)) {
			ToastUtils.showShort(activity, "提交支付信息失败");
		} else {
			String decodeSign = null;
			Log.i(TAG, "before try");
			try {
				// Turns the text into UTF-8 bytes and Base64-decodes them into the order string
				// that PayTask takes.
				decodeSign = EncryptUtils.decryptBASE64(alipay_sign
						.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available in Java, so this branch is not expected to run.
				throw new RuntimeException("json parse exception"
						+ e.getMessage());
			}
			Log.i(TAG, "after try");
			if (TextUtils.isEmpty(decodeSign)) {
				ToastUtils.showShort(activity, "解码支付信息失败");
			} else {
				Log.i(TAG, "after isEmpty");
				// The anonymous Runnable can only capture an effectively final variable, and
				// decodeSign is reassigned above.
				final String decode_sign = decodeSign;
				// PayTask.pay blocks until the user finishes in the payment UI, so it runs off the
				// calling thread.
				new Thread(new Runnable() {
					public void run() {

						Log.i(TAG, "run()");
						PayTask mPayTask = new PayTask(activity);
						Log.i(TAG, "after payTask");
						Log.i(TAG, "decodeSign:" + decode_sign);
						String result = mPayTask.pay(decode_sign);
						Log.i(TAG, "before message");
						Message msg = new Message();
						Log.i(TAG, "after message");
						// Code 1 is the only case that handleMessage acts on.
						msg.what = 1;
						msg.obj = result;
						Log.i(TAG, "new Thread");
						alipayHandler.sendMessage(msg);

					}

				}).start();

			}

		}

	}

	@SuppressLint("HandlerLeak")
	private class AlipayHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:

				PayResult payResult = new PayResult((String) msg.obj);

				Log.i(TAG, "handleMessage");

				// 判断resultStatus 为“9000”则代表支付成功
				String resultStatus = payResult.getResultStatus();
				Log.i(TAG, "resultStatus:" + resultStatus);
				if (TextUtils.equals(resultStatus, "9000")) {
					Log.i(TAG, "pay success");
					// 用支付宝公钥验证返回结果的签名
					String result = payResult.getResult();
					// Content is everything before "sign_type", minus the one separator character
					// before it. For example, "a=1&sign_type=RSA&sign=xyz" gives indexOf 4, so the
					// result is substring(0,3) = "a=1". If sign_type is absent, the end index is
					// -2 and substring throws.
					String content = result.substring(0,
							result.indexOf("sign_type") - 1);
					// lastIndexOf picks the final "sign". The code skips it plus one more
					// character and strips quotes, so &sign="xyz" yields xyz.
					int index = result.lastIndexOf("sign");
					String sign = result.substring(index + "sign".length() + 1,
							result.length()).replaceAll("\"", "");
					// Public key used only for this signature check.
					String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
					if (SignUtils.doCheck(content, sign, RSA_PUBLIC)) {
						Log.i(TAG, "check");
						ToastUtils.showShort(activity, "支付成功");
						ToastUtils.showLoadingView(DordatroApplication
								.getContext());
						// Reports the trade number from the result, not the order key.
						payListener.paySuccess(payResult.getTrade_no());
					} else {
						// A failed signature check still reports payFailed with "9000" as the
						// status.
						payListener.payFailed(resultStatus);
					}

				} else {
					// 支付失败
					payListener.payFailed(resultStatus);

					// payFailed has already fired before the toast. Status 8000 shows a "result
					// being confirmed" toast; any other non-9000 status shows the user-cancelled
					// toast.
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils
								.showShort(activity, "支付结果确认中");

					} else {
						// 用户中途取消
						ToastUtils.showShort(activity, "用户取消");
					}

				}

				break;
			default:
				break;
			}
		}
	}
}
