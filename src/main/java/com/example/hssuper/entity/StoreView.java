/*
 * Describes one store: its id, the store type it belongs to, its name, opening and closing times
 * as text, an advert line, and the products it shows as ProductView items. Only accessors; nothing
 * here parses the time strings or checks that opening comes before closing.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 店铺信息，openTime/closeTime 为 "HH:mm"
 */
public class StoreView {

	private Long id;
	private Long storeTypeId;
	private String name;
	private String openTime;
	private String closeTime;
	private String advert;
	private List<ProductView> productList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getAdvert() {
		return advert;
	}

	public void setAdvert(String advert) {
		this.advert = advert;
	}

	public List<ProductView> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductView> productList) {
		this.productList = productList;
	}

}
