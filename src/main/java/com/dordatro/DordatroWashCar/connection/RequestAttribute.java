/*
 * Base for request objects that carry a user id, order key and voucher id and turn them into a
 * parameter map through getMessage; the constructor fills uid from the stored "user_id", passing
 * -1 as the default.
 */
package com.dordatro.DordatroWashCar.connection;

import android.content.Context;

import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.Map;

public abstract class RequestAttribute {

    public String uid;
    public String orders_key;
    public String voucher_id;
    public Context cont;

    public abstract Map<String, String> getMessage();

    public RequestAttribute(Context context) {
        cont = context;
        uid = ""+SPUtils.get(cont, "user_id", -1);
    }

}
