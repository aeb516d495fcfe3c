// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to
// IWXAPIEventHandler.onResp. It is a stand-in, not the real SDK class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** Result codes for errCode. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;

	/** Kind of request this answers (5 = pay). */
	public abstract int getType();
}
