/*
 * Plain holder for one service category, with get/set pairs and no logic. Fields start null or 0
 * until set.
 */
package com.dordatro.DordatroWashCar.model;

/**
 * 保养服务分类 (Other/service_cate 的一条)
 */
public class ServiceCateData {

	private int id;
	private String title;
	private String image;
	/**
	 * price and old_price are kept as the raw Strings received; nothing here compares or parses
	 * them.
	 */
	private String price;
	private String old_price;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
}
