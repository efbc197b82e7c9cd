/*
 * Wraps a PullAbleListView as its first child and, once inflated, adds a hidden refresh notice
 * above it and a hidden load notice below it. On each touch down it records the start height and
 * whether the list is at its top or bottom; a move in the matching direction makes this layout
 * intercept the gesture. On release a drag beyond PULL_DISTANCE shows the matching notice and
 * calls the listener, and refreshFinish hides both notices again.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个PullAbleListView：在顶部下拉调用onRefresh，在底部上拉调用onLoadMore，refreshFinish结束提示
 */
public class PullRefreshLoadLayout extends LinearLayout {
	/** 拉动超过这个距离才算刷新或加载 */
	private static final float PULL_DISTANCE = 100;
	private OnRefreshListener onRefreshListener;
	private TextView textRefresh;
	private TextView textLoad;
	private PullAbleListView listView;
	private float downY;
	private boolean pullDown, pullUp;

	public PullRefreshLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list must be the first child in the XML, or this cast fails; it is read before any
		// addView so index 0 is still the list.
		listView = (PullAbleListView) getChildAt(0);
		textRefresh = indicator("正在刷新……");
		textLoad = indicator("正在加载……");
		// Index 0 puts the refresh notice above the list; the load notice is appended after it,
		// below the list.
		addView(textRefresh, 0);
		addView(textLoad);
	}

	private TextView indicator(String text) {
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 20, 0, 20);
		textView.setVisibility(View.GONE);
		return textView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDown = listView.canPullDown();
			pullUp = listView.canPullUp();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive dy means the finger moved down.
			float dy = ev.getY() - downY;
			// 在顶部往下拉或在底部往上拉时由本布局接管手势
			return (pullDown && dy > 0) || (pullUp && dy < 0);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: down at y=200 and up at y=320 gives dy=120 > 100, so onRefresh runs if the
			// list was at its top at touch down; up at y=250 gives dy=50 and nothing happens.
			float dy = event.getY() - downY;
			if (pullDown && dy > PULL_DISTANCE) {
				textRefresh.setVisibility(View.VISIBLE);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else if (pullUp && dy < -PULL_DISTANCE) {
				textLoad.setVisibility(View.VISIBLE);
				if (onRefreshListener != null) {
					onRefreshListener.onLoadMore(this);
				}
			}
		}
		// Consuming every event keeps the rest of the gesture, including the up event, coming here
		// once the layout has taken it over.
		return true;
	}

	/**
	 * 刷新或加载结束，隐藏提示
	 */
	public void refreshFinish(int refreshResult) {
		// Hides both notices, whichever one was shown.
		textRefresh.setVisibility(View.GONE);
		textLoad.setVisibility(View.GONE);
	}

	public interface OnRefreshListener {
		void onRefresh(PullRefreshLoadLayout pullToRefreshLayout);

		void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout);
	}
}
