// Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat. It is a stand-in,
// not the real SDK class.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Kind of request (5 = pay). */
	public abstract int getType();
}
