/*
 * Shows and edits the signed-in member's profile (email, nickname, gender, birthday) and saves it
 * back to the server. Building the view sets D-pad focus routes and keyboard listeners, then posts
 * a delayed start message. The handler fetches the profile and fills the fields from its
 * "user_info" object; when an email exists it locks the email field and routes focus around it.
 * The submit button and the nickname modify link both validate and send the whole form, and cancel
 * fetches the profile again. A static clickable flag in HttpUtility gates requests: it is cleared
 * before a request or screen switch, and set again when a fetch reply arrives or a save fails.
 */
package com.selrito.androidtv.person;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrito.androidtv.HotFragment;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.data.MemeberData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MemberAccountInfoFragment extends PersonCommonFragment implements View.OnClickListener {
	/**
	 * Message codes 5000 to 5002 for this fragment's handler; super.handleMessage sees every
	 * message before the switch below does.
	 */
	private static final int ACTION_START_UPDATE = 5000;
	private static final int ACTION_GET_USR_INFO = ACTION_START_UPDATE + 1;
	private static final int ACTION_SET_USR_INFO = ACTION_START_UPDATE + 2;
	private LinearLayout mAcountScoreContainer = null;
	private LinearLayout mAcountInfoContainer = null;
	
	private EditText mEmail = null;
	private EditText mNickName = null;
	private TextView mNickNameModify = null;
	private RadioGroup mGenderRadioGroup = null;
	private RadioButton mMaleRadioBtn = null;
	private RadioButton mFemaleRadioBtn = null;
	private EditText mBirthdayYear = null;
	private EditText mBirthdayMouth = null;
	private EditText mBirthdayDay = null;
	private Button mMemberInfoSubmitBtn = null;
	private Button mMemberInfoCancelBtn = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_person_member_info_layout);
	
		setMenuListOfPerson();
		
		mAcountScoreContainer = (LinearLayout)view.findViewById(R.id.member_menu_member_score_container);
		mAcountInfoContainer = (LinearLayout)view.findViewById(R.id.member_menu_member_info__container);
		mAcountInfoContainer.setSelected(true);
		// Tapping the score tab switches screens only when no request or switch is pending. The
		// flag stays cleared until the score fragment's start message or its reply sets it again.
		mAcountScoreContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (HttpUtility.isClickable()){
					HttpUtility.setClickable(false);
					
					final MemberAccountScoreFragment newFragment = new MemberAccountScoreFragment();
					switchFragment(newFragment, false);
				}
			}
		});
		
		mEmail = (EditText)view.findViewById(R.id.person_member_info_email_edit);
		// Opens the soft keyboard whenever the field gains focus, for example when it is reached
		// with the D-pad; the other edit fields below do the same.
		mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mEmail.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEmail, 0);
				    imm.showSoftInput(mEmail, 0);
								}
			} 
		}); 
		mNickName = (EditText)view.findViewById(R.id.person_member_info_nickname_edit);
		mNickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mNickName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mNickName, 0);
				}
			} 
		}); 
		mNickNameModify = (TextView)view.findViewById(R.id.person_member_info_nickname_modify);
		mNickNameModify.setOnClickListener(this);
		
		mGenderRadioGroup = (RadioGroup)view.findViewById(R.id.person_member_info_radio_group);
		mMaleRadioBtn = (RadioButton)view.findViewById(R.id.person_member_info_radio_male);
		mFemaleRadioBtn = (RadioButton)view.findViewById(R.id.person_member_info_radio_female);
		
		mBirthdayYear = (EditText)view.findViewById(R.id.person_member_info_birth_year_edit);
		mBirthdayYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mBirthdayYear.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mBirthdayYear, 0);
				}
			} 
		}); 
		mBirthdayMouth = (EditText)view.findViewById(R.id.person_member_info_birth_mouth_edit);
		mBirthdayMouth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mBirthdayMouth.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mBirthdayMouth, 0);
				}
			} 
		}); 
		mBirthdayDay = (EditText)view.findViewById(R.id.person_member_info_birth_day_edit);
		mBirthdayDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mBirthdayDay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mBirthdayDay, 0);
				}
			} 
		}); 
		mMemberInfoSubmitBtn = (Button)view.findViewById(R.id.person_member_info_update_submit_btn);
		mMemberInfoSubmitBtn.setOnClickListener(this);
		
		mMemberInfoCancelBtn = (Button)view.findViewById(R.id.person_member_info_update_cancel_btn);
		mMemberInfoCancelBtn.setOnClickListener(this);
		
		// Focus routes are set only after every view has been looked up, because they use these
		// fields. The fetch is posted 200 ms later, so it runs after the view has been returned.
		setNavigationScheme();
		mAcountInfoContainer.requestFocus();
		mAcountInfoContainer.setSelected(true);
		mMenuMemberAccount.setSelected(true);
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);
		return view;
	}
	
	/**
	 * Sets explicit D-pad targets by view id so that focus moves down the form in order: tab
	 * containers, email, nickname and modify link, gender, birthday year, month and day, then the
	 * buttons. Left from the form's first column returns to the person menu entry, and right from
	 * every menu entry goes to the score container. A target equal to the view's own id keeps
	 * focus in place for that key.
	 */
	private void setNavigationScheme(){
		mAcountScoreContainer.setNextFocusDownId(R.id.person_member_info_email_edit);
		mAcountScoreContainer.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mAcountScoreContainer.setNextFocusUpId(R.id.tab_person);
		
		mAcountInfoContainer.setNextFocusUpId(R.id.tab_person);
		mAcountInfoContainer.setNextFocusDownId(R.id.person_member_info_email_edit);
		
		mEmail.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mEmail.setNextFocusRightId(R.id.person_member_info_email_edit);
		mEmail.setNextFocusUpId(R.id.member_menu_member_score_container);
		
		mNickName.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mNickName.setNextFocusRightId(R.id.person_member_info_nickname_modify);
		mNickName.setNextFocusDownId(R.id.person_member_info_radio_male);
		mNickName.setNextFocusUpId(R.id.person_member_info_email_edit);
		
		mNickNameModify.setNextFocusRightId(R.id.person_member_info_nickname_modify);
		mNickNameModify.setNextFocusUpId(R.id.person_member_info_email_edit);
		mNickNameModify.setNextFocusDownId(R.id.person_member_info_radio_male);
		
		mMaleRadioBtn.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mMaleRadioBtn.setNextFocusUpId(R.id.person_member_info_nickname_edit);
		mMaleRadioBtn.setNextFocusDownId(R.id.person_member_info_birth_year_edit);
		
		mFemaleRadioBtn.setNextFocusDownId(R.id.person_member_info_birth_year_edit);
		mFemaleRadioBtn.setNextFocusUpId(R.id.person_member_info_nickname_edit);
		mFemaleRadioBtn.setNextFocusDownId(R.id.person_member_info_birth_year_edit);
		
		mBirthdayYear.setNextFocusRightId(R.id.person_member_info_birth_mouth_edit);
		mBirthdayYear.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mBirthdayYear.setNextFocusDownId(R.id.person_member_info_update_submit_btn);
		mBirthdayYear.setNextFocusUpId(R.id.person_member_info_radio_male);
		
		mBirthdayMouth.setNextFocusDownId(R.id.person_member_info_update_submit_btn);
		mBirthdayMouth.setNextFocusUpId(R.id.person_member_info_radio_male);
		mBirthdayMouth.setNextFocusLeftId(R.id.person_member_info_birth_year_edit);
		mBirthdayMouth.setNextFocusRightId(R.id.person_member_info_birth_day_edit);
		
		mBirthdayDay.setNextFocusDownId(R.id.person_member_info_update_submit_btn);
		mBirthdayDay.setNextFocusUpId(R.id.person_member_info_radio_male);
		mBirthdayDay.setNextFocusRightId(R.id.person_member_info_birth_day_edit);
		mBirthdayDay.setNextFocusLeftId(R.id.person_member_info_birth_mouth_edit);
		
		mMemberInfoSubmitBtn.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
		mMemberInfoSubmitBtn.setNextFocusDownId(R.id.person_member_info_update_submit_btn);
		mMemberInfoSubmitBtn.setNextFocusUpId(R.id.person_member_info_birth_year_edit);
		
		mMemberInfoCancelBtn.setNextFocusRightId(R.id.person_member_info_update_cancel_btn);
		mMemberInfoCancelBtn.setNextFocusDownId(R.id.person_member_info_update_cancel_btn);
		mMemberInfoCancelBtn.setNextFocusUpId(R.id.person_member_info_birth_year_edit);
		
		mMenuLoginRegister.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
		mMenuFavorite.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuRecent.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuMemberAccount.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuSetting.setNextFocusRightId(R.id.member_menu_member_score_container);
		mMenuOrder.setNextFocusRightId(R.id.member_menu_member_score_container);
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		
		// Runs only while the fragment is attached, because handling the reply needs the activity.
		case ACTION_START_UPDATE:
			if (isAdded()) {
				(new HttpUtility()).getUserInfoServlet(mHandler, ACTION_GET_USR_INFO);
			}
			break;
			
		// The reply body arrives as a string under the "response" key. A non-zero error code shows
		// the server's message and leaves the fields untouched.
		case ACTION_GET_USR_INFO:
			if (isAdded()) {
				JsonResponseHandler hander = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				
				if (hander.getErrorCode() != 0) {
					showErrorDialog(hander.getMessage());
					HttpUtility.setClickable(true);
				} else {
					JSONObject info = JsonData.getJSONObject(hander.getJsonObject(), "user_info");
					MemeberData acountInfo = new MemeberData(info);

					// Only fields whose server value is non-null are overwritten, so after cancel
					// such a field keeps its edited text.
					if (acountInfo.getNikeName() != null) {
						mNickName.setText(acountInfo.getNikeName());
					}
					
					// Gender 0 checks male and any other value checks female; the radio group
					// keeps only one button checked.
					if (acountInfo.getGender() == 0){
						mMaleRadioBtn.setChecked(true);
					} else {
						mFemaleRadioBtn.setChecked(true);
					}
					
					if (acountInfo.getBirthday() != null) {
						// Example: "1990-05-07" parses to a Calendar whose MONTH is 4, because
						// Calendar months start at 0, so the month field shows 5. A string that
						// does not parse clears all three fields.
						Calendar cal = stringToDate(acountInfo.getBirthday(), "yyyy-MM-dd");
						if (cal != null){
							mBirthdayYear.setText(cal.get(Calendar.YEAR) + ""); // 获取年
							mBirthdayMouth.setText((cal.get(Calendar.MONTH) + 1) + ""); // 获取月
							mBirthdayDay.setText(cal.get(Calendar.DATE) + ""); // 获取日
						} else {
							mBirthdayYear.setText("");
							mBirthdayMouth.setText("");
							mBirthdayDay.setText("");
						}
					}
					
					if (acountInfo.getEmail() != null) {
						mEmail.setText(acountInfo.getEmail());
						// With an email on file the field is disabled and can no longer take
						// focus. The routes that led to it now go to the nickname field, and up
						// from the nickname row goes back to the score container.
						mEmail.setEnabled(false);
						mAcountScoreContainer.setNextFocusDownId(R.id.person_member_info_nickname_edit);
						mAcountInfoContainer.setNextFocusDownId(R.id.person_member_info_nickname_edit);
						mNickNameModify.setNextFocusUpId(R.id.member_menu_member_score_container);
						mNickName.setNextFocusUpId(R.id.member_menu_member_score_container);
					}
				}
			}
			// Reached on every fetch reply, attached or not, so the gate cleared by the tab switch
			// or the cancel button opens again.
			HttpUtility.setClickable(true);
			break;
			
		// Save reply: the progress dialog shown on submit is closed first. On success the app
		// moves to the hot tab with a new HotFragment; on error the server's message is shown and
		// the gate reopens so the user can retry.
		case ACTION_SET_USR_INFO:
			if (isAdded()) {
				dismissProgess();
				JsonResponseHandler hander = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				
				if (hander.getErrorCode() != 0) {
					showErrorDialog(hander.getMessage());
					HttpUtility.setClickable(true);
				} else {
					TabManager.changeTab(getActivity(), "hot", new HotFragment());
				}
			}
			break;

		default:
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.person_member_info_nickname_modify:
			// Validation runs before the gate check, so an invalid form shows its error even while
			// a request is pending. The form is sent as nickname, "0" for male or else "1", an
			// empty string, the birthday and the email. The birthday is joined exactly as typed,
			// e.g. 1990, 5 and 7 give "1990-5-7".
			if (isDataValid() && HttpUtility.isClickable()) {
				HttpUtility.setClickable(false);
				showProgess();
				(new HttpUtility()).setUserInfoServlet(mHandler, ACTION_SET_USR_INFO, 
						mNickName.getText().toString(),
						mMaleRadioBtn.isChecked() ? "0" : "1",
						"",
						mBirthdayYear.getText().toString() + "-" + mBirthdayMouth.getText().toString() + "-" + mBirthdayDay.getText().toString(),
						mEmail.getText().toString()
						);
			}
			break;
			
		case R.id.person_member_info_update_submit_btn:
			// Sends exactly the same request as the nickname modify link.
			if (isDataValid() && HttpUtility.isClickable()) {
				HttpUtility.setClickable(false);
				showProgess();
				(new HttpUtility()).setUserInfoServlet(mHandler, ACTION_SET_USR_INFO, 
						mNickName.getText().toString(),
						mMaleRadioBtn.isChecked() ? "0" : "1",
						"",
						mBirthdayYear.getText().toString() + "-" + mBirthdayMouth.getText().toString() + "-" + mBirthdayDay.getText().toString(),
						mEmail.getText().toString()
						);
			}
			
			break;
		case R.id.person_member_info_update_cancel_btn:
			// Cancel discards edits by fetching the profile again, and the reply handler refills
			// the fields.
			if (HttpUtility.isClickable()) {
				HttpUtility.setClickable(false);
				(new HttpUtility()).getUserInfoServlet(mHandler, ACTION_GET_USR_INFO);
			}
			break;
		}
	}
	
	/**
	 * Checks, in this order, that a nickname is present, that an email is present and that the
	 * email is well formed. The first failure's message travels in the thrown exception and is
	 * shown once, and the method returns false. Birthday and gender are not checked.
	 */
	private boolean isDataValid() {
		boolean ret = true;

		try {
			if (mNickName.getText().toString().length() == 0) {
				throw new Exception(getString(R.string.person_member_info_error_no_nickname));
			}
			if (mEmail.getText().toString().length() == 0) {
				throw new Exception(getString(R.string.person_member_info_error_no_place));
			}
			if (!CommonUtility.isEmailAddressValid(mEmail.getText().toString())) {
				throw new Exception(getString(R.string.person_member_info_error_invalid_email));
			}

		} catch (Exception ce) {
			ret = false;
			showErrorDialog(ce.getMessage());
		}

		return ret;
	}
	
    /**
     * Returns null for a null string or one that cannot be parsed, because parse with a
     * ParsePosition returns null on failure instead of throwing. The default SimpleDateFormat is
     * lenient, so out-of-range parts roll over; for example, month 13 becomes January of the next
     * year. Any text after a valid date is ignored.
     */
    private Calendar stringToDate(String aDate, String aFormat) {  
    	  
        if(aDate == null) return null;  
        Calendar cal = Calendar.getInstance();
        ParsePosition pos = new ParsePosition(0);   
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        Date stringDate = simpledateformat.parse(aDate, pos);
        if (stringDate == null){
        	return null;
        }
        cal.setTime(stringDate);
        return cal;   
    } 

}
