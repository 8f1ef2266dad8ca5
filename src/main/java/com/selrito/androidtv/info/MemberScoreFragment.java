/*
 * Shows the member score page through the shared member base, marking the score entry as selected
 * and focusing it. Down moves from both member containers are locked to themselves, as on the
 * right page.
 */
package com.selrito.androidtv.info;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.leisureTime.R;

public class MemberScoreFragment extends MemberCommonFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_member_score_layout);

		setMenuListOfInfo();

		mMenuRight.setNextFocusDownId(R.id.member_menu_right_container);
		mMenutScore.setNextFocusDownId(R.id.member_menu_score_container);
		mMenutScore.setSelected(true);
		// Unlike the right page, focus always starts on the score entry, whatever arguments were
		// passed.
		mMenutScore.requestFocus();


		return v;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
