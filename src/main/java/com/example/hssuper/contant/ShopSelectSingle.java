/*
 * Lazily created singleton that keeps quick-buy selections in memory only, grouped by store type
 * id and then by product id.
 */
package com.example.hssuper.contant;

import com.example.hssuper.db.TemporaryData;

import java.util.HashMap;

/**
 * 快捷购买的临时选择：店铺类型 id -> (商品 id -> 选择)
 */
public class ShopSelectSingle {

	private static ShopSelectSingle instance = null;

	private HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = new HashMap<Long, HashMap<Long, TemporaryData>>();

	private ShopSelectSingle() {
	}

	public static synchronized ShopSelectSingle getInstance() {
		if (instance == null) {
			instance = new ShopSelectSingle();
		}
		return instance;
	}

	/**
	 * Returns the live outer map; callers add and edit selections in place.
	 */
	public HashMap<Long, HashMap<Long, TemporaryData>> getDatasTemporary() {
		return datasTemporary;
	}

	// 清除该店铺类型的临时选择
	public void clear(Long storeTypeId) {
		// Drops every selection for that store type at once; a type with no entry is left as it
		// is.
		datasTemporary.remove(storeTypeId);
	}

}
