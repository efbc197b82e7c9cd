// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): builds the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
