/*
 * Carries one order for display: its number, store name, total as BigDecimal, an integer status, a
 * send time kept as text, and the ordered products as ProductView items. Values go in and out
 * through plain accessors with no checks or conversion.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单信息
 */
public class OrderView {

	private String orderNo;
	private String storeName;
	private BigDecimal total;
	private Integer status;
	private String sendTime;
	private List<ProductView> productList;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Takes a primitive int, so the status can't be set back to null here; getStatus returns null
	 * only until this is first called.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public List<ProductView> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductView> productList) {
		this.productList = productList;
	}

}
