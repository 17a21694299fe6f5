/*
 * A vertical strip that splits its height evenly among 27 labels and draws them centred,
 * highlighting the one in choose. onTouchEvent maps the finger's y to a label index, stores it in
 * choose, tells the listener and redraws; onDraw reads that same field to pick the colour. Lifting
 * or cancelling the touch clears the highlight but does not notify the listener.
 */
package cn.melvirio.yirenxing.utils.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：A–Z 和 #，从上到下等分高度。
 * Touching or sliding over a letter reports it once to the OnTouchingLetterChangedListener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a height of 540 px each slot is 20 px; the text size is then min(14, 0.8 × width),
        // so letters fit both the slot and a narrow strip.
        float singleHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(singleHeight * 0.7f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits three quarters down the slot, which leaves room for descenders and
            // roughly centres capital letters vertically.
            float y = singleHeight * i + singleHeight * 0.75f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For y = 100 in a 540 px strip, 100 / 540 × 27 = 5.0, which gives index 5, "F".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Sliding above or below the strip gives an index outside 0–26, which is ignored;
                // repeated moves within one slot are also dropped, so the listener hears each
                // letter once per entry.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for the down event is what makes the view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 removes the highlight, since no index matches it.
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
