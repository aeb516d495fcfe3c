/*
 * Hosts the wash-record list and runs payment for an order picked there, through either Alipay or
 * WeChat. toPay reads the server's reply: for type "1" it base64-decodes the Alipay order string,
 * runs the SDK pay call on a worker thread and hands the raw result to mHandler, which checks the
 * status and signature on the main thread before calling paySuccess. For type "2" it builds a
 * WeChat PayReq, keeps the order key in wx_ordersKey and registers a static listener so a success
 * reply also reaches paySuccess. paySuccess reports completion to the server through
 * OrdersManager. toResult marks the selected record as paid in the shared list and opens the
 * success screen.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.ui.activity.base.BaseActivity;
import com.dordatro.DordatroWashCar.ui.fragment.WashRecordFragment;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.dordatro.DordatroWashCar.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Project: DordatroWashCar.
 * overview: 我的洗车记录
 */
public class OrderRecordActivity extends BaseActivity{

    private static final String TAG = "OrderRecordActivity";
    /**
     * Set to this activity in onCreate; the toasts, the WeChat API and paySuccess all read it, so
     * none of them may run before onCreate.
     */
    private Context mContext;

    /**
     * Set only in the WeChat branch of toPay and stays null until then; the WeChat success
     * listener reads it when the reply arrives, not when the listener is made.
     */
    private String wx_ordersKey;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the UI; only what == 1, the Alipay result posted by toPay, is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String result = payResult.getResult();
                        // Everything before "sign_type", minus one more character for the
                        // separator, is the signed content; for "a=1&b=2&sign_type=..." the index
                        // is 8 and the content is "a=1&b=2".
                        String content = result.substring(0, result.indexOf("sign_type") - 1);//待签名字符串

