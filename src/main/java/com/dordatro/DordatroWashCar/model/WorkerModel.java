/*
 * Builds the request for nearby workers by overriding Model's getUrl and setParams. getUrl returns
 * the URL given to setUrl, and setParams sends the stored location as lat and lng.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取某位置附近的洗车工
 */
public class WorkerModel extends Model {
    /**
     * Computed once when the class loads, which fixes its timestamp and random value.
     */
    public static final String workerListUrl = RequestUtils.getRequestUrl(RequestUtils.USERGROUP,
            RequestUtils.USERMETHOD_WASHER_LIST, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

    private String url;
    private LatLng location;

    public WorkerModel(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();
        // setLocation must run first, or location is null here. Appending "" gives the Double's
        // text, e.g. 30.25 becomes "30.25".
        params.put("lat", location.latitude + "");
        params.put("lng", location.longitude + "");
        return params;
    }
}
