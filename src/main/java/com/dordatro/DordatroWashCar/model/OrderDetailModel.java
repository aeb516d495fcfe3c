/*
 * Model for an order-detail request that posts an orders key and a user id. The caller sets the
 * target with setUrl, and getUrl swaps in a freshly built URL when that target is the
 * openOrderDetail constant.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailModel extends Model {
    private static final String TAG = "OrderDetail";
    public static final String openOrderDetail = RequestUtils.getRequestUrl("V2Orders", "order_detail", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());

    private String orders_key;
    private String uid;
    private String url;

    public OrderDetailModel(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        // Rebuilt on each request so the timestamp and random value are current.
        if (openOrderDetail.equals(this.url)) {
            return RequestUtils.getRequestUrl("V2Orders", "order_detail", System.currentTimeMillis() / 1000,
                    RequestUtils.getRandomInt());
        }
        // A URL other than the constant is returned as stored, and so is null when setUrl was
        // never called, since openOrderDetail.equals(null) is false.
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOrders_key(String orders_key) {
        this.orders_key = orders_key;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Both keys are always put, even when their setters were never called, in which case the
     * HashMap holds null for them; toString prints these same two values.
     */
    @Override
    protected Map<String, String> setParams() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("orders_key", orders_key);
        params.put("uid", uid);

        return params;
    }

    @Override
    public String toString() {
        return "OrderDetail{" +
                "orders_key='" + orders_key + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
