/*
 * Collects the fields of a service order through setters and turns them into a flat String map in
 * setParams, overriding Model's getUrl and setParams. The selected service ids are expanded into
 * indexed keys, so setBusinessArray must run before setParams; without it the loop reads a null
 * Vector. toString prints the same fields.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 生成服务订单（洗车、美容、保养）
 */
public class OrderModel extends Model {
    /**
     * Static but not final, this URL is built once at class initialization with that moment's
     * timestamp (in seconds) and random value, and any code can reassign it.
     */
    public static String BUSINESS_ORDER_CREATE = RequestUtils.getRequestUrl(RequestUtils.ORDER_DETAIL_CREATE,
            RequestUtils.ORDERSMETHOD_ORDER_CREATE, System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());

    private String url;
    private String userId;
    private String lat;
    private String lng;
    private String cityCode;
    private String userName;
    private String carInfo;
    private String phone;
    private String address;
    private String reserveTime;
    private String remark;
    private String balance;
    private String businessKey;
    /**
     * Ids of the chosen services. The Vector is kept by reference, so later changes by the caller
     * show up in setParams.
     */
    private Vector<Integer> businessArray;

    public OrderModel(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * 所选服务的 id，以 key[0]、key[1]... 上传
     */
    public void setBusinessArray(String key, Vector<Integer> businessArray) {
        // The key is stored with the list so that setParams can name the indexed entries; calling
        // this again replaces both.
        this.businessKey = key;
        this.businessArray = businessArray;
    }

    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Every value except city_code is put as-is, including nulls from setters that were never
        // called.
        params.put("uid", userId);
        params.put("lat", lat);
        params.put("lng", lng);
        // 尚未定位时没有城市编码
        if (cityCode != null) {
            params.put("city_code", cityCode);
        }
        params.put("uname", userName);
        params.put("carinfo", carInfo);
        params.put("phone", phone);
        params.put("address", address);
        params.put("reserve_time", reserveTime);
        params.put("remark", remark);
        params.put("balance", balance);
        // Example: key "business" and ids [3, 7] give business[0]=3 and business[1]=7. An empty
        // Vector adds no keys.
        for (int i = 0; i < businessArray.size(); i++) {
            // Concatenating "" with the Integer turns each id into its decimal text.
            params.put(businessKey + "[" + i + "]", "" + businessArray.get(i));
        }
        return params;
    }

    @Override
    public String toString() {
        // The business ids appear under the caller's key, e.g. business=[3, 7], using Vector's own
        // toString.
        return "OrderModel{" +
                "uid='" + userId + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", userName='" + userName + '\'' +
                ", carInfo='" + carInfo + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", reserveTime='" + reserveTime + '\'' +
                ", remark='" + remark + '\'' +
                ", balance='" + balance + '\'' +
                ", " + businessKey + "=" + businessArray +
                '}';
    }
}
