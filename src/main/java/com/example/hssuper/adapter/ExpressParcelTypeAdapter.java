/*
 * Lists parcel types as text rows with one fixed row in front, so a row position and its list
 * index differ by one.
 */
package com.example.hssuper.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.example.hssuper.entity.ExpressInsure;

/**
 * 包裹类型：第0行是普通（不保价），第i行是list.get(i - 1)
 */
public class ExpressParcelTypeAdapter extends TextListAdapter<ExpressInsure> {

	public ExpressParcelTypeAdapter(Context context, ArrayList<ExpressInsure> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// Adds the fixed first row, so an empty list still gives a count of 1.
		return super.getCount() + 1;
	}

	@Override
	protected CharSequence getText(int position) {
		return position == 0 ? "普通（不保价）" : list.get(position - 1).getTypeName();
	}
}
