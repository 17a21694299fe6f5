// Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview, not served):
// one button of a row's swipe menu, with the setters the app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    /** Icon drawable resource. */
    public void setIcon(int resId) {
        mIcon = resId;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }

    int getIcon() {
        return mIcon;
    }
}
