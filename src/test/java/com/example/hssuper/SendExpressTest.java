/*
 * Checks the express form and the address screen: the fields filled on opening, the receiver city
 * wheel, the parcel type and declared value popups, the total price, the pick-up time slots and
 * the pay check. start logs in by setting a user and token in UserInfoSingle and then starts the
 * app. form opens the form from home, calling start first only when no home exists yet. clock
 * shifts the app's clock through OrderSureActivity.serverSubTime, and the @After method puts it
 * back to 0 so one test's time cannot reach the next.
 */
package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hssuper.activity.AddrManageActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.OrderSureActivity;
import com.example.hssuper.activity.SendExpressDetailActivity;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.UserAddrSqlite;
import com.example.hssuper.entity.UserView;
import com.gghl.view.wheelcity.WheelView;

/** The express form and the address screen. */
public class SendExpressTest extends AppTest {
	private HomeFragmentActivity home;

	@After
	public void resetClock() {
		OrderSureActivity.serverSubTime = 0;
	}

	/** Logged in (as the stand-in's Login would leave it) and at the home page. */
	private void start() {
		UserView user = new UserView();
		// The form's sender name and phone fields later show this nickname and user name.
		user.setUserName("13800000001");
		user.setNickName("小明");
		UserInfoSingle.getInstance().setUser(user);
		UserInfoSingle.getInstance().setTOKEN("t1");
		home = startApp();
	}

	private SendExpressDetailActivity form() {
		if (home == null) {
			start();
		}
		tap(home.findViewById(R.id.text_express));
		SendExpressDetailActivity a = next(home, SendExpressDetailActivity.class);
		// Waits until the latest dialog, which the form shows while loading, has closed, before
		// the form is used.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the form's entry and gives the rows of the popup it opens. */
	static ListView popup(Activity a, int entry, int list) {
		tap(a.findViewById(entry));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
	}

	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString().trim();
	}

