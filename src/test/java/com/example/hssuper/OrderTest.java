/*
 * Drives the orders tab against the HTTP service at HttpUrl.BASE. openOrders starts the app on
 * that tab and keeps its pull layout and list, pull fakes a finger drag on them, and login puts a
 * token and user into UserInfoSingle straight from the Login endpoint. openOrders must run before
 * pull, since pull reads the fields it sets. A logged-out pull starts LoginActivity for request
 * code 11, and the tests answer that request themselves with receiveResult; result code 11 makes
 * the tab load its first page of 10 orders.
 */
package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyOrderDetail;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.UserView;

/** The orders tab (FrOrder) with pull to refresh and paging, and MyOrderDetail. */
public class OrderTest extends AppTest {

	HomeFragmentActivity home;
	/**
	 * Receives the drag events; pull treats its first and third children as the top and bottom
	 * indicators.
	 */
	ViewGroup layout;
	ListView list;

	/** The app's orders tab. */
	void openOrders() {
		home = startApp();
		tap(home.findViewById(R.id.btn_order));
		layout = home.findViewById(R.id.dateher_layout);
		list = home.findViewById(R.id.dateher_listview);
	}

	/** A finger drag on the order list; returns whether an indicator shows right after it. */
	boolean pull(boolean down) {
		// Selecting the first row for a downward drag, or the last for an upward one, puts the
		// list at the edge the drag pulls from.
		list.setSelection(down ? 0 : list.getCount() - 1);
		waitUntil(() -> true);
		// Down moves y from 10 to 250 and up from 250 to 10, a 240-pixel drag at x 50, with the
		// move 50 ms and the lift 100 ms after the shared down time t.
		float from = down ? 10 : 250, to = down ? 250 : 10;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
		// Read right after the lift: true means the drag was taken as a refresh or as a request
		// for more rows.
		return layout.getChildAt(0).getVisibility() == View.VISIBLE || layout.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	/** Logs user 1 in at the stand-in, as LoginActivity would. */
	static void login() throws Exception {
		// setDoOutput makes this a request with a body; writing the body and then reading the
		// input stream sends it and gets the reply.
		HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.BASE + "Login").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("serialCode=x&jsonData=" + URLEncoder.encode(
				"{\"userName\":\"13800000001\",\"password\":\"123456\"}", "UTF-8")).getBytes());
		JSONObject data = JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data");
		UserInfoSingle.getInstance().setTOKEN(data.getString("token"));
		UserInfoSingle.getInstance().setUser(data.getObject("user", UserView.class));
	}

	/** Pulls while logged out, logs in and hands result 11 back to FrOrder. */
	void openOrdersLoggedIn() throws Exception {
		openOrders();
		pull(true);
		login();
		// Hands code 11 back for that request in place of LoginActivity finishing, so the tab
		// loads as it does after a login.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 11, null);
		waitUntil(() -> list.getCount() == 10);
	}

	@Test
	public void loggedOutPullOpensLogin() {
		openOrders();
		for (boolean down : new boolean[] { true, false }) {
			assertFalse(pull(down));
			IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(11, started.requestCode);
			// Cleared so waitForToast cannot pass on the notice left by the previous direction.
			ShadowToast.reset();
			// Result code 0, a login backed out of, gets the please-log-in notice instead of a
			// load.
			shadowOf(home).receiveResult(started.intent, 0, null);
			waitForToast("请登录后在操作！");
		}
		assertEquals(0, list.getCount());
	}

	@Test
	public void loginLoadsTheFirstPage() throws Exception {
		openOrdersLoggedIn();
		waitUntil(() -> list.getChildCount() > 0);
		assertEquals("订单号：2024052614550025 已取消 和顺便利店 ￥77.80 ", texts(list.getChildAt(0)));
	}

	@Test
	public void pullDownReloadsFromPageOne() throws Exception {
		openOrders();
		login();
		assertFalse(pull(false)); // logged in, nothing loaded yet: only the indicator ends
		assertTrue(pull(true));
		waitUntil(() -> list.getCount() == 10);
		pull(false);
		waitUntil(() -> list.getCount() == 20);
		// A second pull down replaces the 20 rows with page one, so the count drops back to 10.
		pull(true);
		waitUntil(() -> list.getCount() == 10);
	}

	@Test
	public void pullUpBeforeAnyPageLeavesLoginToLoadPageOne() throws Exception {
		openOrders();
		login();
		pull(false);
		UserInfoSingle.getInstance().setTOKEN(null);
		pull(true);
		login();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 11, null);
		waitUntil(() -> list.getChildCount() > 0);
		// Page one's first order, as in loginLoadsTheFirstPage: the earlier pull up did not shift
		// which page the login loads.
		assertTrue(texts(list.getChildAt(0)).startsWith("订单号：2024052614550025 "));
	}

	@Test
	public void pullUpAppendsPagesUntilTheLast() throws Exception {
		openOrdersLoggedIn();
		assertTrue(pull(false));
		waitUntil(() -> list.getCount() == 20);
		assertTrue(pull(false));
		// 25 rows are two full pages of 10 and a last page of 5.
		waitUntil(() -> list.getCount() == 25);
		assertFalse(pull(false));
		waitUntil(() -> true);
		assertEquals(25, list.getCount());
	}

	@Test
	public void tabButtonsSwitchTheSelection() {
		openOrders();
		View entity = home.findViewById(R.id.btn_entity_order), other = home.findViewById(R.id.btn_other_order);
		assertTrue(entity.isSelected());
		tap(other);
		assertTrue(other.isSelected() && !entity.isSelected());
		tap(entity);
		assertTrue(entity.isSelected() && !other.isSelected());
	}

	@Test
	public void tapOpensOrderDetail() throws Exception {
		openOrdersLoggedIn();
		list.performItemClick(null, 3, 3);
		MyOrderDetail detail = next(home, MyOrderDetail.class);
		View root = detail.findViewById(android.R.id.content);
		waitUntil(() -> texts(root).contains("合计"));
		assertEquals("订单详情 订单号：2024052311340022 和顺便利店 待配送 配送时间：2024-05-23 11:34:00 "
				+ "伊利纯牛奶  x2  ￥3.80 旺旺雪饼  x3  ￥9.90 合计：￥37.30 ", texts(root));
		// Built directly with an orderNo extra that matches no order, which gives the not-found
		// notice.
		Robolectric.buildActivity(MyOrderDetail.class, new Intent().putExtra("orderNo", "1")).setup();
		waitForToast("订单不存在");
	}
}
