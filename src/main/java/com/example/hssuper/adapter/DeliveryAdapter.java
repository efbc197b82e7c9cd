/*
 * Backs an expandable list where each group is one store's delivery-fee entry and each child is
 * one price band from that entry's fee list. getGroupView finds the store name by scanning the
 * store map held by the BaseInfoSingle singleton for a matching id, while getChildView prints the
 * band's min-max range and its fee. Both view methods share one ViewHolder type, each filling only
 * the fields its own layout has.
 */
package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.contant.BaseInfoSingle;
import com.example.hssuper.entity.StoreDeliveryFeeView;

import java.util.ArrayList;

public class DeliveryAdapter extends BaseExpandableListAdapter{
	private ArrayList<StoreDeliveryFeeView> list = null;
	private Context context = null;
	public DeliveryAdapter(Context context,ArrayList<StoreDeliveryFeeView> deliveryList) {
		this.context = context;
		this.list = deliveryList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group entry counts as having no children; otherwise the count is its fee list's
		// size, so that list must not be null.
		return list.get(groupPosition) != null?list.get(groupPosition).getDeliveryFeeList().size():0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_delivery_rule, null);
			viewHolder.textShopValue = (TextView)convertView.findViewById(R.id.text_shop_value);
			viewHolder.textPrice = (TextView)convertView.findViewById(R.id.text_price);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size()>0 && list.get(groupPosition)!=null) {
			// A band from 0 to 50 with fee 5 shows "0-50" and "5"; concatenating with the empty
			// string turns the fee into text.
			viewHolder.textShopValue.setText(list.get(groupPosition).getDeliveryFeeList().get(childPosition).getMinPrice()+"-"+list.get(groupPosition).getDeliveryFeeList().get(childPosition).getMaxPrice());
			viewHolder.textPrice.setText(""+list.get(groupPosition).getDeliveryFeeList().get(childPosition).getFee());
		}

		return convertView;
	}
	/**
	 * Group rows fill only textShopName; child rows fill only textShopValue and textPrice.
	 */
	final class ViewHolder {
		TextView textShopName;
		TextView textShopValue;
		TextView textPrice;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_delivery_shop, null);
			viewHolder.textShopName = (TextView)convertView.findViewById(R.id.text_shop_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.size()>0 && list.get(groupPosition)!=null) {
			// Scans every store in the shared store map without stopping early. Ids are matched by
			// compareTo, so equal values match even when they are different objects. If no store
			// matches, the name is empty.
			viewHolder.textShopName.setText("");
			for(Long key:BaseInfoSingle.getInstance().getHashStore().keySet()){
				if(BaseInfoSingle.getInstance().getHashStore().get(key).getId().compareTo(list.get(groupPosition).getStoreId()) == 0){
					viewHolder.textShopName.setText(BaseInfoSingle.getInstance().getHashStore().get(key).getName());
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are all reported as 0, so they are declared not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
