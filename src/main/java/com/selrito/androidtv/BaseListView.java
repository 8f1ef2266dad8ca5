/*
 * Adds nothing to ListView; it has only the two-argument constructor, which layout inflation
 * calls.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the person pages (favourites, recent plays, orders); declared in their layouts.
 */
public class BaseListView extends ListView {

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
