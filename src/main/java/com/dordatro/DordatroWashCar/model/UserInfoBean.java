package com.dordatro.DordatroWashCar.model;

import java.util.List;

/**
 * Response wrapper for the user info (login, change of mobile, refresh); data and err stay null
 * until set.
 */
public class UserInfoBean {

    private UserInfoData data;
    private List<String> err;

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }

    public List<String> getErr() {
        return err;
    }

    public void setErr(List<String> err) {
        this.err = err;
    }

    @Override
    public String toString() {
        return "UserInfoBean [data=" + data + ", err=" + err + "]";
    }

}
