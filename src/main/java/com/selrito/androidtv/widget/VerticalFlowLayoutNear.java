/*
 * Stacks item views in one column inside a FrameLayout, placing each by a growing top margin.
 * addItemView makes each item focusable and clickable, with this layout as its focus and click
 * listener. Clicks go to a registered callback. When an item's focus changes, the baseline of the
 * item above it is toggled.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrito.androidtv.R;

public class VerticalFlowLayoutNear extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    @SuppressWarnings("unused")
	private static final String TAG = "ATV_VerticalFlowLayout";
    /**
     * Static, so all instances share them; the first init loads both sizes from resources, and
     * later instances reuse them.
     */
    private static int ITEM_WIDTH = -1;
    private static int ITEM_HEIGHT = -1;

    private int rowOffset;

    private onItemClickListener onItemClickListener = null;

    public VerticalFlowLayoutNear(Context context) {
        super(context);

        init();
    }

    public VerticalFlowLayoutNear(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

	public VerticalFlowLayoutNear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void OnItemClickedListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void init() {
        if (-1 == ITEM_WIDTH) {
            ITEM_WIDTH  = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_380);
            ITEM_HEIGHT = getResources().getDimensionPixelSize(R.dimen.map_near_list_item_height);
        }

        // Lets items draw outside their own bounds and over the padding area.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public NearListItemView addItemView(NearListItemView itemView) {
        itemView.setFocusable(true);
        itemView.setOnFocusChangeListener(this);
        itemView.setClickable(true);
        itemView.setOnClickListener(this);

        // For example, with ITEM_HEIGHT 80 px, the third item added gets topMargin 160, because
        // rowOffset grew by 80 twice before it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        params.leftMargin = getPaddingLeft();
        params.topMargin = rowOffset;
        params.rightMargin = getPaddingRight();

        addView(itemView, params);

        // rowOffset only grows; nothing here resets it.
        rowOffset += ITEM_HEIGHT;
        return itemView;
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The item that focus would reach going up hides its baseline while v has focus and shows
		// it again when v loses focus.
		View view = v.focusSearch(FOCUS_UP);
		if (view != null && view instanceof NearListItemView) {
			((NearListItemView)view).showBaseline(!hasFocus);
		}
	}

	@Override
	public void onClick(View v) {
		// A listener must be set through OnItemClickedListener before any click.
		onItemClickListener.onItemClicked((NearListItemView)v);
	}

	/**
	 * Callback base with a no-op method; callers override onItemClicked.
	 */
	public static class onItemClickListener {
		public void onItemClicked(NearListItemView v) {}
	}
}
