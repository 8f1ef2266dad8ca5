/*
 * Shows the member-right page, built from the shared member base with its own layout, and marks
 * the right entry as selected. Where focus starts depends on whether the page was opened from the
 * member submenu's right entry.
 */
package com.selrito.androidtv.info;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.leisureTime.R;

public class MemberRightFragment extends MemberCommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This calls the inherited four-argument overload, which sets up the shared menus and the
		// member containers.
		View v = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_member_right_layout);

		setMenuListOfInfo();

		// Down from each member container points back at itself, so a down press cannot leave the
		// submenu.
		mMenuRight.setNextFocusDownId(R.id.member_menu_right_container);
		mMenutScore.setNextFocusDownId(R.id.member_menu_score_container);
		mMenuRight.setSelected(true);
		
		Bundle bundle = getArguments();
		// Without arguments or without the flag, focus starts on the member entry of the left
		// menu.
		if (null != bundle && bundle.getBoolean("from_member_menu", false)) {
			mMenuRight.requestFocus();
		} else {
			mMenuMember.requestFocus();
		}

		return v;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