	static void pick(ListView lv, int row) {
		lv.performItemClick(null, row, row);
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Makes the app's clock read today's hh:mm. */
	static void clock(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// The offset from now to today's hour:minute, with seconds kept. At 09:00:20, clock(12,
		// 10) gives 3 h 10 min = 11,400,000 ms; an earlier time gives a negative offset.
		OrderSureActivity.serverSubTime = (int) (c.getTimeInMillis() - now);
	}

	@Test
	public void openingFillsSenderAddressAndFirstWeightTotal() {
		// Of the two saved addresses, the form shows the one with community id 1, though the other
		// was saved first.
		UserAddrSqlite other = new UserAddrSqlite(), mine = new UserAddrSqlite();
		other.setCommunityId(2L);
		other.setDong("9");
		other.save();
		mine.setCommunityId(1L);
		mine.setCity("成都市");
		mine.setArea("武侯区");
		mine.setCommunity("和顺小区");
		mine.setDong("3");
		mine.save();
		SendExpressDetailActivity a = form();
		assertEquals("小明", text(a, R.id.edit_sender));
		assertEquals("13800000001", text(a, R.id.edit_sender_phone));
		assertEquals("成都市武侯区和顺小区", text(a, R.id.text_send_addr));
		assertEquals("3", text(a, R.id.edit_dong));
		// With no weight typed, the total is the first-weight price alone, 8.
		assertEquals("￥8.00", text(a, R.id.text_total_value));
	}

	@Test
	public void cityDialogSetsProvinceCityAndPrices() {
		SendExpressDetailActivity a = form();
		tap(a.findViewById(R.id.ll_receiver_addr));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("四川 贵州 云南 贵阳 六盘水 遵义", (texts(dialog.findViewById(R.id.wheelcity_country))
				+ texts(dialog.findViewById(R.id.wheelcity_city))).trim());
		((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(21);
		// Saving province item 21 shows a name alone, with no city added.
		tapText(dialog, "保存");
		assertEquals("重庆", text(a, R.id.text_receiver_addr));
		type(a, R.id.edit_parcel_weight, "2");
		// A weight of 2 costs 13 here, the first-weight and next-weight prices together.
		assertEquals("￥13.00", text(a, R.id.text_total_value));
		// 贵州 (the wheels' start) has no price: first and next weight both 0
		tap(a.findViewById(R.id.ll_receiver_addr));
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
		assertEquals("贵州六盘水", text(a, R.id.text_receiver_addr));
		assertEquals("￥0.00", text(a, R.id.text_total_value));
		type(a, R.id.edit_parcel_weight, "3");
		// The next-weight price is 0 too, so weight 3 still totals 0.
		assertEquals("￥0.00", text(a, R.id.text_total_value));
	}

	static void tapText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// The first view holding the text is tapped; get(0) throws when no view holds it.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		tap(found.get(0));
	}

	@Test
	public void parcelTypePopupStartsWithUninsured() {
		SendExpressDetailActivity a = form();
		// closed without a pick, the value popup must not leave its window to this one
		popup(a, R.id.ll_support_value, R.id.lv_support_value);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		ListView lv = popup(a, R.id.ll_parcel_type, R.id.lv_parcel_type);
		assertEquals("普通（不保价） 文件（保价） 数码（保价） 衣物 食品", rows(lv));
		pick(lv, 2);
		assertEquals("数码（保价）", text(a, R.id.text_parcel_type));
	}

	@Test
	public void declaredValueShowsItsFee() {
		SendExpressDetailActivity a = form();
		type(a, R.id.edit_parcel_weight, "3");
		ListView lv = popup(a, R.id.ll_support_value, R.id.lv_support_value);
		// Twenty values from 1000 to 20000 in steps of 1000, so position 4 is 5000.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("￥1000", texts(lv.getAdapter().getView(0, null, lv)).trim());
		assertEquals("￥20000", texts(lv.getAdapter().getView(19, null, lv)).trim());
		pick(lv, 4);
		// The bracket shows the fee, 3% of the value: 5000 × 0.03 = 150.0.
		assertEquals("￥5000(￥150.0)", text(a, R.id.text_support_value));
		// 8 for the first unit, 2 × 2 for the next two units of weight 3, and the 150 fee: 162.
		assertEquals("￥162.00", text(a, R.id.text_total_value));
	}

	@Test
	public void weightAddsNextPricePerUnitAndFee() {
		SendExpressDetailActivity a = form();
		// The lowest value, 1000, with a fee of 30.
		pick(popup(a, R.id.ll_support_value, R.id.lv_support_value), 0);
		type(a, R.id.edit_parcel_weight, "1");
		// 8 first weight + 30 fee = 38.
		assertEquals("￥38.00", text(a, R.id.text_total_value));
		type(a, R.id.edit_parcel_weight, "3");
		// Two more units at 2 each: 38 + 4 = 42.
		assertEquals("￥42.00", text(a, R.id.text_total_value));
	}

	@Test
	public void pickUpTimeWhileOpen() {
		SendExpressDetailActivity a = form();
		clock(12, 10);
		ListView lv = popup(a, R.id.rl_select_time, R.id.lv_time);
		// Today at 12:10: the immediate row plus the 19 half-hour slots from 12:30 to 21:30 gives
		// 20 rows.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("马上送 12:30", rows(lv).substring(0, 9));
		View tomorrow = ((View) lv.getParent()).findViewById(R.id.btn_tomorrow);
		tap(tomorrow);
		// Tomorrow has no immediate row, only the 28 slots from 08:00 to 21:30.
		assertEquals(28, lv.getAdapter().getCount());
		pick(lv, 0);
		// A slot from tomorrow's list is shown with the tomorrow prefix.
		assertEquals("明天08:00", text(a, R.id.text_time));
		lv = popup(a, R.id.rl_select_time, R.id.lv_time);
		assertEquals(20, lv.getAdapter().getCount());
		pick(lv, 1);
		assertEquals("12:30", text(a, R.id.text_time));
	}

	@Test
	public void slotsBeforeOpeningAndAfterClosing() {
		SendExpressDetailActivity a = form();
		clock(7, 0);
		ListView lv = popup(a, R.id.rl_select_time, R.id.lv_time);
		// Before opening time, the immediate row plus all 28 slots: 29.
		assertEquals(29, lv.getAdapter().getCount());
		assertEquals("马上送 08:00", rows(lv).substring(0, 9));
		pick(lv, 0);
		assertEquals("马上送", text(a, R.id.text_time));
		clock(22, 30);
		lv = popup(a, R.id.rl_select_time, R.id.lv_time);
		// After closing time, today's list is empty, without even an immediate row.
		assertEquals(0, lv.getAdapter().getCount());
		tap(((View) lv.getParent()).findViewById(R.id.btn_tomorrow));
		assertEquals("08:00", rows(lv).substring(0, 5));
		assertEquals(28, lv.getAdapter().getCount());
	}

	@Test
	public void withoutPickUpStoreTheTimePopupGivesItsNotice() {
		// start runs before the backend is stopped, so form does not start the app again, and with
		// no backend the form has no pick-up store to offer.
		start();
		backend.stop();
		backend = null;
		SendExpressDetailActivity a = form();
		tap(a.findViewById(R.id.rl_select_time));
		waitForToast("附近没有上门取件服务！");
	}

	@Test
	public void payWithAnEmptyFieldGivesNotice() {
		SendExpressDetailActivity a = form();
		tap(a.findViewById(R.id.ll_pay));
		waitForToast("请先完善信息寄件信息，再支付！");
		// Reset so the check below sees only a toast from the second tap.
		ShadowToast.reset();
		// Once all twelve of these fields hold a value, pay gives no notice.
		for (int id : new int[] { R.id.edit_dong, R.id.edit_cell, R.id.edit_num, R.id.edit_receiver,
				R.id.edit_receiver_addr_detail, R.id.edit_receiver_phone, R.id.edit_commondity_name,
				R.id.edit_parcel_weight, R.id.text_support_value, R.id.text_receiver_addr,
				R.id.text_send_addr, R.id.text_parcel_type }) {
			type(a, id, "1");
		}
		tap(a.findViewById(R.id.ll_pay));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void addressScreenAddsAnAddressThatTheFormShows() {
		start();
		tap(home.findViewById(R.id.btn_me));
		tap(home.findViewById(R.id.ll_address));
		AddrManageActivity m = next(home, AddrManageActivity.class);
		type(m, R.id.edit_dong, "5");
		type(m, R.id.edit_cell, "2");
		type(m, R.id.edit_floor, "6");
		tap(m.findViewById(R.id.btn_add));
		waitForToast("请填写完整的地址！");
		type(m, R.id.edit_num, "601");
		tap(m.findViewById(R.id.btn_add));
		waitForToast("添加成功！");
		ListView lv = m.findViewById(R.id.lv_addr);
		// The new row reads city, area and community, then dong, cell, floor and number.
		assertEquals("成都市武侯区和顺小区5栋2单元6楼601号", rows(lv));
		SendExpressDetailActivity a = form();
		assertEquals("成都市武侯区和顺小区", text(a, R.id.text_send_addr));
		// The form's address fields beside the dong field take the new address's dong, cell, floor
		// and number.
		assertEquals("5 2 6 601", texts(((View) a.findViewById(R.id.edit_dong).getParent())).trim());
	}
}
