/*
 * Main screen with three tabs. The home panel is a plain view in the layout, while the order and
 * personal-center tabs are fragments added once in onCreate and then shown or hidden. onCreate
 * also records the installed version code and starts three background posts: community, then the
 * store list for that community once the community arrives, and the server version. Results go
 * into BaseInfoSingle and SpGetSet. The store and express buttons check that data before opening
 * their screens and show a wait message until it has arrived.
 */
package com.example.hssuper.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.contant.HsContant;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.SpGetSet;
import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.StoreView;
import com.example.hssuper.fragment.FrOrder;
import com.example.hssuper.fragment.FrPersonCenter;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 启动界面：首页、我的订单、个人中心三个标签
 */
public class HomeFragmentActivity extends BaseActivity implements OnClickListener {
	/** 店铺左侧分类当前选中的位置，0为我的收藏 */
	public static int currentPid = 0;
	public static int currentCid = 0;

	private Button[] tabs;
	private View viewHome;
	/**
	 * Index matches tabs; slot 0 is null because the home tab is viewHome, not a fragment.
	 */
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		viewHome = findViewById(R.id.ll_home);
		findViewById(R.id.text_cvs).setOnClickListener(this);
		findViewById(R.id.text_fruit).setOnClickListener(this);
		findViewById(R.id.text_express).setOnClickListener(this);
		tabs = new Button[] { (Button) findViewById(R.id.btn_home),
				(Button) findViewById(R.id.btn_order),
				(Button) findViewById(R.id.btn_me) };
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		fragments = new Fragment[] { null, new FrOrder(), new FrPersonCenter() };
		// Both fragments are added hidden in one transaction, so switching tabs only shows and
		// hides them and never recreates them.
		getFragmentManager().beginTransaction()
				.add(R.id.fl_fragment, fragments[1])
				.add(R.id.fl_fragment, fragments[2])
				.hide(fragments[1]).hide(fragments[2]).commit();
		// Starts on the home tab.
		showTab(0);
		try {
			// versionCode of the installed package; 0 when the package lookup fails, which makes
			// any positive server version look newer.
			SpGetSet.setLocalVersion(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			SpGetSet.setLocalVersion(0);
		}
		// The store request needs the community id, so it is chained from the community reply
		// rather than sent here.
		getCommunity();
		getVersion();
	}

	/**
	 * Hides both fragments, then shows the chosen one in a second transaction; index 0 only
	 * reveals viewHome. E.g. index 2 hides 1 and 2, shows 2, hides viewHome and selects only the
	 * third button.
	 */
	private void showTab(int index) {
		getFragmentManager().beginTransaction().hide(fragments[1])
				.hide(fragments[2]).commit();
		if (index > 0) {
			getFragmentManager().beginTransaction().show(fragments[index]).commit();
		}
		viewHome.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		// A tab button matches at most one entry; other views fall through to the id checks below.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
		if (v.getId() == R.id.text_cvs) {
			openStore(HsContant.CvsTypeId, CVSActivity.class);
		} else if (v.getId() == R.id.text_fruit) {
			openStore(HsContant.FruitTypeId, FruitActivity.class);
		} else if (v.getId() == R.id.text_express) {
			// Sending an express parcel needs the community, which arrives asynchronously.
			if (BaseInfoSingle.getInstance().getCommunity() == null) {
				MyToast.showToast(this, "小区信息加载中，请稍后！", Toast.LENGTH_SHORT);
			} else {
				showActivity(SendExpressDetailActivity.class, false);
			}
		}
	}

	/**
	 * The store of this type must already be in BaseInfoSingle's map, which getStores fills.
	 */
	private void openStore(Long storeTypeId, Class<?> cls) {
		if (BaseInfoSingle.getInstance().getHashStore().get(storeTypeId) == null) {
			MyToast.showToast(this, "店铺信息加载中，请稍后！", Toast.LENGTH_SHORT);
		} else {
			showActivity(cls, false);
		}
	}

	/**
	 * Common body for the posts here: the map as a JSON string plus the fixed serialCode, with no
	 * token added.
	 */
	private RequestParams params(HashMap<String, String> map) {
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		return params;
	}

	/** 请求失败都提示检查网络 */
	private abstract class Handler extends AsyncHttpResponseHandler {
		/**
		 * Called with the unwrapped data string, and only when JsonToString returns non-null.
		 */
		abstract void onData(String data);

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// responseBody is decoded with the platform default charset.
			String data = ResponseMessage.JsonToString(new String(responseBody));
			if (data != null) {
				onData(data);
			} else {
				MyToast.showToast(getApplicationContext(), "数据解析错误！", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
		}
	}

	private void getCommunity() {
		HttpUtil.post(HttpUrl.GetCommunity, params(new HashMap<String, String>()), new Handler() {
			@Override
			void onData(String data) {
				// The store request is sent only after the community is stored, using its id.
				CommunityView community = JSONObject.parseObject(data, CommunityView.class);
				BaseInfoSingle.getInstance().setCommunity(community);
				getStores(community.getId());
			}
		});
	}

	private void getStores(Long communityId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("communityId", communityId + "");
		HttpUtil.post(HttpUrl.GetStoreList, params(map), new Handler() {
			@Override
			void onData(String data) {
				// Each store is keyed by its store type id, so a later store of the same type
				// replaces an earlier one.
				ArrayList<StoreView> stores = (ArrayList<StoreView>) JSONObject.parseArray(data, StoreView.class);
				for (StoreView store : stores) {
					BaseInfoSingle.getInstance().getHashStore().put(store.getStoreTypeId(), store);
				}
			}
		});
	}

	private void getVersion() {
		HttpUtil.post(HttpUrl.GetVersion, params(new HashMap<String, String>()), new Handler() {
			@Override
			void onData(String data) {
				// getIntValue yields 0 when versionCode is absent from the data.
				SpGetSet.setServerVersion(JSONObject.parseObject(data).getIntValue("versionCode"));
				// 个人中心创建时版本号还没到，收到后再设置其新版本提示
				findViewById(R.id.image_unread).setVisibility(SpGetSet.getLocalVersion() < SpGetSet.getServerVersion() ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
}
