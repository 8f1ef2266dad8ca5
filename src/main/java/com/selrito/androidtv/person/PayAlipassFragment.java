/*
 * Builds the Alipay pay page on top of PayCommonFragment: it shows the current user's name and
 * wires the confirm and cancel buttons. Those buttons are sized as on the account page, a fifth of
 * the screen width each with a 10 dp margin. Confirm asks AlipayService to build order info from
 * two fixed strings and the amount "10.0", then hands that string to payOrder. Cancel moves to a
 * new CategoryFragment on the category tab.
 */
package com.selrito.androidtv.person;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.CategoryFragment;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.alipay.AlipayService;
import com.selrito.androidtv.utility.ConfigUtility;
import com.syvivel.leisureTime.R;

public class PayAlipassFragment extends PayCommonFragment implements View.OnClickListener {
	private Button mConfirmBtn;

	private Button mCancelBtn;

	public PayAlipassFragment() {
		super();

		mConfirmBtn = null;
		mCancelBtn = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState, 
				R.layout.fragment_person_pay_alipass_layout);
		
		TextView accountTextView = (TextView)view.findViewById(R.id.person_pay_alipass_name_textView);
		// The name shown is read from the stored current user account each time the view is
		// created.
		accountTextView.setText(ConfigUtility.readCurrentUserAccount(getActivity()).getUserName());

		/* The buttons are clickable. */
		mConfirmBtn = (Button)view.findViewById(R.id.person_pay_alipass_confirm_button);
		mConfirmBtn.setOnClickListener(this);

		mCancelBtn = (Button)view.findViewById(R.id.person_pay_alipass_cancel_button);
		mCancelBtn.setOnClickListener(this);

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Example: a 1280-pixel-wide display gives 256 px per button, and 10 dp at density 2.0
		// gives a 20 px margin.
		int btnWidth = (metric.widthPixels)/5; 
		int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
               (float)10, view.getResources().getDisplayMetrics()));
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Confirm's margin is on its right and cancel's on its left, each through its own
		// LayoutParams object.
		param.setMargins(0, 0, margin, 0);
		mConfirmBtn.setLayoutParams(param);
		
        param = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(margin, 0, 0, 0);
		mCancelBtn.setLayoutParams(param);
		
		// This page's own pay menu item takes focus and is marked selected, unlike the account
		// page, which has no argument check.
		mMenutAlipass.requestFocus();
		mMenutAlipass.setSelected(true);

		setNavigationScheme();

		return view;
	}

	/**
	 * Points DOWN from all three pay menus at confirm, overriding the self-pointing links from
	 * PayCommonFragment. UP from either button returns to the Alipay menu. Confirm's DOWN and
	 * cancel's DOWN and RIGHT point at themselves, so those keys keep focus on the button.
	 */
	private void setNavigationScheme() {
		mMenuAccount.setNextFocusDownId(R.id.person_pay_alipass_confirm_button);
		
		mMenutAlipass.setNextFocusDownId(R.id.person_pay_alipass_confirm_button);
		
		mMenuWeChat.setNextFocusDownId(R.id.person_pay_alipass_confirm_button);
		
		mConfirmBtn.setNextFocusUpId(R.id.pay_menu_alipass_container);
		mConfirmBtn.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mConfirmBtn.setNextFocusDownId(R.id.person_pay_alipass_confirm_button);

		mCancelBtn.setNextFocusUpId(R.id.pay_menu_alipass_container);
		mCancelBtn.setNextFocusDownId(R.id.person_pay_alipass_cancel_button);
		mCancelBtn.setNextFocusRightId(R.id.person_pay_alipass_cancel_button);
	}

	@Override
	public void handleMessage(Message msg) {
		// Adds nothing to the base class handling.
		super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_pay_alipass_confirm_button:
			// A new AlipayService is built with the activity on each click; genOrderInfo must run
			// first, because payOrder takes the string it returns.
			AlipayService aps = new AlipayService(getActivity());

			String orderInfo = aps.genOrderInfo("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b7",
					                            "\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\ufffd\u05a4\u05a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd;\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\ufffd\u05a4\u05a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd;\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\ufffd\u05a4\u05a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
					                            "10.0");

			aps.payOrder(orderInfo);
			break;

		case R.id.person_pay_alipass_cancel_button:
			// Leaves the pay page for the category tab with a freshly made CategoryFragment.
			TabManager.changeTab(getActivity(), "category", new CategoryFragment());
			break;

		default:
			break;
		}
	}

}
