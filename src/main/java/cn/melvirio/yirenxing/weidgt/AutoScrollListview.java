/*
 * A ListView that moves one row up every three seconds. startScroll keeps exactly one pending post
 * of scrollTask, and each run of the task posts it again. setMyAdapter and attaching to a window
 * start the cycle, while detaching stops it, so the view posts nothing while it is off screen.
 */
package cn.melvirio.yirenxing.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 公告滚动条：每隔 SCROLL_DELAY 毫秒向上滚动一行。
 * Meant for an endless adapter (Integer.MAX_VALUE rows) whose rows are as tall as the list.
 */
public class AutoScrollListview extends ListView {

    private static final long SCROLL_DELAY = 3000;
    private static final int SCROLL_DURATION = 500;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            ListAdapter adapter = getAdapter();
            // With the first visible row at 4 and 10 rows it scrolls to 5; at row 9 it does not
            // scroll, because 10 is not less than 10.
            if (adapter != null && getFirstVisiblePosition() + 1 < adapter.getCount()) {
                smoothScrollToPositionFromTop(getFirstVisiblePosition() + 1, 0, SCROLL_DURATION);
            }
            // The task posts itself again even when nothing moved, so if later rows are added they
            // will be scrolled to on a later tick.
            startScroll();
        }
    };

    public AutoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the rows from the first one and (re)starts scrolling. */
    public void setMyAdapter(ListAdapter adapter) {
        setAdapter(adapter);
        startScroll();
    }

    private void startScroll() {
        // Removing first keeps repeated calls from stacking several timers, which would make the
        // rows move more often.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, SCROLL_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super runs, so the self-posting loop cannot keep running once the view is
        // off screen.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
