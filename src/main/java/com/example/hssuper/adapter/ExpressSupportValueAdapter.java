/*
 * Turns each declared-value string into a row by prefixing a yuan sign, showing the string exactly
 * as stored with no number formatting.
 */
package com.example.hssuper.adapter;

import java.util.ArrayList;

import android.content.Context;

/**
 * 保价金额：每行显示"￥"加声明价值，如"￥1000"
 */
public class ExpressSupportValueAdapter extends TextListAdapter<String> {

	public ExpressSupportValueAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getText(int position) {
		return "￥" + list.get(position);
	}
}
