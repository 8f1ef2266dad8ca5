/*
 * Both startScroll overloads replace the duration with mDuration, so a caller that passes its own
 * duration, or none, gets the same time. The start point and distance are passed through
 * untouched.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all last the time set with setTime, whatever duration the caller asks;
 * MainActivity puts it into its ViewPager to set the page-change speed.
 */
public class CustomSpeedScroller extends Scroller {

    /**
     * In milliseconds; 250 until setTime runs.
     */
    private int mDuration = 250;

    public CustomSpeedScroller(Context context) {
        super(context);
    }

    public CustomSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Affects only scrolls started afterwards; a scroll already running keeps its duration.
     */
    public void setTime(int time) {
        mDuration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
