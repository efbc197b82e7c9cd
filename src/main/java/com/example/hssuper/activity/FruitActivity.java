/*
 * Shows one store's catalogue, keyed by HsContant.FruitTypeId, as a left ExpandableListView of
 * categories beside a right swipe-menu list of products. onCreate binds the views, and getType
 * fetches the categories, fills the red-dot counts from the ShopSelectSingle temporary selections,
 * then calls setData to wire both adapters and load the first category, and finally
 * GetShopCartValue to price the current selection. Group and child clicks refill the shared
 * childrenItem list, either from server results or by filtering listAll, and keep the hashList and
 * hashlists selection flags in step for ShopTypeAdapter. Popups for the store notice, the search
 * and the product detail dim the window and restore it on dismiss. Fast buy merges the temporary
 * selections into the ShopCartSqlite table before it opens the cart.
 */
package com.example.hssuper.activity;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.CommondityAdapter;
import com.example.hssuper.adapter.CommondityNameAdapter;
import com.example.hssuper.adapter.ShopTypeAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.CollectSqlite;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.TemporaryData;
import com.example.hssuper.entity.CategoryView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.ImageLoader;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * Implements OnClickListener so that one onClick serves the title, the search icon and the
 * fast-buy bar, all registered in initView.
 */
public class FruitActivity extends BaseActivity implements OnClickListener {

	private TextView textShopCartCount;
	private ExpandableListView lvShopType;
	private SwipeMenuListView lvCommodity;

	/**
	 * Category list in server order. The left list puts an extra group at position 0 for
	 * favourites, so the category shown at group position p is groups.get(p - 1).
	 */
	private ArrayList<CategoryView> groups = new ArrayList<CategoryView>();
	/**
	 * Backing list of commodityAdapter. Every load clears and refills this same instance and then
	 * notifies, because the adapter keeps the reference it was built with.
	 */
	private ArrayList<ProductView> childrenItem = new ArrayList<ProductView>();

	// 储存全部商品
	private ArrayList<ProductView> listAll = null;
	// 储存红点数据
	private HashMap<Long, Integer> redDot = new HashMap<Long, Integer>();

	/**
	 * Group position to selected flag, with keys 0 to groups.size(), handed to ShopTypeAdapter so
	 * it can highlight the chosen group.
	 */
	private HashMap<Integer, Boolean> hashList = null;
	private ShopTypeAdapter shopTypeAdapter = null;
	private CommondityAdapter commodityAdapter = null;
	/**
	 * One map per group position, from child index to selected flag. Position 0 always gets an
	 * empty map because it has no categories under it.
	 */
	private ArrayList<HashMap<Integer, Boolean>> hashlists = new ArrayList<HashMap<Integer, Boolean>>();

	// 商品价格
	private Double valueTotal = 0.0;

	private TextView textTotal;
	// 店铺名称
	private TextView textTitle;
	// 最上层布局
	private RelativeLayout rlTitle;
	// 快速购买
	private LinearLayout llFastBuy;
	// 店铺营业时间
	private TextView textTime;
	// 搜索
	private ImageView imageSearch;

	/**
	 * Adapter for search results. It is rebuilt over the same list each time the search popup
	 * opens.
	 */
	private CommondityNameAdapter adapter = null;

	/**
	 * Search result rows shown in the search popup. The dismiss listener clears them.
	 */
	private ArrayList<ProductView> list = new ArrayList<ProductView>();

