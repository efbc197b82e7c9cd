/*
 * Reports whether the list sits fully at its top or bottom, so an enclosing layout can decide to
 * take over a drag.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的列表：告诉PullRefreshLoadLayout是否到了顶部或底部
 */
public class PullAbleListView extends ListView {

	public PullAbleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean canPullDown() {
		// An empty list counts as both top and bottom; otherwise the first row must be position 0
		// with its top not above the top padding.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
	}

	public boolean canPullUp() {
		return getChildCount() == 0
				|| (getLastVisiblePosition() == getCount() - 1
						&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
	}
}
