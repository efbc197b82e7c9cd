package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;

import java.util.ArrayList;

/**
 * 保价金额：每行显示"￥"加声明价值，如"￥1000"
 */
public class ExpressSupportValueAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> list = null;

	public ExpressSupportValueAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_express_support_value, null);
			viewHolder.textValue = (TextView) convertView
					.findViewById(R.id.text_value);//保价金额
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textValue.setText("￥" + list.get(position));
		return convertView;
	}

	//优化listview
	final class ViewHolder {
		TextView textValue;
	}

}
