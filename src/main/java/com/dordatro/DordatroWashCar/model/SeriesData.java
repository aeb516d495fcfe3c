package com.dordatro.DordatroWashCar.model;

/**
 * One series of a car brand, from Other/car_series.
 */
public class SeriesData {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
