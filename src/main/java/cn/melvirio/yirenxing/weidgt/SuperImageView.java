package cn.melvirio.yirenxing.weidgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can show its picture cut to a shape: setShapeType(1) makes it a circle (头像),
 * 0 (the default) leaves it as it is.
 */
public class SuperImageView extends ImageView {

    private static final int SHAPE_NORMAL = 0;
    private static final int SHAPE_CIRCLE = 1;

    private int shapeType = SHAPE_NORMAL;
    private final Path clipPath = new Path();

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == SHAPE_CIRCLE) {
            // The circle fills the smaller side, centred.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.reset();
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
