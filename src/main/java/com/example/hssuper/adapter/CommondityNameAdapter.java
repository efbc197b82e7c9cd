package com.example.hssuper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;
import com.example.hssuper.entity.ProductView;

import java.util.ArrayList;

/**
 * 搜索结果：每行显示一个商品的名称。列表按引用保存，调用方改动后notifyDataSetChanged即可
 */
public class CommondityNameAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<ProductView> list = null;

	public CommondityNameAdapter(Context context, ArrayList<ProductView> list) {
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
					R.layout.item_commondity_name, null);
			viewHolder.textName = (TextView) convertView
					.findViewById(R.id.text_commondity_name);//商品名称
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textName.setText(list.get(position).getName());
		return convertView;
	}

	//优化listview
	final class ViewHolder {
		TextView textName;
	}

}
