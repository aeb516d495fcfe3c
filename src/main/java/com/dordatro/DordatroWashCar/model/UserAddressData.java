/*
 * Plain holder for one saved address, with get/set pairs and no logic. Ints start at 0 and Strings
 * at null until set.
 */
package com.dordatro.DordatroWashCar.model;

/**
 * One address of the user from User/address_list. state 1 is a normal address, any other value
 * (2) the default one.
 */
public class UserAddressData {

    private int id;
    private int uid;
    private String uname;
    /**
     * mobile is a String, so leading zeros or '+' signs are kept as received.
     */
    private String mobile;
    private String address;
    /**
     * state is a plain int; nothing here checks it against 1 or 2.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
