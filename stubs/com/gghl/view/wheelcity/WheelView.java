// Stand-in for the wheel city picker library (com.gghl.view.wheelcity): a vertical picker showing its
// adapter's items around the current one (the current item in the middle). Dragging up by an item's
// height moves to the next item, dragging down to the previous one.
package com.gghl.view.wheelcity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gghl.view.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter adapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem;
	private int itemHeight;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
	}

	/** A count below 1 means the default of 5. */
	public void setVisibleItems(int count) {
		visibleItems = count < 1 ? DEFAULT_VISIBLE_ITEMS : count;
		showItems();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		currentItem = clamp(currentItem);
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the index (clamped into the items) and, once an adapter is set, always notifies. */
	public void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = clamp(index);
		showItems();
		if (adapter != null) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int step = itemHeight > 0 ? itemHeight
					: (int) (40 * getResources().getDisplayMetrics().density);
			int steps = (int) ((lastY - event.getY()) / step);
			if (steps != 0) {
				lastY -= steps * step;
				int next = clamp(currentItem + steps);
				if (next != currentItem) {
					setCurrentItem(next);
				}
			}
			break;
		}
		return true;
	}

	private int clamp(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		return Math.max(0, Math.min(index, count - 1));
	}

	/** Rebuilds the children: visibleItems slots with the current item in the middle. */
	private void showItems() {
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		View current = adapter.getItem(currentItem, null, this);
		current.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		itemHeight = current.getMeasuredHeight();
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			if (i == currentItem) {
				addView(current);
			} else if (i >= 0 && i < adapter.getItemsCount()) {
				addView(adapter.getItem(i, null, this));
			} else {
				// An empty slot before the first or after the last item keeps the current one centred.
				addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
			}
		}
	}
}
