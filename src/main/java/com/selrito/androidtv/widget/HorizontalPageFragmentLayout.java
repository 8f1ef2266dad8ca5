/*
 * Places each added view at a given pixel offset inside a FrameLayout, using left and top margins
 * with a wrap-content size. Children are not clipped to the layout's bounds or padding. A view
 * that already has a parent is moved here rather than added a second time.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HorizontalPageFragmentLayout extends FrameLayout {
    private String TAG = "HorizontalPageFragmentLayout";


    public HorizontalPageFragmentLayout(Context context) {
        super(context);
        init();
    }


    public HorizontalPageFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPageFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * x and y become the left and top margins, so FrameLayout measures them from the padded
     * top-left corner.
     */
    public void addItemView(final View view,int x,int y,int z,int dy) {
        view.setFocusable(true);


        view.setClickable(true);
        FrameLayout.LayoutParams normalLayout4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        normalLayout4.leftMargin = x;
        normalLayout4.topMargin = y;
        normalLayout4.rightMargin = getPaddingRight();



        // 已有父容器时先移除，避免重复添加
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Adding a view that still had a parent would throw IllegalStateException, so the detach
        // above must come first.
        addView(view, normalLayout4);
    }

}
