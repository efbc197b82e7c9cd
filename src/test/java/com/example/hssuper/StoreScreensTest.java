/*
 * Checks the convenience store and fruit store screens opened from home: the category and goods
 * lists, selections kept in ShopSelectSingle, the quick-buy badges and total, favourites, search,
 * the detail and notice popups, and fast buy into the cart table. Views are found by their visible
 * text, not by position. find walks down the view tree; row, click, tapIn and swipe act on the
 * goods list through it; and shows waits until a subtree's texts match a regular expression.
 * select seeds selections before a store opens, and cart and saved read the ShopCartSqlite table
 * through LitePal's DataSupport.
 */
package com.example.hssuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.hssuper.activity.CVSActivity;
import com.example.hssuper.activity.FruitActivity;
import com.example.hssuper.activity.HomeFragmentActivity;
import com.example.hssuper.activity.ShopCartActivity;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.CollectSqlite;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.TemporaryData;

/** The convenience store and the fruit store, opened from the home page. */
// Tall enough to lay out every row of a category.
@Config(qualifiers = "h1000dp")
public class StoreScreensTest extends AppTest {
	static final int TYPES = R.id.listView, GOODS = R.id.listView2, ALL = android.R.id.content;
	/**
	 * Started once by open and reused, so a second store in the same test opens from the same
	 * home.
	 */
	HomeFragmentActivity home;

	<T extends Activity> T open(int entry, Class<T> cls, String firstGoods) {
		if (home == null) {
			home = startApp();
		}
		tap(home.findViewById(entry));
		T store = next(home, cls);
		// The first goods of the first category showing up is the sign that the screen has loaded.
		shows(store.findViewById(GOODS), ".*" + firstGoods + ".*");
		return store;
	}

	CVSActivity cvs() {
		return open(R.id.text_cvs, CVSActivity.class, "蒙牛纯牛奶");
	}

	/** Waits until the visible texts under v match regex. */
	static void shows(View v, String regex) {
		try {
			waitUntil(() -> texts(v).matches(regex));
		} catch (AssertionError e) {
			// Reached when the wait gives up; repeating the check as assertEquals puts the pattern
			// and the actual texts side by side in the failure.
			assertEquals(regex, texts(v));
		}
	}

