/*
 * Drives the cart and order confirmation screens from the app's start against the in-process
 * backend. cart adds products from the convenience store list and opens the cart; orderSure logs
 * in, settles that cart and waits for the confirmation screen's delivery fees. The tests check
 * listing and totals, slide to delete, the login detour, which products reach the order, delivery
 * time text and time slots at set clock times, voucher choice and totals, fee tiers, and that a
 * submitted order heads the order list. Times are set through OrderSureActivity.serverSubTime,
 * which restoreClock puts back after each test.
 */
package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.After;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;

/** The cart (ShopCartActivity) and order confirmation (OrderSureActivity). */
@Config(qualifiers = "h800dp")
public class CartTest extends AppTest {

	@After
	public void restoreClock() {
		// The static field outlives the test; resetting it to 0 keeps a time set by at or
		// orderSure out of the next test.
		OrderSureActivity.serverSubTime = 0;
	}

	/** From the app's start: row i of the CVS list is added taps[i] times, then fast buy. */
	static ShopCartActivity cart(int... taps) {
		HomeFragmentActivity home = startApp();
		tap(home.findViewById(R.id.text_cvs));
		CVSActivity cvs = next(home, CVSActivity.class);
		ListView list = cvs.findViewById(R.id.listView2);
		// More than two rows means the store's products have loaded; rows are read by position
		// after this.
		waitUntil(() -> list.getChildCount() > 2);
		for (int i = 0; i < taps.length; i++) {
			for (int n = 0; n < taps[i]; n++) {
				// A row's first tap uses its first add button and later taps use its plus button,
				// e.g. taps {1, 2} taps row 0's first button once, then row 1's first button and
				// its plus button.
				tap(list.getChildAt(i).findViewById(n == 0 ? R.id.image_add_first : R.id.image_add));
			}
		}
		tap(cvs.findViewById(R.id.ll_fast_buy));
		ShopCartActivity cart = next(cvs, ShopCartActivity.class);
		// Rows show an x and a count once the cart list is filled.
		waitUntil(() -> texts(cart.findViewById(R.id.listView)).contains("x"));
		return cart;
	}

	/** Logged in, the cart's settle button; waits for the server time, vouchers and fees. */
	static OrderSureActivity orderSure(int... taps) throws Exception {
		// Starting far from zero lets a test see that the screen replaced it with the server's
		// offset, as the check for under 5000 ms does.
		OrderSureActivity.serverSubTime = Integer.MIN_VALUE;
		OrderTest.login();
		ShopCartActivity cart = cart(taps);
		tap(cart.findViewById(R.id.btn_settle));
		OrderSureActivity sure = next(cart, OrderSureActivity.class);
		// Waits for the fee list to fill before any test reads the screen.
		waitUntil(() -> list(sure, R.id.lv_delivery).getCount() > 0);
		return sure;
	}

