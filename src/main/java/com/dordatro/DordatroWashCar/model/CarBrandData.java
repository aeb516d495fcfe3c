package com.dordatro.DordatroWashCar.model;

/**
 * One car brand of the Other/car_brand list: cate is its initial (A-Z), identify names its image.
 */
public class CarBrandData {

    private int id;
    private String title;
    private String identify;
    private String cate;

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

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }
}
