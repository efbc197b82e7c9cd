/*
 * Checkout screen for the cart. Stores and their products arrive as a JSON extra, and the goods
 * value per store type is summed into hashShopValue, which drives both voucher eligibility and the
 * total. After the first render, three posts run one after another, each started from the previous
 * reply in onReply: server time, vouchers, then delivery fees. Tapping an eligible voucher toggles
 * it in hashList and recomputes the total. submit sends the sellable products per store with the
 * chosen send time and type plus the selected voucher ids, and on success removes those products
 * from the local cart and closes.
 */
package com.example.hssuper.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.ChitAdapter;
import com.example.hssuper.adapter.DeliveryAdapter;
import com.example.hssuper.adapter.OrderSureAdapter;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.db.ShopCartSqlite;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.entity.StoreDeliveryFeeView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.entity.VoucherAssignDetailView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 确认订单：每个店铺的商品和送达时间、折价券、配送费、合计，提交订单
 */
public class OrderSureActivity extends BaseActivity {
	/** 服务器时间减去本机时间（毫秒） */
	public static int serverSubTime = 0;
	/** 每个店铺选的送货时间和方式（1马上送，2定时送） */
	private HashMap<Long, String> sendTimes = new HashMap<Long, String>();
	/**
	 * Filled by setSendTime and keyed by store id; a store with no choice yet looks up null at
	 * submit.
	 */
	private HashMap<Long, Integer> sendTypes = new HashMap<Long, Integer>();
	// 购物车传来的店铺和商品
	private ArrayList<StoreView> stores;
	private OrderSureAdapter storeAdapter;
	// 未使用的折价券，是否选中（按券 id），每种店铺类型的商品金额
	private ArrayList<VoucherAssignDetailView> chits = new ArrayList<VoucherAssignDetailView>();
	/**
	 * Every fetched voucher is put here as false, so lookups for ids in chits always find an
	 * entry.
	 */
	private HashMap<Long, Boolean> hashList = new HashMap<Long, Boolean>();
	/**
	 * Seeded with 0.0 for every store type known to BaseInfoSingle before the cart values are
	 * added.
	 */
	private HashMap<Long, Double> hashShopValue = new HashMap<Long, Double>();
	private ChitAdapter chitAdapter;
	/**
	 * Comma-separated store ids with a trailing comma; e.g. stores 5 and 9 give "5,9,".
	 */
	private String storeIds = "";
	// 提交的商品 id，成功后从购物车删除
	private ArrayList<Long> submitIds = new ArrayList<Long>();

