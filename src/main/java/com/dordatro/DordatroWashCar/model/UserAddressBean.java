package com.dordatro.DordatroWashCar.model;

import java.util.List;

/**
 * Response wrapper for the address list; data and err stay null until set.
 */
public class UserAddressBean {

    private List<UserAddressData> data;
    private List<String> err;

    public List<UserAddressData> getData() {
        return data;
    }

    public void setData(List<UserAddressData> data) {
        this.data = data;
    }

    public List<String> getErr() {
        return err;
    }

    public void setErr(List<String> err) {
        this.err = err;
    }

}
