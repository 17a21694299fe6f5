package cn.melvirio.yirenxing.weidgt;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home page's pull-to-refresh list. Its scroll is observed through the ListView that
 * getRefreshableView() returns (the caller installs the scroll listeners there).
 */
public class ObservableWRefreshListView extends WRefreshListView {

    public ObservableWRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
