/*
 * Car-information payload holding nine string fields. All nine are set at once through its only
 * constructor, and each can then be read or replaced through its accessors. Identifiers such as
 * cid, uid and bid are kept as strings rather than numbers, and toString prints every field.
 */
package com.dordatro.DordatroWashCar.model;

public class UpdateCarInfoData {
    private String cid;
    private String uid;
    private String bid;
    private String brand_img;
    private String car_brand;
    private String car_series;
    private String car_province;
    private String car_city;
    private String car_card;

    @Override
    public String toString() {
        return "UpdateCarInfoData [cid=" + cid + ", uid=" + uid + ", bid="
                + bid + ", brand_img=" + brand_img + ", car_brand=" + car_brand
                + ", car_series=" + car_series + ", car_province="
                + car_province + ", car_city=" + car_city + ", car_card="
                + car_card + "]";
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBrand_img() {
        return brand_img;
    }

    public void setBrand_img(String brand_img) {
        this.brand_img = brand_img;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public String getCar_province() {
        return car_province;
    }

    public void setCar_province(String car_province) {
        this.car_province = car_province;
    }

    public String getCar_city() {
        return car_city;
    }

    public void setCar_city(String car_city) {
        this.car_city = car_city;
    }

    public String getCar_card() {
        return car_card;
    }

    public void setCar_card(String car_card) {
        this.car_card = car_card;
    }

    /**
     * Every parameter is a String, so the compiler cannot catch two arguments passed in the wrong
     * order; callers must follow this exact sequence, which matches the field declarations. As the
     * only constructor, it removes the implicit no-argument one, so an instance can only be made
     * by supplying all nine values, any of which may be null.
     */
    public UpdateCarInfoData(String cid, String uid, String bid,
                             String brand_img, String car_brand, String car_series,
                             String car_province, String car_city, String car_card) {
        super();
        this.cid = cid;
        this.uid = uid;
        this.bid = bid;
        this.brand_img = brand_img;
        this.car_brand = car_brand;
        this.car_series = car_series;
        this.car_province = car_province;
        this.car_city = car_city;
        this.car_card = car_card;
    }


}
