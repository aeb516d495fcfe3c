/*
 * Holder for a response made of a list of ServiceCateData entries and a list of error strings,
 * with plain accessors and a toString that prints both lists.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class ServiceCateBean {

    private List<ServiceCateData> data;
    private List<String> err;

    public List<ServiceCateData> getData() {
        return data;
    }

    public void setData(List<ServiceCateData> data) {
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
        return "ServiceCateBean [data=" + data + ", err=" + err + "]";
    }

}
