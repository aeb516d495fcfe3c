// Stand-in for the WeChat SDK's PayReq: a payment request built from the order the app's server
// prepared. It is a stand-in, not the real SDK class.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
	public Options options;

	/** Where WeChat hands the answer back. */
	public static class Options {
		/**
		 * Activity that gets the answer: a full class name, or a bare name taken as
		 * <app package>.wxapi.<name>. Unset means <app package>.wxapi.WXPayEntryActivity.
		 */
		public String callbackClassName;
	}

	/** 5: a pay request. */
	@Override
	public int getType() {
		return 5;
	}
}
