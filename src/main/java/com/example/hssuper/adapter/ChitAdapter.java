/*
 * Binds a list of vouchers to rows showing a checkbox, the store type name and the amount followed
 * by 元. Each row compares the spending total for the voucher's store type, read from
 * hashShopValue, with the voucher's limit. Below the limit the row is grey and unchecked;
 * otherwise it is white and its checkbox follows hashList by voucher id. Both maps are kept by
 * reference, so changes the caller makes to them show on the next redraw.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.VoucherAssignDetailView;

import java.util.ArrayList;
import java.util.HashMap;

//参加的折价券的adapter
public class ChitAdapter extends BaseAdapter {

	
	private ArrayList<VoucherAssignDetailView> list = null;
	private Context context = null;
	/**
	 * Checked state keyed by voucher id. It may be null, in which case a usable voucher's checkbox
	 * is not set here and keeps the state the reused row already had.
	 */
	private HashMap<Long, Boolean> hashList;
	/**
	 * Spending total keyed by store type id, compared against each voucher's limit money.
	 */
	private HashMap<Long, Double> hashShopValue;
	
	public ChitAdapter(Context context,ArrayList<VoucherAssignDetailView> chitList,HashMap<Long, Boolean> hashList,HashMap<Long, Double> hashShopValue) {
		this.context = context;
		this.list = chitList;
		this.hashList = hashList;
		this.hashShopValue = hashShopValue;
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
		// The row layout is inflated only for a new row; its views are looked up once and kept in
		// the tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chit, null);
			viewHolder.cbChit = (CheckBox) convertView
					.findViewById(R.id.cb_chit);//checkbox
			viewHolder.textChitName = (TextView) convertView
					.findViewById(R.id.text_chit_name);//标题
			viewHolder.textrChitValue = (TextView) convertView
					.findViewById(R.id.text_chit_value);//值
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(list.size()>0){
			viewHolder.textChitName.setText(list.get(position).getStoreTypeName());
			viewHolder.textrChitValue.setText(list.get(position).getMoney().doubleValue()+"元");
			// The comparison is strict. With a total of 30 and a limit of 50 the row is greyed,
			// while a total of exactly 50 makes the voucher usable.
			if(hashShopValue.get(list.get(position).getStoreTypeId())<list.get(position).getLimitMoney()){
				convertView.setBackgroundResource(R.color.graybg);//灰色背景
				viewHolder.cbChit.setChecked(false);// 未达到使用金额的券不选中
			}else{
				convertView.setBackgroundResource(R.color.white);//白色
				// A voucher that reaches the limit shows its state from the checked-state map, when
				// one was given.
				if(hashList!=null){
					if(hashList.get(list.get(position).getId())){
						viewHolder.cbChit.setChecked(true);
					}else{
						viewHolder.cbChit.setChecked(false);
					}
				}
			}
		}
		
		
		return convertView;
	}
	
	//优化listview
	final class ViewHolder {
		CheckBox cbChit;
		TextView textChitName;
		TextView textrChitValue;
	}
	
}
