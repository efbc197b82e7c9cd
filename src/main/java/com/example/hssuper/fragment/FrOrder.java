/*
 * Shows the logged-in user's orders as a paged list, using one shared orders list that the adapter
 * also wraps. A pull-down refresh goes through UpList, which clears the list and requests page 1.
 * A pull-up load-more raises pageNo and fetches only while it does not exceed the total page count
 * of the last parsed pager. getOrder posts pageNo with the stored token, and its response handler
 * appends results, redraws the list and ends the pull on success and on failure. With no token,
 * either pull opens the login screen passing 11, and a result code of 11 coming back triggers
 * getOrder.
 */
package com.example.hssuper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.hssuper.BaseFragment;
import com.example.hssuper.R;
import com.example.hssuper.activity.LoginActivity;
import com.example.hssuper.activity.MyOrderDetail;
import com.example.hssuper.adapter.MyOrderAdapter;
import com.example.hssuper.contant.HttpUrl;
import com.example.hssuper.contant.UserInfoSingle;
import com.example.hssuper.entity.OrderView;
import com.example.hssuper.entity.Pager;
import com.example.hssuper.myDialog.LoadingDialog;
import com.example.hssuper.myListview.PullAbleListView;
import com.example.hssuper.myListview.PullRefreshLoadLayout;
import com.example.hssuper.utils.HttpUtil;
import com.example.hssuper.utils.MyToast;
import com.example.hssuper.utils.ResponseMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Order list screen with two tabs, pull-to-refresh and load-more paging that appends each fetched
 * page to orders.
 */
public class FrOrder extends BaseFragment implements View.OnClickListener{

	private TextView textTitle;
	
	
	private Button[] btns;
	/** 当前tab的索引 ，默认为零  */
	private int index = 0,currentTabIndex = 0;
	
	/**页码，默认为1*/
	private int pageNo = 1;
	
	//"我的订单数据"
	private List<OrderView> orders = new ArrayList<OrderView>();
	
	private PullAbleListView lvOrder;
	private MyOrderAdapter adapter;
	
	public PullRefreshLoadLayout layout;
	
	/**分页对象*/
	private Pager<OrderView> pager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//整个界面布局
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order,container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		textTitle = (TextView) getView().findViewById(R.id.text_title);
		textTitle.setText("我的订单");
		
		lvOrder = (PullAbleListView) getView().findViewById(R.id.dateher_listview);
		layout = (PullRefreshLoadLayout) getView().findViewById(R.id.dateher_layout);
		// loadingDialog is not declared here, so it belongs to BaseFragment; with
		// setCancelable(false) the back key cannot dismiss it.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCancelable(false);
		layout.setOnRefreshListener(listener);
		
		adapter = new MyOrderAdapter(getActivity(), orders);
		lvOrder.setAdapter(adapter);
		
		btns = new Button[2];
		btns[0] = (Button) getView().findViewById(R.id.btn_entity_order);
		btns[1] = (Button) getView().findViewById(R.id.btn_other_order);
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(this);
		}
		
		// 把第一个tab设为选中状态
		btns[currentTabIndex].setSelected(true);
		
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//查看详情
				Intent intent = new Intent();
				// The position indexes orders directly, which works because the adapter was built
				// on this same list.
				intent.putExtra("orderNo", orders.get(position).getOrderNo());
				intent.setClass(getActivity(), MyOrderDetail.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * activity跳转返回函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for any request code: a result of 11 counts as a completed login and loads
		// orders, and every other result, including a cancelled login, only shows the toast.
		if (resultCode == 11) {
			getOrder();
		}
		else {
			MyToast.showToast(getActivity(), "请登录后在操作！", Toast.LENGTH_SHORT);
		}
	}
		
	/**
	 * 获取我的订单
	 */
	private void getOrder() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", pageNo);
		
		RequestParams params = new RequestParams();
		// The paging arguments travel as one JSON string under jsonData, for example {"pageNo":2}.
		params.put("jsonData", JSONObject.toJSONString(map));
		params.put("serialCode", "QRweIZR1Ja72o136SZlUVA==");
		params.put("token", UserInfoSingle.getInstance().getTOKEN());
		
		HttpUtil.post(HttpUrl.GetOrders, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonStr = new String(responseBody);
				
				// 已经解析成json串
				if (ResponseMessage.JsonToString(jsonStr) != null) {
					
					//解析成分页对象
					pager = JSONObject.parseObject(
							ResponseMessage.JsonToString(jsonStr),
							new TypeReference< Pager<OrderView> >(){});
					//加入产品列表
					if ((null != pager) && (pager.getResult() != null) && pager.getResult().size() > 0) {
						orders.addAll(pager.getResult());
					}
				} else {
					MyToast.showToast(getActivity(), "数据解析错误！", Toast.LENGTH_SHORT);
				}
				// This runs after both branches, so the list redraws and the pull indicator closes
				// even after a parse error.
				adapter.notifyDataSetChanged();
				layout.refreshFinish(0);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				MyToast.showToast(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT);
				// For example, load-more raised pageNo from 2 to 3 and the fetch failed, so it
				// drops back to 2 and the next load-more asks for page 3 again.
				pageNo = pageNo - 1;// 这一页没有取到，下次加载更多时再取
				adapter.notifyDataSetChanged();
				layout.refreshFinish(0);
			}
		});
	}
	
	PullRefreshLoadLayout.OnRefreshListener listener = new PullRefreshLoadLayout.OnRefreshListener() {
		/**
		 * 自定义刷新
		 */
		@Override
		public void onRefresh(final PullRefreshLoadLayout pullToRefreshLayout) {

			// No request is made without a token, so the pull is ended at once while the login
			// screen opens.
			if (UserInfoSingle.getInstance().getTOKEN() == null) {
				showActivityResult(LoginActivity.class, 11);
				layout.refreshFinish(0);
			} else {
				UpList();
			}
		}
		/**
		 * 加载更多
		 */
		@Override
		public void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout) {
			if (UserInfoSingle.getInstance().getTOKEN() == null) {
				showActivityResult(LoginActivity.class, 11);
				layout.refreshFinish(0);
			}
			else {
				if (null != pager) {
					// Raised before the check: with pageNo 3 and getTotalPage 3 it becomes 4, 3 >=
					// 4 fails, and the pull just ends.
					pageNo = pageNo + 1;
					if (pager.getTotalPage() >= pageNo) {
						getOrder();
					}
					else {
						layout.refreshFinish(0);
					}
				} else {
					// Nothing loaded yet (e.g. logged in from the personal centre): only end the pull.
					layout.refreshFinish(0);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_entity_order:
			// 实体商品
			index = 0;
			break;
		case R.id.btn_other_order:
			// 其他订单
			index = 1;
			break;
		}
		
		// If the same tab is clicked again, both calls hit the same button and it ends up
		// selected.
		btns[currentTabIndex].setSelected(false);
		//把当前tab设为选中状态
		btns[index].setSelected(true);
		currentTabIndex = index;
	}
	
	//更改订单栏状态
	public void ChangeStatus(int posstion, int status) {
		// posstion indexes orders directly, matching adapter positions; only the model changes
		// here, and notifyDataSetChanged is not called.
		orders.get(posstion).setStatus(status);
	}

	//加载
	public void UpList() {
		// Clearing and resetting to page 1 before fetching makes the first page replace the list
		// instead of being appended to old rows.
		orders.clear();
		pageNo = 1;
		getOrder();
	}
}
