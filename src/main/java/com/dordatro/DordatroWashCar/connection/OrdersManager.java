/*
 * Runs the order and payment requests for wash and service orders and routes each server reply
 * back to the screen that started it. Every call goes through doRequestNetWork, which checks
 * connectivity, shows a loading view and posts the form. On any reply it starts a thread that
 * sends message 2 half a second later, then calls the matching listener. Each success handler
 * checks the reply with RequestUtils.parseErrorInfo and casts context to the activity type it
 * expects, so the caller's activity decides whether toPay or toResult runs. The single instance is
 * created eagerly and reached through getInstance.
 */
package com.dordatro.DordatroWashCar.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.activity.ActLoveWashCarActivity;
import com.dordatro.DordatroWashCar.activity.BeSpeakWashCarActivity;
import com.dordatro.DordatroWashCar.activity.NowWashCarActivity;
import com.dordatro.DordatroWashCar.activity.ServiceRecordActivity;
import com.dordatro.DordatroWashCar.activity.ShowStoreDetailActivity;
import com.dordatro.DordatroWashCar.activity.WashRecordActivity;
import com.dordatro.DordatroWashCar.model.UserInfoBean;
import com.dordatro.DordatroWashCar.ui.activity.FreeOrdersActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderRecordActivity;
import com.dordatro.DordatroWashCar.ui.activity.PaySuccessResultActivity;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class OrdersManager {

    private final static String TAG = "OrdersManager";
    /**
     * Created when the class loads; the constructor is private, so getInstance always returns this
     * one object.
     */
    private final static OrdersManager mOrdersManager = new OrdersManager();

    public static Object doRequestNetWork(final Context context, String url,
                                          final Map<String, String> params, final onSuccessListener successListener,
                                          final onErrorListener errorListener) {

        // When offline, a toast is shown and no request is made; neither listener is called, so
        // the caller gets no result at all.
        if (!NetUtils.isConnected(context)) {
            ToastUtils.showCustomToast(context, 1, "请检查网络", 500);
        } else {
            // The loading view starts before the request is queued.
            ToastUtils.showLoadingView(context);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // This thread sleeps 500 ms and then sends message 2; the listener
                            // below runs straight away without waiting for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                        DordatroApplication.getHandler().sendEmptyMessage(2);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            // Null listeners are allowed, and whatever object a listener returns
                            // is ignored.
                            if (successListener != null)
                                successListener.doSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                DordatroApplication.getHandler().sendEmptyMessage(2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    if (errorListener != null)
                        errorListener.doError(error);
                }

            }) {

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    // Null params fall back to Volley's default, which sends no form body.
                    return params != null ? params : super.getParams();
                }
            };
            // The request times out after 20 s and is not retried, so a POST is sent only once.
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getRequestQueue().add(request);
        }
        // Returns null on both the offline and the online path.
        return null;
    }

    private OrdersManager() {
    }

    /**
     * Builds a one-line report naming the API path of the failed url plus the current time, and
     * posts it to a fixed error endpoint.
     */
    private void doOnApiServerNotResponse(Context context, VolleyError error, String url) {
        Map<String, String> errorParams = new HashMap<>();
        int startUrl = url.indexOf("/", 8);
        int endUrl = url.indexOf("?");
        String requestInterface = url.substring(startUrl + 1, endUrl);
        String errorInfo = "error_info=" + "API服务器无响应," + requestInterface
                + FormatUtils.getFormatDate2MinuteHasYear(System.currentTimeMillis());
        // A non-null error replaces the fixed message with its localized message, still followed
        // by the interface name and the formatted time.
        if (error != null) {
            errorInfo = "error_info=" + error.getLocalizedMessage()
                    + requestInterface
                    + FormatUtils.getFormatDate2MinuteHasYear(System.currentTimeMillis());
        }
        errorParams.put("error_info", errorInfo);
        // The report goes through doRequestNetWork itself, so it also needs a connection and shows
        // the loading view; its outcome is only printed.
        doRequestNetWork(context, "http://api.example/error.php",
                errorParams, new onSuccessListener() {
                    @Override
                    public Object doSuccess(String response) {
                        System.out.println("提交log成功");
                        return null;
                    }

                }, new onErrorListener() {
                    @Override
                    public Object doError(VolleyError error) {
                        System.out.println("提交log失败");
                        return null;
                    }
                });
    }

    public static OrdersManager getInstance() {
        return mOrdersManager;
    }

    /**
     * 创建洗车订单
     */
    public void createWashOrders(final Context context, String url,
                                 Map<String, String> params) {
        // context must be an Activity, or the cast throws ClassCastException. On success a
        // FreeOrdersActivity proceeds to toResult, the old wash screens to toPay.
        final String pay_type = params.get("pay_type");
        // pay_type is read from params before the request is sent, so params must not be null, and
        // the value captured is the one present at call time.
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                Log.i(TAG, "createWashOrders response:" + response);
                // When parseErrorInfo accepts the response, the screen moves on; if context is
                // none of the four listed activities, nothing further happens.
                if (RequestUtils.parseErrorInfo(response)) {
                    Activity mActivity = (Activity) context;
                    if (mActivity instanceof FreeOrdersActivity) {
                        FreeOrdersActivity act = (FreeOrdersActivity) context;
                        act.toResult();
                    } else if (mActivity instanceof NowWashCarActivity) {
                        ((NowWashCarActivity) mActivity).toPay(response, pay_type);
                    } else if (mActivity instanceof BeSpeakWashCarActivity) {
                        ((BeSpeakWashCarActivity) mActivity).toPay(response, pay_type);
                    } else if (mActivity instanceof ActLoveWashCarActivity) {
                        ((ActLoveWashCarActivity) mActivity).toPay(response, pay_type);
                    }
                } else {
                    ToastUtils.showShort(context, "去支付失败");
                }
                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                // A network error only shows this toast; the activity itself is not told.
                ToastUtils.showShort(context, "创建订单失败");
                return null;
            }
        });
    }

    /**
     * 刷新用户基本信息
     */
    public void refreshUserInfo(final Context context, String url, Map<String, String> params) {
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                try {
                    if (RequestUtils.parseErrorInfo(response)) {
                        // fastjson maps the whole response onto UserInfoBean; its data part and
                        // the raw response string are then passed to UserManager for saving.
                        UserInfoBean mUserInfoBean = JSON.parseObject(response,
                                UserInfoBean.class);
                        UserManager.refreshSaveUserInfo(context,
                                mUserInfoBean.getData(), response);
                    } else {
                        UserManager.showToast(response, context);

                    }
                } catch (Exception e) {
                    // Any exception while parsing or saving falls back to the same toast as a
                    // rejected response and is not rethrown into Volley.
                    UserManager.showToast(response, context);
                }

                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {

                // A network error is dropped silently here.
                return null;
            }
        });
    }

    /*
     * 洗车订单去付款
     */
    public void washOrdertoPay(final Context context, String url,
                               Map<String, String> params, final int pay_type) {
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                Log.i(TAG, response);
                if (RequestUtils.parseErrorInfo(response)) {
                    // context must be an OrderRecordActivity or the old WashRecordActivity.
                    // pay_type is passed on as a string.
                    if (context instanceof WashRecordActivity) {
                        ((WashRecordActivity) context).toPay(response, pay_type + "");
                        // The early return keeps a WashRecordActivity context from reaching the
                        // OrderRecordActivity cast below.
                        return null;
                    }
                    OrderRecordActivity act = (OrderRecordActivity) context;
                    act.toPay(response, pay_type + "");
                } else {
                    ToastUtils.showShort(context, "1去付款失败");
                }
                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                Log.i(TAG, error + "");
                // The 1 and 2 prefixes in the two failure toasts tell a rejected response apart
                // from a network error.
                ToastUtils.showShort(context, "2去付款失败");
                return null;
            }
        });
    }

    /*
     * 支付完成
     */
    public void payComplete(final Context context, String url,
                            Map<String, String> params) {
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {

                if (RequestUtils.parseErrorInfo(response)) {
                    // context must be an Activity, since the fallback passes it to
                    // PaySuccessResultActivity.start; the four known wash screens get toResult
                    // instead.
                    Activity activity = (Activity) context;
                    if (activity instanceof NowWashCarActivity) {
                        ((NowWashCarActivity) activity).toResult();
                    } else if (activity instanceof BeSpeakWashCarActivity) {
                        ((BeSpeakWashCarActivity) activity).toResult();
                    } else if (activity instanceof ActLoveWashCarActivity) {
                        ((ActLoveWashCarActivity) activity).toResult();
                    } else if (activity instanceof WashRecordActivity) {
                        ((WashRecordActivity) activity).toResult();
                    } else {
                        PaySuccessResultActivity.start((Activity) context);
                    }
                } else {
                    ToastUtils.showShort(context, "支付失败");
                    Log.i(TAG, "paycomplete dosuccess");
                }
                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                // A rejected response and a network error show the same toast; only the log lines
                // and the stack trace tell them apart.
                ToastUtils.showShort(context, "支付失败");
                Log.i(TAG, "paycomplete doerror");
                error.printStackTrace();
                return null;
            }
        });
    }

    /**
     * 打开洗车记录
     */
    public void startWashreRecord(Activity activity) {
        // Opens OrderRecordActivity through its own start helper rather than through an Intent
        // built here.
        OrderRecordActivity.start(activity);
    }

    /**
     * 创建保养订单
     */
    public void createServiceOrders(final Context context, String url,
                                    Map<String, String> params) {
        // context must be the ShowStoreDetailActivity the order is made from; on success it
        // goes on to pay.
        final String pay_type = params.get("pay_type");
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                Log.i(TAG, "createServiceOrders response:" + response);
                if (RequestUtils.parseErrorInfo(response)) {
                    ((ShowStoreDetailActivity) context).toPay(response, pay_type);
                } else {
                    ToastUtils.showShort(context, "去支付失败");
                }
                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                ToastUtils.showShort(context, "创建订单失败");
                return null;
            }
        });
    }

    /*
     * 保养订单去付款
     */
    public void serviceOrdertoPay(final Context context, String url,
                                  Map<String, String> params, final String pay_type) {
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                Log.i(TAG, response);
                if (RequestUtils.parseErrorInfo(response)) {
                    // context must be a ServiceRecordActivity.
                    ServiceRecordActivity act = (ServiceRecordActivity) context;
                    // pay_type is passed through unchanged as the String the caller gave.
                    act.toPay(response, pay_type);
                } else {
                    ToastUtils.showShort(context, "去付款失败");
                }
                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                ToastUtils.showShort(context, "去付款失败");
                return null;
            }
        });
    }

    /*
     * 保养订单支付完成
     */
    public void servicepayComplete(final Context context, String url,
                                   Map<String, String> params) {
        doRequestNetWork(context, url, params, new onSuccessListener() {
            @Override
            public Object doSuccess(String response) {
                // Only a ShowStoreDetailActivity or ServiceRecordActivity context reacts to
                // success; with any other context the reply is ignored.
                if (RequestUtils.parseErrorInfo(response)) {
                    if (context instanceof ShowStoreDetailActivity) {
                        ((ShowStoreDetailActivity) context).toResult();
                    } else if (context instanceof ServiceRecordActivity) {
                        ((ServiceRecordActivity) context).toResult();
                    }
                } else {
                    ToastUtils.showShort(context, "支付失败");
                }
                return null;
            }

        }, new onErrorListener() {
            @Override
            public Object doError(VolleyError error) {
                ToastUtils.showShort(context, "支付失败");
                return null;
            }
        });
    }

    /**
     * 打开保养记录
     */
    public void startServicereRecord(Activity activity) {
        // Builds a plain explicit Intent with no extras and starts the record screen on top of the
        // caller.
        activity.startActivity(new Intent(activity, ServiceRecordActivity.class));
    }

    /**
     * doRequestNetWork ignores the returned Object, so every implementation here returns null.
     */
    public interface onSuccessListener {
        Object doSuccess(String response);
    }

    public interface onErrorListener {
        Object doError(VolleyError error);
    }
}
