/*
 * Holder for a response made of a list of MyCarData entries and a list of error strings, with
 * plain accessors and a toString that prints both lists.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class MyCarbean {

    private List<MyCarData> data;
    private List<String> err;

    public List<MyCarData> getData() {
        return data;
    }

    public void setData(List<MyCarData> data) {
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
        return "MyCarbean [data=" + data + ", err=" + err + "]";
    }

}
