/*
 * Bundle for sending a parcel: the parcel types that ExpressParcelTypeAdapter lists, the price
 * entries, and the store offering the service. Each is a plain reference with a getter and a
 * setter.
 */
package com.example.hssuper.entity;

import java.util.List;

/**
 * 寄快递的基础信息：包裹类型、价格表、上门服务店铺
 */
public class NewExpressView {

	/**
	 * Like the other fields, this stays null until it is set.
	 */
	private List<ExpressInsure> expressInsureList;
	private List<ExpressPrice> expressPriceList;
	private StoreView storeView;

	public List<ExpressInsure> getExpressInsureList() {
		return expressInsureList;
	}

	public void setExpressInsureList(List<ExpressInsure> expressInsureList) {
		this.expressInsureList = expressInsureList;
	}

	public List<ExpressPrice> getExpressPriceList() {
		return expressPriceList;
	}

	public void setExpressPriceList(List<ExpressPrice> expressPriceList) {
		this.expressPriceList = expressPriceList;
	}

	public StoreView getStoreView() {
		return storeView;
	}

	public void setStoreView(StoreView storeView) {
		this.storeView = storeView;
	}

}
