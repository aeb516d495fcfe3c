/*
 * Builds the request for a city's open areas by overriding Model's getUrl and setParams. getUrl
 * returns whatever setUrl stored, and setParams sends city_code only when a city code was set;
 * otherwise it returns an empty map.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取城市的开通区域（每4个坐标点一个多边形）
 */
public class OpenAreaModel extends Model {
    /**
     * Computed once at class initialization, so the embedded timestamp and random value are fixed
     * from then on.
     */
    public static final String openAreaUrl = RequestUtils.getRequestUrl(RequestUtils.OtherGROUP,
            RequestUtils.OTHERMETHOD_OPEN_AREA, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

    private String url;
    private String cityCode;

    public OpenAreaModel(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (cityCode != null) {
            params.put("city_code", cityCode);
        }
        return params;
    }
}
