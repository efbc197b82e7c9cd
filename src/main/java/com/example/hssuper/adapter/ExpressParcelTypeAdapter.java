package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.ExpressInsure;

import java.util.ArrayList;

/**
 * 包裹类型：第0行是不保价的普通类型，第i行是list.get(i - 1)
 */
public class ExpressParcelTypeAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<ExpressInsure> list = null;

	public ExpressParcelTypeAdapter(Context context, ArrayList<ExpressInsure> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_express_parcel_type, null);
			viewHolder.textTypeName = (TextView) convertView
					.findViewById(R.id.text_type_name);//类型名称
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			viewHolder.textTypeName.setText("普通（不保价）");
		} else {
			viewHolder.textTypeName.setText(list.get(position - 1).getTypeName());
		}
		return convertView;
	}

	//优化listview
	final class ViewHolder {
		TextView textTypeName;
	}

}
