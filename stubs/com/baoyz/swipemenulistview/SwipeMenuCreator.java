/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served here): builds the menu of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
