/*
 * Plain holder for one priced service item, with get/set pairs and a toString that prints all five
 * fields.
 */
package com.dordatro.DordatroWashCar.model;

/**
 * 一项服务及其价格（Business/business_model 返回的一项）
 */
public class BusinessItemModel {

    private int id;
    private String title;
    /** 价格，整数元 */
    private String value;
    /** 1 洗车 2 美容 3 保养 */
    private int businessType;
    /** 1 必选项 */
    private int serviceType;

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

    /**
     * getValue returns the price as the raw String, so callers must parse it to do arithmetic.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not, e.g. BusinessItemModel{id=4,
        // title='Wax', value='30', businessType=2, serviceType=1}. A null title prints as 'null'.
        return "BusinessItemModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", businessType=" + businessType +
                ", serviceType=" + serviceType +
                '}';
    }
}
