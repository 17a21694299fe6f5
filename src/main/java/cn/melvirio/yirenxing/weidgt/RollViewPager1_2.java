package cn.melvirio.yirenxing.weidgt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.yirenxing.R;
import cn.melvirio.yirenxing.adapter.AdAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告栏。
 * Every ROLL_DELAY ms it moves to the next page (after the last it goes back to the first), and
 * the indicator dots made by initPointList follow the page. A touch holds the rolling until the
 * finger is lifted. Taps on a page are handled by the adapter's page views.
 */
public class RollViewPager1_2 extends ViewPager {

    private static final long ROLL_DELAY = 3000;

    private List<ImageView> pointList = new ArrayList<ImageView>();

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0);
            }
            startRoll();
        }
    };

    public RollViewPager1_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    /**
     * Puts totalSize dots (11dp, 6dp apart) into points, replacing the old ones; the first is
     * highlighted.
     */
    public void initPointList(int totalSize, LinearLayout points) {
        float scale = getResources().getDisplayMetrics().density;
        int size = (int) (11 * scale + 0.5f);
        int marginLeft = (int) (6 * scale + 0.5f);
        pointList = new ArrayList<ImageView>();
        points.removeAllViews();
        for (int i = 0; i < totalSize; i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(marginLeft, 0, 0, 0);
            point.setLayoutParams(layoutParams);
            point.setImageResource(i == 0 ? R.drawable.wel_select : R.drawable.wel_selected);
            pointList.add(point);
            points.addView(point);
        }
    }

    /** Shows the ads from the first page and (re)starts rolling. */
    public void setMyAdapter(AdAdapter adapter) {
        setAdapter(adapter);
        setCurrentItem(0, false);
        selectPoint(0);
        startRoll();
    }

    private void selectPoint(int position) {
        if (pointList.isEmpty()) {
            return;
        }
        int index = position % pointList.size();
        for (int i = 0; i < pointList.size(); i++) {
            pointList.get(i).setImageResource(i == index ? R.drawable.wel_select : R.drawable.wel_selected);
        }
    }

    private void startRoll() {
        removeCallbacks(rollTask);
        postDelayed(rollTask, ROLL_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(rollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startRoll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null) {
            startRoll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }
}
