/*
 * Plain holder for the coupon reply. Both lists stay null until their setters run, and nothing
 * here checks the status in err.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

/**
 * User/coupon的返回：err = [状态码, 信息]，data = 优惠券列表
 */
public class CouponBena {

    private List<String> err;
    private List<CouponData> data;

    public List<String> getErr() {
        return err;
    }

    public void setErr(List<String> err) {
        this.err = err;
    }

    public List<CouponData> getData() {
        return data;
    }

    public void setData(List<CouponData> data) {
        this.data = data;
    }
}
