/*
 * Lists products as plain text rows through TextListAdapter, showing each product's name at the
 * same list index.
 */
package com.example.hssuper.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.example.hssuper.entity.ProductView;

/**
 * 搜索结果：每行显示一个商品的名称
 */
public class CommondityNameAdapter extends TextListAdapter<ProductView> {

	public CommondityNameAdapter(Context context, ArrayList<ProductView> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getText(int position) {
		return list.get(position).getName();
	}
}
