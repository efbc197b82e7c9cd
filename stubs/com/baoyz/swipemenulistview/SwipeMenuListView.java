// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows
// reveal a menu of buttons on the right after a leftward swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Unlike the library, whose rows slide their content aside under the finger with a scroller
 * animation, this stub only toggles the menu's visibility once a horizontal drag passes the touch
 * slop. A leftward drag shows the menu, a rightward drag hides it, and the shown menu takes its
 * width from the row's content.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	/** Adapter position of the row whose menu is shown, or -1. */
	private int openPosition = -1;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// The gesture is ours from now on: the list and the row stop tracking it.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				if (dx < 0) {
					openMenu(downPosition);
				} else {
					closeMenu();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger leaves the menu as the last move set it; the library instead
			// settles the row open or closed by how far it was dragged.
			if (swiping) {
				swiping = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Shows the menu of the row at the given list position and hides every other one. */
	private void openMenu(int listPosition) {
		View child = getChildAt(listPosition - getFirstVisiblePosition());
		if (child instanceof Row && ((Row) child).menuView.getChildCount() > 0) {
			openPosition = ((Row) child).position;
			showOpenRow();
		}
	}

	private void closeMenu() {
		openPosition = -1;
		showOpenRow();
	}

	private void showOpenRow() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Row) {
				Row row = (Row) getChildAt(i);
				row.menuView.setVisibility(row.position == openPosition ? VISIBLE : GONE);
			}
		}
	}

	private void onMenuItemClick(Row row, int index) {
		boolean keepOpen = menuItemClickListener != null
				&& menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			closeMenu();
		}
	}

	/** One list row: the wrapped adapter's view, then the (normally hidden) menu on its right. */
	private class Row extends LinearLayout {

		View content;
		final LinearLayout menuView;
		SwipeMenu menu;
		int position;

		Row(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuView = new LinearLayout(context);
			menuView.setOrientation(HORIZONTAL);
			menuView.setVisibility(GONE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
			addView(view, 0, new LayoutParams(0, height, 1));
			content = view;
		}

		void setMenu(int position, SwipeMenu menu) {
			this.position = position;
			this.menu = menu;
			menuView.removeAllViews();
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				// Each menu button shows only the item's title; the item's icon, which the library
				// draws as well, is ignored here.
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				button.setBackground(item.getBackground());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setGravity(Gravity.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(Row.this, index);
					}
				});
				menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
		}
	}

	/** Wraps the caller's adapter so that each row carries its swipe menu. */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPosition = -1;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					openPosition = -1;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return inner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return inner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return inner.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
			row.setContent(inner.getView(position, row.content, parent));
			SwipeMenu menu = new SwipeMenu(getContext());
			menu.setViewType(inner.getItemViewType(position));
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			row.setMenu(position, menu);
			return row;
		}
	}
}
