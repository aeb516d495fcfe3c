/*
 * Fetches car-brand and car-series lists over HTTP POST with Volley, binds them to list views, and
 * reports failed requests to an error-log endpoint. Both public fetch methods go through
 * doRequestNetWork, which checks connectivity, shows a loading view, queues a StringRequest and,
 * on reply, sends message 2 to the application handler before running the caller's success or
 * error listener. When a request fails and its URL does not end with "/errorlog.php",
 * doOnApiServerNotResponse posts a description of the failure through the same path. The single
 * shared instance keeps the last brand adapter it built.
 */
package com.dordatro.DordatroWashCar.connection;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.adapter.CarSelectListViewAdapter;
import com.dordatro.DordatroWashCar.adapter.CarTypeListViewAdapter;
import com.dordatro.DordatroWashCar.model.CarBrandBean;
import com.dordatro.DordatroWashCar.model.SeriesBean;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.NetUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OtherManager {

    /**
     * Created eagerly at class load; the private constructor keeps getInstance the only way to
     * reach it.
     */
    private final static OtherManager mOtherManager = new OtherManager();
    /**
     * Replaced on every successful brand fetch, and shared by all callers because the manager is a
     * singleton.
     */
    private CarSelectListViewAdapter adapter;

    private OtherManager() {
    }

    public static OtherManager getInstance() {
        return mOtherManager;
    }

    /**
     * 获取品牌的列表，用于汽车品牌多选界面中
     */
    public void getCarBrandList(final Context context, final String url, final StickyListHeadersListView listview) {
        // Null params makes getParams fall back to Volley's default, so the POST carries no form
        // fields.
        doRequestNetWork(context, url, null, new onSuccessListener() {

            @Override
            public Object doSuccess(String result) {
                // The body is parsed into beans only when parseErrorInfo accepts it; otherwise the
                // same failure toast as a network error is shown.
                if (RequestUtils.parseErrorInfo(result)) {
                    CarBrandBean mCarBrandBean = JSON.parseObject(result, CarBrandBean.class);
                    adapter = new CarSelectListViewAdapter(mCarBrandBean.getData(), context);
                    if (adapter != null) {
                        listview.setAdapter(adapter);
                    }
                } else {
                    ToastUtils.showShort(context, "获取品牌列表失败");
                }
                return null;
            }
        }, new onErrorListener() {

            @Override
            public Object doError(VolleyError error) {
                ToastUtils.showShort(context, "获取品牌列表失败");
                return null;
            }


        });
    }


    /**
     * The params become the POST form fields; the result is bound to a plain ListView through
     * CarTypeListViewAdapter.
     */
    public void getCarSeries(final Context context, String url, Map<String, String> params, final ListView listview) {
        doRequestNetWork(context, url, params, new onSuccessListener() {

            @Override
            public Object doSuccess(String result) {
                if (RequestUtils.parseErrorInfo(result)) {
                    SeriesBean sb = JSON.parseObject(result, SeriesBean.class);
                    // A null parse result leaves the list view unchanged and shows no toast.
                    if(sb != null){
                        CarTypeListViewAdapter adapter = new CarTypeListViewAdapter(sb.getData(), context);
                        listview.setAdapter(adapter);
                    }
                } else {
                    ToastUtils.showShort(context, "获取品牌列表失败");
                }

                return null;
            }
        }, new onErrorListener() {

            @Override
            public Object doError(VolleyError error) {
                ToastUtils.showShort(context, "获取品牌列表失败");
                return null;
            }
        });
    }


    /**
     * API服务器无响应时，将错误信息提交到服务器
     */
    private void doOnApiServerNotResponse(final Context context, VolleyError error, final String url) {
        Map<String, String> errorParams = new HashMap<String, String>();
        int startUrl, endUrl;
        String requestInterface;
        startUrl = url.indexOf("/", 8);
        endUrl = url.indexOf("?");
        // With no query string, the interface path runs to the end of the URL.
        if (endUrl < 0) {
            endUrl = url.length();
        }
        requestInterface = url.substring(startUrl + 1, endUrl);
        // The path and the minute-precision timestamp are appended with no separator between them.
        String errorInfo = "error_info=API服务器无响应," + requestInterface
                + FormatUtils.getFormatDate2MinuteHasYear(System.currentTimeMillis());
        // When a VolleyError is present, its localized message replaces the fixed "no response"
        // text.
        if (error != null) {
            errorInfo = "error_info=" + error.getLocalizedMessage()
                    + requestInterface
                    + FormatUtils.getFormatDate2MinuteHasYear(System.currentTimeMillis());

        }
        // The value keeps its own leading "error_info=" text and is sent as a single form field
        // under that key.
        errorParams.put("error_info", errorInfo);
        // Goes through doRequestNetWork like any other call, so it also needs connectivity and
        // shows the loading view; its outcome is only printed.
        doRequestNetWork(context, "http://api.carwash.example/errorlog.php", errorParams, new onSuccessListener() {

            @Override
            public Object doSuccess(String result) {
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

    /**
     * 发送POST请求
     *
     * @param url             请求链接
     * @param params          请求的参数
     * @param successListener 访问成功后的回调方法
     * @param errorListener   访问失败后的回调方法
     * @return null
     */
    private Object doRequestNetWork(final Context context, final String url, final Map<String, String> params, final onSuccessListener successListener,//
                                    final onErrorListener errorListener) {
        // When offline, a toast is shown and neither listener runs, so callers get no callback at
        // all.
        if (!NetUtils.isConnected(context)) {
            ToastUtils.showCustomToast(context, 1, "请检查网络", 500);
        } else {
            ToastUtils.showLoadingView(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Message 2 is sent before the caller's listener on both the response path and
                    // the error path.
                    DordatroApplication.getHandler().sendEmptyMessage(2);
                    if (successListener != null) {
                        successListener.doSuccess(response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DordatroApplication.getHandler().sendEmptyMessage(2);
                    if (errorListener != null) {
                        errorListener.doError(error);
                    }
                    // The suffix check keeps a failed error-log post from reporting itself again
                    // and looping.
                    if (!url.endsWith("/errorlog.php")) {
                        doOnApiServerNotResponse(context, error, url);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    if (params != null) {
                        return params;
                    } else {
                        return super.getParams();
                    }
                }

            };
            // The request joins the shared RequestManager queue; the listeners run later, when
            // Volley delivers the outcome.
            RequestManager.getRequestQueue().add(stringRequest);

        }
        // Always returns null, whatever path was taken.
        return null;
    }

    /**
     * doRequestNetWork ignores the listeners' return values.
     */
    public interface onSuccessListener {

        Object doSuccess(String result);
    }

    public interface onErrorListener {

        Object doError(VolleyError error);
    }


}
