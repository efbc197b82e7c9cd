/*
 * Base for lists with one line of text per row: a subclass supplies only getText, and getView
 * binds that text into an item_text row. Count, item and id map positions straight onto the shared
 * list.
 */
package com.example.hssuper.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hssuper.R;

/**
 * 每行一行文字的列表。列表按引用保存，调用方改动后notifyDataSetChanged即可
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

	protected Context context = null;
	protected List<T> list = null;

	public TextListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 第position行显示的文字 */
	protected abstract CharSequence getText(int position);

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row; the cast below needs item_text's root to be a TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
		}
		((TextView) convertView).setText(getText(position));
		return convertView;
	}
}
