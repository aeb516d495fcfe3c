/*
 * Coupon record that can be passed between Android components as a Parcelable. writeToParcel
 * flattens the eleven fields in one fixed order. CREATOR.createFromParcel builds a new instance
 * and reads the fields back in that same order through the setters, so the two sequences must stay
 * in step.
 */
package com.dordatro.DordatroWashCar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponData implements Parcelable {

    private long bindtime;
    private long create_time;
    private int expdays;
    private String hash;
    private int id;
    private int money;
    private long over_time;
    private long start_time;
    private int state;
    private int uid;
    private long usetime;

    public long getBindtime() {
        return bindtime;
    }

    public void setBindtime(long bindtime) {
        this.bindtime = bindtime;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getExpdays() {
        return expdays;
    }

    public void setExpdays(int expdays) {
        this.expdays = expdays;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getOver_time() {
        return over_time;
    }

    public void setOver_time(long over_time) {
        this.over_time = over_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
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

    public long getUsetime() {
        return usetime;
    }

    public void setUsetime(long usetime) {
        this.usetime = usetime;
    }

    @Override
    public String toString() {
        return "CouponData [bindtime=" + bindtime + ", create_time="
                + create_time + ", expdays=" + expdays + ", hash=" + hash
                + ", id=" + id + ", money=" + money + ", over_time="
                + over_time + ", start_time=" + start_time + ", state="
                + state + ", uid=" + uid + ", usetime=" + usetime + "]";
    }

    /**
     * Returns 0 because the fields are only primitives and a String, so there is no file
     * descriptor or other special object to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values carry no names, so the read side depends only on position and type: a long
     * written here must be read with readLong and an int with readInt. Adding, removing or
     * reordering a field here without the same change in createFromParcel shifts every later read
     * onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(bindtime);
        dest.writeLong(create_time);
        dest.writeInt(expdays);
        // writeString accepts null, so a coupon with no hash survives the round trip as null.
        dest.writeString(hash);
        dest.writeInt(id);
        dest.writeInt(money);
        dest.writeLong(over_time);
        dest.writeLong(start_time);
        dest.writeInt(state);
        dest.writeInt(uid);
        dest.writeLong(usetime);
    }

    /**
     * The Parcelable machinery looks up this factory by its exact public static name CREATOR to
     * rebuild instances.
     */
    public static final Creator<CouponData> CREATOR = new Creator<CouponData>() {

        @Override
        public CouponData[] newArray(int size) {
            return new CouponData[size];
        }

        @Override
        public CouponData createFromParcel(Parcel source) {

            // Starts from the default constructor, so the setter calls below fill every field in
            // the order writeToParcel wrote them.
            CouponData mCouponData = new CouponData();

            mCouponData.setBindtime(source.readLong());
            mCouponData.setCreate_time(source.readLong());
            mCouponData.setExpdays(source.readInt());
            mCouponData.setHash(source.readString());
            mCouponData.setId(source.readInt());
            mCouponData.setMoney(source.readInt());
            mCouponData.setOver_time(source.readLong());
            mCouponData.setStart_time(source.readLong());
            mCouponData.setState(source.readInt());
            mCouponData.setUid(source.readInt());
            mCouponData.setUsetime(source.readLong());

            return mCouponData;
        }
    };

}
