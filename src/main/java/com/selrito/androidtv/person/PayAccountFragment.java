/*
 * Builds the account pay page on top of PayCommonFragment: it shows the current user's name and
 * wires the add, confirm and cancel buttons to onClick. The confirm and cancel buttons are each a
 * fifth of the screen width with a 10 dp margin. Confirm shows a reminder dialog with the order
 * success text, and cancel moves to a new CategoryFragment on the category tab. Initial focus
 * depends on the "from_member_menu" argument, which PayCommonFragment sets only when its account
 * menu is clicked.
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
import com.selrito.androidtv.utility.ConfigUtility;
import com.syvivel.leisureTime.R;

public class PayAccountFragment extends PayCommonFragment implements View.OnClickListener {

	private Button mAddBtn;
	private Button mConfirmBtn;
	private Button mCancelBtn;

	public PayAccountFragment() {
		super();

		mAddBtn = null;
		mConfirmBtn = null;
		mCancelBtn =null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState, 
				R.layout.fragment_person_pay_account_layout);

		
		TextView accountTextView = (TextView)view.findViewById(R.id.person_pay_account_name_textView);
		// Reads the stored current user account each time the view is created, and shows its user
		// name.
		accountTextView.setText(ConfigUtility.readCurrentUserAccount(getActivity()).getUserName());

		/* The buttons are clickable. */
		mAddBtn = (Button)view.findViewById(R.id.person_pay_account_add_button);
		mAddBtn.setOnClickListener(this);

		mConfirmBtn = (Button)view.findViewById(R.id.person_pay_account_confirm_button);
		mConfirmBtn.setOnClickListener(this);

		mCancelBtn = (Button)view.findViewById(R.id.person_pay_account_cancel_button);
		mCancelBtn.setOnClickListener(this);

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Example: a 1920-pixel-wide display gives 384 px per button (integer division), and the
		// 10 dp margin becomes 10 px at density 1.0 or 15 px at density 1.5 after rounding.
		int btnWidth = (metric.widthPixels)/5; 
		int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
               (float)10, view.getResources().getDisplayMetrics()));
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Confirm gets its margin on the right and cancel on the left; cancel gets its own
		// LayoutParams object because each view keeps the one it is given.
		param.setMargins(0, 0, margin, 0);
		mConfirmBtn.setLayoutParams(param);
		
        param = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(margin, 0, 0, 0);
		mCancelBtn.setLayoutParams(param);
		
		// Marks the account pay menu as this page's entry, whichever item then takes focus.
		mMenuAccount.setSelected(true);

		Bundle bundle = getArguments();

		// When the page was opened from the account pay menu, focus stays on that menu; with no
		// arguments or the flag unset, it goes to the member account menu item.
		if (bundle != null && bundle.getBoolean("from_member_menu", false)) {
			mMenuAccount.requestFocus();
		} else {
			mMenuMemberAccount.requestFocus();
		}

		setNavigationScheme();

		return view;
	}

	/**
	 * Replaces the self-pointing DOWN links set in PayCommonFragment, so DOWN from any pay menu
	 * reaches the add button. Add goes down to confirm. Confirm and cancel point DOWN at
	 * themselves, and cancel also RIGHT, so those keys leave focus where it is. LEFT from add and
	 * confirm returns to the person info update menu item.
	 */
	private void setNavigationScheme() {
		mMenuAccount.setNextFocusDownId(R.id.person_pay_account_add_button);
		
		mMenutAlipass.setNextFocusDownId(R.id.person_pay_account_add_button);
		
		mMenuWeChat.setNextFocusDownId(R.id.person_pay_account_add_button);
		
		mAddBtn.setNextFocusUpId(R.id.pay_menu_account_container);
		mAddBtn.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mAddBtn.setNextFocusRightId(R.id.person_pay_account_add_button);
		mAddBtn.setNextFocusDownId(R.id.person_pay_account_confirm_button);

		mConfirmBtn.setNextFocusUpId(R.id.person_pay_account_add_button);
		mConfirmBtn.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mConfirmBtn.setNextFocusDownId(R.id.person_pay_account_confirm_button);

		mCancelBtn.setNextFocusUpId(R.id.person_pay_account_add_button);
		mCancelBtn.setNextFocusDownId(R.id.person_pay_account_cancel_button);
		mCancelBtn.setNextFocusRightId(R.id.person_pay_account_cancel_button);
	}

	@Override
	public void handleMessage(Message msg) {
		// Adds nothing to the base class handling.
		super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_pay_account_confirm_button:

			// The values after the three strings are passed unchanged to showCommonReminderDialog
			// in PersonCommonFragment.
			showCommonReminderDialog(getString(R.string.dlg_response_title),
			                             getString(R.string.dlg_order_success_content),
			                             getString(R.string.dlg_thanks),
			                              1,
			                              false, true, false, 3000);

			break;

		case R.id.person_pay_account_cancel_button:
			// Leaves the pay page for the category tab with a freshly made CategoryFragment.
			TabManager.changeTab(getActivity(), "category", new CategoryFragment());
			break;

		default:
			break;
		}
	}

}