	/**
	 * Records the send time and type chosen for one store; a later call for the same store
	 * overwrites both.
	 */
	public void setSendTime(String time, int type, Long storeId) {
		sendTimes.put(storeId, time);
		sendTypes.put(storeId, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sure);
		stores = (ArrayList<StoreView>) JSONObject.parseArray(getIntent().getStringExtra("stores"), StoreView.class);
		// Seeding every known type first lets the loop below add to an existing value.
		for (Long storeTypeId : BaseInfoSingle.getInstance().getHashStore().keySet()) {
			hashShopValue.put(storeTypeId, 0.0);
		}
		for (StoreView store : stores) {
			storeIds += store.getId() + ",";
			for (ProductView product : store.getProductList()) {
				// Adds unit price times quantity; e.g. two items at status 3 with price 4.5 add
				// 9.0, while items in other statuses price at 0 and add nothing.
				hashShopValue.put(store.getStoreTypeId(), hashShopValue.get(store.getStoreTypeId()) + ShopCartActivity.price(product) * product.getQuantity());
			}
		}
		storeAdapter = new OrderSureAdapter(this, stores);
		((ListView) findViewById(R.id.lv_store)).setAdapter(storeAdapter);
		chitAdapter = new ChitAdapter(this, chits, hashList, hashShopValue);
		ListView lvChit = (ListView) findViewById(R.id.lv_chit);
		lvChit.setAdapter(chitAdapter);
		// 达到使用金额的券，点击选中或取消
		lvChit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VoucherAssignDetailView chit = chits.get(position);
				// A voucher is usable only when its store type's goods value reaches limitMoney;
				// e.g. 20.0 of goods against a limit of 20 qualifies. Taps on other vouchers do
				// nothing.
				if (hashShopValue.get(chit.getStoreTypeId()) >= chit.getLimitMoney()) {
					hashList.put(chit.getId(), !hashList.get(chit.getId()));
					chitAdapter.notifyDataSetChanged();
					showTotal();
				}
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!MySmallUtils.isFastDoubleClick()) {
					submit();
				}
			}
		});
		// The first total has no vouchers yet, so it is the plain goods sum.
		showTotal();
		// 服务器时间、折价券、配送费依次请求
		post(HttpUrl.GetServerTime, new HashMap<String, Object>());
	}

	/**
	 * Sum of all store-type values minus the money of each selected voucher; e.g. 30.0 + 12.5 with
	 * a selected voucher of 5 shows 37.5 formatted by df. Delivery fees are not added.
	 */
	private void showTotal() {
		double total = 0;
		for (Double value : hashShopValue.values()) {
			total += value;
		}
		for (VoucherAssignDetailView chit : chits) {
			if (hashList.get(chit.getId())) {
				total -= chit.getMoney().doubleValue();
			}
		}
		((TextView) findViewById(R.id.text_total)).setText("合计：￥" + MySmallUtils.df.format(total));
	}

	// 每个店铺可售（状态3、4）的商品和数量、送达时间和方式，选中的折价券
	private void submit() {
		// One entry per store that has at least one sellable item; stores with none are left out.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Cleared so a second submit does not keep ids from an earlier attempt.
		submitIds.clear();
		for (StoreView store : stores) {
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			for (ProductView product : store.getProductList()) {
				// The same statuses for which ShopCartActivity.price gives a non-zero price.
				if (product.getStatus() == 3 || product.getStatus() == 4) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("productId", product.getId());
					item.put("quantity", product.getQuantity());
					items.add(item);
					submitIds.add(product.getId());
				}
			}
			if (!items.isEmpty()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("storeId", store.getId());
				map.put("sendTime", sendTimes.get(store.getId()));
				map.put("sendType", sendTypes.get(store.getId()));
				map.put("items", items);
				list.add(map);
			}
		}
		ArrayList<Long> voucherIds = new ArrayList<Long>();
		// Voucher ids come from the selection map, so their order follows HashMap iteration.
		for (Long id : hashList.keySet()) {
			if (hashList.get(id)) {
				voucherIds.add(id);
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("stores", list);
		map.put("voucherIds", voucherIds);
		// Only the submit request shows the dialog, but every reply cancels it.
		loadingDialog.show();
		post(HttpUrl.SubmitOrder, map);
	}

	/**
	 * Shared sender for all four requests; url is final so the reply can be routed back by it in
	 * onReply.
	 */
	private void post(final String url, HashMap<String, Object> map) {
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingDialog.cancel();
				String reply = new String(responseBody);
				String data = ResponseMessage.JsonToString(reply);
				if (data == null) {
					MyToast.showToast(OrderSureActivity.this, ResponseMessage.getMessage(reply), Toast.LENGTH_SHORT);
				} else {
					onReply(url, data);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(OrderSureActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Routes by request url; anything not matched is treated as the submit reply, so a new request
	 * type needs its own branch before the final else.
	 */
	private void onReply(String url, String data) {
		if (url.equals(HttpUrl.GetServerTime)) {
			// 送达时间按服务器时间重算
			OrderSureAdapter.setServerSubTime(JSONObject.parseObject(data, String.class));
			storeAdapter.notifyDataSetChanged();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Asks for vouchers with status 2; their reply in turn starts the delivery-fee
			// request.
			map.put("status", 2);
			post(HttpUrl.GetVouchers, map);
		} else if (url.equals(HttpUrl.GetVouchers)) {
			// Each fetched voucher is listed and starts unselected.
			for (VoucherAssignDetailView chit : JSONObject.parseArray(data, VoucherAssignDetailView.class)) {
				chits.add(chit);
				hashList.put(chit.getId(), false);
			}
			chitAdapter.notifyDataSetChanged();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeIds", storeIds);
			post(HttpUrl.GetDeliveryFee, map);
		} else if (url.equals(HttpUrl.GetDeliveryFee)) {
			ExpandableListView lvDelivery = (ExpandableListView) findViewById(R.id.lv_delivery);
			lvDelivery.setAdapter(new DeliveryAdapter(this, (ArrayList<StoreDeliveryFeeView>) JSONObject.parseArray(data, StoreDeliveryFeeView.class)));
			// Every store group is expanded so all fees show without a tap.
			for (int i = 0; i < lvDelivery.getExpandableListAdapter().getGroupCount(); i++) {
				lvDelivery.expandGroup(i);
			}
		} else {
			// One local delete per submitted product id, matched on commondityId.
			for (Long id : submitIds) {
				DataSupport.deleteAll(ShopCartSqlite.class, "commondityId = ?", id + "");
			}
			// The reply is a JSON array of order numbers, joined with commas in the toast.
			MyToast.showToast(this, "下单成功，订单号：" + TextUtils.join(",", JSONObject.parseArray(data, String.class)), Toast.LENGTH_SHORT);
			finish();
		}
	}
}
