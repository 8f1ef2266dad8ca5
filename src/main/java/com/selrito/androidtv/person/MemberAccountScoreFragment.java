/*
 * Shows the signed-in user's name and available points, with a tab back to the account info
 * screen. Building the view reads the name from the stored account and posts a start message. If a
 * token exists, the handler requests the user info and shows "available_points" from its
 * "user_info" object; otherwise it prompts the user to register. The no-token path and every reply
 * set the HttpUtility clickable flag again, reopening the gate that the switch into this screen
 * cleared.
 */
package com.selrito.androidtv.person;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAccountScoreFragment extends PersonCommonFragment implements View.OnClickListener {
	/**
	 * Codes 1000 and 1001 for this fragment's handler, separate from the info fragment's codes
	 * starting at 5000.
	 */
	private static final int ACTION_START_UPDATE = 1000;
	private static final int ACTION_GET_USR_SCORE = ACTION_START_UPDATE + 1;
	private LinearLayout mAcountScoreContainer = null;
	private LinearLayout mAcountInfoContainer = null;
	private TextView userNameText =  null;
	private TextView scoreText = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_person_member_score_layout);
	
		setMenuListOfPerson();
		
		mAcountScoreContainer = (LinearLayout)view.findViewById(R.id.member_menu_member_score_container);
		mAcountInfoContainer = (LinearLayout)view.findViewById(R.id.member_menu_member_info__container);
		// Switching to the info screen clears the gate, and the info fragment reopens it once its
		// profile reply has been handled.
		mAcountInfoContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (HttpUtility.isClickable()){
					HttpUtility.setClickable(false);
					
					final MemberAccountInfoFragment newFragment = new MemberAccountInfoFragment();
					switchFragment(newFragment, false);
				}
			}
		});
		
		userNameText = (TextView)view.findViewById(R.id.person_score_user_name);
		userNameText.setText(ConfigUtility.readCurrentUserAccount(getActivity()).getUserName());
		scoreText = (TextView)view.findViewById(R.id.person_score_all);
		// Posted with no delay, yet it still runs only after this method returns the view.
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 0);
		setNavigationScheme();
		mAcountScoreContainer.setSelected(true);
		mAcountScoreContainer.requestFocus();
		mMenuMemberAccount.setSelected(true);
		
		return view;
	}
		
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		
		case ACTION_START_UPDATE:
			if (isAdded()) {
				if (HttpUtility.getToken() != null) {
					(new HttpUtility()).getUserInfoServlet(mHandler, ACTION_GET_USR_SCORE);
				} else {
					showRegisterRemindDialog();
					HttpUtility.setClickable(true);
				}
			}
			break;
			
		case ACTION_GET_USR_SCORE:
			// A non-zero error code shows the server's message. Zero reads
			// user_info.available_points as an int, so 120 is shown as "120". Both branches reopen
			// the gate.
			JsonResponseHandler rentHander = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			
			if (rentHander.getErrorCode() != 0) {
				showErrorDialog(rentHander.getMessage());
				HttpUtility.setClickable(true);
			} else {
				HttpUtility.setClickable(true);
				JSONObject userInfo = rentHander.getJsonObject();
				// A missing or non-integer points value is printed as a stack trace, and the score
				// text stays as it was.
				try {
					scoreText.setText(userInfo.getJSONObject("user_info").getInt("available_points") + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Has no cases, so any click does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Down on both containers points to the container itself, so focus stays in the tab row. Right
	 * from every menu entry and from the order and home buttons goes to the score container.
	 */
	public void setNavigationScheme(){
		mAcountScoreContainer.setNextFocusRightId(R.id.member_menu_member_info__container);
		mAcountScoreContainer.setNextFocusDownId(R.id.member_menu_member_score_container);
		mAcountScoreContainer.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mAcountScoreContainer.setNextFocusUpId(R.id.tab_person);
		mAcountInfoContainer.setNextFocusDownId(R.id.member_menu_member_info__container);
		mMenuLoginRegister.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuFavorite.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuRecent.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuMemberAccount.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuSetting.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuOrder.setNextFocusRightId(R.id.member_menu_member_score_container);
		mOrderBtn.setNextFocusRightId(R.id.member_menu_member_score_container);
		mHomeBtn.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
	}
}
