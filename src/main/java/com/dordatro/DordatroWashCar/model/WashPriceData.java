/*
 * Wrapper for a single list of BusinessItemModel entries held as wcar_price, with accessors and a
 * toString that prints the list.
 */
package com.dordatro.DordatroWashCar.model;

import java.util.List;

public class WashPriceData {

    private List<BusinessItemModel> wcar_price;

    public List<BusinessItemModel> getWcar_price() {
        return wcar_price;
    }

    public void setWcar_price(List<BusinessItemModel> wcar_price) {
        this.wcar_price = wcar_price;
    }

    @Override
    public String toString() {
        return "WashPriceData [wcar_price=" + wcar_price + "]";
    }

}
