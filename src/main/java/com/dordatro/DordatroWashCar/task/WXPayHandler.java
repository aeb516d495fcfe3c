/*
 * Turns WeChat pay response codes into toasts and, on ERR_OK, calls PayManager.paySuccess with the
 * stored order key. getInstance writes the activity and order key into static fields. As a result,
 * whichever instance receives onResp uses the values from the latest getInstance call.
 */
package com.dordatro.DordatroWashCar.task;

import android.app.Activity;
import android.util.Log;

import com.dordatro.DordatroWashCar.pay.PayManager;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付
 */
public class WXPayHandler implements IWXAPIEventHandler {
    private static final String TAG = "WXPayHandler";
    /**
     * Both fields are static, so each new getInstance overwrites the activity and order key for
     * every existing instance.
     */
    private static Activity activity ;
    private static String orderKey ;
    public static WXPayHandler getInstance(Activity activity,String orderKey){
        return new WXPayHandler(activity,orderKey);
    }
    private WXPayHandler(Activity activity,String orderKey ) {
        Log.i(TAG,"WXPayHandler");
        this.activity = activity ;
        this.orderKey = orderKey;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG,"baseResp:"+baseResp.toString());
        //支付结果回调
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showShort(activity, "认证拒绝" );
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort(activity, "用户取消" );
                break;
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showShort(activity,"支付成功");
                PayManager.paySuccess(orderKey, activity);
                break;
            default:
                ToastUtils.showShort(activity,"未知错误");
                break;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
