/*
 * Toggles one LinearLayout, found by id inside a given view, between shown and hidden. GONE also
 * frees its layout space. The id must name a LinearLayout or the constructor's cast fails.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class CommonPage {

	protected Context mContext = null;

	protected View mView = null;

	protected LinearLayout mContainerLayout = null;

	public CommonPage(Context context, View view, int containerLayoutId) {
		this.mContext = context;
		this.mView = view;
		this.mContainerLayout = (LinearLayout) mView.findViewById(containerLayoutId);
	}

	public void showPage() {
		mContainerLayout.setVisibility(View.VISIBLE);
	}

	public void hidePage() {
		mContainerLayout.setVisibility(View.GONE);
	}

}
