// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {

	private Drawable background;
	private String title;
	private int titleSize = 15;
	private int titleColor = Color.BLACK;
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * The context argument is ignored in this stub, whereas the library's SwipeMenuItem keeps it
	 * to resolve resource ids given to its setters.
	 */
	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** Text size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getWidth() {
		return width;
	}

	/** Width in px. */
	public void setWidth(int width) {
		this.width = width;
	}
}
