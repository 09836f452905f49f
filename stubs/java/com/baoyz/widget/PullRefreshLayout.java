/*
 * Stand-in for the pullrefreshlayout library's PullRefreshLayout, which no registry serves: wraps
 * one scrolling child; pulling down while the child is at its top starts a refresh and shows a
 * spinner until setRefreshing(false). Only the members that the app calls.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Unlike the library, whose child view follows the finger down while it is pulled, this stub
 * leaves the child where it is and shows a plain ProgressBar only after a refresh has started.
 */
public class PullRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final float triggerDistance;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
    }

    private boolean childAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && childAtTop()
                && ev.getY() - downY > triggerDistance / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && ev.getY() - downY >= triggerDistance) {
            setRefreshing(true);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
        return true;
    }
}
