/*
 * Expandable list that follows a touch gesture to tell a leftward horizontal swipe from other
 * touches, and reports the result through one of two listener interfaces. ACTION_DOWN records the
 * start point and the group, child, row view and id under the finger. Each ACTION_MOVE recomputes
 * the displacement and decides whether it counts as a swipe. ACTION_UP calls the swipe listener or
 * the other listener, then reset clears the shared gesture state. Every event is still passed to
 * the superclass, so normal list handling keeps working.
 */
package com.example.hssuper.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Description: 自定义View实现组件对手势的监听
 */
public class CustomExpandableListview extends ExpandableListView {
    private static String TAG = "HistoryExpandableListView";
    private ChildItemClickListener childItemClickListener;
    private ExpandableListViewListener expandableListViewListener;

    /**
     * -1 marks that no gesture is in progress; reset restores these values after each ACTION_UP or
     * ACTION_CANCEL.
     */
    private float beginX = -1;
    private float beginY = -1;
    private float endX = -1;
    private float endY = -1;
    private float slideX = -1;
    private float slideY = -1;
    View v;
    CustomExpandableListview parent;
    /**
     * getPackedPositionChild gives -1 when the touched row is a group header rather than a child.
     */
    int groupPosition = -1;
    int childPosition = -1;
    long id = -1;
    private boolean slide = false;

    public CustomExpandableListview(Context context) {
        super(context);
        System.out.println("11111111111111111111111111");
    }

    public CustomExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.out.println("2222222222222222222222222222222");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beginX = event.getX(0);
                beginY = event.getY(0);
                // The row under the finger, which the slide listener receives on ACTION_UP.
                int position = pointToPosition((int) beginX, (int) beginY);
                long packed = getExpandableListPosition(position);
                groupPosition = getPackedPositionGroup(packed);
                childPosition = getPackedPositionChild(packed);
                // position counts from the adapter start while getChildAt counts visible rows, so
                // the first visible position is subtracted; a touch on no row gives a negative
                // index and v becomes null.
                v = getChildAt(position - getFirstVisiblePosition());
                parent = this;
                id = getItemIdAtPosition(position);
                Log.v(TAG,"MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX(event.getPointerCount() - 1);
                endY = event.getY(event.getPointerCount() - 1);

                // slideX keeps its sign, with negative meaning the finger moved left; slideY is an
                // absolute distance.
                slideX = endX - beginX;
                slideY = Math.abs(endY - beginY);

                // The test is redone on each move, so only the last move counts: from (400,200) to
                // (250,215), slideX is -150 and slideY is 15, a swipe; ending at (350,215) gives
                // -50, not a swipe.
                if (slideX < -100 && slideY < 30) {
                    slide = true;
                } else {
                    slide = false;
                }
                Log.v(TAG,"MotionEvent.ACTION_MOVE");

                break;
            case MotionEvent.ACTION_UP:
                // A swipe with no swipe listener set reaches neither listener.
                if (slide == true && expandableListViewListener != null) {
                    expandableListViewListener.onChildClick(parent, v, groupPosition,
                            childPosition, id, beginX, beginY, endX, endY, slideX, slideY);
                } else if (slide == false && childItemClickListener != null) {
                    childItemClickListener.itemclick(beginX, beginY, endX, endY, slideX, slideY);
                }
                reset();
                Log.v(TAG,"MotionEvent.ACTION_UP");
                break;
            // A gesture that a parent takes over ends with a cancel; the next one starts afresh.
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        // Whatever the gesture, the event is not consumed here.
        return super.onTouchEvent(event);
    }

    /**
     * v and parent are left as they are; the next ACTION_DOWN overwrites them.
     */
    public void reset() {
        slide = false;
        beginX = -1;
        beginY = -1;
        endX = -1;
        endY = -1;
        slideX = -1;
        slideY = -1;
        groupPosition = -1;
        childPosition = -1;
        id = -1;
    }

    /**
     * 自定义View手势监听接口，将数据传递给上层组件
     */
    public interface ChildItemClickListener {
        void itemclick(float beginX, float beginY, float endX, float endY, float slideX, float
                slideY);
    }

    /**
     * onTouchEvent ignores the boolean this returns.
     */
    public interface ExpandableListViewListener {
        boolean onChildClick(CustomExpandableListview parent, View v, int groupPosition, int
                childPosition, long id, float beginX, float beginY, float endX, float endY, float
                slideX, float slideY);

    }

    public void setChildItemClickListener(ChildItemClickListener childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }

    public void setExpandableListViewDeleteListener(ExpandableListViewListener
                                                            expandableListViewListener) {
        this.expandableListViewListener = expandableListViewListener;
    }

    @Override
    public long getSelectedPosition() {

        return super.getSelectedPosition();
    }
}
