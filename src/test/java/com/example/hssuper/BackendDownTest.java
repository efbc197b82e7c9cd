/*
 * Runs screens with the backend switched off and checks that each shows its network failure toast
 * instead of data. The store screen gets a store put straight into the shared store map, because
 * no start fetch can fill it. The home screen shows the connection notice and then refuses to open
 * the convenience store while stores are not loaded.
 */
package com.example.hssuper;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.entity.StoreView;

/** With the stand-in down, the screens tell the user instead of showing data. */
public class BackendDownTest extends AppTest {
	@Override
	protected boolean backendUp() {
		// Keeps the backend from being started for these tests.
		return false;
	}

	@Test
	public void storeScreenShowsItsNetworkNotice() {
		StoreView store = new StoreView();
		store.setId(101L);
		store.setName("和顺便利店");
		// Filled by hand, since with the backend down no start fetch puts the store there.
		BaseInfoSingle.getInstance().getHashStore().put(HsContant.CvsTypeId, store);
		Robolectric.buildActivity(CVSActivity.class).setup();
		waitForToast("获取附近店铺信息失败！请重试！");
	}

	@Test
	public void startShowsTheNetworkNoticeAndKeepsStoresShut() {
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
		waitForToast("请检查网络连接！");
		tap(home.findViewById(R.id.text_cvs));
		waitForToast("店铺信息加载中，请稍后！");
	}
}
