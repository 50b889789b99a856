// Stand-in for the unserved ShapedImageView library: an ImageView clipped to a round rect (mode 1) or circle (mode 2), with an optional stroke.
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapedImageView extends ImageView {
    private static final int SHAPE_MODE_ROUND_RECT = 1, SHAPE_MODE_CIRCLE = 2;
    private final Path path = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shapeMode;
    private float radius;
    private int strokeColor;

    public ShapedImageView(Context context) {
        this(context, null);
    }

    /**
     * Attributes go only to ImageView; the library reads shape, radius and stroke from XML, but
     * here all of them start unset.
     */
    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is fixed at 2dp here, while the library lets it be set.
        strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
        invalidate();
    }

    public void setShapeRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = strokeColor != 0 ? strokePaint.getStrokeWidth() / 2 : 0;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        path.reset();
        if (shapeMode == SHAPE_MODE_CIRCLE) path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        else if (shapeMode == SHAPE_MODE_ROUND_RECT) path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        else path.addRect(bounds, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (strokeColor != 0) {
            strokePaint.setColor(strokeColor);
            canvas.drawPath(path, strokePaint);
        }
    }
}
