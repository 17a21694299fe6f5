// Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview, not served):
// called once per row view to fill that row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
