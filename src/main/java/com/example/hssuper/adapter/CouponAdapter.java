/*
 * Feeds a list view with one coupon row per VoucherAssignDetailView, inflating item_coupon once
 * per row view and caching its child views in a ViewHolder tag so recycled rows skip the lookups.
 * For each row, getView writes the title, amount and remark, then picks text colors, a status
 * label and a status-block background from the voucher's status code. The list passed to the
 * constructor is kept as given, not copied.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.VoucherAssignDetailView;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter{

	private Context context = null;
	private ArrayList<VoucherAssignDetailView> list = null;

	public CouponAdapter(Context context, ArrayList<VoucherAssignDetailView> chitList) {
		this.context = context;
		this.list = chitList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A null convertView means nothing can be recycled, so a row is inflated and its child
		// views are found once and stored as the tag; otherwise that stored holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
			viewHolder.textCouponName = (TextView) convertView.findViewById(R.id.text_coupon_name);
			viewHolder.textCouponValue = (TextView) convertView.findViewById(R.id.text_coupon_value);
			viewHolder.textCouponShop = (TextView) convertView.findViewById(R.id.text_coupon_shop);
			viewHolder.textCouponStatus = (TextView) convertView.findViewById(R.id.text_coupon_status);
			viewHolder.llCouponStatus = (LinearLayout) convertView.findViewById(R.id.ll_coupon_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			// The title falls back to the remark when no store name is set, so such a voucher
			// shows its remark both as title and in the shop line.
			if (list.get(position).getStoreName() != null) {
				viewHolder.textCouponName.setText(list.get(position).getStoreName());
			} else {
				viewHolder.textCouponName.setText(list.get(position).getRemark());
			}
			// The yuan unit is appended to the amount, e.g. money 20 shows as 20元.
			viewHolder.textCouponValue.setText(list.get(position).getMoney() + "元");
			viewHolder.textCouponShop.setText(list.get(position).getRemark());
			// 1未开始，2未使用，3已使用，其他已过期
			if (list.get(position).getStatus().intValue() == 2) {
				viewHolder.textCouponName.setTextColor(context.getResources().getColor(R.color.title_color));
				viewHolder.textCouponValue.setTextColor(context.getResources().getColor(R.color.title_color));
				viewHolder.textCouponShop.setTextColor(context.getResources().getColor(R.color.title_color));
				viewHolder.textCouponStatus.setText("未使用");
				viewHolder.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_red);
			} else if (list.get(position).getStatus().intValue() == 3) {
				viewHolder.textCouponName.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponValue.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponShop.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponStatus.setText("已使用");
				viewHolder.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_gray);
			} else if (list.get(position).getStatus().intValue() == 1) {
				viewHolder.textCouponName.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponValue.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponShop.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponStatus.setText("未开始");
				viewHolder.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_gray);
			} else {
				viewHolder.textCouponName.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponValue.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponShop.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.textCouponStatus.setText("已过期");
				viewHolder.llCouponStatus.setBackgroundResource(R.drawable.coupon_right_gray);
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's child views between getView calls, attached to the row through setTag.
	 */
	final class ViewHolder {
		TextView textCouponName;
		TextView textCouponValue;
		TextView textCouponShop;
		TextView textCouponStatus;
		LinearLayout llCouponStatus;

	}

}
