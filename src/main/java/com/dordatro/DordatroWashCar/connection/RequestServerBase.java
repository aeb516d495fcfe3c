/*
 * Base for server requests that build their parameter map in getMessage; the constructor keeps the
 * context and reads userID from the stored "user_id" with -1 as the default, as a string.
 */
package com.dordatro.DordatroWashCar.connection;

import android.content.Context;

import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.Map;

public abstract class RequestServerBase {


    protected Context context;
    protected String userID;

    protected RequestServerBase(Context cont) {
        this.context = cont;
        userID = ""+SPUtils.get(context, "user_id", -1);
    }

    abstract public Map<String, String> getMessage();



}
