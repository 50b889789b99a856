// Stand-in for the unserved SuperTextView library: a TextView drawing a rounded solid background, a stroke and an image (from a resource or a URL).
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strokeWidth;
    private int solid, strokeColor;
    private float corner;
    private Drawable drawable;
    private boolean drawableAsBackground;
    private String url;

    public SuperTextView(Context context) {
        this(context, null);
    }

    /**
     * Attributes reach only TextView, and the stroke width stays at 1.5dp; the library reads
     * solid, corner, stroke and drawable from XML and also has a stroke-width setter.
     */
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 1.5f * context.getResources().getDisplayMetrics().density;
    }

    public int getSolid() {
        return solid;
    }

    public void setSolid(int solid) {
        this.solid = solid;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public void setDrawable(int resId) {
        url = null;
        drawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDrawableAsBackground(boolean asBackground) {
        drawableAsBackground = asBackground;
        invalidate();
    }

    public void setUrlImage(String url) {
        this.url = url;
        drawableAsBackground = true;
        ImageEngine.load(url, loaded -> {
            if (url.equals(this.url)) {
                drawable = loaded;
                invalidate();
            }
        });
    }

    public void setUrlImage(Uri uri) {
        setUrlImage(uri.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = strokeColor != 0 ? strokeWidth / 2 : 0;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(solid);
        if (solid != 0) canvas.drawRoundRect(bounds, corner, corner, paint);
        if (drawable != null) {
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(bounds, corner, corner, Path.Direction.CW);
            canvas.clipPath(clip);
            int iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();
            int w = drawableAsBackground || iw <= 0 ? getWidth() : Math.min(getWidth(), iw);
            int h = drawableAsBackground || ih <= 0 ? getHeight() : Math.min(getHeight(), ih);
            // The image is always centred here, while the library can also place it beside the
            // text according to its drawable mode.
            int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
            canvas.restore();
        }
        if (strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(bounds, corner, corner, paint);
        }
        super.onDraw(canvas);
    }
}
