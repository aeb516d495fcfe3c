/*
 * Runs the server side of paying an order. requestMessage posts uid, pay type, order key and an
 * optional coupon to the "order_pay" URL, and statusManage reads the reply's status and pay_type.
 * Pay type 3 is settled directly from the reply, while types 1 and 2 start an Alipay or WeChat
 * payment through PayManager. When that payment reports success, payFinish posts to the
 * "pay_complete" URL and reports the outcome. Each instance carries one order's fields and the
 * caller's NetworkResponseCallback.
 */
package com.dordatro.DordatroWashCar.connection;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 *      功能：
 *          确认预订单 :   获得支付方式和支付密钥
 *          完成支付：    告诉服务器支付已经完成
 *
 * */
public class Payment implements Http.NetworkResponse{

    private static final String TAG = Payment.class.getSimpleName();
    public static final int PAY_TYPE_ALI = 1;
    public static final int PAY_TYPE_WEIXIN = 2;
    public static final int PAY_TYPE_EWCAR = 3;
    public static final int PAY_TYPE_VOUCHER = 4;
    /**
     * Both URLs are first built at class load and rebuilt before each use, so every request
     * carries a current timestamp and a fresh random number.
     */
    private static  String Visit_URL = RequestUtils.getRequestUrl("V2Orders","order_pay",System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
    private static String finish_url = RequestUtils.getRequestUrl("V2Orders","pay_complete",System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
    private String pay_type;
    private String orders_key;
    private String coupon_id;//优惠券id
    /**
     * Set only by requestMessage, and the other methods call it without a null check, so instances
     * should come from there.
     */
    NetworkResponseCallback callback;



    private Context context;
    public Payment(Context cont)
    {
        context=cont;
    }


    /**
     * A reply that is not valid JSON reports onFailed with code 0.
     */
    public void onNetworkSuccess(String response) {

        try {
            statusManage(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(0, "支付出错");
        }
    }

    public void statusManage(JSONObject json) throws JSONException {
        Log.i(TAG,"status="+json.getInt("status"));
        // Status 100 is success; any other status reports onFailed with the server's msg, which is
        // empty when absent because optString is used.
        switch (json.getInt("status"))
        {
            default:
                callback.onFailed(0, json.optString("msg"));
                break;
            case 100:
                // json now points at the data object; a pay_type other than 1, 2 or 3 falls into
                // default and no callback fires.
                json=json.getJSONObject("data");
                switch (json.getInt("pay_type"))
                {
                    default:break;
                    case 3:
                        ewCarPaySuccessManage(json);
                        break;
                    case 1:
                        aliPaySuccessManage(json);
                        break;
                    case 2:
                        weiXinPaySuccessManage(json);
                        break;
                }

                break;

        }


    }

    private void ewCarPaySuccessManage(JSONObject json) throws JSONException {
        // For type 3, the sign_key object carries code and msg; code 100 reports success, and msg
        // is toasted either way.
        json=json.getJSONObject("sign_key");
        int code=json.getInt("code");
        String msg=json.getString("msg");

        if(code==100){
            callback.onSuccess(code,msg);
        }else{
            callback.onFailed(code,msg);
        }

        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();

    }

    //1ali
    private void aliPaySuccessManage(JSONObject json) throws JSONException {


        // For Alipay, sign_key is a string that payAli decodes; for WeChat it is an object.
        PayManager.payAli(context, json.getString("sign_key"), new PayListener() {
            @Override
            public void paySuccess(String ordersKey) {
                payFinish();
            }

            @Override
            public void payFailed(String status) {
                callback.onFailed(0,status);
            }
        });
    }
    //2weixin
    private void weiXinPaySuccessManage(JSONObject json) throws JSONException {
        json=json.getJSONObject("sign_key");

        PayManager.payWeiXin(context, json, new PayListener() {
            @Override
            public void paySuccess(String ordersKey) {
                payFinish();
            }

            @Override
            public void payFailed(String status) {
                callback.onFailed(0, status);
            }
        });

    }



    public void onNetworkFailed(VolleyError error) {

        // Code 1000 separates network errors from the code 0 used for server and payment failures.
        callback.onFailed(1000,"网络错误");
    }


    public Map<String, String> getMessage() {
        Map<String, String> map = new HashMap<String, String>();
        // The stored "user_id" is read with -1 as the default, and concatenation turns it into a
        // string such as "-1".
        map.put("uid", ""+SPUtils.get(context, "user_id", -1));
        map.put("pay_type",pay_type);
        map.put("orders_key",orders_key);
        // The coupon is sent only when non-null; the int overload always turns CouponID into a
        // string, so it always sends one.
        if(coupon_id != null)map.put("coupon_id",coupon_id);
        return map;
    }

    public void payFinish()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", ""+SPUtils.get(context, "user_id", -1));
        map.put("pay_type", pay_type);
        map.put("orders_key", orders_key);
        // Rebuilt here so the completion request carries a current timestamp.
        finish_url = RequestUtils.getRequestUrl("V2Orders","pay_complete",System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
        Http.doNetWork(finish_url, map, new Http.NetworkResponse() {
            public void onNetworkSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The completion request uses this instance's orders_key; the ordersKey passed
                    // to paySuccess is not used.
                    if (json.getInt("status") == Http.SERVER_STATUS_SUCCESS) {
                        callback.onSuccess(0, "支付成功");
                    } else {
                        callback.onFailed(0, "支付出错，请联系客服。电话:55501234");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed(0, "支付出错，请联系客服。电话:55501234");
                }
            }
            public void onNetworkFailed(VolleyError error) {
                callback.onFailed(0, "支付出错，请联系客服。电话:55501234");
            }
        });
    }


    /**
     * Main entry point; the three overloads below all funnel into it.
     */
    public static void requestMessage(Context cont,String OrdersKey,String PayType,String CouponID,NetworkResponseCallback callback)
    {
        Payment pay=new Payment(cont);
        pay.pay_type=PayType;
        pay.orders_key=OrdersKey;
        pay.coupon_id = CouponID;
        pay.callback=callback;
        Visit_URL = RequestUtils.getRequestUrl("V2Orders","order_pay",System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
        Http.doNetWork(Visit_URL, pay.getMessage(), pay);

    }

    public static void requestMessage(Context cont,String OrdersKey,String PayType,NetworkResponseCallback callback)
    {
        requestMessage(cont,OrdersKey,""+PayType,null,callback);
    }
    /**
     * For example, PayType 1 and CouponID 5 are sent as "1" and "5".
     */
    public static void requestMessage(Context cont,String OrdersKey,int PayType,int CouponID,NetworkResponseCallback callback)
    {
        requestMessage(cont,OrdersKey,""+PayType,""+CouponID,callback);
    }
    public static void requestMessage(Context cont,String OrdersKey,int PayType,NetworkResponseCallback callback)
    {
        requestMessage(cont,OrdersKey,""+PayType,null,callback);
    }


}
