/*
 * Handles a message whose what is 1 and whose obj is an Alipay result string, parsing it into a
 * PayResult. On status 9000 it shows a success toast and checks the signature of the returned
 * result against an embedded public key. Only if that check passes does it show a loading view and
 * call PayManager.paySuccess with the trade number. Status 8000 and any other status only show a
 * toast.
 */
package com.dordatro.DordatroWashCar.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.pay.PayManager;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

public class AlipayHandler extends Handler {
    private static final String TAG = "AlipayHandler";
    private Activity activity ;
    /**
     * Each call builds a new handler; nothing is cached.
     */
    public static AlipayHandler getInstance(Activity activity){
        return new AlipayHandler(activity);
    }
    public AlipayHandler(Activity activity) {
        this.activity = activity ;
        Log.i(TAG,"AlipayHandler");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1:
                PayResult payResult = new PayResult((String) msg.obj);

                Log.i(TAG,"handleMessage");
                String resultStatus = payResult.getResultStatus();
                Log.i(TAG,"resultStatus:"+resultStatus);
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.i(TAG,"pay success");
                    ToastUtils.showShort(DordatroApplication.getContext() , "支付成功");

                    String result = payResult.getResult();
                    //校验返回结果的签名
                    String content = result.substring(0, result.indexOf("sign_type") - 1);
                    int i2 = result.lastIndexOf("sign") ;
                    // lastIndexOf finds the final "sign", skipping the one inside "sign_type", and
                    // the +1 skips the '='. For example, result a="1"&sign_type="RSA"&sign="xyz"
                    // gives content a="1" and sign xyz once the quotes are removed.
                    String sign = result.substring("sign".length() + i2 + 1 ,result.length()).replaceAll("\"","");
                    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
                    // paySuccess runs only when this check passes. Otherwise the success toast has
                    // already been shown and nothing more happens.
                    if (SignUtils.doCheck(content, sign, publicKey)) {
                        Log.i(TAG,"check");
                        ToastUtils.showLoadingView(DordatroApplication.getContext());
                        PayManager.paySuccess(payResult.getTrade_no(), activity);
                    }

                }else {
                    // “8000”代表支付结果确认中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showShort(activity, "支付结果确认中");

                    } else {
                        // 其他值按用户取消处理
                        ToastUtils.showShort(activity, "用户取消");
                    }
                }
                break;
            default:
                break;
        }
    }

}
