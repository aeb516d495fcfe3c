/*
 * Car record that can be passed between Android components as a Parcelable. writeToParcel writes
 * the eleven fields in declaration order, and CREATOR.createFromParcel builds a fresh instance and
 * reads them back in that same order. Any change to the field list must be made identically on
 * both sides.
 */
package com.dordatro.DordatroWashCar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCarData implements Parcelable {

    private int bid;
    private String brand_img;
    private String car_brand;
    private String car_card;
    private String car_city;
    private String car_province;
    private String car_series;
    private long create_time;
    private int id;
    private int state;
    private int uid;

    @Override
    public String toString() {
        return "MyCarData [bid=" + bid + ", brand_img=" + brand_img
                + ", car_brand=" + car_brand + ", car_card=" + car_card
                + ", car_city=" + car_city + ", car_province=" + car_province
                + ", car_series=" + car_series + ", create_time="
                + create_time + ", id=" + id + ", state=" + state + ", uid="
                + uid + "]";
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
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

    public String getCar_card() {
        return car_card;
    }

    public void setCar_card(String car_card) {
        this.car_card = car_card;
    }

    public String getCar_city() {
        return car_city;
    }

    public void setCar_city(String car_city) {
        this.car_city = car_city;
    }

    public String getCar_province() {
        return car_province;
    }

    public void setCar_province(String car_province) {
        this.car_province = car_province;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values are positional: each read in createFromParcel takes the next value of the
     * matching type. Reordering one side only, or writing an int where the other side reads a
     * long, corrupts every field that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bid);
        // The six String fields may be null; writeString and readString carry null through the
        // round trip.
        dest.writeString(brand_img);
        dest.writeString(car_brand);
        dest.writeString(car_card);
        dest.writeString(car_city);
        dest.writeString(car_province);
        dest.writeString(car_series);
        // create_time is the only long in this record, so it must be paired with readLong and not
        // readInt.
        dest.writeLong(create_time);
        dest.writeInt(id);
        dest.writeInt(state);
        dest.writeInt(uid);
    }
    /**
     * The Android runtime finds this factory by the required public static name CREATOR.
     */
    public static final Creator<MyCarData> CREATOR = new Creator<MyCarData>() {

        @Override
        public MyCarData[] newArray(int size) {
            return new MyCarData[size];
        }

        @Override
        public MyCarData createFromParcel(Parcel source) {

            // Begins from default field values; the reads below then restore each field in the
            // order writeToParcel used.
            MyCarData mMyCarData = new MyCarData();

            mMyCarData.setBid(source.readInt());
            mMyCarData.setBrand_img(source.readString());
            mMyCarData.setCar_brand(source.readString());
            mMyCarData.setCar_card(source.readString());
            mMyCarData.setCar_city(source.readString());
            mMyCarData.setCar_province(source.readString());
            mMyCarData.setCar_series(source.readString());
            mMyCarData.setCreate_time(source.readLong());
            mMyCarData.setId(source.readInt());
            mMyCarData.setState(source.readInt());
            mMyCarData.setUid(source.readInt());

            return mMyCarData;
        }
    };
}
