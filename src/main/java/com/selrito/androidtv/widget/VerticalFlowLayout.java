/*
 * Lays out VideoListItemView rows in a FrameLayout by stacking them with growing top margins
 * instead of using a vertical layout. addItemView makes each row focusable and clickable and
 * routes focus and clicks back to this view. Focus changes toggle the baseline of the row above,
 * and clicks are forwarded to the registered onItemClickListener. clearContent removes all rows
 * and restarts the stacking offset at the top.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrito.androidtv.R;

/**
 * Stacks fixed-size VideoListItemView items vertically
 */
public class VerticalFlowLayout extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The item size is static, so it is read once from the first instance's resources and shared
     * by every instance after that; -1 marks it as not yet loaded.
     */
    private static int ITEM_WIDTH = -1;
    private static int ITEM_HEIGHT = -1;

    /**
     * Top margin for the next added row; it grows by ITEM_HEIGHT for each add and returns to 0 in
     * clearContent.
     */
    private int rowOffset;
    private onItemClickListener listener = null;


    public VerticalFlowLayout(Context context) {
        super(context);
        init();
    }

    public VerticalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void OnItemClickedListener(onItemClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        if (ITEM_WIDTH == -1) {
            Resources r = getResources();
            ITEM_WIDTH = r.getDimensionPixelSize(R.dimen.video_list_item_width);
            ITEM_HEIGHT = r.getDimensionPixelSize(R.dimen.video_list_item_height);
        }
        setClipChildren(false);
        setClipToPadding(false);
    }

    public VideoListItemView addItemView(VideoListItemView itemView) {
        itemView.setFocusable(true);
        itemView.setOnFocusChangeListener(this);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        params.leftMargin = this.getPaddingLeft();
        // Rows stack by margin, so the third added row sits at topMargin 2 × ITEM_HEIGHT.
        params.topMargin = rowOffset;
        params.rightMargin = this.getPaddingRight();
        addView(itemView, params);
        rowOffset += ITEM_HEIGHT;
        return itemView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The row above loses its baseline while this row has focus and gets it back when focus
        // leaves; the instanceof check skips any non-row view that the search finds.
        View preView = v.focusSearch(FOCUS_UP);
        if (preView != null && preView instanceof VideoListItemView) {
            ((VideoListItemView) preView).showBaseline(!hasFocus);
        }
    }

    public void clearContent() {
        removeAllViews();
        rowOffset = 0;
    }

    public static class onItemClickListener{
        public void onItemClicked(VideoListItemView itemView) {
        }
    }

    @Override
    public void onClick(View v) {
        // A listener must be registered through OnItemClickedListener before any click, or this
        // call throws NullPointerException.
        listener.onItemClicked((VideoListItemView)v);
    }
}
