// Stand-in for the wheel city picker library (com.gghl.view.wheelcity): a wheel adapter whose items
// show text, either in a layout resource (itemResource) or in a plain TextView (NO_RESOURCE).
package com.gghl.view.wheelcity.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int NO_RESOURCE = 0;

	protected Context context;
	private final int itemResource;
	private int itemTextResource;
	private int textSize;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** Text size in sp; 0 keeps the size of the item layout. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null && itemResource == NO_RESOURCE) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, 8, 0, 8);
			view = text;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		View found = itemTextResource == NO_RESOURCE ? null : view.findViewById(itemTextResource);
		TextView text = found instanceof TextView ? (TextView) found : (TextView) view;
		text.setText(getItemText(index));
		if (textSize > 0) {
			text.setTextSize(textSize);
		}
		return view;
	}

	@Override
	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
