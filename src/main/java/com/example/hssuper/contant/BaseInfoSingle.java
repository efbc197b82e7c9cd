/*
 * Process-wide holder, created lazily on the first getInstance call, for the chosen community and
 * for stores keyed by store type id.
 */
package com.example.hssuper.contant;

import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;

import java.util.HashMap;

/**
 * 基础信息单例：当前小区和店铺（按店铺类型 id 存放）
 */
public class BaseInfoSingle {

	private static BaseInfoSingle instance = null;

	private HashMap<Long, StoreView> hashStore = new HashMap<Long, StoreView>();
	/**
	 * Stays null until setCommunity is called.
	 */
	private CommunityView community = null;

	private BaseInfoSingle() {
	}

	public static synchronized BaseInfoSingle getInstance() {
		if (instance == null) {
			instance = new BaseInfoSingle();
		}
		return instance;
	}

	/**
	 * Returns the live map, so callers add and read stores in place; this class never replaces it.
	 */
	public HashMap<Long, StoreView> getHashStore() {
		return hashStore;
	}

	public CommunityView getCommunity() {
		return community;
	}

	public void setCommunity(CommunityView community) {
		this.community = community;
	}

}
