/*
 * Model subclass whose request target is whatever URL the caller sets, and which sends no
 * parameters of its own. Three public URL constants are offered as targets; each is built once
 * when the class loads, so its timestamp and random value stay fixed afterwards.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.Map;

public class BeanModel extends Model {
    public static final String vipBusinessModelUrl = RequestUtils.getRequestUrl("Vip", "vip_business_model", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    public static final String washBusinessModelUrl = RequestUtils.getRequestUrl("Business", "business_model", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    public static final String banlanceUrl = RequestUtils.getRequestUrl("Vip", "get_balance", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    /**
     * Null until setUrl is called; getUrl hands it back unchanged, without refreshing a constant's
     * timestamp.
     */
    private String url;

    public BeanModel(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected String getUrl() {
        return this.url;
    }

    /**
     * Returns null rather than a map.
     */
    @Override
    protected Map<String, String> setParams() {
        return null;
    }
}
