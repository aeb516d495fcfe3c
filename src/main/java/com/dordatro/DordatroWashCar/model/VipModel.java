/*
 * Model for VIP top-up requests that posts an amount, a pay type, the user id and name, and a
 * bonus amount. The user id is read from stored preferences when the object is built. The caller
 * chooses the target with setUrl, from three URL constants built at class load or any other URL.
 * getUrl rebuilds only the Vip vip_create URL with a fresh timestamp and random value.
 */
package com.dordatro.DordatroWashCar.model;

import android.content.Context;

import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.model.base.Model;
import com.dordatro.DordatroWashCar.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class VipModel extends Model {
    private static final String TAG = "VipModel";

    public static final String banlanceUrl = RequestUtils.getRequestUrl("Vip", "get_balance", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    public static final String createVipOrderUrl = RequestUtils.getRequestUrl("Vip", "vip_create", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    public static final String createVipOrderUrlOrder = RequestUtils.getRequestUrl("Orders", "vip_create", System.currentTimeMillis() / 1000,
            RequestUtils.getRandomInt());
    /**
     * Starts at "0", so give_money is sent as zero unless setGiveMoney changes it; the other
     * request values have no default and go out as null until they are set.
     */
    private String giveMoney = "0";
    private String payType;
    private String sumOfMoney;
    private String uid;
    private String userName;
    private String url;

    public VipModel(Context context) {
        super(context);
        // The value from SPUtils.get is turned into a string, with -1 as the default passed to the
        // lookup.
        uid = "" + SPUtils.get(context, "user_id", -1);
    }

    @Override
    protected String getUrl() {
        if (createVipOrderUrl.equals(this.url)) {
            return RequestUtils.getRequestUrl("Vip", "vip_create", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
        }
        // Every other value, including banlanceUrl and createVipOrderUrlOrder, is returned exactly
        // as set, so those URLs carry the timestamp fixed when the class loaded; null comes back
        // if setUrl was never called.
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The map is built from the current fields each time this runs, so it reflects every setter
     * call made beforehand.
     */
    @Override
    protected Map<String, String> setParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("pay_money", sumOfMoney);
        params.put("uid", uid);
        params.put("pay_type", payType);
        params.put("uname", userName);
        params.put("give_money", giveMoney);

        return params;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        this.giveMoney = giveMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSumOfMoney() {
        return sumOfMoney;
    }

    public void setSumOfMoney(String sumOfMoney) {
        this.sumOfMoney = sumOfMoney;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "VipModel{" +
                "sumOfMoney='" + sumOfMoney + '\'' +
                ", payType='" + payType + '\'' +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", giveMoney='" + giveMoney + '\'' +
                '}';
    }
}
