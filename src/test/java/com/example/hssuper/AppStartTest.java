/*
 * Starts the app's home screen against the in-process backend and checks what the start loads and
 * where its entries lead. The first test checks that the community and both stores are fetched,
 * waits for the server's version, then taps the convenience, fruit and express entries in turn and
 * asserts that each starts its screen. The second switches tabs and checks that the home page
 * hides and comes back.
 */
package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;

import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.FruitActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.SendExpressDetailActivity;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.SpGetSet;

/** The app's start: HomeFragmentActivity against the stand-in. README runs it to show the start. */
public class AppStartTest extends AppTest {

	@Test
	public void startLoadsTheCommunityAndStoresAndOpensEachEntry() {
		HomeFragmentActivity home = startApp();
		// Printing the visible texts lets a run show what the start screen holds.
		System.out.println("Start screen: " + texts(home.getWindow().getDecorView()));
		assertEquals(51, BaseInfoSingle.getInstance().getCommunity().getProvinceCode().intValue());
		assertEquals("和顺便利店", BaseInfoSingle.getInstance().getHashStore().get(HsContant.CvsTypeId).getName());
		assertEquals("和顺鲜果店", BaseInfoSingle.getInstance().getHashStore().get(HsContant.FruitTypeId).getName());
		// The server's version is set asynchronously, so it is polled rather than read at once;
		// the local version stays 1.
		waitUntil(() -> SpGetSet.getServerVersion() == 2);
		assertEquals(1, SpGetSet.getLocalVersion());

		// Each tap is followed by next, which fails unless the screen's last started intent names
		// the expected activity.
		tap(home.findViewById(R.id.text_cvs));
		next(home, CVSActivity.class);
		tap(home.findViewById(R.id.text_fruit));
		next(home, FruitActivity.class);
		tap(home.findViewById(R.id.text_express));
		next(home, SendExpressDetailActivity.class);
	}

	@Test
	public void tabsSwitchBetweenHomeOrdersAndPersonCentre() {
		HomeFragmentActivity home = startApp();
		View homePage = home.findViewById(R.id.ll_home);
		tap(home.findViewById(R.id.btn_me));
		// Choosing the person tab hides the home page and marks its button selected.
		assertEquals(View.GONE, homePage.getVisibility());
		assertTrue(home.findViewById(R.id.btn_me).isSelected());
		tap(home.findViewById(R.id.btn_home));
		assertEquals(View.VISIBLE, homePage.getVisibility());
	}
}
