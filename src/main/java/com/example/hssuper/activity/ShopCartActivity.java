/*
 * Shopping cart screen grouped by store. onResume rebuilds the list from the local ShopCartSqlite
 * rows, taking store types in ascending id order and copying each known store from BaseInfoSingle.
 * It then asks the server for product details per store and fills in quantities from the rows as
 * replies arrive. showCart redraws the whole expandable list and the total on every change. The
 * swipe listener deletes a product's local row. Checkout either goes straight to OrderSureActivity
 * with the stores as JSON, or first opens LoginActivity and continues when it returns result code
 * 11.
 */
package com.example.hssuper.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.myListview.CustomExpandableListview;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 购物车：按店铺分组，左滑删除商品，去结算
 */
public class ShopCartActivity extends BaseActivity {
	// 每个店铺（按店铺类型排序）和它在购物车中的商品，quantity 为购物车数量
	private ArrayList<StoreView> stores = new ArrayList<StoreView>();
	private CustomExpandableListview listView;
	private TextView textTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		listView = (CustomExpandableListview) findViewById(R.id.listView);
		textTotal = (TextView) findViewById(R.id.text_total);
		// 左滑商品：从购物车删除
		listView.setExpandableListViewDeleteListener(new CustomExpandableListview.ExpandableListViewListener() {
			public boolean onChildClick(CustomExpandableListview parent, View v, int groupPosition, int childPosition,
					long id, float beginX, float beginY, float endX, float endY, float slideX, float slideY) {
				// Negative child positions are not product rows; returning false leaves the event
				// unhandled.
				if (childPosition < 0) {
					return false;
				}
				List<ProductView> products = stores.get(groupPosition).getProductList();
				// remove returns the removed product, whose id selects the local rows to delete,
				// so the list in memory and the table change together.
				DataSupport.deleteAll(ShopCartSqlite.class, "commondityId = ?", products.remove(childPosition).getId() + "");
				// A store with no products left is dropped so no empty group is drawn.
				if (products.isEmpty()) {
					stores.remove(groupPosition);
				}
				showCart();
				return true;
			}
		});
		findViewById(R.id.btn_settle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null token means nobody is logged in; request code 11 is passed, but
				// onActivityResult checks only the result code.
				if (UserInfoSingle.getInstance().getTOKEN() == null) {
					startActivityForResult(new Intent(ShopCartActivity.this, LoginActivity.class), 11);
				} else {
					settle();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume, so coming back from checkout or login shows the current local
		// cart.
		stores.clear();
		HashMap<Long, StoreView> hashStore = BaseInfoSingle.getInstance().getHashStore();
		// TreeSet sorts store type ids ascending, which fixes the group order.
		for (Long storeTypeId : new TreeSet<Long>(hashStore.keySet())) {
			List<ShopCartSqlite> rows = DataSupport.where("storeTypeId = ?", storeTypeId + "").find(ShopCartSqlite.class);
			if (!rows.isEmpty()) {
				// The store is copied through a JSON round trip, so setting its product list
				// leaves the shared store in BaseInfoSingle untouched.
				getProducts(JSONObject.parseObject(JSONObject.toJSONString(hashStore.get(storeTypeId)), StoreView.class), rows);
			}
		}
		showCart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11：登录成功
		if (resultCode == 11) {
			// Only LoginActivity's result 11 continues to checkout; any other result, such as a
			// cancelled login, does nothing.
			settle();
		}
	}

	private void settle() {
		// The stores, with their products and cart quantities, go as one JSON string extra that
		// OrderSureActivity parses back.
		startActivity(new Intent(this, OrderSureActivity.class).putExtra("stores", JSONObject.toJSONString(stores)));
	}

	/** 按状态的单价：3正常价，4活动价，其他为0 */
	public static double price(ProductView product) {
		// E.g. status 4 with proprice 2.5 gives 2.5, status 3 with price 3 gives 3, and any other
		// status gives 0.
		return product.getStatus() == 4 ? product.getProprice() : product.getStatus() == 3 ? product.getPrice() : 0;
	}

	// 取店铺购物车商品的名称和价格
	private void getProducts(final StoreView store, final List<ShopCartSqlite> rows) {
		// Product ids joined with a trailing comma; e.g. rows for 7 and 8 give "7,8,".
		String ids = "";
		for (ShopCartSqlite row : rows) {
			ids += row.getCommondityId() + ",";
		}
		// The store is added with an empty list before the request, so its group keeps its sorted
		// position even though replies can arrive in any order.
		store.setProductList(new ArrayList<ProductView>());
		stores.add(store);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("productIds", ids);
		map.put("storeId", store.getId() + "");
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		HttpUtil.post(HttpUrl.GetCollectInfo, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String reply = new String(responseBody);
				String data = ResponseMessage.JsonToString(reply);
				if (data == null) {
					MyToast.showToast(ShopCartActivity.this, ResponseMessage.getMessage(reply), Toast.LENGTH_SHORT);
					return;
				}
				for (ProductView product : JSONObject.parseArray(data, ProductView.class)) {
					for (ShopCartSqlite row : rows) {
						// Matched by id to copy the cart quantity; a product with no matching row
						// keeps the quantity from the reply.
						if (row.getCommondityId().equals(product.getId())) {
							product.setQuantity(row.getQuantity());
						}
					}
					store.getProductList().add(product);
				}
				// Redrawn after each store's reply, so the list fills in step by step.
				showCart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyToast.showToast(ShopCartActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	private void showCart() {
		ArrayList<HashMap<String, String>> groupData = new ArrayList<HashMap<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> childData = new ArrayList<ArrayList<HashMap<String, String>>>();
		double total = 0;
		for (StoreView store : stores) {
			HashMap<String, String> group = new HashMap<String, String>();
			group.put("name", store.getName());
			groupData.add(group);
			ArrayList<HashMap<String, String>> children = new ArrayList<HashMap<String, String>>();
			for (ProductView product : store.getProductList()) {
				HashMap<String, String> child = new HashMap<String, String>();
				child.put("name", product.getName());
				child.put("info", "￥" + MySmallUtils.df.format(price(product)) + "  x" + product.getQuantity());
				children.add(child);
				// Running total is unit price times quantity per product; e.g. 2.5 x 4 adds 10.0.
				total += price(product) * product.getQuantity();
			}
			childData.add(children);
		}
		// A new adapter is built on every call, so the rows always match the current stores list.
		listView.setAdapter(new SimpleExpandableListAdapter(this, groupData, android.R.layout.simple_expandable_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }, childData, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// Groups are expanded again because the fresh adapter starts collapsed.
		for (int i = 0; i < stores.size(); i++) {
			listView.expandGroup(i);
		}
		textTotal.setText("合计：￥" + MySmallUtils.df.format(total));
		// The empty-cart text shows only when stores holds no store at all.
		findViewById(R.id.text_empty).setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
