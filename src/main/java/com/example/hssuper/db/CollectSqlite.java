/*
 * LitePal row for a favourite product, storing its product id and store type id; saving and
 * querying come from DataSupport.
 */
package com.example.hssuper.db;

import org.litepal.crud.DataSupport;

/**
 * 收藏的商品
 */
public class CollectSqlite extends DataSupport {

	private Long commondityId;
	private Long shopTypeId;

	public Long getCommondityId() {
		return commondityId;
	}

	public void setCommondityId(Long commondityId) {
		this.commondityId = commondityId;
	}

	public void setShopTypeId(Long shopTypeId) {
		this.shopTypeId = shopTypeId;
	}

}
