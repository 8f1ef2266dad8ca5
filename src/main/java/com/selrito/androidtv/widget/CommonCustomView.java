/*
 * Focus and hover both drive the same pair of methods. zoomOut shows the focus frame and plays the
 * shared scale animation. zoomIn hides the frame and clears the animation, so the tile snaps back
 * at once with no reverse animation. Hover only works on views passed to setHoverListener.
 * mFocusImage may stay null, and the tile then scales without a frame.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrito.androidtv.R;

/**
 * Base of the focusable tiles: a subclass inflates its layout into this RelativeLayout and fills
 * mFocusImage / mContentImageView; focus (or a hovering pointer) enlarges the tile with zoomOut
 * and gives it back its size with zoomIn.
 */
public class CommonCustomView extends RelativeLayout {

    /**
     * Set by every constructor and again by both initView overloads.
     */
    protected Context mContext;
    /**
     * 焦点框
     */
    protected ImageView mFocusImage;
    /**
     * 内容图片
     */
    protected ImageView mContentImageView;
    private Animation scaleBigAnimation;

    public CommonCustomView(Context context) {
        super(context);
        mContext = context;
    }

    public CommonCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CommonCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initView(Context context) {
        mContext = context;
    }

    public void initView(Context context, int width, int height, String url, String videoPlayUrl, int type) {
        mContext = context;
    }

    /**
     * A pointer entering the given view enlarges the tile, leaving it shrinks it again.
     */
    protected void setHoverListener(View view) {
        // Returning false leaves the hover event unconsumed, so the view's other hover handling
        // still runs.
        view.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        zoomOut();
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        zoomIn();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // bringToFront moves the tile to the end of its parent's children, so the enlarged
            // tile is drawn over its neighbours. The root is then relaid out and redrawn so the
            // new order takes effect.
            bringToFront();
            getRootView().requestLayout();
            getRootView().invalidate();
            zoomOut();
        } else {
            zoomIn();
        }
    }

    /**
     * 放大：显示焦点框，整个条目放大
     */
    public void zoomOut() {
        if (mFocusImage != null) {
            mFocusImage.setVisibility(View.VISIBLE);
        }
        // The animation is loaded on the first zoomOut and reused by every later one.
        if (scaleBigAnimation == null) {
            scaleBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big);
        }
        // startAnimation restarts from the first frame each time, so a hover entry on an already
        // focused tile plays the enlargement again.
        startAnimation(scaleBigAnimation);
    }

    /**
     * 还原：隐藏焦点框，清除放大动画
     */
    public void zoomIn() {
        if (mFocusImage != null) {
            mFocusImage.setVisibility(View.INVISIBLE);
        }
        // clearAnimation drops the transform the animation applied, so the tile is back at its
        // normal size at once.
        clearAnimation();
    }
}
