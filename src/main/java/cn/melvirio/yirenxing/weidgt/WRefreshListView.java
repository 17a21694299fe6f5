package cn.melvirio.yirenxing.weidgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新、上拉加载的 ListView。
 * A pull from the top shows the header, a pull from the bottom the footer; the refresh listener
 * asks isHeaderShown() to tell the two apart.
 */
public class WRefreshListView extends PullToRefreshListView {

    public WRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True while the current pull or refresh came from the top (the header is showing). */
    public boolean isHeaderShown() {
        return getHeaderLayout().getVisibility() == View.VISIBLE;
    }
}
