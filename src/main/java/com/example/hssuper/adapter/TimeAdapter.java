/*
 * Shows time-slot strings as centred text rows, cutting dated entries down to hours and minutes.
 */
package com.example.hssuper.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 配送/取件时间段："马上送"原样显示，"yyyy-MM-dd HH:mm:ss"只显示HH:mm，居中
 */
public class TimeAdapter extends TextListAdapter<String> {

	public TimeAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getText(int position) {
		// A string of 16 or more chars keeps chars 11 to 15, so "yyyy-MM-dd HH:mm:ss" gives
		// "HH:mm"; null and shorter strings pass through unchanged.
		String time = list.get(position);
		//带日期的时间只显示时分，其余(马上送)原样显示
		return time != null && time.length() >= 16 ? time.substring(11, 16) : time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Centring is set on every bind because the base row comes from the shared item_text
		// layout.
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
