/*
 * Price entry for one pair of area codes, with a first price and a next price as BigDecimal
 * values; nothing is calculated here.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 快递价格：寄件省份到收件省份的首重和续重价格
 */
public class ExpressPrice {

	/**
	 * Area codes are Strings here, while CommunityView keeps its province code as an Integer, so
	 * matching the two needs a conversion on one side.
	 */
	private String fromAreaCode;
	private String toAreaCode;
	private BigDecimal firstPrice;
	private BigDecimal nextPrice;

	public String getFromAreaCode() {
		return fromAreaCode;
	}

	public void setFromAreaCode(String fromAreaCode) {
		this.fromAreaCode = fromAreaCode;
	}

	public String getToAreaCode() {
		return toAreaCode;
	}

	public void setToAreaCode(String toAreaCode) {
		this.toAreaCode = toAreaCode;
	}

	public BigDecimal getFirstPrice() {
		return firstPrice;
	}

	public void setFirstPrice(BigDecimal firstPrice) {
		this.firstPrice = firstPrice;
	}

	public BigDecimal getNextPrice() {
		return nextPrice;
	}

	public void setNextPrice(BigDecimal nextPrice) {
		this.nextPrice = nextPrice;
	}

}
