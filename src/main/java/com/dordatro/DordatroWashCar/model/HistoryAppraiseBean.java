/*
 * Holder for a response made of a list of HistoryAppraiseData entries and a list of error strings,
 * with plain accessors and a toString that prints both lists.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class HistoryAppraiseBean {

    private List<HistoryAppraiseData> data;
    private List<String> err;

    public List<HistoryAppraiseData> getData() {
        return data;
    }

    public void setData(List<HistoryAppraiseData> data) {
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
        return "HistoryAppraiseBean [data=" + data + ", err=" + err + "]";
    }

}
