/*
 * Holder for a response made of a list of ServiceRecordData entries and a list of error strings,
 * with plain accessors and a toString that prints both lists.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class ServiceRecordBean {

    private List<ServiceRecordData> data;
    private List<String> err;

    public List<ServiceRecordData> getData() {
        return data;
    }

    public void setData(List<ServiceRecordData> data) {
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
        return "ServiceRecordBean [data=" + data + ", err=" + err + "]";
    }

}
