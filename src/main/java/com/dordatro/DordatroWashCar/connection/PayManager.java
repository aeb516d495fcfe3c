/*
 * Starts Alipay and WeChat payments and routes their results to a PayListener. payAli decodes a
 * Base64 order string, runs the Alipay PayTask on a new thread and posts the raw result to a
 * static handler. On status "9000" the handler verifies the signature with SignUtils before
 * calling paySuccess; on any other status it calls payFailed. payWeiXin builds a PayReq from
 * server JSON, hands the listener to WXPayEntryActivity and sends the request through the WeChat
 * API. The listener and activity are static, so each new payment replaces those of any earlier
 * one.
 */
package com.dordatro.DordatroWashCar.connection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * provide function of pay weixin,and alipay
 */
public class PayManager {

    private static final String TAG = PayManager.class.getSimpleName();
    public static final String WEIXIN_PAY_APPID = "YOUR_WEIXIN_APP_ID";
    public static final String PAY_TYPE_ALI = "1";
    public static final String PAY_TYPE_WEIXIN = "2";
    /**
     * Set from the server's "orders_key" field in payWeiXin.
     */
    private static String WEIXIN_PAY_ORDER_KEY;//微信支付的订单号

    /**
     * Holds the most recent caller's listener; the handler reads it when the Alipay result
     * arrives.
     */
    private static PayListener listener;
    /**
     * Set by payAli and used by the handler for its failure toasts.
     */
    private static Activity activity;

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, and
     * receives the result posted from the pay thread.
     */
    private static Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the string that PayTask.pay returned.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    Log.i(TAG, "resultStatus:" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.i(TAG, "pay success");
                        ToastUtils.showShort(DordatroApplication.getContext(), "支付成功");

                        // 验证签名
                        String status = payResult.getResult();
                        // signInfo is everything before the "sign_type" field, minus the one
                        // separator before it: for a=1&sign_type="RSA"&sign="xyz", pre is 4 and
                        // signInfo is "a=1".
                        int pre = status.indexOf("sign_type");
                        String signInfo = status.substring(0, pre - 1);

                        // The last "sign" marks the final field; skipping "sign" plus one
                        // character and removing the quotes yields xyz in the example above, which
                        // is passed as signType.
                        int substring = status.lastIndexOf("sign");
                        String signType = status.substring(substring + "sign".length() + 1, status.length()).replaceAll("\"", "");
                        String KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
                        boolean passCheck = SignUtils.doCheck(signInfo, signType , KEY);
                        // Only a passing check reports paySuccess with the trade number.
                        if (passCheck){

                            listener.paySuccess(payResult.getTrade_no());
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        listener.payFailed(resultStatus);

                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort(activity, "支付结果确认中");

                        } else {

                            ToastUtils.showShort(activity, "用户取消");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * alipay
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * copy sign content exchange to orders info
     */
    public static void payAli(Context context, final String sign, PayListener payListener) {
        // The context must be an Activity; this cast runs before the try block, so a mismatch
        // throws to the caller.
        activity = (Activity) context;
        try {
            listener = payListener;
            if (TextUtils.isEmpty(sign)) {
                ToastUtils.showShort(activity, "提交支付信息失败");
                return;
            }

            String decode_sign;
            try {
                // The sign bytes are read as UTF-8 and Base64-decoded; an empty result stops the
                // payment with a toast.
                decode_sign = EncryptUtils.decryptBASE64(sign.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new RuntimeException("json parse exception" + e.getMessage());
            }

            if (TextUtils.isEmpty(decode_sign)) {
                ToastUtils.showShort(activity, "解码支付信息失败");
                return;
            }

            final String orderInfo = decode_sign;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {

                    // PayTask.pay blocks until the payment flow ends, which is why it runs on its
                    // own thread.
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(orderInfo);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;

                    handler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * copy weixin sign content exchange to orders info
     */
    public static void payWeiXin(Context activity, JSONObject json, PayListener payListener) throws JSONException {
        // The listener is stored before the null check; a missing key makes getString throw
        // JSONException to the caller.
        listener = payListener;
        if (json == null) {
            ToastUtils.showShort(activity, "解码支付信息失败");
            return;
        }

        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        request.nonceStr = json.getString("noncestr");
        request.packageValue = json.getString("package");
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");
        request.timeStamp = json.getString("timestamp");
        request.sign = json.getString("sign");
        request.options = new PayReq.Options();
        WEIXIN_PAY_ORDER_KEY = json.getString("orders_key");
        // WeChat delivers the result to WXPayEntryActivity, which gets the listener through its
        // static callback field rather than through this class's handler.
        request.options.callbackClassName = "com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity";
        WXPayEntryActivity.callback = payListener;


        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
        // The app is registered before the checks run.
        api.registerApp(WEIXIN_PAY_APPID);

        // The checks run in order, and the first failure only shows a toast; no listener method is
        // called on these paths.
        if (!api.isWXAppInstalled()) {

            ToastUtils.showShort(activity, "支付失败,尚未安装微信!");
        } else if (!api.isWXAppSupportAPI()) {

            ToastUtils.showShort(activity, "支付失败,微信API版本过低!");
        } else if (!api.sendReq(request)) {

            ToastUtils.showShort(activity, "微信支付出现未知错误，请尝试支付宝支付或联系大象客服哦!");
        }

    }

}
