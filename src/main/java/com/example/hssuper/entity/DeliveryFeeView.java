/*
 * Holds one delivery fee band as three BigDecimal values. It has no comparison logic, so matching
 * an order total to a band is left to callers.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 配送费档位：订单金额在 minPrice-maxPrice 之间收 fee
 */
public class DeliveryFeeView {

	private BigDecimal minPrice;
	private BigDecimal maxPrice;
	private BigDecimal fee;

	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

}
