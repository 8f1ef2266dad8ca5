/*
 * Member pages share this abstract base, which adds two side-menu entries (right and score) to an
 * info page layout and swaps between them. Subclasses call the four-argument onCreateView with
 * their own layout, which must contain both member containers, or the listener setup throws a
 * NullPointerException. Clicking an entry replaces the current fragment with the other page unless
 * the current fragment is already that page. It also rewires D-pad focus so right moves from the
 * left menu and the order button land on the member-right container.
 */
package com.selrito.androidtv.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvivel.leisureTime.R;

public abstract class MemberCommonFragment extends InfoCommonFragment {
	protected LinearLayout mMenuRight = null;
	protected LinearLayout mMenutScore = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutID) {
		View v = super.onCreateView(inflater, container, savedInstanceState, layoutID);

		mMenuRight = (LinearLayout) v.findViewById(R.id.member_menu_right_container);
		mMenuRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the entry of the page already shown does nothing, so the page is not
				// replaced by a fresh copy of itself.
				if (!(MemberCommonFragment.this instanceof MemberRightFragment)) {
					MemberRightFragment fragment = new MemberRightFragment();
					Bundle bundle = new Bundle();
					// MemberRightFragment reads this flag to put focus on the right entry instead
					// of the member menu entry.
					bundle.putBoolean("from_member_menu", true);
					fragment.setArguments(bundle);
					switchFragment(fragment, false);
				}
			}
			
		});
		mMenuRight.setNextFocusLeftId(R.id.info_menu_member_benefit);
		mMenuRight.setNextFocusUpId(R.id.tab_information);
		
		mMenutScore = (LinearLayout) v.findViewById(R.id.member_menu_score_container);
		mMenutScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(MemberCommonFragment.this instanceof MemberScoreFragment)) {
					switchFragment(new MemberScoreFragment(), false);
				}
			}
			
		});
		mMenutScore.setNextFocusUpId(R.id.tab_information);

		// Each left-menu entry's right move goes to the member-right container, so the D-pad
		// reaches the member submenu from any of them.
		mMenuSchool.setNextFocusRightId(R.id.member_menu_right_container);
		mMenuCategory.setNextFocusRightId(R.id.member_menu_right_container);
		mMenuNew.setNextFocusRightId(R.id.member_menu_right_container);
		mMenuExperience.setNextFocusRightId(R.id.member_menu_right_container);
		mMenuMember.setNextFocusRightId(R.id.member_menu_right_container);
		mMenuAbout.setNextFocusRightId(R.id.member_menu_right_container);

		mOrderBtn.setNextFocusRightId(R.id.member_menu_right_container);
		mTabPer.setNextFocusRightId(R.id.tab_information);
		
		// The member entry stays highlighted on both member pages.
		mMenuMember.setSelected(true);

		return v;
	}

}
