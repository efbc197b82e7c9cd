/*
 * LitePal row for one cart line, holding a product id, pid, cid, store type id and quantity. Only
 * the product id and the quantity can be read back through this class.
 */
package com.example.hssuper.db;

import org.litepal.crud.DataSupport;

/**
 * 购物车中的商品
 */
public class ShopCartSqlite extends DataSupport {

	private Long commondityId;
	private Long pid;
	private Long cid;
	private Long storeTypeId;
	/**
	 * A primitive int, so a row saved without a quantity holds 0.
	 */
	private int quantity;

	public Long getCommondityId() {
		return commondityId;
	}

	public void setCommondityId(Long commondityId) {
		this.commondityId = commondityId;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public void setStoreTypeId(Long storeTypeId) {
		this.storeTypeId = storeTypeId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

}
