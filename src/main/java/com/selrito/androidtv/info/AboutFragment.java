/*
 * Builds the about screen from the shared info layout, then marks the about menu entry selected
 * and gives it focus. It posts a start message to mHandler after 200 ms, but handleMessage here
 * adds nothing beyond the superclass's handling. setNavigationScheme pins the left and right focus
 * targets of every menu entry and button to the view itself.
 */
package com.selrito.androidtv.info;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syvivel.leisureTime.R;

public class AboutFragment extends InfoCommonFragment {
	private static final int ACTION_START_UPDATE = 1000;
	private static final int ACTION_GET_ABOUT = 1001;
	private ProgressBar mProgressBar = null;
	private ImageView mContent = null;
	private LinearLayout mContainer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_about_layout);
		setMenuListOfInfo();
		setNavigationScheme();

		// Sent with a 200 ms delay, so it is handled only after onCreateView has returned and the
		// view is attached.
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);

		mMenuAbout.setSelected(true);
		mMenuAbout.requestFocus();
		return view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	/**
	 * Each view's left and right next-focus id is set to its own id, so left and right D-pad
	 * presses leave focus on that same view. Focus can then only move vertically through the menu.
	 */
	public void setNavigationScheme() {
		mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
		mMenuNew.setNextFocusLeftId(R.id.info_menu_textView_new);
		mMenuExperience.setNextFocusRightId(R.id.info_menu_textView_experience);
		mMenuExperience.setNextFocusLeftId(R.id.info_menu_textView_experience);
		mMenuMember.setNextFocusRightId(R.id.info_menu_member_benefit);
		mMenuMember.setNextFocusLeftId(R.id.info_menu_member_benefit);
		mMenuSchool.setNextFocusRightId(R.id.info_menu_textView_school);
		mMenuSchool.setNextFocusLeftId(R.id.info_menu_textView_school);
		mMenuCategory.setNextFocusRightId(R.id.info_menu_textView_category);
		mMenuCategory.setNextFocusLeftId(R.id.info_menu_textView_category);
		mMenuAbout.setNextFocusLeftId(R.id.info_menu_textView_about);
		mMenuAbout.setNextFocusRightId(R.id.info_menu_textView_about);
		mOrderBtn.setNextFocusRightId(R.id.info_menu_order_button);
		mOrderBtn.setNextFocusLeftId(R.id.info_menu_order_button);
		mHomeBtn.setNextFocusRightId(R.id.info_menu_home_button);
		mHomeBtn.setNextFocusLeftId(R.id.info_menu_home_button);
	}
}
