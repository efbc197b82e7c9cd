/*
 * Groups one store's delivery fee rules: the store id paired with its list of DeliveryFeeView
 * entries, with plain accessors and no checks.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 一个店铺的配送费规则
 */
public class StoreDeliveryFeeView {

	private Long storeId;
	private List<DeliveryFeeView> deliveryFeeList;

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public List<DeliveryFeeView> getDeliveryFeeList() {
		return deliveryFeeList;
	}

	public void setDeliveryFeeList(List<DeliveryFeeView> deliveryFeeList) {
		this.deliveryFeeList = deliveryFeeList;
	}

}
