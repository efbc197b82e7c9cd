/*
 * Wallet screen listing the user's vouchers. onCreate binds a CouponAdapter to an empty list, then
 * posts an empty JSON object with the fixed serialCode and the session token. On an accepted
 * reply, the data array is parsed into VoucherAssignDetailView items, appended to that same list,
 * and the adapter is notified. Otherwise the server message or a network hint is toasted.
 */
package com.example.hssuper.activity;

import java.util.ArrayList;

import org.apache.http.Header;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.CouponAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.VoucherAssignDetailView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 我的钱包：登录用户的折价券
 */
public class MyWalletActivity extends BaseActivity {
	private ArrayList<VoucherAssignDetailView> coupons = new ArrayList<VoucherAssignDetailView>();
	private CouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		// The adapter is built on coupons, so the list is filled in place later instead of being
		// replaced.
		adapter = new CouponAdapter(this, coupons);
		((ListView) findViewById(R.id.lv_coupon)).setAdapter(adapter);
		RequestParams params = new RequestParams();
		// No filter is sent, while the checkout screen sends status 2 to the same endpoint.
		params.put("jsonData", "{}");
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		loadingDialog.setContent("正在获取折价券……");
		HttpUtil.post(HttpUrl.GetVouchers, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingDialog.cancel();
				String str = new String(responseBody);
				if (ResponseMessage.JsonToString(str) != null) {
					coupons.addAll(JSONObject.parseArray(ResponseMessage.JsonToString(str), VoucherAssignDetailView.class));
					adapter.notifyDataSetChanged();
				} else {
					MyToast.showToast(getApplicationContext(), ResponseMessage.getMessage(str), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(getApplicationContext(), "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}
}
