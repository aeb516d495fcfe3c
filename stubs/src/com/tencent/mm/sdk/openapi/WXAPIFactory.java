// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. It is a stand-in, not the
// real SDK, and it takes no money. WeChat counts as installed and supported.
// sendReq(PayReq) does the app-to-app hand-off simply: it starts the calling app's own callback
// activity (PayReq.options.callbackClassName when set, else
// <app package>.wxapi.WXPayEntryActivity; explicit component, FLAG_ACTIVITY_NEW_TASK) with
// extras carrying WeChat's answer: type 5 (pay) and errCode ERR_USER_CANCEL (unpaid) by default,
// ERR_OK only after a test's own call to WXAPIFactory.setTestPaid(true). handleIntent reads
// those extras back into a BaseResp (getType() 5) and calls handler.onResp.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final int TYPE_PAY = 5;
	private static final String EXTRA_TYPE = "_wxapi_standin_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_standin_err_code";
	private static final String EXTRA_ERR_STR = "_wxapi_standin_err_str";

	private static volatile boolean testPaid;

	private WXAPIFactory() {
	}

	/**
	 * For tests only: makes every later pay request answer paid (true, ERR_OK) or unpaid
	 * (false, ERR_USER_CANCEL, the default). Tests that set it should set it back to false.
	 */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	private static final class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		/** Hands a complete PayReq over; false for anything else or when the hand-off fails. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
					|| TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.packageValue)
					|| TextUtils.isEmpty(pay.nonceStr) || TextUtils.isEmpty(pay.timeStamp)
					|| TextUtils.isEmpty(pay.sign)) {
				return false;
			}
			String packageName = context.getPackageName();
			String callback = pay.options != null ? pay.options.callbackClassName : null;
			if (TextUtils.isEmpty(callback)) {
				callback = "WXPayEntryActivity";
			}
			if (callback.indexOf('.') < 0) {
				callback = packageName + ".wxapi." + callback;
			}
			boolean paid = testPaid;
			Intent answer = new Intent();
			answer.setClassName(packageName, callback);
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_TYPE, pay.getType());
			answer.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			answer.putExtra(EXTRA_ERR_STR, paid ? "" : "用户取消");
			try {
				context.startActivity(answer);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		/** Reads WeChat's answer from an intent sendReq started; false when it carries none. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != TYPE_PAY) {
				return false;
			}
			BaseResp resp = new PayAnswer();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}

	private static final class PayAnswer extends BaseResp {
		@Override
		public int getType() {
			return TYPE_PAY;
		}
	}
}