	/** The list row, or else the TextView, under root whose visible texts hold text. */
	static View find(View root, String text) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = ((ViewGroup) root).getChildAt(i);
				if (texts(v).contains(text)) {
					// Searches depth first for the first child whose texts hold the text. Inside a
					// list that child is the row, a TextView is returned as it is, and any other
					// group is searched further. So find(goods list, name) gives a row and
					// find(row, menu) gives a menu text.
					return root instanceof AbsListView || v instanceof TextView ? v : find(v, text);
				}
			}
		}
		// The message lists what was there; fail throws, so the return is never reached.
		fail("no " + text + " in " + texts(root));
		return null;
	}

	static View row(Activity a, String goods) {
		return find(a.findViewById(GOODS), goods);
	}

	static void click(View list, String text) {
		View v = find(list, text);
		((AbsListView) list).performItemClick(v, ((AbsListView) list).getPositionForView(v), 0);
	}

	static void tapIn(Activity a, String goods, int button) {
		tap(row(a, goods).findViewById(button));
	}

	/** Swipes the row left and taps its menu item. */
	static void swipe(Activity a, String goods, String menu) {
		View list = a.findViewById(GOODS), row = row(a, goods);
		// Starts 10 pixels in from the list's right edge, halfway down the row.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			// Down, then move and lift 200 pixels to the left, all stamped with time t.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x - e[1], y, 0));
		}
		find(row, menu).performClick();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A selection made on an earlier visit. */
	static void select(Long type, long goods, long pid, int quantity) {
		TemporaryData d = new TemporaryData();
		d.setCommondityId(goods);
		d.setPid(pid);
		d.setQuantity(quantity);
		// Kept under the store type, then the goods id; the type's map is created when it is
		// missing.
		ShopSelectSingle.getInstance().getDatasTemporary().computeIfAbsent(type, k -> new HashMap<>()).put(goods, d);
	}

	static boolean highlighted(Activity a, String type) {
		return ((TextView) find(find(a.findViewById(TYPES), type), type)).getCurrentTextColor() == a.getColor(R.color.title_color);
	}

	static boolean loaded(ImageView image) {
		// Any drawable other than default_img_x means the goods image has arrived.
		return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.default_img_x;
	}

	static ShopCartSqlite cart(long goods) {
		return DataSupport.where("commondityId = ?", goods + "").find(ShopCartSqlite.class).get(0);
	}

	/** Cart rows of the goods with this quantity, store type and first and second category. */
	static int saved(String goods, String quantity, String storeType, String pid, String cid) {
		return DataSupport.where("commondityId = ? and quantity = ? and storeTypeId = ? and pid = ? and cid = ?",
				goods, quantity, storeType, pid, cid).find(ShopCartSqlite.class).size();
	}

	@Test
	public void cvsOpensWithCategoriesGoodsAndEarlierSelectionsPricedByStatus() {
		select(HsContant.CvsTypeId, 1001, 1, 2); // 3.5, status 3
		select(HsContant.CvsTypeId, 1002, 1, 1); // 4.5 on promotion at 3.8
		select(HsContant.CvsTypeId, 1005, 1, 1); // status 1, not yet on sale: 0
		select(HsContant.CvsTypeId, 1008, 2, 1); // 7.5 on promotion at 5.9
		select(HsContant.CvsTypeId, 1099, 1, 1); // no longer in the store: the reply leaves it out
		CVSActivity a = cvs();
		// ￥16.70 counts only goods in the reply: 2 × 3.5 + 3.8 + 0 + 5.9. The first category's 5
		// and the bar's 6 still include the quantity of 1099.
		shows(a.findViewById(ALL), "和顺便利店 营业时间:08:00-22:00 我的收藏 饮品 5 牛奶 饮料 酒水 零食 1 日用品 "
				+ "2 蒙牛纯牛奶 250g/瓶 3.5元 1 伊利纯牛奶 .* 3.8元 4.5元 光明酸牛奶 .* 农夫山泉矿泉水 .* 青岛啤酒 500g/瓶 暂无商品 6 ￥16.70 快速购买 ");
		assertTrue(highlighted(a, "饮品") && !highlighted(a, "零食"));
		waitUntil(() -> loaded(row(a, "蒙牛纯牛奶").findViewById(R.id.image_comondity)));
	}

	@Test
	public void fruitOpensWithCategoriesGoodsAndEarlierSelections() {
		select(HsContant.FruitTypeId, 2002, 4, 2); // 15.8 on promotion at 12.8
		FruitActivity a = open(R.id.text_fruit, FruitActivity.class, "红富士苹果");
		shows(a.findViewById(ALL), "和顺鲜果店 营业时间:08:00-22:00 我的收藏 国产水果 2 苹果梨 柑橘 进口水果 果切果篮 "
				+ "红富士苹果 .* 2 阿克苏冰糖心苹果 .* 砀山酥梨 .* 赣南脐橙 .* 广西沃柑 .* 2 ￥25.60 快速购买 ");
		assertTrue(highlighted(a, "国产水果"));
		waitUntil(() -> loaded(row(a, "红富士苹果").findViewById(R.id.image_comondity)));
		click(a.findViewById(GOODS), "广西沃柑"); // not yet on sale: no price
		// Kept and read again after the second click; the check there relies on the popup reusing
		// this view.
		View detail = popup().getContentView();
		shows(detail, "广西沃柑 1kg/袋 ");
		popup().dismiss();
		click(a.findViewById(GOODS), "红富士苹果");
		shows(detail, "红富士苹果 1kg/袋 .*元 ");
	}

	@Test
	public void categoriesLoadFilterAndShowAllAgain() {
		CVSActivity a = cvs();
		click(a.findViewById(TYPES), "零食");
		// A first category lists the goods of all its subcategories; a subcategory narrows the
		// list to its own goods; tapping the parent again restores them all.
		shows(a.findViewById(ALL), ".* 饮品 零食 饼干 膨化食品 糖果 日用品 奥利奥牛奶饼干 .* 苏打饼干 .* 乐事薯片 .* 旺旺雪饼 .* 大白兔奶糖 .*");
		assertTrue(highlighted(a, "零食") && !highlighted(a, "饮品"));
		click(a.findViewById(TYPES), "饼干");
		// [^薯]* allows no later text holding 薯, a character of a snack that only the parent
		// category lists.
		shows(a.findViewById(GOODS), "奥利奥牛奶饼干 .* 苏打饼干 [^薯]*");
		assertTrue(highlighted(a, "饼干") && !highlighted(a, "零食"));
		click(a.findViewById(TYPES), "零食");
		shows(a.findViewById(GOODS), "奥利奥牛奶饼干 .* 苏打饼干 .* 乐事薯片 .* 旺旺雪饼 .* 大白兔奶糖 .*");
		assertTrue(highlighted(a, "零食") && !highlighted(a, "饼干"));
	}

	@Test
	public void goodsWithoutMeasureShowNoUnitsInARecycledRow() {
		FruitActivity a = open(R.id.text_fruit, FruitActivity.class, "红富士苹果");
		// 干果 appears in the category list only after 果切果篮 is tapped.
		click(a.findViewById(TYPES), "果切果篮");
		shows(a.findViewById(TYPES), ".* 干果 ");
		click(a.findViewById(TYPES), "干果");
		// The second goods has no measure, so only its price shows, with no units left over from
		// another row.
		shows(a.findViewById(GOODS), "每日坚果 750g/袋 39.9元 散装核桃 25.0元 ");
	}

	@Test
	public void quickCartCountsRedDotBadgeAndTotal() {
		CVSActivity a = cvs();
		// image_add_first adds a goods' first unit, and image_add adds each later one.
		tapIn(a, "蒙牛纯牛奶", R.id.image_add_first);
		shows(a.findViewById(ALL), ".* 饮品 1 .* 1 蒙牛纯牛奶 .* 1 ￥3.50 快速购买 ");
		tapIn(a, "伊利纯牛奶", R.id.image_add_first);
		tapIn(a, "伊利纯牛奶", R.id.image_add);
		// 3.5 + 2 × 3.8 = 11.10, with 3 under the category.
		shows(a.findViewById(ALL), ".* 饮品 3 .* 1 蒙牛纯牛奶 .* 2 伊利纯牛奶 .* 3 ￥11.10 快速购买 ");
		tapIn(a, "蒙牛纯牛奶", R.id.image_subtract);
		shows(a.findViewById(ALL), ".* 饮品 2 .* 日用品 蒙牛纯牛奶 .* 2 伊利纯牛奶 .* 2 ￥7.60 快速购买 ");
		// Taking away the last unit removes the entry rather than keeping a zero.
		assertNull(ShopSelectSingle.getInstance().getDatasTemporary().get(HsContant.CvsTypeId).get(1001L));
	}

	@Test
	public void favouritesAreSavedListedAndDeletedPerStore() {
		FruitActivity fruit = open(R.id.text_fruit, FruitActivity.class, "红富士苹果");
		swipe(fruit, "红富士苹果", "收藏");
		waitForToast("添加收藏成功！");
		fruit.finish();
		CVSActivity a = cvs();
		swipe(a, "蒙牛纯牛奶", "收藏");
		waitForToast("添加收藏成功！");
		swipe(a, "蒙牛纯牛奶", "收藏");
		// A second add of the same goods is refused with its own notice.
		waitForToast("该商品已被收藏!");
		click(a.findViewById(TYPES), "我的收藏");
		shows(a.findViewById(GOODS), "蒙牛纯牛奶 250g/瓶 3.5元 ");
		swipe(a, "蒙牛纯牛奶", "删除");
		shows(a.findViewById(GOODS), "");
		click(a.findViewById(TYPES), "饮品");
		shows(a.findViewById(GOODS), "蒙牛纯牛奶 .*");
		click(a.findViewById(TYPES), "我的收藏");
		// The deletion holds after leaving and reopening the favourites view.
		shows(a.findViewById(GOODS), "");
		List<CollectSqlite> left = DataSupport.where().find(CollectSqlite.class);
		// The fruit store's favourite, 2001, is the one row left: deleting in one store leaves the
		// other store's favourite alone.
		assertEquals("1 2001", left.size() + " " + left.get(0).getCommondityId());
	}

	@Test
	public void searchListsMatchingNamesAndShowsThePickedGoods() {
		CVSActivity a = cvs();
		tap(a.findViewById(R.id.image_search));
		View names = popup().getContentView().findViewById(R.id.lv_commondity_name);
		EditText edit = popup().getContentView().findViewById(R.id.edit_search);
		edit.setText("牛奶");
		// Any name containing the typed text matches, across categories.
		shows(names, "蒙牛纯牛奶 伊利纯牛奶 光明酸牛奶 奥利奥牛奶饼干 ");
		tap(popup().getContentView().findViewById(R.id.image_clear));
		shows(names, "");
		edit.setText("伊利");
		shows(names, "伊利纯牛奶 ");
		click(names, "伊利纯牛奶");
		assertFalse(popup().isShowing());
		// Picking a name closes the popup and leaves only that goods in the list.
		shows(a.findViewById(GOODS), "伊利纯牛奶 250g/袋 3.8元 4.5元 ");
	}

	@Test
	public void detailsShowPriceAndUnitsAndTheTitleShowsTheNotice() {
		CVSActivity a = cvs();
		click(a.findViewById(GOODS), "青岛啤酒");
		View detail = popup().getContentView();
		shows(detail, "青岛啤酒 500g/瓶 ");
		popup().dismiss();
		click(a.findViewById(GOODS), "伊利纯牛奶");
		shows(detail, "伊利纯牛奶 250g/袋 3.8元 4.5元 ");
		TextView old = detail.findViewById(R.id.text_old_price);
		// The old price is struck through beside the promotion price.
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		waitUntil(() -> ((ImageView) detail.findViewById(R.id.image_detail)).getDrawable() != null);
		tap(a.findViewById(R.id.text_title_name));
		// Tapping the title opens the store notice popup.
		shows(popup().getContentView(), "店铺公告 和顺便利店欢迎您！满50元免配送费，每天8点至22点送货上门。 ");
	}

	@Test
	public void cvsFastBuyAddsTheSelectionsToTheCart() {
		ShopCartSqlite earlier = new ShopCartSqlite();
		earlier.setCommondityId(1001L);
		earlier.setQuantity(3);
		earlier.save();
		CVSActivity a = cvs();
		tapIn(a, "蒙牛纯牛奶", R.id.image_add_first);
		tapIn(a, "蒙牛纯牛奶", R.id.image_add);
		tapIn(a, "伊利纯牛奶", R.id.image_add_first);
		// Fast buy opens the cart, finishes the store screen and clears its selections.
		tap(a.findViewById(R.id.ll_fast_buy));
		next(a, ShopCartActivity.class);
		assertTrue(a.isFinishing());
		assertNull(ShopSelectSingle.getInstance().getDatasTemporary().get(HsContant.CvsTypeId));
		// The earlier cart row of 3 gains the 2 just selected: 5.
		assertEquals(5, cart(1001).getQuantity());
		// The new row stores quantity 1, store type 1 and categories 1 and 11.
		assertEquals(1, saved("1002", "1", "1", "1", "11"));
	}

	@Test
	public void fruitFastBuyAddsTheSelectionsToTheCart() {
		FruitActivity a = open(R.id.text_fruit, FruitActivity.class, "红富士苹果");
		tapIn(a, "红富士苹果", R.id.image_add_first);
		tap(a.findViewById(R.id.ll_fast_buy));
		next(a, ShopCartActivity.class);
		assertNull(ShopSelectSingle.getInstance().getDatasTemporary().get(HsContant.FruitTypeId));
		assertEquals(1, saved("2001", "1", "2", "4", "41"));
	}
}
