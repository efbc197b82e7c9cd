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
 * 配送/取件时间段："马上送"原样显示，"yyyy-MM-dd HH:mm:ss"只显示HH:mm。
 * 列表按引用保存：调用方原地替换内容后notifyDataSetChanged
 */
public class TimeAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> list = null;

	public TimeAdapter(Context context, ArrayList<String> list) {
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
					R.layout.item_time, null);
			viewHolder.textTime = (TextView) convertView
					.findViewById(R.id.text_time_item);//时间
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String time = list.get(position);
		//带日期的时间只显示时分，其余(马上送)原样显示
		if (time != null && time.length() >= 16) {
			viewHolder.textTime.setText(time.substring(11, 16));
		} else {
			viewHolder.textTime.setText(time);
		}
		return convertView;
	}

	//优化listview
	final class ViewHolder {
		TextView textTime;
	}

}
