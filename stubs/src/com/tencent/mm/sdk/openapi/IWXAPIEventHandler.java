// Stand-in for the WeChat SDK's IWXAPIEventHandler: gets the requests and answers WeChat hands
// to the app. It is a stand-in, not the real SDK interface.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
