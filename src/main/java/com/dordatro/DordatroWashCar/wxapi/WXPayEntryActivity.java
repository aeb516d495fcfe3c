/*
 * Receives WeChat payment results through the intent that launches this activity, turns the SDK
 * error code into a short toast and a call on the static listener, then closes itself. onCreate
 * hands the intent to the IWXAPI, which calls back onResp on this handler. callback is static and
 * only read here, so whoever sets it before payment is the one told the outcome.
 */
package com.dordatro.DordatroWashCar.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.pay.WeiXinPay;
import com.dordatro.DordatroWashCar.ui.fragment.BusinessFragment;
import com.dordatro.DordatroWashCar.ui.fragment.VIPFragment;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	
    private String orders_key;
    
	/**
	 * 从VIP页面跳的
	 */
	public static final int FROM_VIP_PAY = 0;
	/**
	 * 商家
	 */
	public static final int FROM_BUSINESS_PAY = 1;
	
	/**
	 * Meant to hold one of the FROM_* constants; being static it defaults to 0, which equals
	 * FROM_VIP_PAY.
	 */
	public static int FROM_WHERE = 0;
	/**
	 * When null, only the toast shows the result.
	 */
	public static PayListener callback;
    
    public String getOrders_key() {
        return orders_key;
    }


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// handleIntent parses the intent and dispatches to onResp or onReq with this activity as
		// handler.
		api.handleIntent(getIntent(), this);
	}

	public void onResp(BaseResp resp) {
		
		Log.i(TAG, "resp.errCode:" + resp.errCode);
		Log.i(TAG, "pay");

		// Only ERR_OK reports success, passing the order key stored statically in WeiXinPay;
		// cancel, auth denied and every other code report failure with the same text as the toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.showShort(this, "支付成功");
			if (callback != null)
				callback.paySuccess(WeiXinPay.WEIXIN_PAY_ORDER_KEY);
			Log.i(TAG, "pay success");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showShort(this, "用户取消");
			if (callback != null)
				callback.payFailed("用户取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ToastUtils.showShort(this, "认证拒绝");
			if (callback != null)
				callback.payFailed("认证拒绝");
			break;
		default:
			ToastUtils.showShort(this, "未知错误");
			if (callback != null)
				callback.payFailed("未知错误");
			break;
		}
	    // Runs after every branch, so the activity closes whatever the outcome.
	    finish();
	}


	public void onReq(BaseReq arg0) {
	}
	
	private void toPayResult(){
		switch(FROM_WHERE){
		case FROM_BUSINESS_PAY:
			BusinessFragment.commitSuccess(WeiXinPay.WEIXIN_PAY_ORDER_KEY);
			break;
		case FROM_VIP_PAY:
			VIPFragment.toPaySuccess(WeiXinPay.WEIXIN_PAY_ORDER_KEY);
			break;
		}
	}
}