	/**
	 * Used only for the large image in the product detail popup.
	 */
	private ImageLoader imageLoader = new ImageLoader("ROUND");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cvs);
		// initView must run before creatSwipe, because creatSwipe attaches its menu and listeners
		// to lvCommodity, which initView assigns.
		initView();
		creatSwipe();
	}

	/**
	 * Built in creatSwipe and set as lvCommodity's menu creator.
	 */
	SwipeMenuCreator creatorCollect = null;

	/**
	 * 生成滑动菜单
	 */
	private void creatSwipe() {
		creatorCollect = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The view type comes from the list's adapter. Type 0 rows get a collect item,
				// type 1 rows get a delete item, and any other type gets an empty menu.
				switch (menu.getViewType()) {
				case 0:
					createCollectMenu(menu);
					break;
				case 1:
					createDeleteMenu(menu);
					break;
				}
			}

			private void createCollectMenu(SwipeMenu menu) {
				SwipeMenuItem collectItem = new SwipeMenuItem(
						getApplicationContext());
				collectItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				collectItem.setTitle("收藏");
				collectItem.setTitleSize(18);
				collectItem.setTitleColor(Color.WHITE);
				// Width goes through dp2px so the item keeps its size across densities, e.g. 90dp
				// at density 2.0 becomes 180 px.
				collectItem.setWidth(dp2px(90));
				menu.addMenuItem(collectItem);
			}

			private void createDeleteMenu(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setWidth(dp2px(90));
				menu.addMenuItem(deleteItem);
			}
		};

		lvCommodity.setMenuCreator(creatorCollect);

		lvCommodity
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Each menu built above holds a single item, so index 0 is the only case
						// that can occur.
						switch (index) {
						case 0:
							// 添加收藏
							if (HomeFragmentActivity.currentPid != 0) {
								AddCollect(position);
							} else {
								// 删除收藏
								DeleteCollect(position);
							}
							break;
						}
						return false;
					}
				});

		lvCommodity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes childrenItem directly, so this list must match the rows the
				// adapter is showing.
				if (childrenItem.get(position) != null) {
					showPopwindowDetail(childrenItem.get(position));
				} else {
					MyToast.showToast(getApplicationContext(), "该产品不存在！", Toast.LENGTH_SHORT);
				}

			}
		});
	}

	/**
	 * 添加收藏
	 */
	protected void AddCollect(int position) {
		// Looks up a favourite row with the same commodity id and store type. An existing row
		// means the product is already collected, so no duplicate is saved.
		List<CollectSqlite> collectSqlites = DataSupport.where(
				"commondityId = ? and shopTypeId = ?",
				childrenItem.get(position).getId() + "",
				HsContant.FruitTypeId + "").find(CollectSqlite.class);
		if (collectSqlites == null || collectSqlites.size() == 0) {
			CollectSqlite collectSqlite = new CollectSqlite();
			collectSqlite.setCommondityId(childrenItem.get(position).getId());
			collectSqlite.setShopTypeId(HsContant.FruitTypeId);
			// save returns false when the row could not be written, and the toast then reports the
			// failure.
			if (collectSqlite.save()) {
				MyToast.showToast(getApplicationContext(), "添加收藏成功！", Toast.LENGTH_SHORT);
			} else {
				MyToast.showToast(getApplicationContext(), "添加收藏失败！", Toast.LENGTH_SHORT);
			}
		} else {
			MyToast.showToast(getApplicationContext(), "该商品已被收藏!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 删除收藏
	 */
	private void DeleteCollect(int position) {
		// Rows are matched by commodity id and FruitTypeId, as adding does. The row also leaves
		// the visible list at once.
		DataSupport.deleteAll(CollectSqlite.class, "commondityId = ? and shopTypeId = ?",
				childrenItem.get(position).getId() + "", HsContant.FruitTypeId + "");
		// The row is removed by position and the adapter is notified right after, so the visible
		// rows stay aligned with childrenItem.
		childrenItem.remove(position);
		commodityAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// 获取大分类数据
		lvShopType = (ExpandableListView) findViewById(R.id.listView);
		// 数据第一层
		lvCommodity = (SwipeMenuListView) findViewById(R.id.listView2);

		// 购物车商品件数
		textShopCartCount = (TextView) findViewById(R.id.shop_cart_count);
		// 商品价格
		textTotal = (TextView) findViewById(R.id.text_total);
		// 店铺名称
		textTitle = (TextView) findViewById(R.id.text_title_name);
		// 店铺营业时间
		textTime = (TextView) findViewById(R.id.text_time);
		// 搜索
		imageSearch = (ImageView) findViewById(R.id.image_search);
		// 最上层布局
		rlTitle = (RelativeLayout) findViewById(R.id.title);
		// 快速购买
		llFastBuy = (LinearLayout) findViewById(R.id.ll_fast_buy);
		// The activity itself handles these clicks, in onClick.
		imageSearch.setOnClickListener(this);
		textTitle.setOnClickListener(this);
		llFastBuy.setOnClickListener(this);

		// 获取商品分类
		getType();
		// getType above is asynchronous, so the opening hours are filled from cached store info
		// before any category arrives. A missing store entry only skips the hours line.
		if (BaseInfoSingle.getInstance().getHashStore().get(HsContant.FruitTypeId) != null) {
			textTime.setText("营业时间:"
					+ BaseInfoSingle.getInstance()
							.getHashStore().get(HsContant.FruitTypeId)
							.getOpenTime()
					+ "-"
					+ BaseInfoSingle.getInstance()
							.getHashStore().get(HsContant.FruitTypeId)
							.getCloseTime());
		}
		// Unlike the hours line, this one has no null check, so a store entry for FruitTypeId must
		// be present in the hash store.
		textTitle.setText(BaseInfoSingle.getInstance().getHashStore()
				.get(HsContant.FruitTypeId).getName());
	}

	/**
	 * 获取存储的商品
	 */
	private void GetShopCartValue() {
		// Collects the commodity ids of the non-null selections for this store as a comma list,
		// e.g. selections for 12 and 15 give "12,15", in HashMap iteration order.
		String productIds = "";
		HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle
				.getInstance().getDatasTemporary();
		if (datasTemporary != null
				&& datasTemporary.get(HsContant.FruitTypeId) != null) {
			HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
					.get(HsContant.FruitTypeId);
			// Stays true when no non-null selection exists. The total is then set to zero and no
			// request is made.
			Boolean isFirst = true;
			for (Long key : datasTemporary1.keySet()) {
				if (datasTemporary1.get(key) != null) {
					if (isFirst) {
						productIds += datasTemporary1.get(key).getCommondityId()
								+ "";
					} else {
						productIds += ","
								+ datasTemporary1.get(key).getCommondityId() + "";
					}
					isFirst = false;
				}
			}

			if (isFirst) {
				textTotal.setText("￥0.0");
			} else {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("productIds", productIds);
				hashMap.put("storeId",
						BaseInfoSingle.getInstance()
								.getHashStore().get(HsContant.FruitTypeId)
								.getId() + "");

				// Same request shape as every call in this class: the map serialised to a JSON
				// string under jsonData, plus a fixed serialCode.
				RequestParams params = new RequestParams();
				params.put("jsonData", JSONObject.toJSONString(hashMap));
				params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
				// Called from getType's success path while its dialog is still open, so only the
				// dialog text is changed here.
				loadingDialog.setContent("购物车商品价格更新中……");
				// Reuses the GetCollectInfo endpoint, which returns product views for the given id
				// list and store id.
				HttpUtil.post(HttpUrl.GetCollectInfo, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {

								String responseContent = new String(responseBody);
								if (ResponseMessage
										.JsonToString(responseContent) != null) {
									ArrayList<ProductView> commodityList = (ArrayList<ProductView>) JSONObject
											.parseArray(ResponseMessage
													.JsonToString(responseContent),
													ProductView.class);
									HashMap<Long, Double> hashPrice = new HashMap<Long, Double>();
									if (commodityList != null
											&& commodityList.size() > 0) {
										for (int i = 0; i < commodityList.size(); i++) {
											// Status picks the unit price: 3 uses price, 4 uses
											// the promotional proprice, and every other status
											// counts as 0.0, so such items add nothing to the
											// total.
											switch (commodityList.get(i)
													.getStatus()) {
											case -1:
												hashPrice.put(commodityList
														.get(i).getId(), 0.0);
												break;
											case 0:
												hashPrice.put(commodityList
														.get(i).getId(), 0.0);
												break;
											case 1:
												hashPrice.put(commodityList
														.get(i).getId(), 0.0);
												break;
											case 3: // 没有活动
												hashPrice.put(commodityList
														.get(i).getId(),
														commodityList.get(i)
																.getPrice()
																.doubleValue());
												break;
											case 4: // 有活动
												hashPrice.put(commodityList
														.get(i).getId(),
														commodityList.get(i)
																.getProprice()
																.doubleValue());
												break;
											default:
												hashPrice.put(commodityList
														.get(i).getId(), 0.0);
												break;
											}
										}

										// Reset before summing so that repeated refreshes do not
										// accumulate on an old total.
										valueTotal = 0.0;
										// Reads the selections again inside the callback, so
										// quantities changed while the request ran are used.
										if (datasTemporary != null) {
											HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
													.get(HsContant.FruitTypeId);
											if (datasTemporary1 != null) {
												for (Long key : datasTemporary1
														.keySet()) {
													// 返回中没有的商品不计入总价
													if (datasTemporary1
															.get(key) != null
															&& hashPrice.get(datasTemporary1.get(key).getCommondityId()) != null) {
														// Adds quantity times unit price, e.g. 3 units at
														// 4.5 add 13.5, keyed by the selection's commodity
														// id.
														valueTotal += datasTemporary1
																.get(key)
																.getQuantity()
																* hashPrice
																		.get(datasTemporary1
																				.get(key)
																				.getCommondityId());
													}
												}
											}
										}

										textTotal
												.setText("￥"
														+ MySmallUtils.df
																.format(valueTotal));
										// Passing 0.0 refreshes the count badge and shows the
										// total again without changing it.
										RefreshShopCartQuantity(0.0);
									} else {
										MyToast.showToast(
												getApplicationContext(),
												"购物车数据异常！", Toast.LENGTH_SHORT);
									}
								} else {
									MyToast.showToast(getApplicationContext(),
											"数据解析错误！", Toast.LENGTH_SHORT);
								}

								// Ends the loading dialog opened by getType, on both the success
								// and the error-toast branches.
								loadingDialog.cancel();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								loadingDialog.cancel();
								MyToast.showToast(getApplicationContext(),
										"请检查网络连接！", Toast.LENGTH_SHORT);
							}
						});
			}
		} else {
			textTotal.setText("￥0.0");
		}
	}

	/**
	 * 获取商品分类
	 */
	private void getType() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("storeTypeId", HsContant.FruitTypeId + "");

		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(hashMap));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");

		// Shown here and left open through setData and GetShopCartValue on success; the error
		// branches below cancel it themselves.
		loadingDialog.show();
		loadingDialog.setContent("正在获取商品分类……");
		HttpUtil.post(HttpUrl.ShopCommodityType, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						String responseContent = new String(responseBody);
						if (ResponseMessage.JsonToString(responseContent) != null) {
							ArrayList<CategoryView> list = (ArrayList<CategoryView>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(responseContent),
											CategoryView.class);
							if (list != null && list.size() > 0) {
								// Categories are replaced, not appended, and every category id
								// gets a zero count before the selections are summed.
								groups.clear();
								// Key 0 is seeded together with each category id, so a count
								// lookup by any of these keys finds a value to add to.
								redDot.put((long) 0, 0);
								for (int i = 0; i < list.size(); i++) {
									groups.add(list.get(i));

									redDot.put(list.get(i).getId(), 0);
								}

								HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle
										.getInstance().getDatasTemporary();

								if (datasTemporary != null) {
									HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
											.get(HsContant.FruitTypeId);
									if (datasTemporary1 != null) {
										for (Long key : datasTemporary1
												.keySet()) {
											if (datasTemporary1.get(key) != null
													&& datasTemporary1.get(key)
															.getPid() != null) {
												// Adds each selection's quantity to the count of its
												// pid, e.g. two selections in category 7 with
												// quantities 2 and 3 give 5. The pid must be one of
												// the seeded keys, or get returns null and unboxing
												// throws.
												redDot.put(
														datasTemporary1.get(key)
																.getPid(),
														redDot.get(datasTemporary1
																.get(key)
																.getPid())
																+ datasTemporary1
																		.get(key)
																		.getQuantity());
											}
										}
									}
								}
								// setData must come first: it builds the adapters and the flag
								// maps that GetShopCartValue's later badge and total refresh rely
								// on.
								setData();
								// 获取商品价格
								GetShopCartValue();

							} else {
								loadingDialog.cancel();
								MyToast.showToast(getApplicationContext(),
										"附近没有商铺信息!", Toast.LENGTH_SHORT);
							}
						} else {
							loadingDialog.cancel();
							MyToast.showToast(getApplicationContext(), "数据解析错误！",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(),
								"获取附近店铺信息失败！请重试！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 初始化列表
	 */
	private void setData() {
		// Builds a fresh group-flag map with one entry per group position. Position 1, the first
		// real category, starts selected to match expandGroup(1) below.
		hashList = new HashMap<Integer, Boolean>();
		for (int i = 0; i < groups.size() + 1; i++) {
			if (i == 1) {
				hashList.put(i, true);
			} else {
				hashList.put(i, false);
			}

			// Every category gets one false flag per subcategory. The favourites position 0 gets
			// an empty map.
			HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
			if (i != 0
					&& groups.get(i - 1) != null
					&& groups.get(i - 1).getCategoryList() != null) {
				for (int j = 0; j < groups.get(i - 1).getCategoryList().size(); j++) {
					hash.put(j, false);
				}
			}
			hashlists.add(hash);
		}

		// Both adapters share groups and redDot. The product adapter also receives shopTypeAdapter
		// and this activity.
		shopTypeAdapter = new ShopTypeAdapter(getApplicationContext(), groups,
				hashList, hashlists, redDot);
		commodityAdapter = new CommondityAdapter(FruitActivity.this,
				childrenItem, groups, shopTypeAdapter, redDot,
				HsContant.FruitTypeId);

		lvShopType.setAdapter(shopTypeAdapter);
		lvCommodity.setAdapter(commodityAdapter);
		lvShopType.expandGroup(1);
		// Null removes the default expand arrow from the group rows.
		lvShopType.setGroupIndicator(null);
		lvShopType.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// 关闭其他分组
				for (int i = 0; i < shopTypeAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						lvShopType.collapseGroup(i);
						hashList.put(i, false);
					} else {
						hashList.put(i, true);
					}
				}
			}
		});

		lvShopType.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Group 0 lists favourites: the ids of all collected rows for this store are
				// joined, e.g. rows 3 and 9 give "3,9", and fetched from the server.
				if (groupPosition == 0) {
					List<CollectSqlite> collectSqlites = DataSupport.where(
							"shopTypeId = ?", HsContant.FruitTypeId + "").find(
							CollectSqlite.class);
					if (collectSqlites != null && collectSqlites.size() > 0) {
						String productIds = "";
						for (int i = 0; i < collectSqlites.size(); i++) {
							if (i == 0) {
								productIds += collectSqlites.get(i)
										.getCommondityId();
							} else {
								productIds += ","
										+ collectSqlites.get(i)
												.getCommondityId();
							}
						}
						getCollectInfo(productIds);
					} else {
						// With no favourites saved, the product list is simply emptied and no
						// request is made.
						childrenItem.clear();
						commodityAdapter.notifyDataSetChanged();
					}

					// Search is hidden while favourites are shown and shown again for real
					// categories.
					imageSearch.setVisibility(View.INVISIBLE);

					// Clears every subcategory highlight, since a whole group is now the
					// selection.
					for (int i = 0; i < hashlists.size(); i++) {
						if (hashlists.get(i) == null && i != 0) {
							continue;
						} else {
							for (int j = 0; j < hashlists.get(i).size(); j++) {
								hashlists.get(i).put(j, false);
							}
						}
					}

					// Marks only the tapped group as selected.
					for (int i = 0; i < groups.size() + 1; i++) {
						if (groupPosition == i) {
							hashList.put(i, true);
						} else {
							hashList.put(i, false);
						}
					}
					shopTypeAdapter.notifyDataSetChanged();
				} else {
					imageSearch.setVisibility(View.VISIBLE);

					// Tapping the group already shown restores the full listAll without a new
					// request. Returning true consumes the click, so the list neither expands nor
					// collapses it.
					if (HomeFragmentActivity.currentPid == groupPosition) {
						childrenItem.clear();
						// 显示全部
						childrenItem.addAll(listAll);
						commodityAdapter.notifyDataSetChanged();

						for (int i = 0; i < hashlists.size(); i++) {
							if (hashlists.get(i) == null && i != 0) {
								continue;
							} else {
								for (int j = 0; j < hashlists.get(i).size(); j++) {
									hashlists.get(i).put(j, false);
								}
							}
						}

						for (int i = 0; i < groups.size() + 1; i++) {
							if (groupPosition == i) {
								hashList.put(i, true);
							} else {
								hashList.put(i, false);
							}
						}

						shopTypeAdapter.notifyDataSetChanged();
						return true;
					}

					// 获取该分类下面所有的商品
					getStairAllCommondity(groups.get(groupPosition - 1).getId());
					// initLeftChildView sets currentPid to 0, but the assignment right after this
					// branch overrides it with the tapped position.
					initLeftChildView();
				}
				HomeFragmentActivity.currentPid = groupPosition;
				// Returning false lets the ExpandableListView expand or collapse the group itself,
				// which in turn fires onGroupExpand.
				return false;
			}
		});

		lvShopType.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Leaves exactly one subcategory flag true: the tapped child of the tapped group.
				for (int i = 0; i < hashlists.size(); i++) {
					if (hashlists.get(i) == null && i != 0) {
						continue;
					} else {
						for (int j = 0; j < hashlists.get(i).size(); j++) {
							if (i == groupPosition && j == childPosition) {
								hashlists.get(i).put(j, true);
							} else {
								hashlists.get(i).put(j, false);
							}
						}
					}
				}

				// Every group flag goes false so that only the child row is highlighted.
				for (int i = 0; i < groups.size() + 1; i++) {
					hashList.put(i, false);
				}

				childrenItem.clear();
				ArrayList<ProductView> childrenItem2 = new ArrayList<ProductView>();
				// Filters the products last loaded into listAll by the tapped subcategory's id,
				// e.g. child id 21 keeps the products whose categoryId is 21. No request is made.
				for (int i = 0; i < listAll.size(); i++) {
					if (listAll.get(i).getCategoryId() == groups.get(
							groupPosition - 1).getCategoryList()
							.get(childPosition).getId()) {
						childrenItem2.add(listAll.get(i));
					}
				}
				childrenItem.clear();
				childrenItem.addAll(childrenItem2);

				// An empty result hides the product list instead of showing an empty one.
				if (childrenItem.size() < 1) {
					lvCommodity.setVisibility(View.GONE);
				} else {
					lvCommodity.setVisibility(View.VISIBLE);
				}
				commodityAdapter.notifyDataSetChanged();
				shopTypeAdapter.notifyDataSetChanged();

				HomeFragmentActivity.currentPid = groupPosition;
				HomeFragmentActivity.currentCid = childPosition;

				return false;
			}
		});
		// Initial selection is the first category and its first subcategory, matching the expanded
		// group 1.
		HomeFragmentActivity.currentPid = 1;
		HomeFragmentActivity.currentCid = 0;

		// getType only calls setData with a non-empty list, so groups.get(0) exists here. This
		// loads the first category's products.
		if (groups.get(HomeFragmentActivity.currentPid - 1) != null) {
			getStairAllCommondity(
					groups.get(HomeFragmentActivity.currentPid - 1).getId());
		}
	}

	/**
	 * 获取收藏的商品
	 * 
	 * @param productIds
	 */
	protected void getCollectInfo(String productIds) {
		// Request body carries the comma-separated favourite ids and the id of this store.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("productIds", productIds);
		hashMap.put("storeId",
				BaseInfoSingle.getInstance().getHashStore()
						.get(HsContant.FruitTypeId).getId()
						+ "");

		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(hashMap));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");

		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetCollectInfo, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseContent = new String(responseBody);
						if (ResponseMessage.JsonToString(responseContent) != null) {
							// The favourites become the new listAll, so tapping group 0 again
							// while it is current shows them without a request.
							listAll = (ArrayList<ProductView>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(responseContent),
											ProductView.class);
							if (listAll != null && listAll.size() > 0) {
								childrenItem.clear();
								// 显示全部
								childrenItem.addAll(listAll);
								commodityAdapter.notifyDataSetChanged();
							} else {
								MyToast.showToast(getApplicationContext(),
										"没有搜索到该类商品", Toast.LENGTH_SHORT);
								childrenItem.clear();
								commodityAdapter.notifyDataSetChanged();
							}
						} else {
							childrenItem.clear();
							commodityAdapter.notifyDataSetChanged();
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}

						// Hides the product list when nothing was loaded, including after a parse
						// error.
						if (childrenItem.size() < 1) {
							lvCommodity.setVisibility(View.GONE);
						} else {
							lvCommodity.setVisibility(View.VISIBLE);
						}
						shopTypeAdapter.notifyDataSetChanged();
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(),
								"请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 初始化左方一级分类
	 */
	private void initLeftChildView() {
		// Rebuilds hashlists from scratch with all subcategory flags false, one map per group
		// position.
		hashlists.clear();
		for (int i = 0; i < groups.size() + 1; i++) {
			HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
			if (i != 0
					&& groups.get(i - 1) != null
					&& groups.get(i - 1).getCategoryList() != null) {
				for (int j = 0; j < groups.get(i - 1).getCategoryList().size(); j++) {
					hash.put(j, false);
				}
			}
			hashlists.add(hash);
		}
		// Sets currentPid to 0 and refreshes the left list with the cleared flags.
		HomeFragmentActivity.currentPid = 0;
		shopTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取该分类下面所有的商品
	 * 
	 * @param categoryId
	 *            分类Id
	 */
	private void getStairAllCommondity(Long categoryId) {

		// Request body: the category id and the store id for this store type.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("categoryId", categoryId + "");
		hashMap.put("storeId",
				BaseInfoSingle.getInstance().getHashStore()
						.get(HsContant.FruitTypeId).getId()
						+ "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(hashMap));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");

		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetStairAllCommondity, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						String responseContent = new String(responseBody);
						if (ResponseMessage.JsonToString(responseContent) != null) {
							// Becomes listAll, the source that child clicks filter and that
							// re-tapping the current group restores.
							listAll = (ArrayList<ProductView>) JSONObject
									.parseArray(
											ResponseMessage
													.JsonToString(responseContent),
											ProductView.class);
							if (listAll != null && listAll.size() > 0) {
								childrenItem.clear();
								// 显示全部
								childrenItem.addAll(listAll);
								commodityAdapter.notifyDataSetChanged();
							} else {
								MyToast.showToast(getApplicationContext(),
										"没有搜索到该类商品", Toast.LENGTH_SHORT);
								childrenItem.clear();
								commodityAdapter.notifyDataSetChanged();
							}

							if (childrenItem.size() < 1) {
								lvCommodity.setVisibility(View.GONE);
							} else {
								lvCommodity.setVisibility(View.VISIBLE);
							}
						} else {
							// On a parse failure childrenItem and listAll keep their previous
							// contents.
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						shopTypeAdapter.notifyDataSetChanged();
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(),
								"请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that come too quickly after the previous one.
		if (MySmallUtils.isFastDoubleClick()) {
			return;
		}
		// Separate ifs rather than else-if; a given view matches at most one of them.
		if (v == textTitle) {
			showPopwindow();
		}

		// 快速购买
		if (v == llFastBuy) {
			HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle
					.getInstance().getDatasTemporary();
			if (datasTemporary != null) {
				HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
						.get(HsContant.FruitTypeId);
				if (datasTemporary1 != null) {
					for (Long key : datasTemporary1.keySet()) {
						if (datasTemporary1.get(key) != null) {
							// Looks up a cart row by commodity id. If none exists a new row copies
							// the pid, cid, store type and quantity; otherwise the quantities are
							// added, e.g. 2 in the cart plus 3 selected gives 5.
							List<ShopCartSqlite> shopCarts = DataSupport
									.where("commondityId = ?",
											datasTemporary1.get(key)
													.getCommondityId() + "")
									.find(ShopCartSqlite.class);
							if (shopCarts == null || shopCarts.size() <= 0) {
								ShopCartSqlite shopCartSqlite = new ShopCartSqlite();
								shopCartSqlite.setCommondityId(datasTemporary1
										.get(key).getCommondityId());
								shopCartSqlite.setPid(datasTemporary1.get(key)
										.getPid());
								shopCartSqlite.setCid(datasTemporary1.get(key)
										.getCid());
								shopCartSqlite
										.setStoreTypeId(datasTemporary1
												.get(key).getStoreTypeId());
								shopCartSqlite.setQuantity(datasTemporary1
										.get(key).getQuantity());
								shopCartSqlite.save();
							} else {
								if (shopCarts.get(0) != null) {
									int quantity = shopCarts.get(0)
											.getQuantity()
											+ datasTemporary1.get(key)
													.getQuantity();
									ContentValues values = new ContentValues();
									values.put("quantity", quantity);
									DataSupport.updateAll(ShopCartSqlite.class,
											values, "commondityId  = ?",
											datasTemporary1.get(key)
													.getCommondityId() + "");
								}
							}
						}
					}
				}
			}
			// The temporary selections for this store are cleared only after they were copied into
			// the cart table, so the same quantities are not merged twice.
			ShopSelectSingle.getInstance().clear(HsContant.FruitTypeId);
			showActivity(ShopCartActivity.class, true);
		}
		if (v == imageSearch) {
			showPopwindowSearch();
		}
	}

	/**
	 * 刷新购物车件数
	 */
	public void RefreshShopCartQuantity(Double value) {
		// The count is recomputed from all selections each time, while value is a price delta,
		// e.g. a total of 10.0 with value 2.5 shows 12.5.
		HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle
				.getInstance().getDatasTemporary();
		int cartQuantity = 0;
		if (datasTemporary != null
				&& datasTemporary.get(HsContant.FruitTypeId) != null) {
			HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
					.get(HsContant.FruitTypeId);
			if (datasTemporary1 != null) {
				for (Long key : datasTemporary1.keySet()) {
					if (datasTemporary1.get(key) != null) {
						cartQuantity += datasTemporary1.get(key).getQuantity();
					}
				}
			}

			// The badge shows the summed quantity, which can be 0 when the store's map holds only
			// nulls.
			textShopCartCount.setVisibility(View.VISIBLE);
			textShopCartCount.setText(cartQuantity + "");
		} else {
			// Without any selection map for this store, the badge is hidden and reset to 0.
			textShopCartCount.setVisibility(View.INVISIBLE);
			textShopCartCount.setText("0");
		}

		valueTotal += value;
		textTotal.setText("￥" + MySmallUtils.df.format(valueTotal));
	}

	/**
	 * 注释：设置屏幕背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// 0.5f dims the whole activity behind a popup, and 1f restores it; poponDismissListener
		// does the restore.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 店铺公告对话框
	 */
	private PopupWindow popwindowTop = null;
	private ImageView imageClose;
	private View viewPop;
	private TextView textRule;

	private void showPopwindow() {
		// The notice popup is built once and reused on later taps.
		if (popwindowTop == null) {
			viewPop = LayoutInflater.from(this).inflate(
					R.layout.popwindow_cvs, null);
			popwindowTop = new PopupWindow(viewPop, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// 关闭按钮
			imageClose = (ImageView) viewPop.findViewById(R.id.image_close);
			textRule = (TextView) viewPop.findViewById(R.id.text_rule);
			// A background drawable together with focusable is what lets the PopupWindow close on
			// an outside touch or the back key.
			popwindowTop.setBackgroundDrawable(new BitmapDrawable());
			popwindowTop.setFocusable(true);
		}
		// The notice text is read from the store info again on every show, so it follows any
		// update to it.
		textRule.setText(BaseInfoSingle.getInstance().getHashStore()
				.get(HsContant.FruitTypeId).getAdvert());
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindowTop.isShowing()) {
					popwindowTop.dismiss();
				}
			}
		});
		// Drops down directly below the title bar.
		popwindowTop.showAsDropDown(rlTitle);
	}

	/**
	 * 设置搜索的对话框
	 */
	private PopupWindow popwindowSearch = null;
	private TextWatcher searchWatcher = null;// 搜索框当前的监听
	private ImageView imagePopBack;
	private EditText editSearch;
	private View viewPopSearch;
	private ImageView imageClear;
	// 搜索结果
	private ListView lvCommondityName;
	private WindowManager windowManager;

	private void showPopwindowSearch() {
		if (popwindowSearch == null) {
			// Also assigned in showPopwindowDetail, whichever popup is built first.
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The popup is half the screen height, e.g. 1920 px gives 960 px.
			int higth = windowManager.getDefaultDisplay().getHeight() * 1 / 2;

			viewPopSearch = LayoutInflater.from(this).inflate(
					R.layout.popwindow_search, null);
			popwindowSearch = new PopupWindow(viewPopSearch,
					LayoutParams.MATCH_PARENT, higth);

			// 返回按钮
			imagePopBack = (ImageView) viewPopSearch.findViewById(R.id.image_pop_back);
			// 搜索框
			editSearch = (EditText) viewPopSearch
					.findViewById(R.id.edit_search);
			// 清除搜索框中的信息
			imageClear = (ImageView) viewPopSearch.findViewById(R.id.image_clear);
			// 搜索结果
			lvCommondityName = (ListView) viewPopSearch
					.findViewById(R.id.lv_commondity_name);
			popwindowSearch.setBackgroundDrawable(new BitmapDrawable());
			popwindowSearch.setFocusable(true);
		}
		editSearch.setText("");
		// A new adapter over the shared list on every open, so it always reflects the current
		// search results.
		adapter = new CommondityNameAdapter(this, list);
		lvCommondityName.setAdapter(adapter);
		// 返回按钮
		imagePopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindowSearch.isShowing()) {
					popwindowSearch.dismiss();
				}
			}
		});

		// listView点击事件
		lvCommondityName.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Loads the chosen product into the main list by id, then closes the search.
				getProduct(list.get(position).getId());
				popwindowSearch.dismiss();
			}
		});

		// 搜索框监听事件
		// 重新打开时换掉上次的监听，每次输入只搜索一次
		editSearch.removeTextChangedListener(searchWatcher);
		// Each text change sends one search request. Empty text clears the results locally without
		// a request.
		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					imageClear.setVisibility(View.VISIBLE);
				} else {
					imageClear.setVisibility(View.INVISIBLE);
				}

				if (s.length() == 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					getSearchResult(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		editSearch.addTextChangedListener(searchWatcher);

		// 清空输入框按钮
		imageClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the watcher, which clears the results.
				editSearch.setText("");
				imageClear.setVisibility(View.INVISIBLE);
			}
		});

		// 设置在PopWindow关闭时父类窗体特殊处理监听器
		popwindowSearch.setOnDismissListener(new poponDismissListener());
		// Dims the activity; the dismiss listener set above restores full opacity.
		backgroundAlpha(0.5f);
		// The negative y offset of 48dp lifts the popup over the lower part of the title bar.
		popwindowSearch.showAsDropDown(rlTitle, 0, -dp2px(48));
	}

	/**
	 * 商品详情
	 */
	private PopupWindow popwindowDetail = null;
	private ImageView close;
	private View viewDetail;
	private TextView textName;
	private ImageView imageDetail;
	private TextView textUnits;
	private TextView textPrice;
	private TextView textOldPrice;

	private void showPopwindowDetail(ProductView product) {
		if (popwindowDetail == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The popup is two thirds of the screen width, e.g. 1080 px gives 720 px.
			int width = windowManager.getDefaultDisplay().getWidth() * 2 / 3;

			viewDetail = LayoutInflater.from(this).inflate(
					R.layout.popwindow_commondity_detail, null);
			popwindowDetail = new PopupWindow(viewDetail, width,
					LayoutParams.WRAP_CONTENT);
			// 关闭按钮
			close = (ImageView) viewDetail.findViewById(R.id.image_close);
			// 商品图片
			imageDetail = (ImageView) viewDetail.findViewById(R.id.image_detail);
			// 商品名字
			textName = (TextView) viewDetail.findViewById(R.id.text_name);
			// 商品单位
			textUnits = (TextView) viewDetail.findViewById(R.id.text_units);
			// 商品价格
			textPrice = (TextView) viewDetail.findViewById(R.id.text_price);
			// 商品之前价格
			textOldPrice = (TextView) viewDetail
					.findViewById(R.id.text_old_price);

			popwindowDetail.setBackgroundDrawable(new BitmapDrawable());
			popwindowDetail.setFocusable(true);
		}

		// 加载图片
		imageLoader.DisplayImage(product.getBigImgUrl(), imageDetail);
		// 显示名字
		textName.setText(product.getName());
		textPrice.setVisibility(View.VISIBLE);
		// Status 3 shows the plain price; status 4 shows the promotional price with the old price
		// struck through; any other status hides both prices.
		if (product.getStatus() == 3) {
			textPrice.setText(product.getPrice() + "元");
			textOldPrice.setVisibility(View.GONE);
		} else if (product.getStatus() == 4) {
			textPrice.setText(product.getProprice() + "元");
			textOldPrice.setText(product.getPrice() + "元");
			// setFlags replaces all paint flags, so anti-aliasing is set again together with the
			// strike-through.
			textOldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			textOldPrice.setVisibility(View.VISIBLE);
		} else {
			textPrice.setText(product.getPrice() + "元");
			textPrice.setVisibility(View.GONE);
			textOldPrice.setVisibility(View.GONE);
		}

		// With only a measure the text is "/measure". With value and weight as well, the formatted
		// value and weight come first. Without a measure, none is shown.
		if (product.getSpecMeasure() != null) {
			if (product.getSpecWeight() == null || product.getSpecVal() == null) {
				// 显示单位
				textUnits.setText("/" + product.getSpecMeasure());
			} else {
				// E.g. value 500, weight "g" and measure "box" give the formatted value followed
				// by "g/box".
				textUnits
						.setText(MySmallUtils.df2
								.format(product.getSpecVal().doubleValue())
								+ product.getSpecWeight()
								+ "/"
								+ product.getSpecMeasure());
			}
		} else {
			textUnits.setText("");
		}

		// 关闭按钮
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindowDetail.isShowing()) {
					popwindowDetail.dismiss();
					// Dropping the popup reference makes the next tap build a fresh popup.
					popwindowDetail = null;
				}
			}
		});
		
		popwindowDetail.setOnDismissListener(new poponDismissListener());
		backgroundAlpha(0.5f);
		// A call while the popup is showing closes it, and the dismiss listener restores the alpha
		// set just above; otherwise it opens centred on screen.
		if (popwindowDetail.isShowing()) {
			// 隐藏窗口
			popwindowDetail.dismiss();
			popwindowDetail = null;
		} else {
			popwindowDetail.showAtLocation(viewDetail, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 搜索商品数据
	 * 
	 * @param productId
	 *            商品ID
	 */
	private void getProduct(Long productId) {
		// Request body: the chosen product's id and this store's id.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("productId", productId + "");
		hashMap.put("storeId",
				BaseInfoSingle.getInstance().getHashStore()
						.get(HsContant.FruitTypeId).getId()
						+ "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(hashMap));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");

		loadingDialog.show();
		loadingDialog.setContent("商品加载中……");
		HttpUtil.post(HttpUrl.getProductForId, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseContent = new String(responseBody);

						if (ResponseMessage.JsonToString(responseContent) != null) {
							// Parsing is guarded here, unlike the other callbacks. A parse
							// exception cancels the dialog and returns early.
							try {
								ArrayList<ProductView> productList = (ArrayList<ProductView>) JSONObject
										.parseArray(ResponseMessage
												.JsonToString(responseContent),
												ProductView.class);
								if (productList != null
										&& productList.size() > 0) {
									// The main list now shows the search hit; listAll is
									// untouched, so re-tapping the current group restores the
									// category.
									childrenItem.clear();
									childrenItem.addAll(productList);
									commodityAdapter.notifyDataSetChanged();
								} else {
									MyToast.showToast(getApplicationContext(),
											"没有搜索到该类商品", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								loadingDialog.cancel();
								MyToast.showToast(getApplicationContext(),
										"数据解析错误！", Toast.LENGTH_SHORT);
								return;
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(),
								"请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 获取搜索的商品信息
	 */
	protected void getSearchResult(String productName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Searches by name within this store type, with no store id in the request.
		hashMap.put("productName", productName);
		hashMap.put("storeTypeId", HsContant.FruitTypeId + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(hashMap));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");

		loadingDialog.show();
		loadingDialog.setContent("商品加载中……");
		HttpUtil.post(HttpUrl.SearchCommondity, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String responseContent = new String(responseBody);
						if (ResponseMessage.JsonToString(responseContent) != null) {
							ArrayList<ProductView> productList = (ArrayList<ProductView>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(responseContent),
											ProductView.class);
							if (productList != null && productList.size() > 0) {
								list.clear();
								list.addAll(productList);
								adapter.notifyDataSetChanged();
							} else {
								// A search with no hits empties the result list so earlier matches
								// do not remain.
								list.clear();
								adapter.notifyDataSetChanged();
								MyToast.showToast(getApplicationContext(),
										"没有搜索到该类商品", Toast.LENGTH_SHORT);
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
						loadingDialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						loadingDialog.cancel();
						MyToast.showToast(getApplicationContext(),
								"请检查网络连接！", Toast.LENGTH_SHORT);
					}
				});
	}

	// 设置在PopWindow关闭时父类窗体特殊处理监听器
	class poponDismissListener implements OnDismissListener {
		/**
		 * Shared by the search and the detail popups: it clears the search results and brings the
		 * activity back to full opacity.
		 */
		@Override
		public void onDismiss() {
			list.clear();
			backgroundAlpha(1f);
		}
	}

	/**
	 * dp转px
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Converts with the screen density and truncates to int, e.g. 48dp at density 3.0 gives
		// 144 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
