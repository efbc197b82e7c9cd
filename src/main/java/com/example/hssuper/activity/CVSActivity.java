/*
 * Runs a convenience-store browsing screen with a category list on the left, a swipeable product
 * list on the right, and a bar at the bottom showing the cart count and total. Startup runs
 * initView, which calls getType to fetch the categories. On success, setData builds the selection
 * flags and adapters and fetches the products of the first category, and GetShopCartValue prices
 * the pending selections. Adapter index 0 of the category list is favorites, kept locally in
 * CollectSqlite, and any index i ≥ 1 maps to groups.get(i - 1). The handlers share childrenItem
 * (the rows shown), listAll (the last full fetch), hashList and hashlists (selection flags),
 * redDot and the static currentPid and currentCid. Fast buy merges the pending selections into
 * ShopCartSqlite before opening the cart.
 */
package com.example.hssuper.activity;

import static com.example.hssuper.activity.HomeFragmentActivity.currentCid;
import static com.example.hssuper.activity.HomeFragmentActivity.currentPid;
import static com.example.hssuper.contant.HsContant.CvsTypeId;
import static com.example.hssuper.utils.MySmallUtils.df;
import static com.example.hssuper.utils.MySmallUtils.df2;

import android.content.ContentValues;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.CommondityAdapter;
import com.example.hssuper.adapter.CommondityNameAdapter;
import com.example.hssuper.adapter.ShopTypeAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.ShopSelectSingle;
import com.example.hssuper.db.CollectSqlite;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.db.TemporaryData;
import com.example.hssuper.entity.CategoryView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreView;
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

