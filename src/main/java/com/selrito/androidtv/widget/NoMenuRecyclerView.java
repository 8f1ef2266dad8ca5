/*
 * A horizontal RecyclerView with spacing between items. On the first draw that has children, it
 * takes focus and passes it to the first child. bringChildToFront is overridden to record the
 * focused child's index instead of reordering children. getChildDrawingOrder then swaps that index
 * with the last drawing slot, so the focused child draws above its neighbours.
 * setForceFocused(false) lets the initial focus grab happen again on a later draw.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.common.SpacesItemDecoration;

public class NoMenuRecyclerView extends RecyclerView {
	
	private int position = 0;
	private boolean forceFocused = false;

	public NoMenuRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public NoMenuRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Without this, getChildDrawingOrder would not be consulted and the focused child would
		// draw in plain index order.
		setChildrenDrawingOrderEnabled(true);
		setClipChildren(false);
		setClipToPadding(false);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		setLayoutManager(layoutManager);

		int spaceSize = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_10);
		addItemDecoration(new SpacesItemDecoration(spaceSize));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// Exceptions thrown while drawing children are logged and swallowed, so the focus and
			// selector steps below still run.
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			Log.d("ZoneGridView", e.toString());
		}
		// The flag makes the focus grab happen once, on the first draw with at least one child.
		if (!forceFocused && getChildCount() > 0) {
			requestFocus();
			getChildAt(0).requestFocus();
			forceFocused = true;
		}
		drawSelector();
	}

	private void drawSelector() {
		View focusedChild = getFocusedChild();
		if (focusedChild != null) {
			bringChildToFront(focusedChild);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 将选中的子View与最后一个交换绘制顺序，使其绘制在最上层
		if (position == -1) {
			// -1 comes from indexOfChild when the child is not found; drawing then keeps natural
			// order.
			return i;
		} else if (i == childCount - 1) {
			// With 5 children and position 1, children are drawn in the order 0, 4, 2, 3, 1.
			return position;
		} else if (i == position) {
			return childCount - 1;
		} else {
			return i;
		}
	}

	@Override
	public void bringChildToFront(View child) {
		// No child is moved; only the index is stored and a redraw is posted so the swapped
		// drawing order takes effect.
		int index = indexOfChild(child);
		position = index;
		postInvalidate();
	}

	public void setForceFocused(boolean forceFocused) {
		this.forceFocused = forceFocused;
	}
}
