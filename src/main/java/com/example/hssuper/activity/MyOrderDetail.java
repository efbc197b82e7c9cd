/*
 * Order detail screen. The order number arrives as the orderNo intent extra and is posted with the
 * fixed serialCode and the session token. The reply is parsed into an OrderView. showOrder then
 * fills the header text views and appends one TextView per product to a LinearLayout. Money is
 * formatted with MySmallUtils.df, and the status text comes from MyOrderAdapter.statusText.
 */
package com.example.hssuper.activity;

import java.util.HashMap;

import org.apache.http.Header;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.hssuper.BaseActivity;
import com.example.hssuper.R;
import com.example.hssuper.adapter.MyOrderAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.OrderView;
import com.example.hssuper.entity.ProductView;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MySmallUtils;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 订单详情：订单号、店铺、状态、配送时间、商品（数量、单价）和总价
 */
public class MyOrderDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		((TextView) findViewById(R.id.text_title_name)).setText("订单详情");
		// The request starts at creation; the views stay empty until the reply arrives.
		getOrderDetail(getIntent().getStringExtra("orderNo"));
	}

	private void getOrderDetail(String orderNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderNo", orderNo);
		RequestParams params = new RequestParams();
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		loadingDialog.show();
		HttpUtil.post(HttpUrl.GetOrderDetail, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loadingDialog.cancel();
				String reply = new String(responseBody);
				String data = ResponseMessage.JsonToString(reply);
				// A null data string means JsonToString rejected the reply; its message is toasted
				// and the views stay empty.
				if (data == null) {
					MyToast.showToast(MyOrderDetail.this, ResponseMessage.getMessage(reply), Toast.LENGTH_SHORT);
				} else {
					showOrder(JSONObject.parseObject(data, OrderView.class));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.cancel();
				MyToast.showToast(MyOrderDetail.this, "请检查网络连接！", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Appends product lines to ll_products without clearing it, so it relies on being called once
	 * per screen.
	 */
	private void showOrder(OrderView order) {
		((TextView) findViewById(R.id.text_order_no)).setText("订单号：" + order.getOrderNo());
		((TextView) findViewById(R.id.text_store_name)).setText(order.getStoreName());
		((TextView) findViewById(R.id.text_order_status)).setText(MyOrderAdapter.statusText(order.getStatus()));
		((TextView) findViewById(R.id.text_send_time)).setText("配送时间：" + order.getSendTime());
		((TextView) findViewById(R.id.text_order_total)).setText("合计：￥" + MySmallUtils.df.format(order.getTotal()));
		LinearLayout llProducts = (LinearLayout) findViewById(R.id.ll_products);
		for (ProductView product : order.getProductList()) {
			TextView text = new TextView(this);
			// One line per product: name, two spaces, x and quantity, then the price formatted by
			// df; e.g. name Milk with quantity 2 starts Milk  x2.
			text.setText(product.getName() + "  x" + product.getQuantity() + "  ￥" + MySmallUtils.df.format(product.getPrice()));
			llProducts.addView(text);
		}
	}
}
