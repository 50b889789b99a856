/*
 * Lets the user drag its content vertically, fading it with distance, and springs the content back
 * to rest on release. onInterceptTouchEvent takes a gesture from the children once it passes the
 * touch slop. dispatchTouchEvent records the start point and keeps ancestors from stealing mostly
 * vertical moves, and onTouchEvent scrolls the content and reports to DragListener. The Scroller
 * started on release is stepped frame by frame in computeScroll, which applies the same alpha and
 * listener updates as a drag.
 */
package com.telvafen.scene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telvafen.scene.R;

public class DragView extends LinearLayout {

    private Scroller mScroller;
    private float touchDownX;
    private float touchDownY;
    private boolean mScrolling;
    /**
     * lastX and lastY are shared by dispatchTouchEvent and onTouchEvent; because
     * dispatchTouchEvent sets them on every down, onTouchEvent has a start point even when the
     * down went to a child and the gesture was intercepted later.
     */
    private int lastX;
    private int lastY;
    private DragListener listener;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // When a move is more vertical than horizontal since the last recorded point, the
                // parent is told not to intercept, so the vertical drag stays with this view.
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a spring-back still running, so the content follows the finger.
                mScroller.forceFinished(true);
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastY;
                lastX = x;
                lastY = y;
                // Content follows the finger at 1.2 times its speed, with the sign flipped because
                // scroll offsets run opposite to motion: a 10 px downward move gives scrollY -12.
                scrollBy(0, (int) (-deltaY * 1.2));

                // Opacity falls linearly with distance: with a measured height of 1000 and scrollY
                // -250, alpha is 0.75 and the listener gets an offset of 0.5.
                float alpha = (getMeasuredHeight() - Math.abs(getScrollY())) / (getMeasuredHeight() + 0.0f);
                if (listener != null) {
                    listener.drag(getScrollY(), (1 - alpha) * 2);
                }
                setAlpha(alpha);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // needFinish only reports whether the drag went past the y300 dimension; the
                    // view springs back either way and leaves any closing to the listener.
                    boolean needFinish = Math.abs(getScrollY()) > getContext().getResources().getDimension(R.dimen.y300);
                    listener.touch(getScrollY(), needFinish);
                }
                // Drags shorter than 200 px return in 200 ms, and longer ones in 600 ms.
                int duration = Math.abs(getScrollY()) < 200 ? 200 : 600;
                mScroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY(), duration);
                // Invalidating starts the frames that call computeScroll.
                postInvalidate();
                break;
        }
        // Returning true keeps every later event of the gesture for this view.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the touch slop on either axis, measured from the down point,
                // starts intercepting; the children then get a cancel and later moves arrive in
                // onTouchEvent.
                if (Math.abs(touchDownX - ev.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(touchDownY - ev.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mScrolling = false;
                break;
            default:
                break;
        }
        return mScrolling;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns true while the animation runs, and invalidate schedules the
        // next frame until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            float alpha = (getMeasuredHeight() - Math.abs(getScrollY())) / (getMeasuredHeight() + 0.0f);
            if (listener != null) {
                listener.drag(getScrollY(), (1 - alpha) * 2);
            }
            setAlpha(alpha);
            invalidate();
        }
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * drag receives the current scrollY and an offset equal to twice the dragged distance divided
     * by the view height; touch is called once on release with scrollY and the finish decision.
     */
    public interface DragListener {
        void drag(int total, float offset);

        void touch(int total, boolean needFinish);
    }
}
