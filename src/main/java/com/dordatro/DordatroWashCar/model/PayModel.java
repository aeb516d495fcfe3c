/*
 * Model for payment and VIP record requests that sends a user id, an orders key and an order id.
 * The caller picks one of three URL constants, or any other URL, with setUrl. getUrl recognises
 * the constants by string equality and rebuilds each with a current timestamp and random value,
 * because the constants themselves are fixed when the class loads.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.HashMap;
import java.util.Map;

public class PayModel extends Model {
    private static final String TAG = "PayModel";
    public static final String businessUrl = RequestUtils.getRequestUrl("Orders", "washer_complete_test",
            System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
    public static final String vipRecordUrl = RequestUtils.getRequestUrl("Vip", "vip_record", System.currentTimeMillis()
            / 1000, RequestUtils.getRandomInt());
    public static final String orderRePayUrl = RequestUtils.getRequestUrl("Orders", "washer_pay",
            System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

    /**
     * Sent as a decimal string, so an order id that was never set goes out as "0".
     */
    private int oid = 0;
    private Context context;
    private String uid;
    private String ordersKey;
    private String url;

    public PayModel(Context context) {
        super(context);
        this.context = context;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    @Override
    protected String getUrl() {
        // Computed once so that whichever branch matches uses the same second-resolution
        // timestamp; the random value is drawn fresh inside each call.
        long time = System.currentTimeMillis() / 1000;
        if (businessUrl.equals(this.url)) {
            return RequestUtils.getRequestUrl("Orders", "washer_complete_test", time, RequestUtils.getRandomInt());
        }
        if (vipRecordUrl.equals(this.url)) {
            return RequestUtils.getRequestUrl("Vip", "vip_record", time, RequestUtils.getRandomInt());
        }
        if (orderRePayUrl.equals(this.url)) {
            return RequestUtils.getRequestUrl("Orders", "washer_pay", time, RequestUtils.getRandomInt());
        }
        // A URL that matches none of the three constants is returned unchanged, and so is null if
        // setUrl was never called.
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();

        // uid and orders_key are put even when their setters were never called, so they may be
        // null in the map.
        params.put("uid", uid);
        params.put("orders_key", ordersKey);
        params.put("oid", Integer.toString(oid));

        return params;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrdersKey() {
        return ordersKey;
    }

    public void setOrdersKey(String ordersKey) {
        this.ordersKey = ordersKey;
    }

    @Override
    public String toString() {
        return "PayModel{" +
                "url='" + url + '\'' +
                ", context=" + context +
                ", uid='" + uid + '\'' +
                ", ordersKey='" + ordersKey + '\'' +
                ", oid=" + oid +
                '}';
    }
}
