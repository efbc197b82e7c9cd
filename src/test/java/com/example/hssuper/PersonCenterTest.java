/*
 * Drives the person centre tab and the screens it opens: login, the nickname editor, settings,
 * password change and the voucher wallet, each checked by its on-screen text and toasts. Screens
 * that home starts for a result are built by forResult from the pending intent. forResult keeps
 * that intent in asked, so a test can hand the screen's result code back with receiveResult. logIn
 * drives LoginActivity itself, so UserInfoSingle holds a token and user afterwards.
 */
package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hssuper.activity.AddrManageActivity;
import com.example.hssuper.activity.AmendPswdActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyWalletActivity;
import com.example.hssuper.activity.SetActivity;
import com.example.hssuper.activity.UserInfoActivity;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.myDialog.MyEditDialog;

/** Login, the person centre and the screens it opens. */
public class PersonCenterTest extends AppTest {
	private HomeFragmentActivity home;
	/**
	 * The request last taken by forResult; its intent goes back with the result so home can match
	 * it to the request.
	 */
	private IntentForResult asked;

	/** Builds the screen that a fragment of home started for a result. */
	private <T extends Activity> T forResult(Class<T> cls) {
		// Takes the next request from home's queue, so each screen started for a result needs its
		// own call, in order.
		asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, asked.intent).setup().get();
	}

	private static void fill(Activity a, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
	}

	private static boolean login(LoginActivity login, String phone, String pswd) {
		fill(login, new int[] { R.id.edit_phone, R.id.edit_pswd }, phone, pswd);
		// Reset first so the wait below ends only on this attempt's toast.
		ShadowToast.reset();
		tap(login.findViewById(R.id.btn_login));
		// Ends on whichever comes first, the screen finishing after a good login or a toast after
		// a bad one; finishing is then taken as success.
		waitUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login.isFinishing();
	}

	/** Opens the "me" tab, logged in through its header when asked. */
	private void me(boolean loggedIn) {
		home = startApp();
		tap(home.findViewById(R.id.btn_me));
		if (loggedIn) {
			logIn();
		}
	}

	private void logIn() {
		tap(home.findViewById(R.id.text_login_register));
		LoginActivity login = forResult(LoginActivity.class);
		assertTrue(login(login, "13800000001", "123456"));
		shadowOf(home).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
	}

	/** Home comes back to the front, as after a screen it opened closes. */
	private void resumeHome() {
		homeController.pause().resume();
	}

	private String title() {
		// The title is looked up inside the header, the login text's parent, not in the whole home
		// layout.
		View header = (View) home.findViewById(R.id.text_login_register).getParent();
		return ((TextView) header.findViewById(R.id.text_title)).getText().toString();
	}

	@Test
	public void loginFromPersonCentreShowsTheNickname() {
		me(false);
		tap(home.findViewById(R.id.image_head));
		LoginActivity login = forResult(LoginActivity.class);
		login(login, "", "123456");
		assertEquals("手机号和密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(login(login, "13800000001", "000000"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login(login, "13800000001", "123456"));
		// A good login finishes with result code 11 and fills UserInfoSingle before home is told.
		assertEquals(11, shadowOf(login).getResultCode());
		assertEquals("小明", UserInfoSingle.getInstance().getUser().getNickName());
		assertTrue(UserInfoSingle.getInstance().getTOKEN() != null);
		shadowOf(home).receiveResult(asked.intent, 11, null);
		assertEquals("您好,小明", title());
	}

	@Test
	public void personCentreEntriesNeedALogin() {
		me(false);
		waitUntil(() -> home.findViewById(R.id.image_unread).getVisibility() == View.VISIBLE);
		assertEquals("您好，请登录", title());
		// Logged out, each of these four entries gives the same please-log-in notice.
		for (int id : new int[] { R.id.ll_address, R.id.ll_my_wallet, R.id.image_right, R.id.ll_amend_pswd }) {
			ShadowToast.reset();
			tap(home.findViewById(id));
			assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());
		}
		// After logging in, the same entries open their screens, and the head image starts its
		// screen for a result.
		logIn();
		tap(home.findViewById(R.id.ll_address));
		next(home, AddrManageActivity.class);
		tap(home.findViewById(R.id.ll_my_wallet));
		next(home, MyWalletActivity.class);
		tap(home.findViewById(R.id.image_right));
		next(home, SetActivity.class);
		tap(home.findViewById(R.id.ll_amend_pswd));
		next(home, AmendPswdActivity.class);
		tap(home.findViewById(R.id.image_head));
		forResult(UserInfoActivity.class);
	}

	@Test
	public void userInfoEditsTheNickname() {
		me(true);
		tap(home.findViewById(R.id.image_head));
		UserInfoActivity info = forResult(UserInfoActivity.class);
		assertEquals("小明 13800000001 ", texts(info.findViewById(android.R.id.content)));
		waitUntil(() -> ((ImageView) info.findViewById(R.id.image_head)).getDrawable() != null);
		tap(info.findViewById(R.id.text_nick_name));
		MyEditDialog dialog = (MyEditDialog) ShadowDialog.getLatestDialog();
		dialog.editInput.setText(" ");
		tap(dialog.btn_Ok);
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		dialog.editInput.setText("大明");
		tap(dialog.btn_Ok);
		waitUntil(() -> !dialog.isShowing());
		assertEquals("大明", UserInfoSingle.getInstance().getUser().getNickName());
		// Finishing the info screen leaves result code 99; home is handed that code and resumed
		// before its header shows the new name.
		info.finish();
		assertEquals(99, shadowOf(info).getResultCode());
		shadowOf(home).receiveResult(asked.intent, 99, null);
		resumeHome();
		assertEquals("您好,大明", title());
	}

	@Test
	public void setShowsTheVersionAndLogsOut() {
		me(true);
		tap(home.findViewById(R.id.image_right));
		SetActivity set = next(home, SetActivity.class);
		assertTrue(texts(set.findViewById(R.id.text_version)).contains("当前版本：1，有新版本：2"));
		// Logging out clears the token and closes the settings screen; once home resumes, its
		// header shows the logged-out greeting again.
		tap(set.findViewById(R.id.btn_logout));
		assertTrue(set.isFinishing());
		assertNull(UserInfoSingle.getInstance().getTOKEN());
		resumeHome();
		assertEquals("您好，请登录", title());
	}

	@Test
	public void amendPasswordChecksTheOldOneAndTheRepeat() {
		me(true);
		tap(home.findViewById(R.id.ll_amend_pswd));
		AmendPswdActivity amend = next(home, AmendPswdActivity.class);
		int[] ids = { R.id.edit_old_pswd, R.id.edit_new_pswd, R.id.edit_new_pswd2 };
		// Case i pairs with notice i: empty new password, mismatched repeat, wrong old password,
		// then a good change, after which the screen closes.
		String[][] cases = { { "123456", "", "" }, { "123456", "654321", "654320" }, { "111111", "654321", "654321" },
				{ "123456", "654321", "654321" } };
		String[] notices = { "密码不能为空！", "两次输入的新密码不一致！", "原密码错误", "密码修改成功！" };
		for (int i = 0; i < cases.length; i++) {
			fill(amend, ids, cases[i]);
			tap(amend.findViewById(R.id.btn_sure));
			waitForToast(notices[i]);
		}
		assertTrue(amend.isFinishing());
		// A fresh login screen shows the change took effect: the old password now fails and the
		// new one works.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(login(login, "13800000001", "123456"));
		assertTrue(login(login, "13800000001", "654321"));
	}

	@Test
	public void walletListsTheUsersVouchersEachInItsLook() {
		me(true);
		tap(home.findViewById(R.id.ll_my_wallet));
		MyWalletActivity wallet = next(home, MyWalletActivity.class);
		ListView list = (ListView) wallet.findViewById(R.id.lv_coupon);
		waitUntil(() -> list.getAdapter().getCount() == 6);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Rows come from the adapter, so all six are checked whether or not they are laid out
			// on screen.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.text_coupon_name);
			// Each row's texts are followed by 灰 for a gray name and 亮 for any other colour.
			rows.append(texts(row)).append(name.getCurrentTextColor() == wallet.getColor(R.color.gray) ? "灰|" : "亮|");
		}
		// The first three vouchers keep the normal name colour; the last three, in other states,
		// are gray.
		assertEquals("和顺便利店 5元 满30元减5元 未使用 亮|和顺便利店 10元 满80元减10元 未使用 亮|和顺鲜果店 3元 满20元减3元 未使用 亮|"
				+ "和顺便利店 8元 满50元减8元 未开始 灰|和顺鲜果店 5元 满40元减5元 已使用 灰|和顺便利店 6元 满30元减6元 已过期 灰|", rows.toString());
	}
}