	static ListView list(Activity activity, int id) {
		return activity.findViewById(id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The stand-in's clock at today's h:m, for OrderSureAdapter. */
	static void at(int h, int m) {
		// Offset in ms from now to today's h:m; e.g. called at 10:00, at(12, 0) gives 7200000, so
		// now plus the offset reads 12:00.
		OrderSureActivity.serverSubTime = (int) Duration.between(LocalDateTime.now(), LocalDate.now().atTime(h, m)).toMillis();
	}

	/** A finger on the row: down, a move of dx (none for a tap), up. */
	static void drag(View list, View row, float dx) {
		// Touches the row's vertical middle at x=300, so the slide starts inside the row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		if (dx != 0) {
			// The move drifts 10 px down as well, keeping it a mainly sideways slide.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, y + 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, y + 10, 0));
		// An always-true condition just runs the main looper once, so the touch's effects land
		// before the caller reads them.
		waitUntil(() -> true);
	}

	@Test
	public void cartListsItsStoresProductsAndTotal() {
		// A cart opened with nothing added shows the empty text and a zero total.
		ShopCartActivity empty = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		assertEquals("购物车是空的 合计：￥0.00 去结算 ", texts(empty.findViewById(android.R.id.content)));
		ShopCartActivity cart = cart(1, 1);
		// 7.30 is 3.50 plus 3.80, one of each.
		assertEquals("和顺便利店 蒙牛纯牛奶 ￥3.50  x1 伊利纯牛奶 ￥3.80  x1 合计：￥7.30 去结算 ",
				texts(cart.findViewById(android.R.id.content)));
	}

	@Test
	public void leftSlideRemovesTheProductButATapDoesNot() {
		ShopCartActivity cart = cart(1, 1);
		View list = cart.findViewById(R.id.listView);
		// Row 0 is the store header and rows 1 and 2 its products; a tap and a 50 px slide on the
		// second product and a 150 px slide on the header all leave both entries stored.
		drag(list, ((ListView) list).getChildAt(2), 0);
		drag(list, ((ListView) list).getChildAt(2), -50);
		drag(list, ((ListView) list).getChildAt(0), -150);
		assertEquals(2, DataSupport.where().find(ShopCartSqlite.class).size());
		// A 150 px left slide on the second product removes it, leaving product 1001 and a 3.50
		// total.
		drag(list, ((ListView) list).getChildAt(2), -150);
		assertEquals("和顺便利店 蒙牛纯牛奶 ￥3.50  x1 合计：￥3.50 去结算 ", texts(cart.findViewById(android.R.id.content)));
		assertEquals(1001L, (long) DataSupport.where().find(ShopCartSqlite.class).get(0).getCommondityId());
	}

	@Test
	public void settleOpensLoginFirstWhenLoggedOut() throws Exception {
		ShopCartActivity cart = cart(1);
		tap(cart.findViewById(R.id.btn_settle));
		// Logged out, settle starts login for a result instead of the confirmation screen.
		IntentForResult login = shadowOf(cart).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		OrderTest.login();
		// Handing back the login result after logging in makes the cart go on to the confirmation
		// screen.
		shadowOf(cart).receiveResult(login.intent, 11, null);
		next(cart, OrderSureActivity.class);
	}

	@Test
	public void orderSureShowsEachStoreWithItsSaleableProducts() throws Exception {
		// Saved straight to the cart table under store type 1, next to the tapped products; the
		// order grid counts only the two tapped ones, so this entry is left out.
		ShopCartSqlite offSale = new ShopCartSqlite();
		offSale.setCommondityId(1005L);
		offSale.setStoreTypeId(1L);
		offSale.setQuantity(1);
		offSale.save();
		OrderSureActivity sure = orderSure(1, 2);
		assertTrue(Math.abs(OrderSureActivity.serverSubTime) < 5000);
		View row = list(sure, R.id.lv_store).getChildAt(0);
		// The delivery time changes with the clock, so everything after its label is cut before
		// comparing.
		assertEquals("和顺便利店 x1 x2 送达时间 ", texts(row).replaceAll("送达时间 .*", "送达时间 "));
		assertEquals(2, ((GridView) row.findViewById(R.id.gridview_order)).getCount());
	}

	@Test
	public void defaultTimeBeforeWhileAndAfterOpening() throws Exception {
		ListView stores = list(orderSure(1), R.id.lv_store);
		// 6:00 is before opening, 12:00 within the hours and 23:00 after closing, giving the
		// earliest booking time, immediate delivery, or tomorrow's first time.
		int[] hours = { 6, 12, 23 };
		String[] expected = { "店铺未开门，预约送最早时间为：08:00", "马上送", "店铺已关门，预约送最早时间为：明天08:00" };
		for (int i = 0; i < 3; i++) {
			at(hours[i], 0);
			((BaseAdapter) stores.getAdapter()).notifyDataSetChanged();
			waitUntil(() -> true);
			assertEquals(expected[i], text(stores.getChildAt(0), R.id.text_time));
		}
	}

	/** The first store's time picker, on today's or tomorrow's slots. */
	static ListView picker(ListView stores, boolean tomorrow) {
		tap(stores.getChildAt(0).findViewById(R.id.rl_select_time));
		// The picker opens as a popup, found as the latest one shown.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (tomorrow) {
			tap(pop.findViewById(R.id.btn_tomorrow));
		}
		return pop.findViewById(R.id.lv_time);
	}

	/** The picker's slots as "马上送" or HH:mm. */
	static String slots(ListView times) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < times.getCount(); i++) {
			String time = (String) times.getAdapter().getItem(i);
			// Longer items are cut to characters 11 to 15, which the expected strings compare as
			// HH:mm; the 马上送 item is kept whole.
			sb.append(time.length() > 10 ? time.substring(11, 16) : time).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void timeSlotsFollowTheOpeningHours() throws Exception {
		ListView stores = list(orderSure(1), R.id.lv_store);
		String day = "";
		// Half-hour slots from 08:00 through 21:30, 28 in all.
		for (int h = 8; h < 22; h++) {
			day += String.format("%02d:00 %02d:30 ", h, h);
		}
		int[][] at = { { 6, 0 }, { 12, 10 }, { 12, 40 }, { 23, 0 } };
		// At 6:00 all of today's slots; at 12:10 immediate delivery, then slots from 12:30; at
		// 12:40 from 13:00; at 23:00 none. Tomorrow always offers the full day.
		String[] today = { day, "马上送 " + day.substring(day.indexOf("12:30")), "马上送 " + day.substring(day.indexOf("13:00")), "" };
		for (int i = 0; i < 4; i++) {
			at(at[i][0], at[i][1]);
			assertEquals(today[i], slots(picker(stores, false)));
			// Dismissed so the next lookup finds the tomorrow picker, not this one.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
			ListView times = picker(stores, true);
			assertEquals(day, slots(times));
			// Position 1 of tomorrow's slots is 08:30.
			times.performItemClick(null, 1, 1);
			assertEquals("明天08:30", text(stores.getChildAt(0), R.id.text_time));
		}
		at(12, 10);
		// At 12:10 today's position 0 is 马上送 and position 1 is 12:30.
		picker(stores, false).performItemClick(null, 1, 1);
		assertEquals("12:30", text(stores.getChildAt(0), R.id.text_time));
		picker(stores, false).performItemClick(null, 0, 0);
		assertEquals("马上送", text(stores.getChildAt(0), R.id.text_time));
	}

	@Test
	public void vouchersReachingTheirLimitCanBeChosen() throws Exception {
		// Taps only the third row, five times.
		OrderSureActivity sure = orderSure(0, 0, 5);
		ListView chits = list(sure, R.id.lv_chit);
		assertEquals("便利店 5.0元 便利店 10.0元 水果店 3.0元 ", texts(chits));
		// Only the first voucher is white; the grey ones stay unchecked after a click, so only it
		// can be chosen.
		int[] colors = { 0xFFFFFFFF, 0xFFEEEEEE, 0xFFEEEEEE };
		for (int i = 0; i < 3; i++) {
			assertEquals(colors[i], ((ColorDrawable) chits.getChildAt(i).getBackground()).getColor());
			chits.performItemClick(chits.getChildAt(i), i, i);
			waitUntil(() -> true);
			assertEquals(i == 0, ((CheckBox) chits.getChildAt(i).findViewById(R.id.cb_chit)).isChecked());
		}
		TextView total = sure.findViewById(R.id.text_total);
		// 25.00 with the first voucher chosen; unchoosing it below gives 30.00, a 5.00 difference.
		assertEquals("合计：￥25.00", total.getText().toString());
		// the chosen voucher's row, recycled for one below its limit
		View recycled = chits.getAdapter().getView(1, chits.getChildAt(0), chits);
		// A row reused from the checked voucher must not keep its box checked for another voucher.
		assertFalse(((CheckBox) recycled.findViewById(R.id.cb_chit)).isChecked());
		// Clicking the chosen voucher again unchooses it.
		chits.performItemClick(chits.getChildAt(0), 0, 0);
		assertEquals("合计：￥30.00", total.getText().toString());
	}

	@Test
	public void deliveryFeeTiersShowByStore() throws Exception {
		OrderSureActivity sure = orderSure(1);
		// Each tier shows an amount range and its fee, e.g. 20-50 then 3.
		assertEquals("和顺便利店 0-20 5 20-50 3 50-99999 0 ", texts(list(sure, R.id.lv_delivery)));
	}

	@Test
	public void submitRecordsTheOrderAndItLeadsTheOrderList() throws Exception {
		OrderSureActivity sure = orderSure(0, 0, 5);
		// Chooses the first voucher, bringing the total to 25.00.
		list(sure, R.id.lv_chit).performItemClick(null, 0, 0);
		// Cleared so an older toast can't satisfy the wait below.
		ShadowToast.reset();
		tap(sure.findViewById(R.id.btn_submit));
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下单成功，订单号："));
		// The order number follows the nine-character prefix 下单成功，订单号：.
		String no = ShadowToast.getTextOfLatestToast().substring(9);
		// Submitting closes the screen and empties the cart table.
		assertTrue(sure.isFinishing() && DataSupport.where().find(ShopCartSqlite.class).isEmpty());
		UserInfoSingle.getInstance().setTOKEN(null);
		OrderTest orders = new OrderTest();
		orders.openOrdersLoggedIn();
		waitUntil(() -> orders.list.getChildCount() > 0);
		// The new order leads the list as awaiting payment, with the total after the voucher.
		assertEquals("订单号：" + no + " 待付款 和顺便利店 ￥25.00 ", texts(orders.list.getChildAt(0)));
	}
}
