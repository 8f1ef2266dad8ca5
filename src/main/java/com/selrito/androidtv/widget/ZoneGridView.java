/*
 * Every draw pass runs drawSelector after the children are drawn. It compares the focused grid's
 * selected child with the one it last enlarged, takes the frame and scale off the old one and
 * applies them to the new one, then records the child's index in position. getChildDrawingOrder
 * reads position to draw that child last.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrito.androidtv.R;

/**
 * Grid whose selected item is drawn last and enlarged, with its focus frame shown, while the grid
 * has focus. Each item layout needs image_view_focus and image_container.
 */
public class ZoneGridView extends GridView {

    private View mMySelectedView = null;
    private int position = -1;

    public ZoneGridView(Context context) {
        super(context);
        init();
    }

    public ZoneGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoneGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without this, getChildDrawingOrder would not be called.
        setChildrenDrawingOrderEnabled(true);
        // Unclipped children and padding let an item enlarged to 1.1 times spill over its cell and
        // the grid's padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An exception from the children's drawing is logged and dropped, so drawSelector still
        // runs for this pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Log.d("ZoneGridView", e.toString());
        }
        drawSelector();
    }

    private void drawSelector() {
        // Without focus no child counts as selected, so the enlarged item shrinks back when the
        // grid loses focus.
        View selChild = hasFocus() ? getSelectedView() : null;
        if (selChild != mMySelectedView) {
            unScalePrevView();
            if (selChild != null) {
                mMySelectedView = selChild;
                scaleView(mMySelectedView, true);
            }
        }
        // indexOfChild returns -1 for null or for a view that is not a child, which turns the
        // drawing swap off.
        int index = indexOfChild(selChild);
        if (index != position) {
            position = index;
            // The drawing order for this pass was already used, so another pass is requested to
            // draw with the new position.
            postInvalidate();
        }
    }

    private void unScalePrevView() {
        if (mMySelectedView != null) {
            scaleView(mMySelectedView, false);
            mMySelectedView = null;
        }
    }

    private void scaleView(View view, boolean selected) {
        ImageView bg = (ImageView) view.findViewById(R.id.image_view_focus);
        bg.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.image_container);
        // Only the container is scaled, around its own pivot; the item's layout size stays as it
        // was.
        container.setScaleX(selected ? 1.1f : 1.0f);
        container.setScaleY(selected ? 1.1f : 1.0f);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraws so that drawSelector sees the new focus state.
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The selected item swaps places with the last one, so it is drawn on top.
        if (position != -1 && position < childCount) {
            // Example: 6 children, position 2. Pass 5 draws child 2 and pass 2 draws child 5; the
            // other passes keep their order.
            if (i == childCount - 1)
                return position;
            else if (i == position)
                return childCount - 1;
        }
        return i;
    }
}
