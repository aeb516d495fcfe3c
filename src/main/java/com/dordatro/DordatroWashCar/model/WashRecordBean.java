/*
 * Holder for a response made of a list of WashRecordData entries and a list of error strings, with
 * plain accessors and a toString that prints both lists.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class WashRecordBean {

    private List<WashRecordData> data;
    private List<String> err;

    @Override
    public String toString() {
        return "WashRecordBean [data=" + data + ", err=" + err + "]";
    }

    public List<WashRecordData> getData() {
        return data;
    }

    public void setData(List<WashRecordData> data) {
        this.data = data;
    }

    public List<String> getErr() {
        return err;
    }

    public void setErr(List<String> err) {
        this.err = err;
    }

}
