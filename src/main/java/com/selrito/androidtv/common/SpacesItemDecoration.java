/*
 * Puts a right-hand gap of space pixels after each RecyclerView item except the last.
 */
package com.selrito.androidtv.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space to the right of every item but the last.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpacesItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// With 5 items, positions 0 to 3 get the gap and position 4 gets none.
		if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
			outRect.right = space;
		}
	}
}
