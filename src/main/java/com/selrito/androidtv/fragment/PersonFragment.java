/*
 * Drives the personal-center tab of a TV main screen. It inflates one of two layouts, depending on
 * whether OTT login is needed, wires D-pad focus between the main tab strip and its items, and
 * routes clicks to favorites, history, orders or the login and account panels. Each account
 * operation (login, register, phone bind, validation-code request, password reset, score fetch)
 * builds a Handler, runs its AppContext call on a new Thread, maps the return code into a Message
 * and posts it back, where AppContext state, the saved AccountData and the views are updated. One
 * Timer counts recLen down once a second through the shared handler, and inPageIndex records which
 * inner panel is shown so back presses can step out one level.
 */
package com.selrito.androidtv.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.usercenter.sdk.ILoginListener;
import com.ralsadex.usercenter.sdk.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.AccountBindData;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.ColorfulItemView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own view click, dialog-menu and focus listener, so every button in the layout and in
 * the dialogs it opens ends up in one of the two onClick overloads or in onFocusChange.
 */
public class PersonFragment extends CommonFragment implements View.OnClickListener, CommonUtility.OnDialogMenuAction, View.OnFocusChangeListener {

	private final String TAG = "ATV_PersonFragment";
	/**
	 * Request code used when opening OrderHistoryActivity; onActivityResult ignores results
	 * carrying any other request code.
	 */
	private static final int ORDER_HISTORY = 1001;
	
	private View personFragmentView = null;
	private ColorfulItemView favoriteItem;
	private ColorfulItemView recentHistoryItem;
	private ColorfulItemView orderHistoryItem;
	private ColorfulItemView orderItem;
	private ColorfulItemView loginItem;
	// 个人登录之后
	private RelativeLayout personNavContainer;
	/**
	 * Holds the account name, score and the modify and logout menus; it is shown in place of
	 * personNavContainer once a logged-in user opens the login item.
	 */
	private RelativeLayout userContainer;
	private TextView accountNameView;
	private TextView scoreView;
	private TextView accountModifymenu;
	private TextView passwordModifyMenu;
	private TextView logoutMenu;
	private RelativeLayout userInfoContainer;
	private RelativeLayout accountModifyContainer;
	private RelativeLayout passwordModifyContainer;
	/**
	 * Looked up from the login dialog in the btnLogin case, and written by userLogin's failure
	 * path only when a dialog was passed.
	 */
	private TextView loginErrorView;
	private TextView pswModifyValidRequstMenu;
	private EditText pswModifyValidView;
	private EditText pswModifyNewPswView;
	private TextView pswModifyValidErrorView;
	private TextView pswModifyPswErrorView;
	private TextView pswMpdifySubmit;
	/**
	 * Appeal dialog's resend button; while it is non-null, the shared handler writes the countdown
	 * into it, and requestValidationCode with type 0 does not open a new appeal dialog.
	 */
	private TextView appealValidRequstMenu;
	/**
	 * Password-find dialog's resend button; it is cleared when the forgot-password dialog opens so
	 * that the first successful type 4 code request opens the reset dialog.
	 */
	private TextView pswFindValidRequstMenu;
	/**
	 * Static, so its value outlives this fragment instance; 1 means the nav grid, 2 the user info
	 * panel and 4 the password-modify panel, and onBackPressed also steps back from 3 (the
	 * account-modify panel).
	 */
	public static int inPageIndex = 1;
	/**
	 * Set from the register dialog before registering, then reused by the phone-exists and appeal
	 * flows to request a code and reset that number's password.
	 */
	public String registerPhoneNum;
	public String forgetPhoneNum;
	/**
	 * Cached result of the last successful getMemberScore call.
	 */
	private MemberUserInfo userInfo = null;
	/**
	 * Score as text; filled from login, register or score results and shown with a unit suffix
	 * when the user panel opens without a new fetch.
	 */
	private String scoreNum = "0";
	/**
	 * While true, opening the user panel calls getMemberScore; a successful fetch or an
	 * 11-character login clears it, and a register sets it again.
	 */
	private boolean needRequestUserInfo = true;
	
