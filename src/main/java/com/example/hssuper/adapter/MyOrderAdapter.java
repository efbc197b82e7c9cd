/*
 * Binds OrderView items to item_my_order rows for the order list, reusing recycled rows through a
 * ViewHolder kept in each row's tag. Each row shows the order number after a label, the store
 * name, the total formatted as money and a status word from statusText.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.OrderView;

import java.math.RoundingMode;
import java.util.List;

/**
 * 我的订单：每行显示订单号、店铺名、总价和订单状态
 */
public class MyOrderAdapter extends BaseAdapter {

	private Context context = null;
	private List<OrderView> list = null;

	public MyOrderAdapter(Context context, List<OrderView> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its four TextViews looked up once; a recycled row gets them
		// back from its tag instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_order, null);
			viewHolder.textOrderNo = (TextView) convertView
					.findViewById(R.id.text_order_no);//订单号
			viewHolder.textStoreName = (TextView) convertView
					.findViewById(R.id.text_store_name);//店铺名
			viewHolder.textTotal = (TextView) convertView
					.findViewById(R.id.text_order_total);//总价
			viewHolder.textStatus = (TextView) convertView
					.findViewById(R.id.text_order_status);//状态
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderView order = list.get(position);
		viewHolder.textOrderNo.setText("订单号：" + order.getOrderNo());
		viewHolder.textStoreName.setText(order.getStoreName());
		// Rounds half-up to two places and prints without an exponent: 12.345 becomes "￥12.35" and
		// 5 becomes "￥5.00".
		viewHolder.textTotal.setText("￥" + order.getTotal().setScale(2, RoundingMode.HALF_UP).toPlainString());
		viewHolder.textStatus.setText(statusText(order.getStatus()));
		return convertView;
	}

	/**
	 * 1待付款 2待配送 3配送中 4已完成 0已取消，其他未知
	 */
	public static String statusText(Integer status) {
		// The status is unboxed here, so it must be non-null; any code outside 0 to 4 falls to the
		// default word.
		switch (status.intValue()) {
		case 1:
			return "待付款";
		case 2:
			return "待配送";
		case 3:
			return "配送中";
		case 4:
			return "已完成";
		case 0:
			return "已取消";
		default:
			return "未知";
		}
	}

	//优化listview
	final class ViewHolder {
		TextView textOrderNo;
		TextView textStoreName;
		TextView textTotal;
		TextView textStatus;
	}

}