                        // lastIndexOf skips the earlier "sign" inside "sign_type", and the +1
                        // skips the '=', so a trailing sign="ab" yields ab once the quotes are
                        // stripped; this relies on sign being the last field.
                        int first_index = result.lastIndexOf("sign");
                        String sign = result.substring(first_index + "sign".length() + 1, result.length()).replaceAll("\"", "");
                        // Checks the signed content against the extracted signature using the
                        // fixed key string passed here; the server is told of the payment only if
                        // this check passes.
                        boolean checkSign = SignUtils.doCheck(content, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
                        if (checkSign){
                            ToastUtils.showShort(mContext, "支付成功");
                            // The Alipay path reports the trade_no taken from the result as the
                            // order key.
                            paySuccess(payResult.getTrade_no());
                        } else {
                            ToastUtils.showShort(mContext, "支付结果校验失败");
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Pending results get a toast only; paySuccess is not called, so the
                        // server is not told.
                        ToastUtils.showShort(mContext, "支付结果确认中");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        ToastUtils.showShort(mContext, "用户取消");
                    }
                    break;
            }
        }
    };



    @Override
    protected Fragment createFragment() {
        return WashRecordFragment.newInstance();
    }

    @Override
    protected int setTitle() {
        return R.string.my_wash_record;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
    }

    /**
     * 跳转本页面
     */
    public static void start(Activity activity) {
        // Opens this screen from any activity with the open/stay transition pair.
        Intent intentMsg = new Intent(activity, OrderRecordActivity.class);
        activity.startActivity(intentMsg);
        activity.overridePendingTransition(R.anim.open_activity, R.anim.stay);  //设置activity切换动画
    }


    /**
     * Returns null until a WeChat payment has been started from this screen.
     */
    public String getWx_ordersKey() {
        return wx_ordersKey;
    }

    /**
     * 发起支付
     * 1-支付宝    2-微信
     */
    public void toPay(String response, String pay_type) {
        // A null or unrecognised pay_type does nothing at all, not even a toast.
        if(pay_type != null) {
            // Parse errors, a missing "data" object, a failed cast or a failed UTF-8 encode all
            // land in the catch below with one generic toast.
            try {
                if("1".equals(pay_type)) {
                    JSONObject tempJSON = (JSONObject) JSON.parse(response);
                    JSONObject subJSON = (JSONObject) tempJSON.get("data");
                    final String alipay_sign = subJSON.getString("alipay_sign");
                    if (TextUtils.isEmpty(alipay_sign)) {
                        ToastUtils.showShort(mContext, "提交支付信息失败");
                    } else {
                        // The alipay_sign field is base64 text; its decoded form is the order
                        // string given to PayTask.
                        final String decode_sign = EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
                        if (TextUtils.isEmpty(decode_sign)){
                            ToastUtils.showShort(mContext, "解码支付信息失败");
                        } else {
                            // PayTask.pay blocks until the user finishes in the Alipay flow, so it
                            // runs on a new thread and its result string goes back to mHandler as
                            // message 1.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask mPayTask = new PayTask(OrderRecordActivity.this);
                                    String result = mPayTask.pay(decode_sign);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        }
                    }
                } else if("2".equals(pay_type)) {
                    JSONObject tempJSON = (JSONObject) JSON.parse(response);
                    JSONObject tempData = (JSONObject) tempJSON.get("data");
                    // WeChat parameters sit under data.wxpay_data; when that object is absent the
                    // decode-failure toast is shown instead.
                    JSONObject wxJSONData = (JSONObject) tempData.get("wxpay_data");
                    if(wxJSONData != null) {
                        PayReq req = new PayReq();
                        req.appId = wxJSONData.getString("appid");
                        req.partnerId = wxJSONData.getString("partnerid");
                        req.prepayId = wxJSONData.getString("prepayid");
                        req.packageValue = wxJSONData.getString("package");
                        req.nonceStr = wxJSONData.getString("noncestr");
                        req.timeStamp = wxJSONData.getString("timestamp");
                        req.sign = wxJSONData.getString("sign");
                        req.options = new PayReq.Options();
                        // Stored before the request is sent so the listener below can report this
                        // order's key.
                        wx_ordersKey = wxJSONData.getString("orders_key");
                        req.options.callbackClassName = "WXPayEntryActivity";  //要求设置callback类
                        // WeChat's answer comes back here, for the order this screen holds
                        WXPayEntryActivity.callback = new PayListener() {
                            public void paySuccess(String out_trade_no) {
                                // Reports wx_ordersKey rather than the out_trade_no it receives.
                                OrderRecordActivity.this.paySuccess(wx_ordersKey);
                            }
                            public void payFailed(String ms) {
                            }
                        };
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
                        // The request is sent only when WeChat is installed and supports the pay
                        // API; otherwise the user is sent back toward the main screen.
                        if(api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                            boolean isSendSuccess = api.sendReq(req);
                            if(!isSendSuccess){
                                ToastUtils.showShort(mContext, "发起支付失败!");
                                // A request that could not be sent unwinds the stack back to
                                // MainActivity.
                                StackUtils.getStackManager().popTopActivitys(MainActivity.class);  //失败跳转首页
                            }
                        } else {
                            StackUtils.getStackManager().popTopActivitys(MainActivity.class);  //失败跳转首页
                            ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
                            // After popping to MainActivity, a fresh instance of this screen is
                            // started on top of it.
                            Intent intent = new Intent(this, OrderRecordActivity.class);
                            startActivity(intent);
                        }

                    }else{
                        ToastUtils.showShort(mContext, "解码支付信息失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(mContext, "提交支付信息失败");
            }
        }
    }


    /**
     * get the sign type we use. 获取签名方式
     *
     */
    public  String getSignType() {
        // Returns the fixed sign-type fragment in the same key="value" form that the result
        // parsing above splits on.
        return "sign_type=\"RSA\"";
    }





    /**
     * 支付成功调用接口修改状态
     */
    public void paySuccess(String string) {
        //获取请求地址
        String request_url = RequestUtils.getRequestUrl("Orders", "washer_complete", System.currentTimeMillis() / 1000L, RequestUtils.getRandomInt());
        //装配各种参数（请求参数的集合）
        Map<String, String> params = new HashMap<String, String>();
        // The user id comes from saved preferences, falling back to -1, which is sent as "-1".
        params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
        // The order key is the Alipay trade_no or the stored WeChat order key, depending on the
        // path that called this.
        params.put("orders_key", string);
        //提交支付完成状态
        OrdersManager.getInstance().payComplete(mContext, request_url, params);
    }


    public void toResult() {

        /**更新WashRecord对应订单的状态**/
        DordatroApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A shared static holds the list, the tapped position and the adapter from the
                // record list; a null holder or an empty list means there is nothing to update.
                AdapterTransUtils.WashRecordStatic wasSt = AdapterTransUtils.mWashRecordStatic;
                if(wasSt != null) {
                    List<WashRecordData> mWashRecordDatas = wasSt.getmWashRecordDatas();
                    if(mWashRecordDatas != null && mWashRecordDatas.size() > 0) {
                        int position = wasSt.getPosition();
                        // Position -1 means no record is selected, so nothing is changed.
                        if(position != -1) {
                            WashRecordData washRecordData = mWashRecordDatas.get(position);
                            // State 1 is the value written for a paid record; the adapter is then
                            // told so the list redraws.
                            washRecordData.setState(1);
                            wasSt.getmWasViewAdapter().notifyDataSetChanged();   //刷新洗车记录列表
                        }
                    }
                }
            }
        });

        Intent intent = new Intent(mContext, PaySuccessResultActivity.class);
        // Tells the success screen it was reached from the wash-record flow.
        intent.putExtra("isToWashRecord", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With at most one activity on the stack there is nothing beneath this one, so
        // MainActivity is started first to give the user somewhere to land.
        if (StackUtils.getmActivityStack().size() == 0 || StackUtils.getmActivityStack().size() == 1){
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
        }
        StackUtils.getStackManager().popTopActivitys(MainActivity.class);  //返回首页
    }
}
