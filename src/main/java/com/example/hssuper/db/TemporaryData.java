/*
 * In-memory record of one quick-buy pick. It has the same fields as a cart row, but no persistence
 * base class, so it lasts only as long as the map holding it.
 */
package com.example.hssuper.db;

/**
 * 快捷购买时临时选中的商品（只在内存中）
 */
public class TemporaryData {

	private Long storeTypeId;
	private Long commondityId;
	private Long pid;
	private Long cid;
	/**
	 * A primitive int, so an unset quantity reads as 0.
	 */
	private int quantity;

	public Long getStoreTypeId() {
		return storeTypeId;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public Long getCommondityId() {
		return commondityId;
	}

	public void setCommondityId(Long commondityId) {
		this.commondityId = commondityId;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

}
