/*
 * Describes one voucher given to the user: its id, the store type and store it applies to with
 * their names, a remark, its money value, the limitMoney threshold and a status code. Only
 * accessors; how status and limitMoney are applied is left to callers.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

/**
 * 折价券，status：1未开始，2未使用，3已使用，其他已过期
 */
public class VoucherAssignDetailView {

	private Long id;
	private Long storeTypeId;
	private String storeTypeName;
	private String storeName;
	private String remark;
	/**
	 * money is BigDecimal while limitMoney is Double, so comparing or combining the two needs a
	 * conversion by the caller.
	 */
	private BigDecimal money;
	private Double limitMoney;
	private Integer status;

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

	public String getStoreTypeName() {
		return storeTypeName;
	}

	public void setStoreTypeName(String storeTypeName) {
		this.storeTypeName = storeTypeName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Double getLimitMoney() {
		return limitMoney;
	}

	public void setLimitMoney(Double limitMoney) {
		this.limitMoney = limitMoney;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
