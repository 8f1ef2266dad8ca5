/*
 * Shared base for the pay pages, reached through subclasses that pass their layout to the
 * four-argument onCreateView, which must contain all three pay menu containers. After the person
 * layout is set up, it gives the account, Alipay and WeChat containers click handlers and D-pad
 * targets. RIGHT from every person menu item and the order button is pointed at the account menu.
 * Clicking a pay menu switches to the matching pay fragment through switchFragment, unless this
 * fragment already has that type.
 */
package com.selrito.androidtv.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvivel.leisureTime.R;

public abstract class PayCommonFragment extends PersonCommonFragment {
	protected LinearLayout mMenuAccount;
	protected LinearLayout mMenutAlipass;
	protected LinearLayout mMenuWeChat;

	public PayCommonFragment() {
		super();

		mMenuAccount = null;
		mMenutAlipass = null;
		mMenuWeChat = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);

		mMenuAccount = (LinearLayout)view.findViewById(R.id.pay_menu_account_container);
		mMenuAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {    
				// Only the account page gets the "from_member_menu" flag, which makes it keep
				// focus on the account menu instead of the member account item.
				if ((PayCommonFragment.this instanceof PayAccountFragment) == false) {
					PayAccountFragment temp = new PayAccountFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("from_member_menu", true);
					temp.setArguments(bundle);
					switchFragment(temp, false);
				}
			}});
		mMenuAccount.setNextFocusUpId(R.id.tab_person);
		mMenuAccount.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		// DOWN from each pay menu points at itself here; each subclass's setNavigationScheme, run
		// after this returns, redirects it to that page's first button.
		mMenuAccount.setNextFocusDownId(R.id.pay_menu_account_container);
		

		mMenutAlipass = (LinearLayout)view.findViewById(R.id.pay_menu_alipass_container);
		mMenutAlipass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((PayCommonFragment.this instanceof PayAlipassFragment) == false) {
					switchFragment(new PayAlipassFragment(), false);
				}
			}});
		mMenutAlipass.setNextFocusUpId(R.id.tab_person);
		mMenutAlipass.setNextFocusDownId(R.id.pay_menu_alipass_container);

		mMenuWeChat = (LinearLayout)view.findViewById(R.id.pay_menu_wechat_container);
		mMenuWeChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((PayCommonFragment.this instanceof PayWeChatFragment) == false) {
					switchFragment(new PayWeChatFragment(), false);
				}
			}});
		mMenuWeChat.setNextFocusUpId(R.id.tab_person);
		mMenuWeChat.setNextFocusDownId(R.id.pay_menu_wechat_container);

		// Sends RIGHT from the person menu column and the order button to the account pay menu, so
		// the pay menus are entered at their first item.
		mMenuLoginRegister.setNextFocusRightId(R.id.pay_menu_account_container);
		mMenuFavorite.setNextFocusRightId(R.id.pay_menu_account_container);
		mMenuRecent.setNextFocusRightId(R.id.pay_menu_account_container);
		mMenuMemberAccount.setNextFocusRightId(R.id.pay_menu_account_container);
		mMenuSetting.setNextFocusRightId(R.id.pay_menu_account_container);
		mMenuOrder.setNextFocusRightId(R.id.pay_menu_account_container);
		mOrderBtn.setNextFocusRightId(R.id.pay_menu_account_container);

		// The member account menu item is marked selected on every pay page.
		mMenuMemberAccount.setSelected(true);

		return view;
	}
}
