/*
 * Plain holder for a series reply: data holds the series entries and err the error fields, both
 * null until their setters run.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

/**
 * Response wrapper for the series list.
 */
public class SeriesBean {

    private List<SeriesData> data;
    private List<String> err;

    public List<SeriesData> getData() {
        return data;
    }

    public void setData(List<SeriesData> data) {
        this.data = data;
    }

    public List<String> getErr() {
        return err;
    }

    public void setErr(List<String> err) {
        this.err = err;
    }
}
