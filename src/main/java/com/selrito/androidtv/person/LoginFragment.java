/*
 * Drives a TV login screen that has three modes, each shown by its own container: password login,
 * activation-code entry and new-password entry. The login button sends whichever request the
 * visible container calls for. Clicks start HttpUtility requests that post their replies back to
 * mHandler under an action code. handleMessage then parses the "response" string and either
 * switches mode, saves the account through ConfigUtility or shows an error dialog. HttpUtility's
 * static clickable flag is cleared before each tracked request and set again when its reply is
 * handled, so further presses are dropped while a request is pending.
 */
package com.selrito.androidtv.person;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.HotFragment;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.utility.AccountInputFilter;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

/**
 * Handles its own clicks for the forgot-password link, the activation request, login and cancel.
 * Cancel steps back one mode; from password mode it either leaves for the hot tab or, when a token
 * is held, logs the user out.
 */
public class LoginFragment extends PersonCommonFragment implements
    View.OnClickListener {

  // person action request
  private static final int ACTION_LOGIN = 2000;
  /**
   * Action codes used as Message.what values, so handleMessage can tell the replies apart. Replies
   * to ACTION_REQUEST_ACTIVATION_CODE arrive but are not acted on.
   */
  private static final int ACTION_USERNAME_EXISTS = 2001;
  private static final int ACTION_REQUEST_ACTIVATION_CODE = 2002;
  private static final int ACTION_VALIDATE_ACTIVATION_CODE = 2003;
  private static final int ACTION_RESET_PASSWORD = 2004;

  // 记住一次用户名
  private static String onceUser = null;

  /**
   * onceUser is static, so it outlives this fragment. onCreateView writes it into the username
   * field after any auto-login prefill, so it wins over the saved name. It is reset to null after
   * a successful login and on logout.
   */
  public static void setOnceUser(String onceUse) {

    onceUser = onceUse;

  }

  public static String getOnceUser() {
    return onceUser;
  }

  private EditText mUserName = null;
  private TextView mUserNameHint = null;
  private EditText mPassword = null;
  private Button mLoginBtn = null;
  private TextView mForgotPwd = null;
  private TextView mActivationRequest = null;
  private EditText mActivationInput = null;
  private EditText mNewPwdInput = null;
  private Button mLoginCancelBtn = null;
  private CheckBox mAuto = null;
  private AccountData mAccountData = null;
  private LinearLayout mPwdInputContainer = null;
  private LinearLayout mActivationContainer = null;
  private LinearLayout mNewPwdContainer = null;
  private LinearLayout setVisibility(int gone) {
  	return null;
  }

  private LinearLayout lineaLogin = null;
  /**
   * Holds the auto-login checkbox state read at the last successful login; handleMessage assigns
   * it before every read.
   */
  private boolean result = true;
  /**
   * Menu caption that reflects the state: login, logged in, or reset password.
   */
  private TextView loginText = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflates through the base class's layout-taking overload, then wires every view. The
    // listeners and focus links below assume all these ids exist in fragment_person_login_layout.
    View view =
        onCreateView(inflater, container, savedInstanceState,
            R.layout.fragment_person_login_layout);
    setMenuListOfPerson();

    mLoginContainer =
        (LinearLayout) view.findViewById(R.id.member_menu_login_container);
    loginText = (TextView) view.findViewById(R.id.member_menu_login_text);
    lineaLogin =
        (LinearLayout) view.findViewById(R.id.person_login_input_container);
    mRegisterContainer =
        (LinearLayout) view.findViewById(R.id.member_menu_register_container);
    // Opening registration first clears the account data with setAccountDataNull, then switches to
    // RegisterFragment.
    mRegisterContainer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        setAccountDataNull();
        switchFragment(new RegisterFragment(), true);
      }
    });
    mUserName = (EditText) view.findViewById(R.id.person_login_account_edit);
    mUserName.setFilters(new InputFilter[] {new AccountInputFilter()});
    // Gaining focus hides the soft keyboard, so moving across the field with the D-pad does not
    // pop it up. The keyboard appears only when the user confirms with Enter or the centre key,
    // which the key listener below handles.
    mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View view, boolean result) {
        if (result) {
          InputMethodManager inputManager =
              (InputMethodManager) mUserName.getContext().getSystemService(
                  Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(mUserName.getWindowToken(), 0);
        }
      }
    });

    mUserName.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts on key release only, so one press opens the keyboard once. Returning false also
        // leaves the event to the EditText.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
              || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            InputMethodManager inputManager =
                (InputMethodManager) mUserName.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mUserName, 0);
            // Puts the cursor after the last character so typing appends; a 6-character name gets
            // selection 6.
            mUserName.setSelection(mUserName.getText().length());
          }
        }
        return false;
      }
    });

    mUserNameHint =
        (TextView) view.findViewById(R.id.person_login_error_hint);

    mPassword = (EditText) view.findViewById(R.id.person_login_pwd_edit);

    // Runs both when the field gains focus and when it loses it, because result is not checked.
    // Each time it hides the keyboard and moves the cursor to the end of the password.
    mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View view, boolean result) {

        InputMethodManager inputManager =
            (InputMethodManager) mPassword.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
        String password = mPassword.getText().toString();
        mPassword.setSelection(password.length());
      }
    });

    mPassword.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
              || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            InputMethodManager inputManager =
                (InputMethodManager) mPassword.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mPassword, 0);
          }
        }
        return false;
      }
    });

    mForgotPwd = (TextView) view.findViewById(R.id.person_login_pwd_forgot);
    mForgotPwd.setOnClickListener(this);

    mLoginBtn = (Button) view.findViewById(R.id.person_login_btn);
    mLoginBtn.setOnClickListener(this);
     // The arguments must carry a non-null "one" string. login1, login3, login4 and login5 start
     // with focus on the login menu entry, login2 on the login button, and any other value leaves
     // focus to the layout.
     String one=getArguments().getString("one");
     if (one.equals("login1")) {
    	 mLoginContainer.requestFocus();
	}else if (one.equals("login3")) {
		mLoginContainer.requestFocus();
	}else if (one.equals("login4")) {
		mLoginContainer.requestFocus();
	}else if (one.equals("login5")) {
		mLoginContainer.requestFocus();
	}else if (one.equals("login2")) {
		mLoginBtn.requestFocus();
	}


    mLoginCancelBtn =
        (Button) view.findViewById(R.id.person_login_cancel_btn);
    // Without a token nobody is logged in, so the cancel button leaves the focus order. A
    // successful login makes it focusable again, and logout removes it again.
    if(HttpUtility.getToken()==null){
    	mLoginCancelBtn.setFocusable(false);
    }

    mLoginCancelBtn.setOnClickListener(this);

    mAuto = (CheckBox) view.findViewById(R.id.person_login_auto_checkBox);

    mPwdInputContainer =
        (LinearLayout) view.findViewById(R.id.person_pwd_containner);

    mActivationContainer =
        (LinearLayout) view.findViewById(R.id.person_activation_containner);

    mNewPwdContainer =
        (LinearLayout) view.findViewById(R.id.person_new_pwd_containner);

    mActivationRequest =
        (TextView) view.findViewById(R.id.person_activation_request_view);
    mActivationRequest.setOnClickListener(this);

    mActivationInput =
        (EditText) view.findViewById(R.id.person_activation_input);

    mNewPwdInput = (EditText) view.findViewById(R.id.person_new_pwd_edit);

    // This account object is later updated and saved when a login reply arrives; its comeFrom,
    // password and auto-login values are read at that point.
    mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());

    boolean check = mAccountData.isAutoLogin();

    // Only a saved auto-login account prefills the fields, and each field only if its stored value
    // is non-null; otherwise both fields are cleared.
    if (check) { // 初始状态并且选中了自动登录
      if (mAccountData.getUserName() != null) {
        mUserName.setText(mAccountData.getUserName());
      }
      if(mAccountData.getPassword() != null){
        mPassword.setText(mAccountData.getPassword());
      }
    } else {
      mPassword.setText("");
      mUserName.setText("");
    }

    // 如果存在ONCEuSER 就等于
    if (onceUser != null) {
      mUserName.setText(onceUser);
    }

    mMenuLoginRegister.setSelected(true);
    mLoginContainer.setSelected(true);

    setNavigationScheme();
    if(HttpUtility.getToken()==null){
      loginText.setText("登 录");
    }else{
      loginText.setText("已 登 录");
    }
    // Resets the shared busy flag so that a flag left false by an earlier screen does not make the
    // buttons here ignore presses.
    HttpUtility.setClickable(true);
    return view;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case ACTION_LOGIN:
      if (isVisible()) {
        JsonResponseHandler responseHandler =
            new JsonResponseHandler(getActivity(), msg.getData()
                .getString("response"));
        if (responseHandler.getErrorCode() != 0) {
          dismissProgess();
          // Error code 41001 gets the dedicated wrong-password dialog; every other failure shows
          // the reply's message.
          if (responseHandler.getErrorCode() == 41001) {
            showPasswordErrorDialog();
          } else {
            showErrorDialog(responseHandler.getMessage());
          }
        } else {
          dismissProgess();
          String token =
              JsonData.getString(responseHandler.getJsonObject(), "token",
                  null);
          String userId =
              JsonData.getString(responseHandler.getJsonObject(), "user_id",
                  null);
          // Token and user id are kept in HttpUtility for later requests. A non-null token is what
          // this screen treats as logged in.
          HttpUtility.setToken(token);
          mLoginCancelBtn.setFocusable(true);
          HttpUtility.setUserId(userId);
          result = mAuto.isChecked();
          // Username length picks the setAuon value: a name of exactly 11 characters passes false,
          // and any other length, such as the 5 characters of "alice", passes true.
          if(mUserName.getText().toString().length()==11){//手机号登录
            HttpUtility.setAuon(false);
          }else{
            HttpUtility.setAuon(true);
          }
          // The password is stored only when auto-login is ticked, but the username is stored
          // either way. The account is saved before the login history, so the history entry uses
          // the saved name.
          mAccountData.setAutoLogin(result);
          onceUser = null;
          if (result) {
            if (mPassword.getText().toString().length() == 4) {// 保存自动登陆的密码
              mAccountData.setPassword(mPassword.getText()
                  .toString());
            } else {
              mAccountData.setPassword(mPassword.getText()
                  .toString());
            }
          }

          mAccountData.setUserName(mUserName.getText().toString());

          ConfigUtility.saveCurrentUserAccount(getActivity(),
              mAccountData);

          ConfigUtility.saveLoginHistory(getActivity(),
              mAccountData.getUserName());

          //umeng统计
          MobclickAgent.onEvent(getActivity(), "login", "login");

          // comeFrom decides where to go next and must be non-null here. "cat_program_detail"
          // clears the program context, sets the come_from_login marker, saves again and pops back
          // to the previous screen; any other value opens FavoriteFragment.
          String comeFrom = mAccountData.getComeFrom();
          Log.e("comeFrom", comeFrom+"sahdkash");
          if (comeFrom.equals("cat_program_detail")) {
            mAccountData.setComeFrom("");
            mAccountData.setProgramId("");
            mAccountData.setCome_from_login("come_from_login");
            ConfigUtility.saveCurrentUserAccount(getActivity(),
                mAccountData);
            getActivity().getSupportFragmentManager().popBackStack();
          } else {
            switchFragment(new FavoriteFragment(), false);
          }
        }
      }
      HttpUtility.setClickable(true);
      break;
    case ACTION_USERNAME_EXISTS:
      if (isVisible()) {
        JsonResponseHandler responseHandler =
            new JsonResponseHandler(getActivity(), msg.getData()
                .getString("response"));
        if (responseHandler.getErrorCode() != 0) {
          dismissProgess();
          showErrorDialog(responseHandler.getMessage());
        } else {
          dismissProgess();
          boolean userExists =
              JsonData.getBoolean(responseHandler.getJsonObject(), "exists",
                  false);
          // An existing user moves to activation mode. Only the activation container is shown, the
          // username, login and cancel focus links point at the request-code view, and focus goes
          // there.
          if (userExists) {// 忘记密码(当用户存在)
            Drawable drawable =
                getResources().getDrawable(
                    R.drawable.person_login_user_exist);
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // width and height before it is placed left of the hint.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
            mUserNameHint.setCompoundDrawables(drawable, null, null, null);
            mUserNameHint.setText("");

            mPwdInputContainer.setVisibility(View.GONE);
            mNewPwdContainer.setVisibility(View.GONE);
            mActivationContainer.setVisibility(View.VISIBLE);
            mUserName
            .setNextFocusDownId(R.id.person_activation_request_view);
            mLoginBtn
            .setNextFocusUpId(R.id.person_activation_request_view);
            mLoginCancelBtn
            .setNextFocusUpId(R.id.person_activation_request_view);
            loginText.setText("重 设 密 码");
            mActivationRequest.requestFocus();
          } else {
            // Unknown user: the not-exist icon and message are shown, and the screen stays in
            // password mode.
            Drawable drawable =
                getResources().getDrawable(
                    R.drawable.person_login_user_not_exist);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
            mUserNameHint.setCompoundDrawables(drawable, null, null, null);
            mUserNameHint
            .setText(getResources().getString(
                R.string.person_login_name_not_exist));
          }
        }
      }
      HttpUtility.setClickable(true);
      break;
    // A valid code moves to new-password mode with the same kind of focus redirection. No progress
    // dialog was shown for this request, so none is dismissed.
    case ACTION_VALIDATE_ACTIVATION_CODE:
      if (isVisible()) {
        JsonResponseHandler responseHandler =
            new JsonResponseHandler(getActivity(), msg.getData()
                .getString("response"));
        if (responseHandler.getErrorCode() != 0) {
          showErrorDialog(responseHandler.getMessage());
        } else {
          mPwdInputContainer.setVisibility(View.GONE);
          mNewPwdContainer.setVisibility(View.VISIBLE);
          mActivationContainer.setVisibility(View.GONE);
          mUserName.setNextFocusDownId(R.id.person_new_pwd_edit);
          mLoginBtn.setNextFocusUpId(R.id.person_new_pwd_edit);
          mLoginCancelBtn.setNextFocusUpId(R.id.person_new_pwd_edit);
          mNewPwdInput.requestFocus();
        }
      }
      HttpUtility.setClickable(true);
      break;
    case ACTION_RESET_PASSWORD:
      if (isVisible()) {
        JsonResponseHandler responseHandler =
            new JsonResponseHandler(getActivity(), msg.getData()
                .getString("response"));
        if (responseHandler.getErrorCode() != 0) {
          showErrorDialog(responseHandler.getMessage());
        } else {
          // After a reset, the new plain password replaces the one in mAccountData and fills the
          // password field. The screen then returns to password mode with focus on the login
          // button.
          showPwdResetSuccessDialog();
          mAccountData.setPassword(mNewPwdInput.getText().toString());
          mPwdInputContainer.setVisibility(View.VISIBLE);
          mNewPwdContainer.setVisibility(View.GONE);
          mActivationContainer.setVisibility(View.GONE);
          mUserName.setNextFocusDownId(R.id.person_login_pwd_edit);
          mLoginBtn.setNextFocusUpId(R.id.person_login_pwd_edit);
          mLoginCancelBtn.setNextFocusUpId(R.id.person_login_pwd_edit);
          mPassword.setText(mAccountData.getPassword());
          loginText.setText("登 录");
          mLoginBtn.requestFocus();
        }
      }
      HttpUtility.setClickable(true);
      break;
    // The activation-code request is fire-and-forget: its reply is not read, and the request never
    // changed the busy flag.
    case ACTION_REQUEST_ACTIVATION_CODE:
      break;
    default:
      break;
    }

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.person_login_pwd_forgot:
      if (HttpUtility.isClickable()) {
        HttpUtility.setClickable(false);
        // The forgot-password flow starts by asking whether the typed name exists; the reply
        // decides whether activation mode opens.
        if (!mUserName.getText().toString().isEmpty()) {// 忘记密码
          HttpUtility utility = new HttpUtility();
          utility.userNameExists(mHandler, ACTION_USERNAME_EXISTS, mUserName
              .getText().toString());
          showProgess();

        } else {
          showNoInputErrorDialog(getString(R.string.register_error_no_name));
          HttpUtility.setClickable(true);
        }
      }
      break;
    case R.id.person_activation_request_view:
      // Requests a code without consulting the busy flag. The countdown below then keeps this view
      // unclickable while it runs.
      HttpUtility utility = new HttpUtility();
      utility.requestActivationCode(mHandler, ACTION_REQUEST_ACTIVATION_CODE,
          mUserName.getText().toString());

      // 点击后显示90秒倒计时
      mActivationRequest.setText("90秒");
      // TimeCount(90000, 1000) ticks about once a second for 90 seconds. onTick disables the view
      // and onFinish enables it again.
      TimeCount t = new TimeCount(90000, 1000);
      t.start();
      showNoInputErrorDialog(getString(R.string.register_reminber_of_test_number));
      break;
    case R.id.person_login_btn:
      // The visible container chooses the action: password mode logs in, activation mode validates
      // the code, and new-password mode submits the reset.
      if (mPwdInputContainer.getVisibility() == View.VISIBLE) {
        if (isDataValid()) {
          if (HttpUtility.isClickable()) {
            HttpUtility.setClickable(false);
            String pwdMd5 = null;
            // When already logged in and the field still holds the saved password, the saved value
            // is hashed; otherwise the typed text is. Either way only the MD5 digest is sent,
            // together with the current session id.
            if (HttpUtility.getToken() != null && mPassword.getText().toString().equals(mAccountData.getPassword())) {
              // 登录所直接记录的密码
              pwdMd5 = CommonUtility.generateMd5(mAccountData.getPassword());
            } else {
              pwdMd5 =
                  CommonUtility.generateMd5(mPassword.getText().toString());
            }
            utility = new HttpUtility();
            utility.userLogin(mHandler, ACTION_LOGIN, mUserName.getText()
                .toString(), pwdMd5, ConfigUtility
                .getCurrentUserSessionId(getActivity()));

            showProgess();
          }
        }
      } else if (mActivationContainer.getVisibility() == View.VISIBLE) {
        // The activation code only has to be non-empty; whether it is accepted is decided by the
        // validate reply.
        if (!mActivationInput.getText().toString().isEmpty()) {
          if (HttpUtility.isClickable()) {
            HttpUtility.setClickable(false);
            utility = new HttpUtility();
            utility.validateActivationCode(mHandler,
                ACTION_VALIDATE_ACTIVATION_CODE, mUserName.getText()
                .toString(), mActivationInput.getText().toString());

          }
        } else {
          showNoInputErrorDialog(getString(R.string.register_error_no_activation_code));
          HttpUtility.setClickable(true);
        }
      } else if (mNewPwdContainer.getVisibility() == View.VISIBLE) {
        // The new password must be exactly 4 characters: "1234" is sent, while "123" or "12345"
        // shows the missing-password dialog. The activation code typed earlier is sent along with
        // it.
        if (mNewPwdInput.getText().toString().length() == 4) {
          if (HttpUtility.isClickable()) {
            HttpUtility.setClickable(false);
            String newPwdMd5 =
                CommonUtility.generateMd5(mNewPwdInput.getText().toString());

            utility = new HttpUtility();
            utility.resetNewPassword(mHandler, ACTION_RESET_PASSWORD,
                mUserName.getText().toString(), mActivationInput.getText()
                .toString(), newPwdMd5);

          }
        } else {
          showNoInputErrorDialog(getString(R.string.register_error_no_new_pwd));
          HttpUtility.setClickable(true);
        }
      }
      break;
    case R.id.person_login_cancel_btn:
      // Account data is cleared by setAccountDataNull before any branch, including the branches
      // that only step back a mode.
      setAccountDataNull();
      // Without a token, cancel steps back from activation mode to password mode, or from
      // new-password mode to activation mode, and restores the focus links. From password mode it
      // switches to the hot tab.
      if(HttpUtility.getToken()==null){
        if (mActivationContainer.getVisibility() == View.VISIBLE) {
          mPwdInputContainer.setVisibility(View.VISIBLE);
          mActivationContainer.setVisibility(View.GONE);
          setNavigationScheme();
        } else if (mNewPwdContainer.getVisibility() == View.VISIBLE) {// 取消重设密码按钮
          mNewPwdContainer.setVisibility(View.GONE);
          mActivationContainer.setVisibility(View.VISIBLE);
          setNavigationScheme();

        } else {// 登录页面的取消按钮
          TabManager.changeTab(getActivity(),"hot",new HotFragment());
        }
      }else{
        // With a token, stepping back works the same way, but cancel from password mode logs out.
        if (mActivationContainer.getVisibility() == View.VISIBLE) {
          mPwdInputContainer.setVisibility(View.VISIBLE);
          mActivationContainer.setVisibility(View.GONE);
          setNavigationScheme();
        } else if (mNewPwdContainer.getVisibility() == View.VISIBLE) {// 取消重设密码按钮
          mNewPwdContainer.setVisibility(View.GONE);
          mActivationContainer.setVisibility(View.VISIBLE);
          setNavigationScheme();

        } else {// 退出登录
          // Logout clears the token, user id and onceUser, passes true to setAuon and blanks both
          // fields. The saved account is re-read into a local that shadows the field, stripped of
          // name, password and auto-login, and written back; the mAccountData field keeps its
          // values.
          HttpUtility.setToken(null);
          loginText.setText("登 录");

          showErrorDialog("您已成功退出");
          mUserName.setText("");
          mPassword.setText("");
          onceUser = null;
          HttpUtility.setUserId(null);
          HttpUtility.setAuon(true);
          AccountData mAccountData =
              ConfigUtility.readCurrentUserAccount(getActivity());
          mAccountData.setUserName(null);
          mAccountData.setPassword(null);
          mAccountData.setAutoLogin(false);
          ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
          mLoginCancelBtn.setFocusable(false);
        }
      }

      break;
    }
  }

  /**
   * Throws to jump to the catch with the matching message. The username is checked before the
   * password, so when both are empty only the name error is shown. Returns false after showing the
   * dialog.
   */
  private boolean isDataValid() {
    boolean result = true;
    try {
      if (mUserName.getText().toString().length() == 0) {
        throw new Exception(getString(R.string.register_error_no_name));
      } else if (mPassword.getText().toString().length() == 0) {
        throw new Exception(getString(R.string.register_error_no_pwd));
      }
    } catch (Exception e) {
      result = false;
      showNoInputErrorDialog(e.getMessage());
    }
    return result;
  }

  /**
   * Sets the D-pad neighbours for password mode. The mode changes in handleMessage override only
   * the username, login and cancel links, and cancel calls this again to restore them. A link that
   * names the view's own id keeps focus in place for that direction, as with right on the cancel
   * button.
   */
  private void setNavigationScheme() {
    mUserName.setNextFocusUpId(R.id.member_menu_register_container);
    mUserName.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
    mUserName.setNextFocusRightId(R.id.person_login_account_edit);
    mUserName.setNextFocusDownId(R.id.person_login_pwd_edit);

    mHomeBtn.setNextFocusRightId(R.id.member_menu_login_container);

    mPassword.setNextFocusUpId(R.id.person_login_account_edit);
    mPassword.setNextFocusDownId(R.id.person_login_btn);
    mPassword.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
    mPassword.setNextFocusRightId(R.id.person_login_pwd_forgot);

    mActivationRequest.setNextFocusUpId(R.id.person_login_account_edit);
    mActivationRequest.setNextFocusDownId(R.id.person_login_btn);
    mActivationRequest.setNextFocusRightId(R.id.person_activation_request_view);
    mActivationRequest
    .setNextFocusLeftId(R.id.person_activation_input);

    mActivationInput.setNextFocusUpId(R.id.person_login_account_edit);
    mActivationInput.setNextFocusDownId(R.id.person_login_btn);
    mActivationInput.setNextFocusRightId(R.id.person_activation_input);

    mNewPwdInput.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);

    mNewPwdInput.setNextFocusRightId(R.id.person_new_pwd_edit);
    mNewPwdInput.setNextFocusUpId(R.id.person_login_account_edit);
    mNewPwdInput.setNextFocusDownId(R.id.person_login_btn);

    mLoginBtn.setNextFocusUpId(R.id.person_login_pwd_edit);
    mLoginBtn.setNextFocusDownId(R.id.person_login_auto_checkBox);
    mLoginBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);

    mLoginCancelBtn.setNextFocusUpId(R.id.person_login_pwd_edit);
    mLoginCancelBtn.setNextFocusDownId(R.id.person_login_auto_checkBox);
    mLoginCancelBtn.setNextFocusRightId(R.id.person_login_cancel_btn);

    mAuto.setNextFocusUpId(R.id.person_login_btn);
    mAuto.setNextFocusDownId(R.id.person_login_auto_checkBox);
    mAuto.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
    mAuto.setNextFocusRightId(R.id.person_login_auto_checkBox);

    // These calls replace the right and left links set above for the code field, so pressing right
    // moves to the request-code view.
    mActivationInput
    .setNextFocusRightId(R.id.person_activation_request_view);
    mActivationInput
    .setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
    mActivationInput.setNextFocusUpId(R.id.person_login_account_edit);
    mActivationInput.setNextFocusDownId(R.id.person_login_btn);

    mLoginContainer.setNextFocusDownId(R.id.person_login_account_edit);
    mLoginContainer
    .setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
    mLoginContainer
    .setNextFocusRightId(R.id.member_menu_register_container);

    // Up from either menu entry goes to the person tab.
    mLoginContainer.setNextFocusUpId(R.id.tab_person);

    mRegisterContainer.setNextFocusDownId(R.id.person_login_account_edit);
    mRegisterContainer.setNextFocusLeftId(R.id.member_menu_login_container);
    mRegisterContainer
    .setNextFocusRightId(R.id.member_menu_register_container);
    mRegisterContainer.setNextFocusUpId(R.id.tab_person);


    mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
    mTabPer.setNextFocusRightId(R.id.tab_person);

  }

  /**
   * Posts the focus request to mHandler so it runs after the message being handled, then focuses
   * the person tab if the activity has one. Nothing happens when the handler is null.
   */
  private void setFocusOnTab() {
    if (mHandler != null) {
      mHandler.post(new Runnable() {

        @Override
        public void run() {
          TextView perTab = (TextView) getActivity().findViewById(R.id.tab_person);
          if (perTab != null) {
            perTab.requestFocus();
          }
        }
      });
    }
  }

  // 定义一个倒计时的内部类
  public class TimeCount extends CountDownTimer {
    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onFinish() {// 计时完毕时触发
      // Only onFinish makes the view clickable again, and it changes the caption so the user can
      // ask for a new code.
      mActivationRequest.setText("重新验证");
      mActivationRequest.setClickable(true);

    }

    @Override
    public void onTick(long millisUntilFinished){// 计时过程显示
      mActivationRequest.setClickable(false);
      // Integer division floors the remaining time, so 45500 remaining milliseconds shows 45
      // followed by the seconds suffix. Clickable is turned off on every tick.
      mActivationRequest.setText(millisUntilFinished / 1000 + "秒");
    }
  }
}
