/*
 * Lists the user's service records in a pull-to-refresh, load-more list and takes payment for a
 * record through Alipay or WeChat. initView builds the list and pushes the activity on StackUtils'
 * stack, findViewById fills the title bar, implementsListener wires refresh and load-more to
 * UserManager.getServiceRecord through a shared page counter, and onResume starts the first
 * refresh once. toPay either runs an Alipay PayTask on a worker thread, whose result returns
 * through mHandler and, once its signature verifies, reaches paySuccess, or sends a WeChat PayReq
 * and keeps its orders key. toResult marks the paid row in the shared adapter data and opens the
 * pay result screen.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.PayResult;
import com.dordatro.DordatroWashCar.model.ServiceRecordData;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.widget.PullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.EncryptUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.SignUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRecordActivity extends BaseActivity {
    //上下文
    private Context mContext;
    private PullToFershAndLoadMoreListView mListView;
    /**
     * Page counter shared by both listeners: refresh resets it to 1 and load-more increments it
     * before sending, so the first load-more after a refresh asks for page 2.
     */
    private int page = 1;//内容的页数
    /**
     * Orders key taken from the last WeChat pay data and read back through getWx_ordersKey; it
     * stays null until a WeChat payment is started.
     */
    private String wx_ordersKey;
    /**
     * False until the first onResume, so the automatic refresh there runs only once for this
     * instance and later resumes keep the loaded list.
     */
    private boolean isFirstLoad;

    public ServiceRecordActivity() {
        // Asks BaseActivity for a title bar, which findViewById later fills through getTitleView
        // and the left and right title layouts.
        setHasTitle(true);
    }

    public PullToFershAndLoadMoreListView getmListView() {
        return mListView;
    }

    @Override
    protected void fillData() {
    }

    @Override
    protected void implementsListener() {
        // The URL, with its seconds timestamp and random int, is built once here and reused by
        // every refresh and load-more request.
        String url = RequestUtils.getRequestUrl("User", "service_record", System.currentTimeMillis() / 1000L, RequestUtils.getRandomInt());
        mListView.setOnRefershListener(new PullToFershAndLoadMoreListView.onRefershListener() {
            @Override
            public void onRefersh() {
                page = 1;
                Map<String, String> params = new HashMap<String, String>();
                // The uid comes from SPUtils with a default of -1, so with no stored user id the
                // request sends "-1".
                params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
                params.put("page", page + "");
                // Passes true here and false for load-more; apart from the page number, that flag
                // is the only difference between the two requests.
                UserManager.getInstance().getServiceRecord(mContext, url, params, mListView, true);
            }
        });
        //加载更多的监听
        mListView.setOnLoadMoreListener(new PullToFershAndLoadMoreListView.onLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request goes out, whatever that request later
                // returns.
                page++;
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
                params.put("page", page + "");
                UserManager.getInstance().getServiceRecord(mContext, url, params, mListView, false);
            }
        });
    }

    @Override
    protected void findViewById() {
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("保养记录");
        tv_center_title.setTextColor(0xff352e3a);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();
        // INVISIBLE rather than GONE keeps the right area's space in the layout.
        getRightTitleLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a 23dp square back arrow with a 15dp left margin; a click pops this activity through
     * StackUtils instead of calling finish directly.
     */
    private void addReturnArrow() {
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StackUtils.getStackManager().popActivity(ServiceRecordActivity.this);
            }
        });
        LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
        arrow.setLayoutParams(arrow_lp);
        arrow.setImageResource(R.drawable.back_button_selector);
        getLeftTitleLayout().addView(arrow);
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        //获取上下文
        mContext = this;
        //入栈Activity
        StackUtils.getStackManager().pushActivity(this);

        // The list is built in code and returned as the whole content view; implementsListener
        // depends on mListView having been created here.
        mListView = new PullToFershAndLoadMoreListView(mContext);
        LinearLayout.LayoutParams lv_record_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lv_record_lp);
        // An empty ColorDrawable as selector removes the pressed-row highlight.
        mListView.setSelector(new ColorDrawable());
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(0xfff0f0f0);
        //设置mListView的标志位
        mListView.setmCanRefresh();//设置可以刷新
        mListView.setmCanLoadMore();//设置可以加载更多
        mListView.setmIsAutoLoadMore();//设置自动加载更多
        mListView.setmIsMoveToFirstItemAfterRefresh();//刷新后移动到第一个条目
        return mListView;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort(mContext, "支付成功");
                        String result = payResult.getResult();
                        // For a result like a=1&b=2&sign_type="RSA"&sign="xyz", this keeps
                        // a=1&b=2, dropping the & before sign_type; lastIndexOf then finds the
                        // final sign key, skipping its length plus one drops "sign=", and removing
                        // quotes leaves xyz. The result must contain sign_type, or indexOf gives
                        // -1 and substring throws.
                        String substring = result.substring(0, result.indexOf("sign_type") - 1);
                        int sign_index = result.lastIndexOf("sign");
                        String replace = result.substring(sign_index + "sign".length() + 1, result.length());
                        String sign = replace.replaceAll("\"", "");
                        // The signed part is checked against the signature with the key given
                        // inline; only a passing check goes on to report completion.
                        boolean isPassValidate = SignUtils.doCheck(substring, sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
                        if(isPassValidate) {
                            // Alipay's trade_no is sent to the server as the orders key.
                            paySuccess(payResult.getTrade_no());
                        }

                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort(mContext, "支付结果确认中");
                        } else {
                            // Every status other than 9000 and 8000 is shown as a user cancel.
                            ToastUtils.showShort(mContext, "用户取消");
                        }
                    }
                    break;
                }
            }
        };
    };

    /**
     * pay_type "1" goes to Alipay and "2" to WeChat; a null or any other value does nothing, and
     * any exception while parsing shows the decode failure toast.
     */
    public void toPay(String response, String pay_type) {
        if (pay_type != null) {
            try {
                if ("1".equals(pay_type)) {
                    JSONObject data_json = (JSONObject) JSON.parse(response);
                    JSONObject alipay_data = (JSONObject) data_json.get("data");
                    String alipay_sign = alipay_data.getString("alipay_sign");
                    if (TextUtils.isEmpty(alipay_sign)) {
                        ToastUtils.showShort(mContext, "提交支付信息失败");
                    } else {
                        // alipay_sign holds the Base64 of the order string handed to PayTask, so
                        // it is decoded from its UTF-8 bytes first.
                        String decode_sign = EncryptUtils.decryptBASE64(alipay_sign.getBytes("utf-8"));
                        if (TextUtils.isEmpty(decode_sign)) {
                            ToastUtils.showShort(mContext, "解码支付信息失败");
                        } else {
                            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                            // thread and its result string is posted to mHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask mPayTask = new PayTask(ServiceRecordActivity.this);
                                    String result = mPayTask.pay(decode_sign);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
                } else if ("2".equals(pay_type)) {
                    JSONObject data_json = (JSONObject) JSON.parse(response);
                    JSONObject data = (JSONObject) data_json.get("data");
                    JSONObject wxpay_data = (JSONObject) data.get("wxpay_data");
                    if (wxpay_data != null) {
                        PayReq request = new PayReq();
                        request.appId = wxpay_data.getString("appid");
                        request.partnerId = wxpay_data.getString("partnerid");
                        request.prepayId = wxpay_data.getString("prepayid");
                        request.packageValue = wxpay_data.getString("package");
                        request.nonceStr = wxpay_data.getString("noncestr");
                        request.timeStamp = wxpay_data.getString("timestamp");
                        request.sign = wxpay_data.getString("sign");
                        request.options = new PayReq.Options();
                        // The orders key is stored before the request is sent so getWx_ordersKey
                        // can return it afterwards.
                        wx_ordersKey = wxpay_data.getString("orders_key");
                        request.options.callbackClassName = "com.dordatro.DordatroWashCar.activity.WXEntryActivity";
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                        // If sendReq fails, activities above MainActivity are popped; if WeChat is
                        // missing or its API too old, they are popped as well and OrdersManager
                        // reopens the service record screen.
                        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
                            if (!msgApi.sendReq(request)) {
                                ToastUtils.showShort(mContext, "发起支付失败!");
                                StackUtils.getStackManager().popTopActivitys(MainActivity.class);
                            }
                        } else {
                            StackUtils.getStackManager().popTopActivitys(MainActivity.class);
                            ToastUtils.showShort(mContext, "支付失败,尚未安装微信或API版本过低!");
                            OrdersManager.getInstance().startServicereRecord(this);
                        }
                    } else {
                        ToastUtils.showShort(mContext, "解码支付信息失败");
                    }
                }
            } catch (Exception e) {
                ToastUtils.showShort(mContext, "解码支付信息失败");
            }
        }
    }

    /**
     * Get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Yields sign_type="RSA" with quotes, the same key and form the handler cuts the signed
        // part at.
        String sign_type = "sign_type=" + "\"" + "RSA" + "\"";
        return sign_type;
    }

    /**
     * 支付成功后调用
     */
    public void paySuccess(String ordersKey) {
        // Reports a completed service payment to Orders/service_compete with the user id and
        // orders key.
        String url = RequestUtils.getRequestUrl("Orders", "service_compete", System.currentTimeMillis() / 1000L, RequestUtils.getRandomInt());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
        params.put("orders_key", ordersKey);
        OrdersManager.getInstance().servicepayComplete(mContext, url, params);
    }

    public String getWx_ordersKey() {
        return wx_ordersKey;
    }

    public void toResult() {
        // Posted to the application handler: when the shared AdapterTransUtils holder exists, its
        // list is non-empty and its position is not -1, the row at that position gets state 1 and
        // the adapter redraws. The intent below is started at once, without waiting for this post.
        DordatroApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdapterTransUtils.ServiceRecordStatic ws = AdapterTransUtils.mServiceRecordStatic;
                if(ws != null){
                    List<ServiceRecordData> mServiceListDatas = ws.getmServiceListDatas();
                    if(mServiceListDatas != null && mServiceListDatas.size() > 0){
                        int position = ws.getPosition();
                        if(position != -1) {
                            mServiceListDatas.get(position).setState(1);
                            ws.getmWServiceListViewAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        //跳转到支付结果
        Intent intent = new Intent(mContext, MaintainPayResultActivity.class);
        // Tells MaintainPayResultActivity that it was opened from the service record screen.
        intent.putExtra("isToServiceRecord", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume sets the flag and triggers a refresh, which loads page 1 through the
        // refresh listener wired earlier.
        if(!isFirstLoad) {
            isFirstLoad= true;
            mListView.doRefershOnUIChanged();
        }
    }
}
