/*
 * A ViewPager that takes page-change callbacks through its own three-method interface. Each call
 * to setOnPageChangeListener wraps the given listener in a ViewPager.OnPageChangeListener that
 * passes all three callbacks through with the same arguments, and adds it to the pager.
 */
package cn.melvirio.yirenxing.weidgt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 订单列表的 ViewPager，带自己的页面切换监听。
 * It keeps the fewest pages the support ViewPager allows around the current one (one on each side).
 */
public class LazyViewPager extends ViewPager {

    /**
     * Same methods as ViewPager's listener, so a class can implement it without importing the
     * support library type.
     */
    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tells the listener of page changes. */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // This adds a forwarder and does not replace one, so each call adds another and listeners
        // set earlier keep receiving calls. A null listener is accepted here but throws
        // NullPointerException at the first page event.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