	// 倒计时
	private int recLen;
	/**
	 * At most one timer runs at a time; every place that replaces it first cancels task and timer,
	 * then purges and nulls timer.
	 */
	private Timer timer = null;
	TimerTask task = null;
	/**
	 * Built with the looper of the thread that constructs the fragment; only what 1000, posted by
	 * the countdown tasks, is handled.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A logged-in session (token set and not anonymous) means the countdown belongs to
				// the password-modify panel; otherwise the appeal button wins over the
				// password-find button. Example: recLen starts at 90, shows "89" after the first
				// tick and "0" after the ninetieth, and at -1 the button gets its retry text and
				// becomes clickable again; the timer keeps ticking after that.
				if (AppContext.getsToken() != null && !AppContext.isAnon()) {
					if (recLen < 0) {
						pswModifyValidRequstMenu.setText(getString(R.string.person_valid_code_again));
						pswModifyValidRequstMenu.setClickable(true);
					} else {
						pswModifyValidRequstMenu.setText("" + recLen);
					}
				} else {
					if (appealValidRequstMenu != null) {
						if (recLen < 0) {
							appealValidRequstMenu.setText(getString(R.string.person_valid_code_again));
							appealValidRequstMenu.setClickable(true);
						} else {
							appealValidRequstMenu.setText("" + recLen);
						}
					} else {
						if (pswFindValidRequstMenu != null) {
							if (recLen < 0) {
								pswFindValidRequstMenu.setText(getString(R.string.person_valid_code_again));
								pswFindValidRequstMenu.setClickable(true);
							} else {
								pswFindValidRequstMenu.setText("" + recLen);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The OTT layout holds the login item and user panels; the other layout does not, so in that
	 * mode the user-panel fields stay null.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (AppContext.isNeedOTTLogin()) {
			personFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_personal_layout);
		} else {
			personFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_js_personal_layout);
		}
		initView();
		return personFragmentView;
	}
	
	/**
	 * Looks up the views once per view creation and sets this fragment as listener; the OTT branch
	 * also sets the login item's icon and text from the current session.
	 */
	private void initView() {
		personNavContainer = (RelativeLayout) personFragmentView.findViewById(R.id.person_nav_container);
		favoriteItem = (ColorfulItemView) personFragmentView.findViewById(R.id.person_fovarite);
		recentHistoryItem = (ColorfulItemView) personFragmentView.findViewById(R.id.person_recent_history);
		orderItem = (ColorfulItemView) personFragmentView.findViewById(R.id.person_order);
		orderHistoryItem = (ColorfulItemView) personFragmentView.findViewById(R.id.person_order_history);
		if (!AppContext.isNeedOTTLogin()) {
			// MainActivity.strip is the static tab strip; pointing its down focus at the first
			// item lets D-pad down enter the grid.
			MainActivity.strip.setNextFocusDownId(R.id.person_fovarite);
			recentHistoryItem.setNextFocusUpId(MainActivity.strip.getId());
		} else {
			userContainer = (RelativeLayout) personFragmentView.findViewById(R.id.user_container);
			accountNameView = (TextView) personFragmentView.findViewById(R.id.user_info_account);
			accountModifymenu = (TextView) personFragmentView.findViewById(R.id.user_info_account_modify_menu);
			accountModifymenu.setOnClickListener(this);
			passwordModifyMenu = (TextView) personFragmentView.findViewById(R.id.user_info_psw_modify_menu);
			passwordModifyMenu.setOnClickListener(this);
			scoreView = (TextView) personFragmentView.findViewById(R.id.user_info_score);
			logoutMenu = (TextView) personFragmentView.findViewById(R.id.user_logout_menu);
			logoutMenu.setOnClickListener(this);
			userInfoContainer = (RelativeLayout) personFragmentView.findViewById(R.id.user_info_container);
			accountModifyContainer = (RelativeLayout) personFragmentView.findViewById(R.id.account_modify_container);
			passwordModifyContainer = (RelativeLayout) personFragmentView.findViewById(R.id.password_modify_container);
			pswModifyValidRequstMenu = (TextView) personFragmentView.findViewById(R.id.valid_code_request_menu);
			pswModifyValidRequstMenu.setOnClickListener(this);
			pswMpdifySubmit = (TextView) personFragmentView.findViewById(R.id.new_password_submit_menu);
			pswMpdifySubmit.setOnClickListener(this);
			pswModifyValidView = (EditText) personFragmentView.findViewById(R.id.valid_code_input_view);
			pswModifyValidView.setOnFocusChangeListener(this);
			pswModifyNewPswView = (EditText) personFragmentView.findViewById(R.id.new_password_input_view);
			pswModifyNewPswView.setOnFocusChangeListener(this);
			pswModifyValidErrorView = (TextView) personFragmentView.findViewById(R.id.valid_code_error_view);
			pswModifyPswErrorView = (TextView) personFragmentView.findViewById(R.id.new_password_error_view);
			loginItem = (ColorfulItemView) personFragmentView.findViewById(R.id.person_login);
			// Logged in means a non-null token and not anonymous; the same test decides icon and
			// text here, in pageRefresh and in the shared handler.
			loginItem.setImageIcon((AppContext.getsToken() != null && !AppContext.isAnon()) ? R.drawable.icon_yidengl : R.drawable.icon_weidengl);
			loginItem.setItemText(this.getResources().getString((AppContext.getsToken() != null && !AppContext.isAnon()) ? R.string.person_nav_login : R.string.person_nav_unlogin));
			loginItem.setNextFocusUpId(MainActivity.strip.getId());
			loginItem.setOnClickListener(this);
			MainActivity.strip.setNextFocusDownId(R.id.person_login);
		}
		// Up focus from the first-row items returns to the tab strip, so D-pad up leaves the grid.
		favoriteItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
		orderItem.setNextFocusUpId(((MainActivity)getActivity()).getStrip().getId());
		favoriteItem.setNextFocusUpId(MainActivity.strip.getId());
		orderHistoryItem.setNextFocusUpId(MainActivity.strip.getId());
		favoriteItem.setOnClickListener(this);
		recentHistoryItem.setOnClickListener(this);
		orderHistoryItem.setOnClickListener(this);
		orderItem.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// On channel "1011" without a token, favorites, recent history and order history first
		// start the openTCLLogin flow instead of opening their activity.
		Intent intent;
		switch (view.getId()) {
		case R.id.person_fovarite:
			if (AppContext.getsToken() == null && "1011".equals(AppContext.getChannelID())) {
				openTCLLogin();
			} else {
				intent = new Intent(getActivity(), FavoriteActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.person_recent_history:
			if (AppContext.getsToken() == null && "1011".equals(AppContext.getChannelID())) {
				openTCLLogin();
			} else {
				intent = new Intent(getActivity(), RecentHistoryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.person_order_history:
			if (AppContext.getsToken() == null && "1011".equals(AppContext.getChannelID())) {
				openTCLLogin();
			} else {
				intent = new Intent(getActivity(), OrderHistoryActivity.class);
				// Started for a result so onActivityResult can switch tabs when the order history
				// screen finishes with code 1002 or 1003.
				startActivityForResult(intent, ORDER_HISTORY);
			}
			break;
		case R.id.person_order:
			// Category "30" opens OrderActivity; otherwise the package ID is picked by the
			// category number minus one, so category "2" uses productPackageIDs[1]. parseInt
			// throws on a category ID that is not a number.
			if ("30".equals(AppContext.getCategoryID())) {
				intent = new Intent(getActivity(), OrderActivity.class);
				startActivity(intent);
			} else if (AppContext.getsToken() == null && "1011".equals(AppContext.getChannelID())) {
				openTCLLogin();
			} else {
				((MainActivity)getActivity()).getProductPackage(AppContext.productPackageIDs[(Integer.parseInt(AppContext.getCategoryID()) - 1)], false, true);
			}
			break;
		case R.id.user_info_account_modify_menu:
			CommonUtility.showPhoneBindInputDialog(getActivity(), this, false);
			break;
		// Shows 90 and disables the resend button at once, schedules ticks every second starting
		// after one second, then requests a code for the stored user name with type 1, whose
		// success switches to the password-modify panel.
		case R.id.user_info_psw_modify_menu:
			pswModifyValidRequstMenu.setText("90");
			pswModifyValidRequstMenu.setClickable(false);
			recLen = 90;
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1000;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 1000, 1000);
			requestValidationCode(null, AppContext.getInstance().getAccountData().getUserName(), 1);
			break;
		// Logout clears the stored name and password, turns off auto-login and saves that, returns
		// to the nav grid with the login item showing logged out, then starts a new login using
		// the device ID as user name with autoLogin false.
		case R.id.user_logout_menu:
			AccountData accountData = AppContext.getInstance().getAccountData();
			accountData.setUserName(null);
			accountData.setPassword(null);
			accountData.setAutoLogin(false);
			ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
			userContainer.setVisibility(View.GONE);
			personNavContainer.setVisibility(View.VISIBLE);
			inPageIndex = 1;
			loginItem.setImageIcon(R.drawable.icon_weidengl);
			loginItem.setItemText(this.getResources().getString(R.string.person_nav_unlogin));
			loginItem.requestFocus();
			MainActivity.strip.setNextFocusDownId(R.id.person_login);
			userLogin(AppContext.getDeviceID(), "1111", null, false);
			break;
		// Resetting recLen to 90 restarts the count shown by the timer started when the panel
		// opened; this case does not start a timer itself.
		case R.id.valid_code_request_menu:
			pswModifyValidRequstMenu.setText("90");
			pswModifyValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(null, AppContext.getInstance().getAccountData().getUserName(), 1);
			break;
		// Sends the inputs as typed; islogin true keeps the success path inside the user panel
		// instead of a dialog.
		case R.id.new_password_submit_menu:
			String validcode = pswModifyValidView.getText().toString();
			String password = pswModifyNewPswView.getText().toString();
			passwordReset(null, AppContext.getInstance().getAccountData().getUserName(), validcode, password, true, 0);
			break;
		case R.id.person_login:
			if (!"1011".equals(AppContext.getChannelID())) {
				// Without a token, or with an anonymous one, the login dialog opens; otherwise the
				// user panel replaces the nav grid.
				if (AppContext.getsToken() == null || AppContext.isAnon()) {
					CommonUtility.showLoginDialog(getActivity(), this);
				} else {
					inPageIndex = 2;
					String username = AppContext.getInstance().getAccountData().getUserName();
					// Only an 11-character user name is shown; anything else is shown as an
					// anonymous-user label.
					accountNameView.setText((username != null && username.length() == 11) ? username : "匿名用户");
					personNavContainer.setVisibility(View.GONE);
					userContainer.setVisibility(View.VISIBLE);
					if (needRequestUserInfo) {
						getMemberScore();
					} else {
						scoreView.setText(scoreNum + "学币");
					}
					// A user name longer than 11 characters shows the account-modify (phone bind)
					// menu; an 11-character name shows password modify. Example: a name of 11
					// digits takes the else branch and focus lands on the password-modify menu.
					if (AppContext.getsToken() != null && username != null && username.length() > 11) {
						accountModifymenu.setVisibility(View.VISIBLE);
						passwordModifyMenu.setVisibility(View.INVISIBLE);
						accountModifymenu.setNextFocusUpId(MainActivity.strip.getId());
						MainActivity.strip.setNextFocusDownId(R.id.user_info_account_modify_menu);
						accountModifymenu.requestFocus();
					} else {
						accountModifymenu.setVisibility(View.INVISIBLE);
						passwordModifyMenu.setVisibility(View.VISIBLE);
						passwordModifyMenu.setNextFocusUpId(MainActivity.strip.getId());
						MainActivity.strip.setNextFocusDownId(R.id.user_info_psw_modify_menu);
						passwordModifyMenu.requestFocus();
					}
				}
			} else {
				// On channel "1011" an already logged-in user gets the external welcome activity,
				// and tclLoginSuccess makes the next onResume re-check the login state.
				if (AppContext.getInstance().getTclUserInfo().get_user_logIn()) {
					tclLoginSuccess = true;
					ComponentName componentName = new ComponentName(
							"com.ralsadex.usercenter",
							"com.ralsadex.usercenter.WelcomActivity");
					Intent json_real_intent = new Intent();
					json_real_intent.setComponent(componentName);
					startActivity(json_real_intent);
				} else {
					openTCLLogin();
				}
			}
			break;
		}
	}
	
	/**
	 * Asynchronous: on success it stores the returned user info, replaces AccountData with the
	 * login account and a hashed fixed password, clears the anonymous flag and logs in with
	 * autoLogin true. A failed login is ignored.
	 */
	public void openTCLLogin() {
		AppContext.getInstance().getTclLoginPayTask().userLogin("113", true, new ILoginListener() {
			@Override
			public void onLoginSuccess(UserInfo userinfo) {
				tclLoginSuccess = true;
				AppContext.getInstance().setTclUserInfo(userinfo);
				AccountData accountData = new AccountData();
				accountData.setUserName(userinfo.get_login_account());
				accountData.setPassword(CommonUtility.generateMd5("1111"));
				AppContext.getInstance().setAccountData(accountData);
				AppContext.setAnon(false);
				userLogin(userinfo.get_login_account(), "1111", null, true);
			}

			@Override
			public void onLoginFail() {
			}
		});
	}
	
	/**
	 * dialog is null for the in-panel reset; islogin true means the user panel flow, false the
	 * appeal (type 1) or find-password (type 2) dialog flows. Any what other than 0 shows msg.obj
	 * as a prompt.
	 */
	private void passwordReset(final Dialog dialog, final String userName, final String validcode, final String password, final boolean islogin, final int type) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Success saves the user name and the MD5 of the new password and persists
					// them, in both flows.
					AccountData accountData = AppContext.getInstance().getAccountData();
					accountData.setUserName(userName);
					accountData.setPassword(CommonUtility.generateMd5(password));
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
					// In-panel reset returns to the info panel, stops the countdown, clears both
					// inputs and refocuses by user-name length, the same rule the login item uses.
					if (islogin) {
						CommonUtility.showAnyKeyDismissDialog(getActivity(), getActivity().getResources().getString(R.string.person_new_password_success));
						inPageIndex = 2;
						userInfoContainer.setVisibility(View.VISIBLE);
						passwordModifyContainer.setVisibility(View.GONE);
						if (timer != null) {
							task.cancel();
							timer.cancel();
							timer.purge();
							timer = null;
						}
						pswModifyValidView.setText("");
						pswModifyNewPswView.setText("");
						if (AppContext.getsToken() != null && accountData.getUserName().length() > 11) {
							MainActivity.strip.setNextFocusDownId(R.id.user_info_account_modify_menu);
							accountModifymenu.requestFocus();
						} else {
							MainActivity.strip.setNextFocusDownId(R.id.user_info_psw_modify_menu);
							passwordModifyMenu.requestFocus();
						}
					} else {
						// The dialog flows end logged in: the countdown stops, the dialog closes,
						// and the token and user ID come from the reset result; only types 1 and 2
						// show the bind dialog with a success text.
						if (timer != null) {
							task.cancel();
							timer.cancel();
							timer.purge();
							timer = null;
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						AppContext.setAnon(false);
						PasswordResetResult result = (PasswordResetResult) msg.obj;
						AppContext.setsToken(result.getToken());
						AppContext.setsUserID(result.getUserID());
						loginItem.setImageIcon(R.drawable.icon_yidengl);
						loginItem.setItemText(PersonFragment.this.getResources().getString(R.string.person_nav_login));
						AppContext.setAnon(false);
						if (type == 1) {
							CommonUtility.showDataBindDialog(getActivity(), PersonFragment.this, getActivity().getResources().getString(R.string.person_appeal_success));
						} else if (type == 2) {
							CommonUtility.showDataBindDialog(getActivity(), PersonFragment.this, getActivity().getResources().getString(R.string.person_find_psw_success));
						}
					}
				} else {
					CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
				}
			}
		};
		// The password is hashed before the call; codes -1 and 41002 carry the server message, 500
		// a fixed network text, and a null result or any other code a fixed data-error text.
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				PasswordResetResult result = ac.passwordReset(userName, validcode, CommonUtility.generateMd5(password));
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null && result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null && result.getReturnCode() == 41002) {
					msg.what = 41002;
					msg.obj = result.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Success caches the member info, shows the available score and clears needRequestUserInfo; on
	 * failure the flag stays true, so the next time the user panel opens it fetches again.
	 */
	private void getMemberScore() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					userInfo = (MemberUserInfo) msg.obj;
					scoreNum = userInfo.getAvailableScore() + "";
					scoreView.setText(scoreNum + "学币");
					needRequestUserInfo = false;
				} else {
					CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
				}
			}
		};
		// Same return-code mapping as passwordReset; only what 0 carries the MemberUserInfo
		// object.
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				MemberUserInfo userInfo = ac.getMemberUserInfo();
				if (userInfo != null && userInfo.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = userInfo;
				} else if (userInfo != null && userInfo.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = userInfo.getReturnMsg();
				} else if (userInfo != null && userInfo.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (userInfo != null && userInfo.getReturnCode() == 41002) {
					msg.what = 41002;
					msg.obj = userInfo.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Handles only order-history results: 1002 switches to the topic list tab, 1003 opens the
	 * topic named by the "topic_id" extra, with this fragment's TAG as origin. Both move the strip
	 * highlight to position 1; other codes do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == ORDER_HISTORY) {
			String topicID;
			switch (resultCode) {
			case 1002:
				TabManager.changeTab(getActivity(), "ATV_TopicFragment", new TopicListFragment(), false);
				((MainActivity)getActivity()).getStrip().resetFocusBgPosition(1);
				break;
			case 1003:
				// The result intent is read only here, so the 1003 case needs a non-null intent
				// carrying the extra.
				topicID = result.getStringExtra("topic_id");
				TopicFragment fragment = new TopicFragment();
				Bundle bundle = new Bundle();
				bundle.putString("from_tab_name", TAG);
				bundle.putString("topic_id", topicID);
				fragment.setArguments(bundle);
				TabManager.changeTab(getActivity(), "ATV_TopicFragment", fragment, false);
				((MainActivity)getActivity()).getStrip().resetFocusBgPosition(1);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A progress indicator stays up until the handler runs. Success saves the name, hashed
	 * password and autoLogin, then the token, user ID and points from the result.
	 */
	private void userLogin(final String username, final String password, final Dialog dialog, final boolean autoLogin) {
		showProgess();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					AccountData accountData = AppContext.getInstance().getAccountData();
					accountData.setUserName(username);
					accountData.setPassword(CommonUtility.generateMd5(password));
					accountData.setAutoLogin(autoLogin);
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
					AppContext.setsToken(((UserLoginResult) msg.obj).getToken());
					AppContext.setsUserID(((UserLoginResult) msg.obj).getUserID());
					scoreNum = ((UserLoginResult) msg.obj).getAvailablePoints();
					// Channel "1011" always ends logged in. Elsewhere a user name that is not 11
					// characters leaves the session anonymous and any dialog open; an 11-character
					// name closes the dialog and marks the session logged in.
					if ("1011".equals(AppContext.getChannelID())) {
						loginItem.setImageIcon(R.drawable.icon_yidengl);
						loginItem.setItemText(PersonFragment.this.getResources().getString(R.string.person_nav_login));
						AppContext.setAnon(false);
					} else {
						if (username.length() != 11) {
							AppContext.setAnon(true);
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							// 友盟统计
							MobclickAgent.onEvent(getActivity(), "login", "login");
							needRequestUserInfo = false;
							loginItem.setImageIcon(R.drawable.icon_yidengl);
							loginItem.setItemText(PersonFragment.this.getResources().getString(R.string.person_nav_login));
							// isAnon is read before setAnon(false), so the bind dialog appears
							// only when moving from an anonymous session to a phone login.
							if (AppContext.isAnon()) {
								CommonUtility.showDataBindDialog(getActivity(), PersonFragment.this, null);
							}
							AppContext.setAnon(false);
						}
					}
				} else {
					// Failures are shown only inside a login dialog; logins started without one
					// (logout, openTCLLogin) fail silently.
					if (dialog != null) {
						loginErrorView.setVisibility(View.VISIBLE);
						loginErrorView.setText((String) msg.obj);
					}
				}
			}
		};
		// Returns what 0 with the result, 500 with a fixed network text, or -1 with the server
		// message, or a fixed text when the result is null.
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult loginResult = ac.userLogin(username, CommonUtility.generateMd5(password));
				if (loginResult != null && loginResult.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = loginResult;
				} else if (loginResult != null && loginResult.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					msg.what = -1;
					msg.obj = loginResult != null ? loginResult.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Receives the button ID and owning dialog for every dialog that CommonUtility shows with this
	 * fragment as callback; btntag is not read.
	 */
	@Override
	public void onClick(int whichButton, final Dialog dialog, String btntag) {
		EditText usernameInputView;
		EditText passwordInputView;
		String username;
		String password;
		switch (whichButton) {
		// Captures the appeal dialog's resend button so the shared handler ticks into it, and
		// relies on the timer started from the phone-exists dialog still running.
		case R.id.appeal_validcode_get_menu:
			appealValidRequstMenu = (TextView) dialog.findViewById(R.id.appeal_validcode_get_menu);
			appealValidRequstMenu.setText("90");
			appealValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(dialog, registerPhoneNum, 0);
			break;
		case R.id.dialog_appeal_confirm_view:
			String validcode = ((EditText) dialog.findViewById(R.id.validcode_input_view)).getText().toString();
			String newPassword = ((EditText) dialog.findViewById(R.id.appeal_new_password_input_view)).getText().toString();
			TextView appealErrorView = (TextView) dialog.findViewById(R.id.appeal_new_password_error_view);
			// Submits only with a non-empty code and no visible password error; otherwise the
			// click does nothing.
			if (validcode.length() > 0 && appealErrorView.getVisibility() != View.VISIBLE) {
				passwordReset(dialog, registerPhoneNum, validcode, newPassword, false, 1);
			}
			break;
		// The phone-exists confirm starts a fresh countdown (first tick after two seconds) and
		// requests a code for the registered number; because userRegister cleared
		// appealValidRequstMenu, success opens the appeal dialog.
		case R.id.dialog_menu_to_confirm_view:
			recLen = 90;
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1000;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 2000, 1000);
			requestValidationCode(dialog, registerPhoneNum, 0);
			break;
		case R.id.bind_phone_submit_menu:
			usernameInputView = (EditText) dialog.findViewById(R.id.phone_inpu_view);
			passwordInputView = (EditText) dialog.findViewById(R.id.password_inpu_view);
			username = usernameInputView.getText().toString();
			password = passwordInputView.getText().toString();
			// isLogin true: the typed phone and password become the stored account on success.
			userPhoneBind(username, password, dialog, true);
			break;
		case R.id.dialog_menu_confirm_view:
			// Rebinds with the stored, already hashed password; userPhoneBind hashes only
			// passwords of 4 characters or fewer, so a 32-character MD5 hex string passes
			// unchanged.
			userPhoneBind(AppContext.getInstance().getAccountData().getUserName(), AppContext.getInstance().getAccountData().getPassword(), dialog, false);
			break;
		case R.id.btnLogin:
			usernameInputView = (EditText) dialog.findViewById(R.id.etUserName);
			passwordInputView = (EditText) dialog.findViewById(R.id.etPwd);
			loginErrorView = (TextView) dialog.findViewById(R.id.tv_login_error);
			CheckBox autoLogin = (CheckBox) dialog.findViewById(R.id.person_login_auto_checkBox);
			username = usernameInputView.getText().toString();
			password = passwordInputView.getText().toString();
			// Checks run in order: both fields non-empty, an 11-character user name, a 4-character
			// password; each failure shows its message, and break leaves the switch without
			// logging in.
			if (username == null || password == null || username.length() <= 0 || password.length() <= 0) {
				loginErrorView.setVisibility(View.VISIBLE);
				loginErrorView.setText("用户名密码不能为空");
			} else {
				if (username.length() != 11) {
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText("请输入11位正确手机号");
					break;
				}
				if (password.length() != 4) {
					loginErrorView.setVisibility(View.VISIBLE);
					loginErrorView.setText("请输入4位正确密码");
					break;
				}
				loginErrorView.setVisibility(View.INVISIBLE);
				userLogin(username, password, dialog, autoLogin.isChecked());
			}
			break;
		case R.id.btn_register:
			dialog.dismiss();
			CommonUtility.showRegisterDialog(getActivity(), this);
			break;
		// Clearing the find button makes the first successful type 4 request replace the forgot
		// dialog with the reset dialog.
		case R.id.password_forget_menu:
			dialog.dismiss();
			pswFindValidRequstMenu = null;
			CommonUtility.showPswForgetDialog(getActivity(), this);
			break;
		// Replaces any running countdown with a new one (first tick after two seconds) before
		// requesting a type 4 code for the entered number.
		case R.id.psw_forget_phone_submit_menu:
			EditText pswForgetPhoneView = (EditText) dialog.findViewById(R.id.phone_input_view);
			forgetPhoneNum = pswForgetPhoneView.getText().toString();
			recLen = 90;
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					recLen--;
					Message message = new Message();
					message.what = 1000;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 2000, 1000);
			requestValidationCode(dialog, forgetPhoneNum, 4);
			break;
		// Resend from the reset dialog: updates the captured button and restarts the count without
		// starting a timer.
		case R.id.psw_find_validcode_get_menu:
			pswFindValidRequstMenu = (TextView) dialog.findViewById(R.id.psw_find_validcode_get_menu);
			pswFindValidRequstMenu.setText("90");
			pswFindValidRequstMenu.setClickable(false);
			recLen = 90;
			requestValidationCode(dialog, forgetPhoneNum, 4);
			break;
		case R.id.dialog_psw_find_confirm_view:
			String findValidcode = ((EditText) dialog.findViewById(R.id.find_validcode_input_view)).getText().toString();
			String findNewPassword = ((EditText) dialog.findViewById(R.id.find_new_password_input_view)).getText().toString();
			TextView findErrorView = (TextView) dialog.findViewById(R.id.find_new_password_error_view);
			// Same guard as the appeal confirm: a non-empty code and no visible password error.
			if (findValidcode.length() > 0 && findErrorView.getVisibility() != View.VISIBLE) {
				passwordReset(dialog, forgetPhoneNum, findValidcode, findNewPassword, false, 2);
			}
			break;
		case R.id.register_submit_menu:
			CheckBox agreeCheck = (CheckBox) dialog.findViewById(R.id.person_register_agreement_checkBox);
			EditText usernameView = (EditText) dialog.findViewById(R.id.etUserName);
			EditText passwordView = (EditText) dialog.findViewById(R.id.etPwd);
			username = usernameView.getText().toString();
			password = passwordView.getText().toString();
			// Stored before registering, so a phone-exists reply can continue into the appeal flow
			// with this number.
			registerPhoneNum = username;
			if (agreeCheck.isChecked()) {
				userRegister(username, password, dialog);
			} else {
				CommonUtility.showCommonPromptDialog(getActivity(), "请先阅读并同意用户协议！");
			}
			break;
		case R.id.agreement_open_menu:
			CommonUtility.showAgreementDialog(getActivity(), this, dialog);
			break;
		}
	}
	
	/**
	 * dialog must be non-null, as success dismisses it. isLogin true binds typed credentials and
	 * updates the user panel; false only prompts. Code 41002 is mapped to what 41001, which shows
	 * a fixed wrong-password prompt instead of the server message.
	 */
	private void userPhoneBind(final String username, final String password, final Dialog dialog, final boolean isLogin) {
		showProgess();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					dialog.dismiss();
					AccountBindData bindResult = (AccountBindData) msg.obj;
					if (isLogin) {
						// For an existing account the server returns the password to store, and
						// the score is fetched for that account; a new bind stores the MD5 of the
						// typed password and logs an analytics event.
						if (bindResult.isOldUser()) {
							AccountData accountData = AppContext.getInstance().getAccountData();
							accountData.setUserName(username);
							accountData.setPassword(bindResult.getPassword());
							accountData.setAutoLogin(true);
							AppContext.getInstance().setAccountData(accountData);
							ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
							CommonUtility.showAnyKeyDismissDialog(getActivity(), "您已成功绑定到已有账号" + username + "。");
							getMemberScore();
						} else {
							// 友盟统计
							MobclickAgent.onEvent(getActivity(), "register", "anonymous");
							AccountData accountData = AppContext.getInstance().getAccountData();
							accountData.setUserName(username);
							accountData.setPassword(CommonUtility.generateMd5(password));
							accountData.setAutoLogin(true);
							AppContext.getInstance().setAccountData(accountData);
							ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
							CommonUtility.showAnyKeyDismissDialog(getActivity(), "您已绑定注册成功！\n您的会员号为" + username + "。");
						}
						// Either way the user panel now shows the phone name with the
						// password-modify menu focused, matching the 11-character rule used
						// elsewhere.
						accountNameView.setText(username);
						accountModifymenu.setVisibility(View.INVISIBLE);
						passwordModifyMenu.setVisibility(View.VISIBLE);
						passwordModifyMenu.setNextFocusUpId(MainActivity.strip.getId());
						MainActivity.strip.setNextFocusDownId(R.id.user_info_psw_modify_menu);
						passwordModifyMenu.requestFocus();
					} else {
						CommonUtility.showAnyKeyDismissDialog(getActivity(), "当前设备数据已上传到此账号中！");
					}
				} else if (msg.what == 41001) {
					CommonUtility.showAnyKeyDismissDialog(getActivity(), "您想要绑定的账号为已有账号，请输入正确的密码！");
				} else {
					CommonUtility.showAnyKeyDismissDialog(getActivity(), (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				// A password longer than 4 characters is taken as already hashed; a 4-character
				// one is hashed first.
				AccountBindData result = ac.accountBind(username, (password.length() > 4 ? password : CommonUtility.generateMd5(password)));
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = result.getReturnMsg();
				} else if (result != null && result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (result != null && result.getReturnCode() == 41002) {
					msg.what = 41001;
					msg.obj = result.getReturnMsg();
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * type 0 is the appeal flow, 1 the in-panel password modify, 4 the forgot-password flow.
	 * Success for 0 and 4 swaps the current dialog for the next one only on the first request,
	 * when no resend button is captured yet; on failure the countdown keeps running and only a
	 * prompt is shown.
	 */
	private void requestValidationCode(final Dialog dialog, final String phoneNum, final int type) {
		showProgess();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					if (type == 0) {
						if (appealValidRequstMenu == null) {
							dialog.dismiss();
							Dialog appealDialog = CommonUtility.showAppealDialog(getActivity(), PersonFragment.this, phoneNum);
							appealValidRequstMenu = (TextView) appealDialog.findViewById(R.id.appeal_validcode_get_menu);
						}
					} else if (type == 1) {
						// Opens the password-modify panel as page 4, so back returns to the info
						// panel and stops the timer.
						inPageIndex = 4;
						userInfoContainer.setVisibility(View.GONE);
						accountModifyContainer.setVisibility(View.GONE);
						passwordModifyContainer.setVisibility(View.VISIBLE);
						pswModifyValidView.setNextFocusUpId(MainActivity.strip.getId());
						pswModifyValidRequstMenu.setNextFocusUpId(MainActivity.strip.getId());
						MainActivity.strip.setNextFocusDownId(R.id.valid_code_input_view);
						pswModifyValidView.requestFocus();
					} else if (type == 4) {
						if (pswFindValidRequstMenu == null) {
							dialog.dismiss();
							Dialog pswFindDialog = CommonUtility.showPswResetDialog(getActivity(), PersonFragment.this, phoneNum);
							pswFindValidRequstMenu = (TextView) pswFindDialog.findViewById(R.id.psw_find_validcode_get_menu);
						}
					}
				} else {
					CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
				}
			}
		};
		// Returns what 0 on success, 500 with a network text, or -1 with the server message, or a
		// fixed text when the result is null.
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.validationCodeRequest(phoneNum);
				if (result != null && result.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = result;
				} else if (result != null && result.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					msg.what = -1;
					msg.obj = result != null ? result.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Success logs an analytics event, marks the user logged in, stores and persists the hashed
	 * credentials with auto-login, takes the token, user ID and points from the result, then shows
	 * the bind dialog.
	 */
	private void userRegister(final String username, final String password, final Dialog dialog) {
		showProgess();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					dialog.dismiss();
					//友盟统计
					MobclickAgent.onEvent(getActivity(), "register", "register");
					needRequestUserInfo = true;
					loginItem.setImageIcon(R.drawable.icon_yidengl);
					loginItem.setItemText(PersonFragment.this.getResources().getString(R.string.person_nav_login));
					AccountData accountData = AppContext.getInstance().getAccountData();
					accountData.setUserName(username);
					accountData.setPassword(CommonUtility.generateMd5(password));
					accountData.setAutoLogin(true);
					AppContext.getInstance().setAccountData(accountData);
					ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
					AppContext.setsToken(((UserLoginResult) msg.obj).getToken());
					AppContext.setsUserID(((UserLoginResult) msg.obj).getUserID());
					scoreNum = ((UserLoginResult) msg.obj).getAvailablePoints();
					AppContext.setAnon(false);
					CommonUtility.showDataBindDialog(getActivity(), PersonFragment.this, null);
				} else if (msg.what == 41008) {
					dialog.dismiss();
					appealValidRequstMenu = null;
					CommonUtility.showPhoneExistsDialog(getActivity(), PersonFragment.this);
				} else {
					CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult loginResult = ac.userDirRegister(username, CommonUtility.generateMd5(password));
				if (loginResult != null && loginResult.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = loginResult;
				} else if (loginResult != null && loginResult.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else if (loginResult != null && loginResult.getReturnCode() == 41008) {
					msg.what = 41008;
				} else {
					msg.what = -1;
					msg.obj = loginResult != null ? loginResult.getReturnMsg() : "数据返回错误\n请稍后重试或联系客服人员";
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * After an external login on channel "1011", the session is re-queried; if the user logged out
	 * there, the stored credentials and token are cleared and the session marked anonymous. The
	 * flag is reset so this runs once per return.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		if ("1011".equals(AppContext.getChannelID()) && tclLoginSuccess) {
			UserInfo userinfo = AppContext.getInstance().getTclLoginPayTask()
					.isUserLogin("113");
			AppContext.getInstance().setTclUserInfo(userinfo);
			if (!userinfo.get_user_logIn()) {
				AppContext.getInstance().getAccountData().setUserName(null);
				AppContext.getInstance().getAccountData().setPassword(null);
				AppContext.setsToken(null);
				AppContext.setAnon(true);
			}
			tclLoginSuccess = false;
		}
		pageRefresh();
	}

	/**
	 * 在onResume中使用
	 */
	public void pageRefresh() {
		// Only the OTT layout has the login item; this re-syncs its icon and text with the current
		// session.
		if (AppContext.isNeedOTTLogin()) {
			loginItem.setImageIcon((AppContext.getsToken() != null && !AppContext.isAnon()) ? R.drawable.icon_yidengl : R.drawable.icon_weidengl);
			loginItem.setItemText(this.getResources().getString((AppContext.getsToken() != null && !AppContext.isAnon()) ? R.string.person_nav_login : R.string.person_nav_unlogin));
		}
		// On channel "1004" the page start is recorded with MiStatInterface, paired with
		// recordPageEnd in onPause.
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageStart(getActivity(), this.getClass().getName());
		}
	}
	
	@Override
	public void onDataUpload(Dialog dialog, int uploadID) {
		
	}
	
	/**
	 * Steps back one level: from the user panel (2) to the nav grid, and from the modify panels
	 * (3, 4) to the info panel with the countdown stopped. Page 1 adds nothing to the base
	 * behavior.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (inPageIndex == 2) {
			inPageIndex = 1;
			userContainer.setVisibility(View.GONE);
			personNavContainer.setVisibility(View.VISIBLE);
			loginItem.requestFocus();
			MainActivity.strip.setNextFocusDownId(R.id.person_login);
		} else if (inPageIndex == 3) {
			inPageIndex = 2;
			userInfoContainer.setVisibility(View.VISIBLE);
			accountModifyContainer.setVisibility(View.GONE);
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			// Focus follows the same user-name rule as the login item: longer than 11 characters
			// focuses account modify, otherwise password modify.
			if (AppContext.getsToken() != null && AppContext.getInstance().getAccountData().getUserName() != null && AppContext.getInstance().getAccountData().getUserName().length() > 11) {
				MainActivity.strip.setNextFocusDownId(R.id.user_info_account_modify_menu);
				accountModifymenu.requestFocus();
			} else {
				MainActivity.strip.setNextFocusDownId(R.id.user_info_psw_modify_menu);
				passwordModifyMenu.requestFocus();
			}
		} else if (inPageIndex == 4) {
			inPageIndex = 2;
			userInfoContainer.setVisibility(View.VISIBLE);
			passwordModifyContainer.setVisibility(View.GONE);
			if (timer != null) {
				task.cancel();
				timer.cancel();
				timer.purge();
				timer = null;
			}
			if (AppContext.getsToken() != null && AppContext.getInstance().getAccountData().getUserName() != null && AppContext.getInstance().getAccountData().getUserName().length() > 11) {
				MainActivity.strip.setNextFocusDownId(R.id.user_info_account_modify_menu);
				accountModifymenu.requestFocus();
			} else {
				MainActivity.strip.setNextFocusDownId(R.id.user_info_psw_modify_menu);
				passwordModifyMenu.requestFocus();
			}
		}
	}
	
	@Override
	public void onFocusChange(View view, boolean gainfocus) {
		String validResult;
		switch (view.getId()) {
		case R.id.valid_code_input_view:
			if (!gainfocus) {
				if (pswModifyValidView.getText().toString().length() > 0) {
					pswModifyValidErrorView.setVisibility(View.INVISIBLE);
					// Leaving the code field re-checks the password too, so submit can be enabled
					// from either field.
					validResult = CommonUtility.passwordValidate(pswModifyNewPswView.getText().toString());
					if (validResult == null) {
						pswMpdifySubmit.setClickable(true);
					} else {
						pswMpdifySubmit.setClickable(false);
					}
				} else {
					pswModifyValidErrorView.setVisibility(View.VISIBLE);
					pswModifyValidErrorView.setText("请输入短信验证码");
					pswMpdifySubmit.setClickable(false);
				}
			}
			break;
		case R.id.new_password_input_view:
			if (!gainfocus) {
				validResult = CommonUtility.passwordValidate(pswModifyNewPswView.getText().toString());
				if (validResult != null) {
					pswModifyPswErrorView.setVisibility(View.VISIBLE);
					pswModifyPswErrorView.setText(validResult);
					pswMpdifySubmit.setClickable(false);
				} else {
					pswModifyPswErrorView.setVisibility(View.INVISIBLE);
					if (pswModifyValidView.getText().toString().length() > 0) {
						pswMpdifySubmit.setClickable(true);
					} else {
						pswMpdifySubmit.setClickable(false);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Stops the countdown so no ticks arrive while the page is away, then ends the analytics page
	 * records before the base pause.
	 */
	public void onPause() {
		if (timer != null) {
			task.cancel();
			timer.cancel();
			timer.purge();
			timer = null;
		}
		MobclickAgent.onPageEnd(this.getClass().getName());
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageEnd();
		}
		super.onPause();
	}
	
}
