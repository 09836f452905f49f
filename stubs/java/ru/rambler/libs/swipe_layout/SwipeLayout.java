/*
 * Stand-in for the rambler swipe-layout library's SwipeLayout, which no registry serves: the first
 * child is the row; a child with layout_gravity right (or end) lies behind it and is revealed by a
 * left swipe. Reaching the full width of that child reports onSwipeClampReached. Only the members
 * that the app calls.
 */
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private View row;
    private OnSwipeListener onSwipeListener;
    private boolean rightSwipeEnabled = true;
    private float downX;
    private float startOffset;
    private boolean swiping;
    private boolean clampReported;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /**
     * Allows or forbids revealing the view on the right.
     */
    public void setRightSwipeEnabled(boolean enabled) {
        this.rightSwipeEnabled = enabled;
        if (!enabled) {
            animateReset();
        }
    }

    public void animateReset() {
        if (row != null) {
            row.animate().translationX(0).start();
        }
        clampReported = false;
    }

    private View rightView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == row) {
                continue;
            }
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.RIGHT) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The row is drawn over the views behind it.
            row = getChildAt(0);
            row.bringToFront();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(ev.getX() - downX) > 16 * getResources().getDisplayMetrics().density;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View right = rightView();
        // Only a right-gravity child is revealed, by a left swipe; the library also reveals a
        // left-gravity child by a right swipe, which this stub leaves to FrameLayout, so
        // onLeftStickyEdge is never called.
        if (row == null || right == null || !rightSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    swiping = true;
                    startOffset = row.getTranslationX();
                    if (onSwipeListener != null) {
                        onSwipeListener.onBeginSwipe(this, dx > 0);
                    }
                }
                float offset = Math.max(-right.getWidth(), Math.min(0, startOffset + dx));
                row.setTranslationX(offset);
                if (offset <= -right.getWidth() && !clampReported) {
                    clampReported = true;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeClampReached(this, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (row.getTranslationX() > -right.getWidth() / 2f) {
                    animateReset();
                } else {
                    row.animate().translationX(-right.getWidth()).start();
                    if (onSwipeListener != null) {
                        onSwipeListener.onRightStickyEdge(this, false);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
