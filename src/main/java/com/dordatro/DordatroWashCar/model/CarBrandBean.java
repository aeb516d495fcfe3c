/*
 * Holder for a response made of a list of CarBrandData entries and a list of error strings, with
 * plain accessors and a toString that prints both lists.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class CarBrandBean {

    private List<CarBrandData> data;
    private List<String> err;

    @Override
    public String toString() {
        return "CarBrandBean [data=" + data + ", err=" + err + "]";
    }

    public List<CarBrandData> getData() {
        return data;
    }

    public void setData(List<CarBrandData> data) {
        this.data = data;
    }

    public List<String> getErr() {
        return err;
    }

    public void setErr(List<String> err) {
        this.err = err;
    }


}