public class CVSActivity extends BaseActivity implements OnClickListener {
	// 便利店分类列表
	private ExpandableListView lvShopType = null;
	// 便利店商品列表
	private SwipeMenuListView lvCommodity = null;
	private TextView textShopCartCount = null;
	private TextView textShopCartTotal = null;
	private TextView textTitle = null;
	private TextView textTime = null;
	/**
	 * Categories returned by getType. Because adapter index 0 is the favorites entry, a list
	 * position p reads groups.get(p - 1).
	 */
	private ArrayList<CategoryView> groups = new ArrayList<CategoryView>();
	/**
	 * Rows shown in the right-hand list. Swipe, click and delete positions index straight into it,
	 * so it must change together with commodityAdapter.notifyDataSetChanged().
	 */
	private ArrayList<ProductView> childrenItem = new ArrayList<ProductView>();
	/**
	 * Last full product list fetched for a category or for favorites. Child clicks filter it and
	 * re-clicking the current group restores it. It is null until the first fetch returns.
	 */
	private ArrayList<ProductView> listAll = null;
	// 分类红点提示
	private HashMap<Long, Integer> redDot = new HashMap<Long, Integer>();
	/**
	 * Selected flag for each group position, 0 through groups.size(). Each handler rewrites every
	 * entry, so at most one group reads true.
	 */
	private HashMap<Integer, Boolean> hashList = null;
	private ShopTypeAdapter shopTypeAdapter = null;
	private CommondityAdapter commodityAdapter = null;
	// 二级分类选中状态
	private ArrayList<HashMap<Integer, Boolean>> hashlists = new ArrayList<HashMap<Integer, Boolean>>();
	// 已选商品总额(便利店)
	private Double valueTotal = new Double(0);
	// 店铺公告文本
	private TextView textRule = null;
	private EditText editSearch = null;
	private ImageView imageClear = null;
	private ImageView imageSearch = null;
	private ImageView imagePopBack = null;
	private ListView lvCommondityName = null;
	private PopupWindow popwindowSearch = null;
	private TextWatcher searchWatcher = null;// 搜索框当前的监听
	private View viewPopSearch = null;
	private CommondityNameAdapter adapter = null;
	/**
	 * Search results shown in the search popup. The network callback, the adapter and
	 * poponDismissListener all share this one list.
	 */
	private ArrayList<ProductView> list = new ArrayList<ProductView>();
	private RelativeLayout rlTitle = null;
	// 弹出窗
	private PopupWindow popwindowDetail = null;
	private PopupWindow popwindowTop = null;
	private WindowManager windowManager = null;
	private View viewDetail = null;
	private ImageView imageDetail = null;
	private TextView textName = null;
	private TextView textPrice = null;
	private TextView textOldPrice = null;
	private TextView textUnits = null;
	private ImageView close = null;
	// 店铺规则弹出窗
	private ImageView imageClose = null;
	private View viewPop = null;
	// 快捷购买
	private LinearLayout llFastBuy = null;
	// 菜单
	SwipeMenuCreator creatorCollect = null;
	// 加载图片
	private ImageLoader imageLoader = new ImageLoader("ROUND");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cvs);
		initView();
		// Must run after initView, because lvCommodity is only assigned there.
		creatSwipe();
	}

	private void creatSwipe() {
		creatorCollect = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				// The menu is chosen from the view type the list reports for the row: type 0 gets
				// a "collect" item and type 1 gets a "delete" item, each 90 dp wide.
				switch (menu.getViewType()) {
				case 0:
					createCollectMenu(menu);
					break;
				case 1:
					createDeleteMenu(menu);
					break;
				}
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

			private void createCollectMenu(SwipeMenu menu) {
				SwipeMenuItem collectItem = new SwipeMenuItem(
						getApplicationContext());
				collectItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				collectItem.setTitle("收藏");
				collectItem.setTitleSize(18);
				collectItem.setTitleColor(Color.WHITE);
				collectItem.setWidth(dp2px(90));
				menu.addMenuItem(collectItem);
			}

		};
		lvCommodity.setMenuCreator(creatorCollect);
		lvCommodity
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						// Each menu has one item, so index 0 is the only case. currentPid 0 means
						// the favorites group is showing, so the swipe removes a favorite there
						// and adds one anywhere else.
						switch (index) {
						case 0:
							if (currentPid == 0) {
								DeleteCollect(position);
							} else {
								AddCollect(position);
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
				// position comes from the list, so it indexes childrenItem. Only a null element
				// there shows the "product does not exist" toast.
				if (childrenItem.get(position) != null) {
					showPopwindowDetail(childrenItem.get(position));
				} else {
					MyToast.showToast(getApplicationContext(), "该产品不存在！",
							Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * A product is saved as a favorite only if no row has the same commodity id and store type
	 * CvsTypeId, so the same product never gets two rows. Finding one shows an "already collected"
	 * toast, and save() failing shows a failure toast.
	 */
	protected void AddCollect(int position) {
		// 先查找
		List<CollectSqlite> collectSqlites = DataSupport.where(
				"commondityId = ? and shopTypeId = ?",
				childrenItem.get(position).getId() + "", CvsTypeId + "").find(
				CollectSqlite.class);
		if (collectSqlites == null || collectSqlites.size() == 0) {
			// 没查到
			CollectSqlite collectSqlite = new CollectSqlite();
			collectSqlite.setCommondityId(childrenItem.get(position).getId());
			collectSqlite.setShopTypeId(CvsTypeId);
			if (collectSqlite.save()) {
				MyToast.showToast(getApplicationContext(), "添加收藏成功！",
						Toast.LENGTH_SHORT);
			} else {
				MyToast.showToast(getApplicationContext(), "添加收藏失败！",
						Toast.LENGTH_SHORT);
			}
		} else {
			// 已存在
			MyToast.showToast(getApplicationContext(), "该商品已被收藏!",
					Toast.LENGTH_SHORT);
		}
	}

	private void DeleteCollect(int position) {
		// Deletion matches commodity id and store type, as adding does. The row is removed at
		// position, so position must be within childrenItem.
		DataSupport.deleteAll(CollectSqlite.class, "commondityId = ? and shopTypeId = ?",
				childrenItem.get(position).getId() + "", CvsTypeId + "");
		// Removing the row right away keeps the favorites list in step with the database without
		// fetching it again.
		childrenItem.remove(position);
		commodityAdapter.notifyDataSetChanged();
	}

	private void initView() {
		lvShopType = (ExpandableListView) findViewById(R.id.listView);
		lvCommodity = (SwipeMenuListView) findViewById(R.id.listView2);
		textShopCartCount = (TextView) findViewById(R.id.shop_cart_count);
		textShopCartTotal = (TextView) findViewById(R.id.text_total);
		textTitle = (TextView) findViewById(R.id.text_title_name);
		textTime = (TextView) findViewById(R.id.text_time);
		imageSearch = (ImageView) findViewById(R.id.image_search);
		rlTitle = (RelativeLayout) findViewById(R.id.title);
		llFastBuy = (LinearLayout) findViewById(R.id.ll_fast_buy);
		imageSearch.setOnClickListener(this);
		textTitle.setOnClickListener(this);
		llFastBuy.setOnClickListener(this);

		// Starts the asynchronous category load. Everything else on the screen is filled in from
		// its callbacks.
		getType();
		// The opening hours line is only set when the store map has an entry for CvsTypeId.
		if (BaseInfoSingle.getInstance().getHashStore().get(CvsTypeId) != null) {
			textTime.setText("营业时间:"
					+ BaseInfoSingle.getInstance().getHashStore()
							.get(CvsTypeId).getOpenTime()
					+ "-"
					+ BaseInfoSingle.getInstance().getHashStore()
							.get(CvsTypeId).getCloseTime());
		}
		textTitle.setText(BaseInfoSingle.getInstance().getHashStore()
				.get(CvsTypeId).getName());
	}

	/**
	 * 获取购物车的总价值
	 */
	private void GetShopCartValue() {
		// Builds a comma-separated id list from the pending selections for this store type, for
		// example ids 5 and 9 become "5,9". When there is nothing to price it shows "￥0.0" and
		// sends no request.
		String str = "";
		HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
		if (datasTemporary != null && datasTemporary.get(CvsTypeId) != null) {
		HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(CvsTypeId);
		Boolean isFirst = true;
		for (Long key : datasTemporary1.keySet()) {
			if (datasTemporary1.get(key) != null) {
				if (isFirst) {
					str += datasTemporary1.get(key).getCommondityId();
				} else {
					str += "," + datasTemporary1.get(key).getCommondityId();
				}
				isFirst = false;
			}
		}
		// isFirst still being true means every entry was null, so no id was added.
		if (isFirst) {
			textShopCartTotal.setText("￥0.0");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("productIds", str);
			map.put("storeId", BaseInfoSingle.getInstance().getHashStore().get(CvsTypeId).getId() + "");
			RequestParams params = new RequestParams();
			params.put("jsonData", JSONObject.toJSONString(map));
			params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
			// Only the text is changed here. The method is called from getType's success path,
			// where the dialog is already showing.
			loadingDialog.setContent("购物车商品价格更新中……");
			HttpUtil.post(HttpUrl.GetCollectInfo, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String str = new String(responseBody);
					if (ResponseMessage.JsonToString(str) != null) {
						ArrayList<ProductView> shopCartList = (ArrayList<ProductView>) JSONObject
								.parseArray(
										ResponseMessage.JsonToString(str),
										ProductView.class);
						// Maps product id to its effective unit price. Status 3 uses price, 4 uses
						// proprice, and -1, 0, 1 and any other value count as 0.0, so unavailable
						// items add nothing to the total.
						HashMap<Long, Double> hashMap = new HashMap<Long, Double>();
						// 活动状态： -1 已下架 0 取消 1 未到时间 3 正常 4 在活动期内
						if (shopCartList != null && shopCartList.size() > 0) {
							for (int i = 0; i < shopCartList.size(); i++) {
								switch (shopCartList.get(i).getStatus()) {
								case -1:
									hashMap.put(shopCartList.get(i).getId(), 0.0);
									break;
								case 0:
									hashMap.put(shopCartList.get(i).getId(), 0.0);
									break;
								case 1:
									hashMap.put(shopCartList.get(i).getId(), 0.0);
									break;
								case 3:
									hashMap.put(shopCartList.get(i).getId(), shopCartList.get(i).getPrice());
									break;
								case 4:
									hashMap.put(shopCartList.get(i).getId(), shopCartList.get(i).getProprice());
									break;
								default:
									hashMap.put(shopCartList.get(i).getId(), 0.0);
									break;
								}
							}
							// Reset before summing so that a repeated call does not add on top of
							// an earlier total.
							valueTotal = 0.0;
							if (datasTemporary != null) {
								HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
										.get(CvsTypeId);
								if (datasTemporary1 != null) {
									for (Long key : datasTemporary1.keySet()) {
										if (datasTemporary1.get(key) != null
												&& hashMap.get(datasTemporary1.get(key).getCommondityId()) != null) {
											// The total is the sum of quantity times unit price
											// over the temporary selections. For example, 2 × 3.5
											// plus 1 × 10.0 gives 17.0. A selection that the
											// response leaves out adds nothing.
											valueTotal = valueTotal
													+ datasTemporary1.get(key)
															.getQuantity()
													* hashMap
															.get(datasTemporary1
																	.get(key)
																	.getCommondityId());
										}
									}
								}
							}
							textShopCartTotal.setText("￥" + df.format(valueTotal));
							// Passing 0.0 refreshes the count badge and shows the new total again
							// without changing it.
							RefreshShopCartQuantity(0.0);
						} else {
							// An empty price list shows a toast and leaves the displayed total as
							// it was.
							MyToast.showToast(getApplicationContext(), "购物车数据异常！",
									Toast.LENGTH_SHORT);
						}

					} else {
						MyToast.showToast(getApplicationContext(), "数据解析错误！",
								Toast.LENGTH_SHORT);
					}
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
		}else {
			textShopCartTotal.setText("￥0.0");
		}
	}

	/**
	 * Asks for the categories of store type CvsTypeId. A non-empty result rebuilds groups and
	 * redDot and then sets up the lists. An empty result or one that cannot be parsed only closes
	 * the dialog and shows a toast.
	 */
	private void getType() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storeTypeId", CvsTypeId + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("正在获取商品分类……");
		HttpUtil.post(HttpUrl.ShopCommodityType, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							ArrayList<CategoryView> list = (ArrayList<CategoryView>) JSONObject
									.parseArray(
											ResponseMessage
													.JsonToString(str),
											CategoryView.class);
							if (list != null && list.size() > 0) {
								groups.clear();
								// Key 0 stands for the favorites entry. Each category id then
								// starts at a count of 0.
								redDot.put((long) 0, 0);
								for (int i = 0; i < list.size(); i++) {
									groups.add(list.get(i));
									redDot.put(list.get(i).getId(), 0);
								}
								// 查询购物车
								HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle.getInstance().getDatasTemporary();
								if (datasTemporary != null) {
									HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary.get(CvsTypeId);
									if (datasTemporary1 != null) {
										for (Long key : datasTemporary1.keySet()) {
											if (datasTemporary1.get(key) != null) {
												// Adds each selection's quantity to the entry for
												// its pid. For example, quantities 2 and 3 under one
												// pid give a red dot of 5. This requires every pid
												// to be 0 or one of the fetched category ids, since
												// otherwise redDot.get returns null and unboxing it
												// fails.
												redDot.put(datasTemporary1.get(key).getPid(), redDot.get(datasTemporary1.get(key).getPid()) + datasTemporary1.get(key).getQuantity());
											}
										}
									}
								}
									
								// setData installs the adapters and starts the product fetch for
								// the first category. GetShopCartValue then prices the cart.
								setData();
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
								"获取附近店铺信息失败！请重试！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Builds one flag map per group position (groups.size() + 1 in total) and one child map per
	 * position, with all children false. Position 0 (favorites) gets an empty child map.
	 */
	private void setData() {
		hashList = new HashMap<Integer, Boolean>();
		for (int i = 0; i < groups.size() + 1; i++) {
			// 初始化adapter数据-左侧标签列表-默认首位选中
			if (i == 1) {
				hashList.put(i, true);
			} else {
				hashList.put(i, false);
			}
			// 对应左侧二级分类
			HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
			if (i != 0) {
				if (groups.get(i - 1) != null
						&& groups.get(i - 1).getCategoryList() != null) {
					for (int j = 0; j < groups.get(i - 1).getCategoryList()
							.size(); j++) {
						hash.put(j, false);
					}
				}
			}
			hashlists.add(hash);
		}
		shopTypeAdapter = new ShopTypeAdapter(getApplicationContext(), groups,
				hashList, hashlists, redDot);
		commodityAdapter = new CommondityAdapter(CVSActivity.this,
				childrenItem, groups, shopTypeAdapter, redDot, CvsTypeId);
		lvShopType.setAdapter(shopTypeAdapter);
		lvCommodity.setAdapter(commodityAdapter);
		// Position 1 always exists here, because getType only calls setData when it received at
		// least one category.
		lvShopType.expandGroup(1);
		// 取消指示图标
		lvShopType.setGroupIndicator(null);
		// 只能展开一组
		lvShopType
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Expanding one group collapses every other group and moves the selected
						// flag to the expanded one.
						int groupCount = shopTypeAdapter.getGroupCount();
						for (int i = 0; i < groupCount; i++) {
							if (groupPosition != i) {
								lvShopType.collapseGroup(i);
								hashList.put(i, false);
							} else {
								hashList.put(i, true);
							}
						}
					}
				});
		// 点击一级分类：首位为收藏，其余为商品分类
		lvShopType
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Clicking favorites reads the saved favorite ids for this store type and
						// joins them, for example "12,30", before fetching their details. With no
						// favorites, the list is simply emptied.
						if (groupPosition == 0) {
							// 获取所有收藏商品id
							List<CollectSqlite> collectSqlites = DataSupport
									.where("shopTypeId = ?", CvsTypeId + "")
									.find(CollectSqlite.class);
							if (collectSqlites != null
									&& collectSqlites.size() > 0) {
								String str = "";
								for (int j = 0; j < collectSqlites.size(); j++) {
									if (j == 0) {
										str += collectSqlites.get(j)
												.getCommondityId();
									} else {
										str += ","
												+ collectSqlites.get(j)
														.getCommondityId();
									}
								}
								getCollectInfo(str);
							} else {
								childrenItem.clear();
								commodityAdapter.notifyDataSetChanged();
							}
							// Search is hidden while favorites are shown.
							imageSearch.setVisibility(View.INVISIBLE);

							// Clears every child selection and then marks only group 0, so the
							// left list highlights favorites alone.
							for (int i = 0; i < hashlists.size(); i++) {
								if (hashlists.get(i) == null && i != 0) {
									continue;
								}
								for (int j = 0; j < hashlists.get(i).size(); j++) {
									hashlists.get(i).put(j, false);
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
						} else {
							imageSearch.setVisibility(View.VISIBLE);
							// 当前处于相同的分类模式下
							if (currentPid == groupPosition) {
								childrenItem.clear();
								childrenItem.addAll(listAll);
								commodityAdapter.notifyDataSetChanged();

								for (int i = 0; i < hashlists.size(); i++) {
									if (hashlists.get(i) == null && i != 0) {
										continue;
									}
									for (int j = 0; j < hashlists.get(i).size(); j++) {
										hashlists.get(i).put(j, false);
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
							} else {
								// 重新分类的时候清除左侧旧的选择
								getStairAllCommondity(groups.get(
										groupPosition - 1).getId());
								initLeftChildView();
							}
						}
						// Returning false lets the list expand or collapse the group as it
						// normally would.
						currentPid = groupPosition;
						return false;
					}
				});
		lvShopType
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// 如果是二级分类
						for (int i = 0; i < hashlists.size(); i++) {
							if (hashlists.get(i) == null && i != 0) {
								continue;
							}
							for (int j = 0; j < hashlists.get(i).size(); j++) {
								if (i == groupPosition && j == childPosition) {
									hashlists.get(i).put(j, true);
								} else {
									hashlists.get(i).put(j, false);
								}
							}
						}
						// 第一级不选中
						for (int i = 0; i < groups.size() + 1; i++) {
							hashList.put(i, false);
						}
						// 清除商品列表
						childrenItem.clear();
						// 更新界面显示右侧商品列表
						ArrayList<ProductView> listChild = new ArrayList<ProductView>();
						// Filters the last full fetch down to the clicked child's category. For
						// example, 10 loaded products with 3 in that category leave 3 rows. This
						// needs listAll to be loaded already.
						for (int i = 0; i < listAll.size(); i++) {
							if (listAll.get(i).getCategoryId() == groups.get(
									groupPosition - 1).getCategoryList()
									.get(childPosition).getId()) {
								listChild.add(listAll.get(i));
							}
						}
						childrenItem.clear();
						childrenItem.addAll(listChild);
						// An empty result hides the list instead of showing an empty list.
						if (childrenItem.size() < 1) {
							lvCommodity.setVisibility(View.GONE);
						}else {
							lvCommodity.setVisibility(View.VISIBLE);
						}
						commodityAdapter.notifyDataSetChanged();
						shopTypeAdapter.notifyDataSetChanged();
						currentPid = groupPosition;
						currentCid = childPosition;
						return false;
					}
				});

		// Initial state is the first real category with its first child index. Its products are
		// fetched right after.
		currentPid = 1;
		currentCid = 0;
		// 获取二级目录下所有三级目录的商品
		if (groups.get(currentPid - 1) != null) {
			getStairAllCommondity(groups.get(currentPid - 1).getId());
		}
	}

	/**
	 * Fetches the details of the favorite ids in str for this store. The result replaces both
	 * listAll and the shown rows. An empty result or one that cannot be parsed clears the list,
	 * which is then hidden.
	 */
	protected void getCollectInfo(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productIds", str);
		map.put("storeId", BaseInfoSingle.getInstance().getHashStore()
				.get(CvsTypeId).getId()
				+ "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetCollectInfo, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							listAll = (ArrayList<ProductView>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(str),
											ProductView.class);
							if (listAll != null && listAll.size() > 0) {
								childrenItem.clear();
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
						if (childrenItem.size() < 1) {
							lvCommodity.setVisibility(View.GONE);
						}else {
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
	 * Rebuilds hashlists in the same shape setData uses, with every child unselected.
	 */
	private void initLeftChildView() {
		hashlists.clear();
		for (int i = 0; i < groups.size() + 1; i++) {
			// 对应左侧二级分类
			HashMap<Integer, Boolean> hash = new HashMap<Integer, Boolean>();
			if (i != 0) {
				if (groups.get(i - 1) != null
						&& groups.get(i - 1).getCategoryList() != null) {
					for (int j = 0; j < groups.get(i - 1).getCategoryList()
							.size(); j++) {
						hash.put(j, false);
					}
				}
			}
			hashlists.add(hash);
		}
		currentPid = 0;
		shopTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取任意目录下所有三级目录的商品
	 */
	private void getStairAllCommondity(Long categoryId) {
		// Fetches every product under categoryId for this store and replaces listAll and the shown
		// rows. A response that cannot be parsed only shows a toast and keeps the previous rows
		// and visibility.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("categoryId", categoryId + "");
		map.put("storeId", BaseInfoSingle.getInstance().getHashStore()
				.get(CvsTypeId).getId()
				+ "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("数据加载中……");
		HttpUtil.post(HttpUrl.GetStairAllCommondity, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							listAll = (ArrayList<ProductView>) JSONObject
									.parseArray(ResponseMessage
											.JsonToString(str),
											ProductView.class);
							if (listAll != null && listAll.size() > 0) {
								childrenItem.clear();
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
							}else {
								lvCommodity.setVisibility(View.VISIBLE);
							}
						} else {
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

	public void onClick(View v) {
		// isFastDoubleClick filters out rapid repeat taps, so a double tap cannot run fast buy
		// twice.
		if (!MySmallUtils.isFastDoubleClick()) {
			if (v == textTitle) {
				showPopwindow();
			}
			// Fast buy moves each pending selection into the persistent cart. An existing cart row
			// for the same commodity id gets the quantities added, for example 2 in the cart plus
			// 3 selected gives 5. Otherwise a new row is saved with the selection's pid, cid,
			// store type and quantity.
			if (v == llFastBuy) {
				// 转存
				HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle
						.getInstance().getDatasTemporary();
				if (datasTemporary != null) {
					HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
							.get(CvsTypeId);
					if (datasTemporary1 != null) {
						for (Long key : datasTemporary1.keySet()) {
							if (datasTemporary1.get(key) != null) {
								// 如果存在相同的商品就更新数量信息
								List<ShopCartSqlite> cartSqlites = DataSupport
										.where("commondityId = ?",
												datasTemporary1.get(key)
														.getCommondityId()
														+ "").find(
												ShopCartSqlite.class);
								if (cartSqlites != null
										&& cartSqlites.size() > 0) {
									if (cartSqlites.get(0) != null) {
										int quantity = cartSqlites.get(0)
												.getQuantity()
												+ datasTemporary1.get(key)
														.getQuantity();
										ContentValues values = new ContentValues();
										values.put("quantity", quantity);
										DataSupport
												.updateAll(
														ShopCartSqlite.class,
														values,
														"commondityId  = ?",
														datasTemporary1
																.get(key)
																.getCommondityId()
																+ "");
									}
								} else {
									// 不存在就添加快捷购买的商品
									ShopCartSqlite shopCartSqlite = new ShopCartSqlite();
									shopCartSqlite.setCommondityId(datasTemporary1.get(key).getCommondityId());
									shopCartSqlite.setPid(datasTemporary1.get(key).getPid());
									shopCartSqlite.setCid(datasTemporary1.get(key).getCid());
									shopCartSqlite.setStoreTypeId(datasTemporary1.get(key).getStoreTypeId());
									shopCartSqlite.setQuantity(datasTemporary1.get(key).getQuantity());
									shopCartSqlite.save();
								}
							}
						}
					}
				}
				// The pending selections are cleared only after the merge, so the same items are
				// not counted again later.
				ShopSelectSingle.getInstance().clear(CvsTypeId);
				showActivity(ShopCartActivity.class, true);
			}
			if (v == imageSearch) {
				showPopwindowSearch();
			}
		}
	}

	/**
	 * Sums the quantities of every pending selection for the badge, for example 2 and 1 show "3".
	 * value is a change added to the running total: 0.0 shows the total unchanged, and 3.5 raises
	 * 17.0 to 20.5.
	 */
	public void RefreshShopCartQuantity(Double value) {
		HashMap<Long, HashMap<Long, TemporaryData>> datasTemporary = ShopSelectSingle
				.getInstance().getDatasTemporary();
		int quantity = 0;
		if (datasTemporary != null && datasTemporary.get(CvsTypeId) != null) {
			HashMap<Long, TemporaryData> datasTemporary1 = datasTemporary
					.get(CvsTypeId);
			if (datasTemporary1 != null) {
				for (Long key : datasTemporary1.keySet()) {
					if (datasTemporary1.get(key) != null) {
						quantity += datasTemporary1.get(key).getQuantity();
					}
				}
			}
			// The badge is visible whenever a selection map exists for this store type, even one
			// whose quantities sum to 0.
			textShopCartCount.setVisibility(View.VISIBLE);
			textShopCartCount.setText(quantity + "");
		} else {
			textShopCartCount.setVisibility(View.INVISIBLE);
			textShopCartCount.setText("0");
		}
		valueTotal = valueTotal + value;
		textShopCartTotal.setText("￥" + df.format(valueTotal));
	}

	/**
	 * 商家规则弹窗
	 */
	private void showPopwindow() {
		// The rules popup is created once and kept. Its advert text is read again on every call,
		// so changes to the store data show up.
		if (popwindowTop == null) {
			viewPop = LayoutInflater.from(this).inflate(
					R.layout.popwindow_cvs, null);
			popwindowTop = new PopupWindow(viewPop,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			imageClose = (ImageView) viewPop.findViewById(R.id.image_close);
			textRule = (TextView) viewPop.findViewById(R.id.text_rule);
			// 需要设置一下此参数，点击外边可消失
			popwindowTop.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击窗口外边窗口消失
			popwindowTop.setFocusable(true);
		}
		textRule.setText(BaseInfoSingle.getInstance().getHashStore()
				.get(CvsTypeId).getAdvert());

		imageClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindowTop.isShowing()) {
					popwindowTop.dismiss();
				}
			}
		});
		// Anchored below the title bar.
		popwindowTop.showAsDropDown(rlTitle);
	}

	/**
	 * 商品搜索弹窗
	 */
	private void showPopwindowSearch() {
		// The search popup is built once, half the screen tall (a 1920 px display gives 960 px).
		// On each opening the text field is cleared, the results adapter is rebuilt and the
		// listeners are attached again.
		if (popwindowSearch == null) {
			windowManager = (WindowManager) getSystemService(getApplicationContext().WINDOW_SERVICE);
			int higth = windowManager.getDefaultDisplay().getHeight() * 1 / 2;
			viewPopSearch = LayoutInflater.from(this).inflate(
					R.layout.popwindow_search, null);
			popwindowSearch = new PopupWindow(viewPopSearch,
					LayoutParams.MATCH_PARENT, higth);
			imagePopBack = (ImageView) viewPopSearch
					.findViewById(R.id.image_pop_back);
			editSearch = (EditText) viewPopSearch
					.findViewById(R.id.edit_search);
			imageClear = (ImageView) viewPopSearch
					.findViewById(R.id.image_clear);
			lvCommondityName = (ListView) viewPopSearch
					.findViewById(R.id.lv_commondity_name);
			// 需要设置一下此参数，点击外边可消失
			popwindowSearch.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击窗口外边窗口消失
			popwindowSearch.setFocusable(true);
		}
		// 初始化文本框
		editSearch.setText("");
		adapter = new CommondityNameAdapter(CVSActivity.this, list);
		lvCommondityName.setAdapter(adapter);
		imagePopBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwindowSearch.isShowing()) {
					popwindowSearch.dismiss();
				}
			}
		});
		// 按搜索结果进入相应商品
		lvCommondityName.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing a result loads that single product into the main list and closes the
				// popup.
				getProduct(list.get(position).getId());
				popwindowSearch.dismiss();
			}
		});
		// 重新打开时换掉上次的监听，每次输入只搜索一次
		editSearch.removeTextChangedListener(searchWatcher);
		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is only visible while there is text.
				if (s.length() > 0) {
					imageClear.setVisibility(View.VISIBLE);
				} else {
					imageClear.setVisibility(View.INVISIBLE);
				}
				// 搜索功能实现
				if (s.length() == 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					if (!"".equals(s.toString().trim())) {
						getSearchResult(s.toString().trim());
					}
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
		imageClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editSearch.setText("");
				imageClear.setVisibility(View.INVISIBLE);
			}
		});
		// 设置popupwindow被取消时的监听，设置其背景为透明
		popwindowSearch.setOnDismissListener(new poponDismissListener());
		// 设置屏幕背景变暗，透明度
		backgroundAlpha(0.5f);
		// Shows the popup under the title bar, moved up by 48 dp.
		popwindowSearch.showAsDropDown(rlTitle, 0, -dp2px(48));
	}

	/**
	 * 展示商品详情弹窗
	 */
	private void showPopwindowDetail(ProductView productView) {
		// The popup is two thirds of the screen width (a 1080 px display gives 720 px). It is
		// rebuilt after each close, because closing sets popwindowDetail to null.
		if (popwindowDetail == null) {
			windowManager = (WindowManager) getSystemService(getApplicationContext().WINDOW_SERVICE);
			int width = windowManager.getDefaultDisplay().getWidth() * 2 / 3;
			viewDetail = LayoutInflater.from(this).inflate(
					R.layout.popwindow_commondity_detail, null);
			popwindowDetail = new PopupWindow(viewDetail, width,
					LayoutParams.WRAP_CONTENT);
			close = (ImageView) viewDetail.findViewById(R.id.image_close);
			imageDetail = (ImageView) viewDetail.findViewById(R.id.image_detail);
			textName = (TextView) viewDetail.findViewById(R.id.text_name);
			textUnits = (TextView) viewDetail.findViewById(R.id.text_units);
			textPrice = (TextView) viewDetail.findViewById(R.id.text_price);
			textOldPrice = (TextView) viewDetail.findViewById(R.id.text_old_price);
			// 需要设置一下此参数，点击外边可消失
			popwindowDetail.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击窗口外边窗口消失
			popwindowDetail.setFocusable(true);
		}
		imageDetail.setBackgroundResource(com.example.hssuper.R.drawable.default_img_x);
		imageLoader.DisplayImage(productView.getBigImgUrl(), imageDetail);
		textName.setText(productView.getName());
		// 名称、图片、价格、单位
		// 活动状态： -1 已下架 0 取消 1 未到时间 3 正常 4 在活动期内
		textPrice.setVisibility(View.VISIBLE);
		// Status 3 shows the normal price only. Status 4 shows the promotion price with the
		// original price struck through. Any other status hides both prices.
		if (productView.getStatus() == 3) {
            // 正常状态
			textPrice.setText(productView.getPrice() + "元");
			textOldPrice.setVisibility(View.GONE);
		} else if (productView.getStatus() == 4) {
			// 存在活动
			textPrice.setText(productView.getProprice() + "元");
			textOldPrice.setText(productView.getPrice() + "元");
			textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			textOldPrice.setVisibility(View.VISIBLE);
		} else {
			// -1已下架/0取消/1未到时间
			textPrice.setText(productView.getPrice() + "元");
			textPrice.setVisibility(View.GONE);
			textOldPrice.setVisibility(View.GONE);
		}
		// Units read as spec value (formatted with df2), weight unit, slash, then measure. Without
		// value or weight, only "/" and the measure are shown. Without a measure, none is shown.
		if (productView.getSpecMeasure() != null) {
			if (productView.getSpecWeight() != null
					&& productView.getSpecVal() != null) {
				textUnits.setText(df2.format(productView.getSpecVal().doubleValue())
						+ productView.getSpecWeight() + "/"
						+ productView.getSpecMeasure());
			} else {
				textUnits.setText("/" + productView.getSpecMeasure());
			}
		} else {
			textUnits.setText("");
		}
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dropping the reference makes the next call inflate a new popup.
				if (popwindowDetail.isShowing()) {
					popwindowDetail.dismiss();
					popwindowDetail = null;
				}
			}
		});
		// 设置popupwindow被取消时的监听，设置其背景为透明
		popwindowDetail.setOnDismissListener(new poponDismissListener());
		// 设置屏幕背景变暗
		backgroundAlpha(0.5f);
		// If the popup is already showing, this call closes it instead of opening it again.
		if (popwindowDetail.isShowing()) {
			popwindowDetail.dismiss();
			popwindowDetail = null;
		} else {
			popwindowDetail.showAtLocation(viewDetail, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 搜索商品信息
	 */
	private void getProduct(Long id) {
		// Loads one product by id for this store and shows it as the only row. It does not change
		// listAll, so child filtering still uses the earlier full fetch. A parse exception shows a
		// toast and returns early after closing the dialog.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productId", id + "");
		map.put("storeId", BaseInfoSingle.getInstance().getHashStore()
				.get(CvsTypeId).getId()
				+ "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		loadingDialog.show();
		loadingDialog.setContent("商品加载中……");
		HttpUtil.post(HttpUrl.getProductForId, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							try {
								ArrayList<ProductView> productList = (ArrayList<ProductView>) JSONObject
										.parseArray(
												ResponseMessage
														.JsonToString(str),
												ProductView.class);
								if (productList != null
										&& productList.size() > 0) {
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
	 * 搜索商品名
	 */
	protected void getSearchResult(String name) {
		// Looks up products by name for this store type and fills the search popup. No loading
		// dialog is shown, since this runs on every keystroke, and the list shows whichever
		// response arrives last. An empty result leaves the previous results in place.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productName", name);
		map.put("storeTypeId", CvsTypeId + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		HttpUtil.post(HttpUrl.SearchCommondity, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = new String(responseBody);
						if (ResponseMessage.JsonToString(str) != null) {
							ArrayList<ProductView> list1 = (ArrayList<ProductView>) JSONObject
									.parseArray(
											ResponseMessage.JsonToString(str),
											ProductView.class);
							if (list1 != null && list1.size() > 0) {
								list.clear();
								list.addAll(list1);
								adapter.notifyDataSetChanged();
							}
						} else {
							MyToast.showToast(getApplicationContext(),
									"数据解析错误！", Toast.LENGTH_SHORT);
						}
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
	 * 将dp转换成px
	 */
	private int dp2px(int dp) {
		// Converts using the screen density and truncates. For example, 90 dp at density 2.0 gives
		// 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Changes the alpha of the whole activity window. Popups call it with 0.5 when they open and
	 * poponDismissListener sets it back to 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// popupwindow消失时监听器
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// The search and detail popups share this listener, so closing either one empties the
			// search results and makes the screen fully opaque again.
			list.clear();
			backgroundAlpha(1f);
		}
	}
}
