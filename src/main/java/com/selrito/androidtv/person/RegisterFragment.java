/*
 * Runs a TV-remote sign-up screen made of four panels (account entry, activation code, password,
 * success), with one shown at a time. onClick checks the input through isDataValid and clears the
 * shared HttpUtility clickable flag so a request cannot be sent twice. It then starts an
 * HttpUtility call whose reply comes back to handleMessage through mHandler, tagged with one of
 * the ACTION_ codes. handleMessage parses the reply, switches the visible panel, moves D-pad focus
 * targets, and stores the token and account. Losing focus on the account field starts a name check
 * that sets mExistState, and every submission needs that value to be 2.
 */
package com.selrito.androidtv.person;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

/**
 * The menu containers, mHandler, the progress helpers and the dialog helpers used here are not
 * declared in this class, so they come from PersonCommonFragment; handleMessage and onClick are
 * the two entry points that move the screen between panels.
 */
public class RegisterFragment extends PersonCommonFragment implements View.OnClickListener {
	private final static String TAG = "ATV_RegisterFragment"; 	
	
    /**
     * msg.what codes, each tying a request sent from onClick (or from a chained login) to its case
     * in handleMessage. ACTION_REGISTER is the password-panel registration, AUTO_REGISTER is
     * registration with the fixed password, and ACTION_REGISTER_LOGIN is the login that
     * AUTO_REGISTER chains.
     */
    private final static int ACTION_REGISTER                 = 2000;
    private final static int ACTION_CHECK_ACCOUNT            = 2001;
    private final static int ACTION_ACTIVATION_CODE_REQUEST  = 2002;
    private final static int ACTION_ACTIVATION_CODE_VALIDATE = 2003;
    private final static int ACTION_LOGIN                    = 2005;
    private final static int AUTO_REGISTER                   = 2007;
    private final static int ACTION_REGISTER_LOGIN           = 2009;

    // 记录帐号检查的状态，只有成功之后才能提交注册
    private int mExistState = 0; 

    /**
     * Panels that the success branches of handleMessage toggle so that exactly one is VISIBLE;
     * isDataValid also reads the password panel's visibility to decide whether an empty password
     * counts as an error.
     */
    private LinearLayout phoneNumInputContainer  = null;
    private LinearLayout activationCodeInputContainer = null;
    private LinearLayout passwordInputContainer = null;
    private LinearLayout successContainer       = null;
    
    private Button phoneNumFinishBtn       = null; //手机注册完成按钮
    private Button phoneNumCancelBtn       = null; //手机注册取消按钮
    private Button activationFinishBtn     = null; //激活码完成按钮
    private Button activationSubmitBtn      = null; //确认激活码按钮
    private Button activationCancelBtn        = null; //激活码取消按钮
    private Button passwordSubmitBtn       = null; //密码提交按钮
    private Button passwordCancelBtn          = null; //密码取消按钮
    private Button successBtn              = null; //注册成功完成按钮
    private Button cancelBtn               = null; //注册成功取消按钮
    private EditText mUserName             = null;
    private CheckBox mAgreementCheck       = null; //同意注册协议复选框
    private TextView mAgreementView        = null; //服务条款
    private EditText mActivationCode       = null; //激活码输入框
    private TextView countTimer            = null; //倒计时提示文字
    private EditText mPassword             = null; //用户密码
    private TextView mPhoneSendTo          = null; //已发送短信至
    private AccountData accountData        = null;
    /**
     * Created in onCreateView and started when an activation code request succeeds; it is
     * cancelled when validation succeeds and in onDestroy.
     */
    TimeCount activationTimer              = null; //倒计时
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the superclass overload that takes the layout id, so the shared person
        // menu views exist before the lookups below.
        View view = onCreateView(inflater, container, savedInstanceState,R.layout.fragment_person_register_layout);
        setMenuListOfPerson();
        
        // The login tab clears the stored account and opens LoginFragment with argument "one" =
        // "login4"; the three cancel buttons build the same bundle but go through
        // TabManager.changeTab.
        mLoginContainer = (LinearLayout) view.findViewById(R.id.member_menu_login_container);
        mLoginContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setAccountDataNull();
				LoginFragment rf = new LoginFragment();
				Bundle a = new Bundle();
				a.putString("one", "login4");
				rf.setArguments(a);
				switchFragment(rf, true);
			}
		});
        
        mRegisterContainer = (LinearLayout) view.findViewById(R.id.member_menu_register_container);
        // Register is this screen, so its tab starts selected.
        mRegisterContainer.setSelected(true);
        
        phoneNumInputContainer  = (LinearLayout) view.findViewById(R.id.person_register_phonenum_input_container);
        activationCodeInputContainer = (LinearLayout) view.findViewById(R.id.person_register_activation_code_input_container);
        passwordInputContainer = (LinearLayout) view.findViewById(R.id.person_register_password_input_container);
        successContainer       = (LinearLayout) view.findViewById(R.id.person_register_success_container);
        phoneNumFinishBtn       = (Button) view.findViewById(R.id.person_phonenum_finish_btn);
        phoneNumCancelBtn       = (Button) view.findViewById(R.id.person_phonenum_reset_btn);
        activationFinishBtn     = (Button) view.findViewById(R.id.person_activation_code_finish_btn);
        activationSubmitBtn      = (Button) view.findViewById(R.id.person_activation_code_submit_btn);
        activationCancelBtn        = (Button) view.findViewById(R.id.person_activation_code_reset_btn);
        passwordSubmitBtn       = (Button) view.findViewById(R.id.person_password_submit_btn);
        passwordCancelBtn          = (Button) view.findViewById(R.id.person_password_reset_btn);
        successBtn              = (Button) view.findViewById(R.id.person_success_submit_btn);
        cancelBtn               = (Button) view.findViewById(R.id.person_success_reset_btn);
        // All nine buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        cancelBtn.setOnClickListener(this);
        passwordCancelBtn.setOnClickListener(this);
        activationCancelBtn.setOnClickListener(this);
        phoneNumCancelBtn.setOnClickListener(this);
        phoneNumFinishBtn.setOnClickListener(this);
        activationSubmitBtn.setOnClickListener(this);
        activationFinishBtn.setOnClickListener(this);
        passwordSubmitBtn.setOnClickListener(this);
        successBtn.setOnClickListener(this);
        
        mUserName              = (EditText) view.findViewById(R.id.person_register_account_edit);
        // On focus gain the text turns black again, undoing the red that marks a rejected or taken
        // name, and the soft keyboard opens. On focus loss the name is checked locally and then on
        // the server.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener(){
        	@Override  
	           public void onFocusChange(View v, boolean hasFocus) {
	               if (hasFocus) {
	            	   mUserName.setTextColor(getResources().getColor(R.color.black));
	            	   InputMethodManager inputManager = (InputMethodManager) mUserName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					   inputManager.showSoftInput(mUserName,0);
	               } else {
	            	   // The progress indicator is shown before any check, so each early return
	            	   // must dismiss it; on the server path it stays up until the
	            	   // ACTION_CHECK_ACCOUNT reply dismisses it.
	            	   showProgess ();
	            	   String userName = mUserName.getText().toString();
	            	   if(userName == null || userName.length() == 0) {
	            		   dismissProgess();
	            		   return;
	            	   }
	
	            	   // Either a phone number or an email format is accepted. A name that is
	            	   // neither turns red, shows a dialog and sends no request, so mExistState
	            	   // keeps whatever value it had.
	            	   if(!CommonUtility.isPhoneNumberValid(userName) && !CommonUtility.isEmailAddressValid(userName)) {
	            		   mUserName.setTextColor(getResources().getColor(R.color.red));
		            	   showErrorDialog(getString(R.string.dlg_reg_account_illegal));
	            		   dismissProgess ();
	            		   return;
	            	   }
	            	   sendAccountChecking(userName);
	               }
        	}});
        
        mAgreementCheck        = (CheckBox) view.findViewById(R.id.person_register_agreement_checkBox);      
        // Starts checked so the phone finish button is focusable from the start.
        mAgreementCheck.setChecked(true);
        mAgreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking makes the finish button unreachable by D-pad; isDataValid still
				// checks the box in case the button is activated some other way.
				if(!isChecked) {
		        			phoneNumFinishBtn.setFocusable(false);
		        	} else if(isChecked)
	                    	phoneNumFinishBtn.setFocusable(true);
				
			}    
        	});
        
        mAgreementView         = (TextView) view.findViewById(R.id.person_reg_agreement_textview);
        // The underline comes from the <u> tag parsed by Html.fromHtml, and a click opens the
        // agreement dialog through onClick.
        mAgreementView.setText(Html.fromHtml("<u>" +getString (R.string.person_reg_agreement) + "</u>")); 
        mAgreementView.setOnClickListener(this);
        mPhoneSendTo           = (TextView) view.findViewById(R.id.person_register_phonenum_sended);
        
        mPassword              = (EditText) view.findViewById(R.id.person_register_password_input);
        // Only opens the keyboard on focus; the password is read later, when it is submitted.
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus) {
					InputMethodManager inputManager = (InputMethodManager) mPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mPassword,0);
				}
				
			}
		});
        mActivationCode        = (EditText) view.findViewById(R.id.person_register_activation_code_edit);
        // Same keyboard behaviour for the activation code field.
        mActivationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
     			
     			@Override
     			public void onFocusChange(View view, boolean hasFocus) {
     				if(hasFocus) {
     					InputMethodManager inputManager = (InputMethodManager) mActivationCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
     					inputManager.showSoftInput(mActivationCode,0);
     				}
     				
     			}
     		});
        
        countTimer             = (TextView) view.findViewById(R.id.person_register_activation_code_input_timecount);
        // countTimer doubles as the "send activation code" button; its click case in onClick sends
        // the request.
        countTimer.setOnClickListener(this);
        // 90000 ms total with a 1000 ms tick, so the label counts down in whole seconds over about
        // a minute and a half.
        activationTimer        = new TimeCount(90000, 1000); 
        
		SpannableString content2 = new SpannableString(getString(R.string.person_reg_login));
	    content2.setSpan(new UnderlineSpan(), 0,
			content2.length(), 0);
	    
	    getArguments();
	    // Initial focus goes to the register tab so the remote starts on the menu, not in a text
	    // field.
	    mRegisterContainer.requestFocus();
	    mMenuLoginRegister.setSelected(true);
	    
	    setNavigationScheme();
        
        return view;
    }
    
    
    /**
     * Fixes D-pad targets for remote navigation. Menu items pressed right jump to the login tab,
     * and several fields and buttons point right or down at themselves so focus cannot leave them
     * that way. handleMessage later changes the tabs' down targets to the visible panel, and the
     * cancel buttons call this again to restore the defaults.
     */
    private void setNavigationScheme() {
        //导航方向
    	mMenuLoginRegister.setNextFocusRightId(R.id.member_menu_login_container);
    	mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);


    	mMenuFavorite.setNextFocusRightId(R.id.member_menu_login_container);
        mMenuRecent.setNextFocusRightId(R.id.member_menu_login_container);
        mMenuOrder.setNextFocusRightId(R.id.member_menu_login_container);
        mMenuSetting.setNextFocusRightId(R.id.member_menu_login_container);
        mMenuMemberAccount.setNextFocusRightId(R.id.member_menu_login_container);
        mMenuMemberAccount.setNextFocusDownId(R.id.person_menu_order_button);
        mOrderBtn.setNextFocusUpId(R.id.person_menu_textView_person_info_update);
        mOrderBtn.setNextFocusRightId(R.id.member_menu_login_container);
        mHomeBtn.setNextFocusRightId(R.id.member_menu_login_container);

        mUserName.setNextFocusUpId(R.id.member_menu_register_container);
        mUserName.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        // Pointing right at itself keeps focus in the account field when right is pressed at the
        // end of the text.
        mUserName.setNextFocusRightId(R.id.person_register_account_edit);
        mUserName.setNextFocusDownId(R.id.person_register_agreement_checkBox);
        mAgreementCheck.setNextFocusUpId(R.id.person_register_account_edit);
        mAgreementCheck.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        mAgreementView.setNextFocusRightId(R.id.person_reg_agreement_textview);

        // Down from the code field lands on the confirm button, while the three activation buttons
        // trap down on themselves.
        mActivationCode.setNextFocusDownId(R.id.person_activation_code_submit_btn);
        activationFinishBtn.setNextFocusDownId(R.id.person_activation_code_finish_btn);
        activationSubmitBtn.setNextFocusDownId(R.id.person_activation_code_submit_btn);
        activationCancelBtn.setNextFocusDownId(R.id.person_activation_code_reset_btn);
        
        mPassword.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        mPassword.setNextFocusDownId(R.id.person_password_submit_btn);
        mPassword.setNextFocusUpId(R.id.member_menu_register_container);
        mPassword.setNextFocusRightId(R.id.person_register_password_input);
        phoneNumFinishBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        phoneNumCancelBtn.setNextFocusDownId(R.id.person_phonenum_reset_btn);
        phoneNumCancelBtn.setNextFocusRightId(R.id.person_phonenum_reset_btn);

        activationFinishBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        activationSubmitBtn.setNextFocusLeftId(R.id.person_activation_code_finish_btn);

        passwordSubmitBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        passwordSubmitBtn.setNextFocusDownId(R.id.person_password_submit_btn);
        passwordCancelBtn.setNextFocusDownId(R.id.person_password_reset_btn);

        successBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        successBtn.setNextFocusDownId(R.id.person_success_submit_btn);
        successBtn.setNextFocusUpId(R.id.member_menu_register_container);
        cancelBtn.setNextFocusDownId(R.id.person_success_reset_btn);
        cancelBtn.setNextFocusUpId(R.id.member_menu_register_container);
        
        
        mActivationCode.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        mActivationCode.setNextFocusRightId(R.id.person_register_activation_code_input_timecount);
        
        mPassword.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        
        // Default down target from both tabs is the account field; each success case in
        // handleMessage rewrites it to the first control of the panel it shows.
        mLoginContainer.setNextFocusDownId(R.id.person_register_account_edit);
        mLoginContainer.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
        mLoginContainer.setNextFocusRightId(R.id.member_menu_register_container);
        mLoginContainer.setNextFocusUpId(R.id.tab_person);
        
        
        mRegisterContainer.setNextFocusDownId(R.id.person_register_account_edit);
        mRegisterContainer.setNextFocusLeftId(R.id.member_menu_login_container);
        mRegisterContainer.setNextFocusRightId(R.id.member_menu_register_container);
        mRegisterContainer.setNextFocusUpId(R.id.tab_person);
        
        mTabPer.setNextFocusRightId(R.id.tab_person);
    }                          
                
    
    
    /**
     * The reply JSON travels in the message bundle under "response". Each case first checks
     * isVisible: if the fragment is hidden it only clears the progress indicator and, for the
     * request cases, sets the clickable flag back, and it touches no views.
     */
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	
    	switch (msg.what) {
    	// No clickable reset here, because sendAccountChecking never clears the flag.
    	case ACTION_CHECK_ACCOUNT: {
    		if(!isVisible()) {
    			dismissProgess();
    			break;
    		}

        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	// On a failed check mExistState stays 0, as set by sendAccountChecking, so isDataValid
        	// keeps reporting that the check is still running.
        	if(responseHandler.getErrorCode() != 0) {     	// 请求失败
        		dismissProgess();
        		break;
        	}
        	
        	// A missing "exists" key counts as false, so the name is treated as free. State 1
        	// means taken and blocks submission; state 2 means free and allows it.
        	Boolean isExist = JsonData.getBoolean(responseHandler.getJsonObject(), "exists", false);
			if (isExist) {
				showNoInputErrorDialog(getString(R.string.dlg_reg_account_exist));
				mUserName.setTextColor(getResources().getColor(R.color.red));
				mExistState = 1;
			} else {
				mExistState = 2;
			}
        	dismissProgess();     	
    		break;
    	}
    	case ACTION_ACTIVATION_CODE_REQUEST: {
    		if(!isVisible()) {
    			dismissProgess();
    			HttpUtility.setClickable(true);
    			break;
    		}

        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	if(responseHandler.getErrorCode() != 0) {     	// 请求失败
        		showErrorDialog(responseHandler.getMessage());
        		dismissProgess();
        		phoneNumFinishBtn.setClickable(true);
                HttpUtility.setClickable(true);
        		break;
        	}
        	
        	// Success moves to the activation panel, and the countdown starts below.
        	phoneNumInputContainer.setVisibility(View.GONE);
        	activationCodeInputContainer.setVisibility(View.VISIBLE);
        	passwordInputContainer.setVisibility(View.GONE);
        	successContainer.setVisibility(View.GONE);
        	
        	// Down from either tab now lands on the code field, and up from the code field returns
        	// to the login tab.
        	mLoginContainer.setNextFocusDownId(R.id.person_register_activation_code_edit);
            mRegisterContainer.setNextFocusDownId(R.id.person_register_activation_code_edit);
            mActivationCode.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
            mActivationCode.setNextFocusRightId(R.id.person_register_activation_code_edit);
            mActivationCode.setNextFocusUpId(mLoginContainer.getId());
            mActivationCode.requestFocus();
            
            // The timer label is greyed while counting; TimeCount.onFinish puts back the button
            // background and the retry text.
            countTimer.setBackgroundColor(getResources().getColor(R.color.gray10));
            activationTimer.start();
            
        	dismissProgess();
    		HttpUtility.setClickable(true);
    		break;
    	}
    	// Reply to the code check sent by the activation confirm button.
    	case ACTION_ACTIVATION_CODE_VALIDATE: {
    		if(!isVisible()) {
    			dismissProgess();
    			HttpUtility.setClickable(true);
    			break;
    		}

        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	if(responseHandler.getErrorCode() != 0) {     	// 请求失败
        		showErrorDialog(responseHandler.getMessage());
                HttpUtility.setClickable(true);
        		dismissProgess();
        		break;
        	}
        	
        	// Stopped here so onFinish cannot later repaint the label on a panel that is no longer
        	// shown.
        	activationTimer.cancel();
        	phoneNumInputContainer.setVisibility(View.GONE);
        	activationCodeInputContainer.setVisibility(View.GONE);
        	passwordInputContainer.setVisibility(View.VISIBLE);
        	successContainer.setVisibility(View.GONE);

        	mLoginContainer.setNextFocusDownId(R.id.person_register_password_input);
            mRegisterContainer.setNextFocusDownId(R.id.person_register_password_input);

        	mPassword.requestFocus();

        	dismissProgess();
    		HttpUtility.setClickable(true);
    		break;
    	}
    	// Reply to the password-panel registration.
    	case ACTION_REGISTER: {
    		if(!isVisible()) {
    			dismissProgess();
    			HttpUtility.setClickable(true);
    			break;
    		}

        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	if(responseHandler.getErrorCode() != 0) {
        		showErrorDialog(responseHandler.getMessage());
        		dismissProgess();
        		// Re-enables the submit button that onClick disabled before sending.
        		passwordSubmitBtn.setClickable(true);
        		HttpUtility.setClickable(true);
        		
        		break;
        	}
        	
        	phoneNumInputContainer.setVisibility(View.GONE);
        	activationCodeInputContainer.setVisibility(View.GONE);
        	passwordInputContainer.setVisibility(View.GONE);
        	successContainer.setVisibility(View.VISIBLE);
        	
        	mLoginContainer.setNextFocusDownId(R.id.person_success_submit_btn);
            mRegisterContainer.setNextFocusDownId(R.id.person_success_submit_btn);
            successBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
            successBtn.setNextFocusUpId(mLoginContainer.getId());
            successBtn.requestFocus();
            
        	// A reply without "token" passes null to setToken.
        	String token = JsonData.getString(responseHandler.getJsonObject(), "token", null);
        	HttpUtility.setToken(token);
        	HttpUtility.setAuon(false);
            // 保存用户名密码
            accountData = ConfigUtility.readCurrentUserAccount(getActivity());
            accountData.setUserName(mUserName.getText().toString());
            accountData.setPassword(mPassword.getText().toString());
            accountData.setAutoLogin(true);
            ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
            

        	dismissProgess();
    		HttpUtility.setClickable(true);
    		break;
    	}
    	// Reply to registration with the fixed password, sent from the account panel or the
    	// activation panel.
    	case AUTO_REGISTER: {
    		if(!isVisible()) {
    			dismissProgess();
    			HttpUtility.setClickable(true);
    			break;
    		}
    		
    		// Progress is dismissed before parsing, so neither outcome nor the chained login below
    		// shows it.
    		dismissProgess();
        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	if(responseHandler.getErrorCode() != 0) {
        		showErrorDialog(responseHandler.getMessage());
        		phoneNumFinishBtn.setClickable(true);
        		HttpUtility.setClickable(true);
        		
        		break;
        	}
        	
        	phoneNumInputContainer.setVisibility(View.GONE);
        	activationCodeInputContainer.setVisibility(View.GONE);
        	passwordInputContainer.setVisibility(View.GONE);
        	successContainer.setVisibility(View.VISIBLE);
        	
        	mLoginContainer.setNextFocusDownId(R.id.person_success_submit_btn);
            mRegisterContainer.setNextFocusDownId(R.id.person_success_submit_btn);
            successBtn.setNextFocusLeftId(R.id.person_menu_textView_login_and_register);
            successBtn.setNextFocusUpId(mLoginContainer.getId());
            successBtn.requestFocus();
            
        	String token = JsonData.getString(responseHandler.getJsonObject(), "token", null);
        	HttpUtility.setToken(token);
        	HttpUtility.setAuon(false);
            // 保存用户名密码
            accountData = ConfigUtility.readCurrentUserAccount(getActivity());
            accountData.setUserName(mUserName.getText().toString());
            // Saves the same literal that onClick hashed for this registration, so the login below
            // sends the same MD5 value.
            accountData.setPassword("1111");
            accountData.setAutoLogin(true);
            ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
            
            // Read back so accountData holds exactly what was saved before it is used for the
            // login.
            accountData = ConfigUtility.readCurrentUserAccount(getActivity());
            // Records a "register" analytics event through MobclickAgent.
            MobclickAgent.onEvent(getActivity(), "register"); 
            HttpUtility httpUtility = new HttpUtility();
            // The chained login leaves the clickable flag false until the ACTION_REGISTER_LOGIN
            // reply sets it back.
            httpUtility.userLogin (mHandler, ACTION_REGISTER_LOGIN, accountData.getUserName(), CommonUtility.generateMd5(accountData.getPassword()), ConfigUtility.getCurrentUserSessionId(getActivity()));
            HttpUtility.setClickable(false);
        	break;
    	}
    	// Reply to the login started by the success button.
    	case ACTION_LOGIN: {
    		if(!isVisible()) {
    			dismissProgess();
    			HttpUtility.setClickable(true);
    			break;
    		}
    	
        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	if(responseHandler.getErrorCode() != 0) {
        		// Error 41001 gets the password-error dialog; every other error shows the server
        		// message.
        		if (responseHandler.getErrorCode() == 41001) {//账号或密码错误时提示
    	        	showPasswordErrorDialog();
    	        }else {
    	        	showErrorDialog(responseHandler.getMessage());
    	        }
        	} else {
        		String token = JsonData.getString(responseHandler.getJsonObject(), "token", null);
    			String userId = JsonData.getString(responseHandler.getJsonObject(), "user_id", null);			
    			HttpUtility.setToken(token);
    			HttpUtility.setUserId(userId);
    			HttpUtility.setAuon(false);
    			LoginFragment.setOnceUser(null);
    			// accountData here is the record read in the success button click. If the user
    			// came from a program detail page, the origin fields are cleared, a
    			// come-from-login marker is saved and the back stack pops to return there;
    			// otherwise the screen goes to FavoriteFragment.
    			if(accountData.getComeFrom().equals("cat_program_detail")){
    			    accountData.setComeFrom("");
    			    accountData.setProgramId("");
   					accountData.setCome_from_login("come_from_login");
					ConfigUtility.saveCurrentUserAccount(getActivity(), accountData);
    				getActivity().getSupportFragmentManager().popBackStack();
    				} else {
    					FavoriteFragment favoriteFragment = new FavoriteFragment();
    					switchFragment (favoriteFragment, false);
    				}
        	}

        	dismissProgess();
    		HttpUtility.setClickable(true);
    		break;
    	}
    	// Same token, user id and error handling as ACTION_LOGIN, but the screen stays on the
    	// success panel with no navigation.
    	case ACTION_REGISTER_LOGIN: {
    		if(!isVisible()) {
    			dismissProgess();
    			HttpUtility.setClickable(true);
    			break;
    		}
    	
        	JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
        	if(responseHandler.getErrorCode() != 0) {
        		if (responseHandler.getErrorCode() == 41001) {//账号或密码错误时提示
    	        	showPasswordErrorDialog();
    	        }else {
    	        	showErrorDialog(responseHandler.getMessage());
    	        }
        	} else {
        		String token = JsonData.getString(responseHandler.getJsonObject(), "token", null);
    			String userId = JsonData.getString(responseHandler.getJsonObject(), "user_id", null);			
    			HttpUtility.setToken(token);
    			HttpUtility.setUserId(userId);
    			HttpUtility.setAuon(false);
    			LoginFragment.setOnceUser(null);
        	}

        	dismissProgess();
    		HttpUtility.setClickable(true);
    		break;
    	}
    	default:
    		break;
    	}
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    // 处理整个注册过程，包括控制注册栏的显示或隐藏
    ///////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View view) {
		// Button presses keyed by view id; the request cases guard with HttpUtility.isClickable so
		// a press while another request is running is ignored.
		switch (view.getId()) {
		case R.id.person_reg_agreement_textview: {
			showAgreementDialog();
			break;
		}
		// isDataValid shows its own dialog when it fails. On success this registers with the
		// hashed fixed literal and passes 1, where the activation panel button passes 2, and the
		// reply goes to AUTO_REGISTER.
		case R.id.person_phonenum_finish_btn: {
            if(!isDataValid() || !HttpUtility.isClickable()) // 检测数据合法性
                break;
            
            showProgess();
            HttpUtility.setClickable(false);
            phoneNumFinishBtn.setClickable(false);
            HttpUtility httpUtility = new HttpUtility();
            httpUtility.userRegister(mHandler, AUTO_REGISTER, mUserName.getText().toString(), CommonUtility.generateMd5("1111"),1);
			break;
		}
		// Cancel returns to the person tab with LoginFragment; setNavigationScheme restores the
		// default focus map that handleMessage may have changed.
		case R.id.person_phonenum_reset_btn: {
			setAccountDataNull();
			LoginFragment rf = new LoginFragment();
			Bundle a = new Bundle();
			a.putString("one", "login4");
			rf.setArguments(a);
    		TabManager.changeTab(getActivity(), "person", rf);
            setNavigationScheme();
            break;
		}
		// Sends the code request and shows the target account on the activation panel; the reply
		// goes to ACTION_ACTIVATION_CODE_REQUEST.
		case R.id.person_register_activation_code_input_timecount: {
            if(!isDataValid() || !HttpUtility.isClickable()) // 检测数据合法性
                break;
        	showProgess();
            HttpUtility.setClickable(false);
            mPhoneSendTo.setText(mUserName.getText().toString());
            HttpUtility httpUtility = new HttpUtility();
            httpUtility.requestActivationCode(mHandler, ACTION_ACTIVATION_CODE_REQUEST, mUserName.getText().toString());
			break;
		}
		// Registers with the same fixed literal as the account panel, passing 2, and its reply
		// also goes to AUTO_REGISTER.
		case R.id.person_activation_code_finish_btn: {
            showProgess();
            HttpUtility.setClickable(false);
            HttpUtility httpUtility = new HttpUtility();
            httpUtility.userRegister(mHandler, AUTO_REGISTER, mUserName.getText().toString(), CommonUtility.generateMd5("1111"),2);
			break;
		}
		case R.id.person_activation_code_submit_btn: {
            // An empty code is ignored without a dialog.
            if("".equals(mActivationCode.getText().toString()) || !HttpUtility.isClickable())
                break;
            
            showProgess();
            HttpUtility.setClickable(false);
            HttpUtility httpUtility = new HttpUtility();
            httpUtility.validateActivationCode(mHandler, ACTION_ACTIVATION_CODE_VALIDATE, mUserName.getText().toString(), mActivationCode.getText().toString());
			break;
		}
		case R.id.person_activation_code_reset_btn: {
			setAccountDataNull();
			LoginFragment rf = new LoginFragment();
			Bundle a = new Bundle();
			a.putString("one", "login4");
			rf.setArguments(a);
    		TabManager.changeTab(getActivity(), "person", rf);
            setNavigationScheme();
            break;
		}
		// Submits the password panel; the reply goes to ACTION_REGISTER.
		case R.id.person_password_submit_btn: {
			// Disabled before validation, and each failure path below enables it again.
			passwordSubmitBtn.setClickable(false);
            if(!isDataValid() || !HttpUtility.isClickable()) {
                passwordSubmitBtn.setClickable(true);
                break;
            }
            
            HttpUtility.setClickable(false);
            String pwdMd5 = CommonUtility.generateMd5(mPassword.getText().toString());
            
            // Only a password of exactly four characters is sent. For example, "12345" shows the
            // password prompt and resets both the button and the shared flag.
            if(mPassword.getText().toString().length() == 4) {
	            showProgess();
	            HttpUtility httpUtility = new HttpUtility();
	            httpUtility.userRegister(mHandler, ACTION_REGISTER, mUserName.getText().toString(), pwdMd5);
            } else {
            	 passwordSubmitBtn.setClickable(true);
            	 showNoInputErrorDialog(getString(R.string.person_edittext_password_prompt));
            	 HttpUtility.setClickable(true);
            }
            break;
		}
		case R.id.person_password_reset_btn: {
			setAccountDataNull();
			LoginFragment rf = new LoginFragment();
			Bundle a = new Bundle();
			a.putString("one", "login4");
			rf.setArguments(a);
    		TabManager.changeTab(getActivity(), "person", rf);
           setNavigationScheme();
           
            break;
		}
		// Shows the success message for 5 * 1000 ms, reads the saved account and logs in with its
		// MD5-hashed password; the reply goes to ACTION_LOGIN.
		case R.id.person_success_submit_btn: {
			if(!HttpUtility.isClickable())
				break;//防止重复提交
			showProgess();
            HttpUtility.setClickable(false);
            showErrorDialog(getString(R.string.persom_register_auto_success), 5 * 1000);
           accountData = ConfigUtility.readCurrentUserAccount(getActivity());
           MobclickAgent.onEvent(getActivity(), "register"); 
            //登录
            HttpUtility httpUtility = new HttpUtility();
            httpUtility.userLogin (mHandler, ACTION_LOGIN, accountData.getUserName(), CommonUtility.generateMd5(accountData.getPassword()), ConfigUtility.getCurrentUserSessionId(getActivity())); 
			break;
		}
		// Leaves the success panel without logging in and still records the "register" event.
		case R.id.person_success_reset_btn: {
			setAccountDataNull();
			MobclickAgent.onEvent(getActivity(), "register"); 
			LoginFragment rf = new LoginFragment();
			Bundle a = new Bundle();
			a.putString("one", "login4");
			rf.setArguments(a);
    		TabManager.changeTab(getActivity(), "person", rf);
            setNavigationScheme();
            
            break;
		}
		default: 
			break;
		}
	}
	
    /**
     * Shows the bundled agreement page in a dialog sized from the screen: 5/6 of the width and 4/5
     * of the height, so 1920x1080 gives 1600x864.
     */
    private void showAgreementDialog() {
    	final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);	
    	dialog.setContentView(R.layout.dialog_agreement_layout);
    	WebView agreementView = (WebView) dialog.findViewById(R.id.dlg_agreement_webView);
    	agreementView.loadUrl("file:///android_asset/agreement.html"); 
    	agreementView.setNextFocusDownId(R.id.dlg_agreement_yes);
    	DisplayMetrics dm = new DisplayMetrics();   
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dialogWidth = dm.widthPixels * 5 / 6;
        int dialogHeight = dm.heightPixels * 4 / 5;
    	
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        agreementView.setLayoutParams(linearParams);
    	// The dlg_agreement_no view unchecks the agreement and moves focus to the cancel button,
    	// because unchecking makes the finish button unfocusable.
    	TextView okBtn = (TextView) dialog.findViewById(R.id.dlg_agreement_no); 
    	okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mAgreementCheck.setChecked(false);
                phoneNumCancelBtn.requestFocus();
				dialog.dismiss();
			}
		});	
    	TextView yesBtn = (TextView) dialog.findViewById(R.id.dlg_agreement_yes); 
    	// The yes view rechecks the agreement, which makes the finish button focusable again.
    	yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAgreementCheck.setChecked(true);
				dialog.dismiss();
			}
		});	
    	
    	dialog.show();
    }
    
    /**
     * Resetting to 0 first means an older result cannot pass isDataValid while this check is still
     * running.
     */
    private void sendAccountChecking (String userName) {
        mExistState = 0;
        HttpUtility httpUtility = new HttpUtility();
        httpUtility.userNameExists(mHandler, ACTION_CHECK_ACCOUNT, userName);
    }
    
    //检测是否输入完整
    private boolean isDataValid () {
        // Each check throws an Exception carrying a localized message, so the first failure wins
        // and the catch shows it and returns false. The order is: empty name, name format, check
        // still running, name taken, empty password (only when the password panel is visible),
        // agreement unchecked.
        boolean result = true;
        
        try {
            String userName = mUserName.getText().toString();

            if(userName.length() == 0) 
            	throw new Exception(getString(R.string.register_error_no_name));
            
            if(!CommonUtility.isPhoneNumberValid(userName) && !CommonUtility.isEmailAddressValid(userName))
            	throw new Exception(getString(R.string.dlg_reg_account_illegal));
            
            // 0 means the check has not come back or failed, and any value other than 2 is
            // reported as an existing account.
            if(mExistState == 0)
                throw new Exception(getString(R.string.dlg_reg_account_checking));
            if(mExistState != 2)
                throw new Exception(getString(R.string.dlg_reg_account_exist));
            
            if(passwordInputContainer.getVisibility() == View.VISIBLE && mPassword.getText().toString().length() == 0)
                throw new Exception(getString(R.string.register_error_no_pwd));
            
                if(!mAgreementCheck.isChecked())
                    throw new Exception(getString(R.string.register_error_agreement));
                
         } catch (Exception e) {
            result = false;
            showNoInputErrorDialog(e.getMessage());
            Log.d(TAG, "isDataValid() = false, " + e.toString());
        }
        
        return result;
    }
    
    /**
     * Posts the lookup to mHandler so it runs later on the handler's thread, and only requests
     * focus if the person tab view exists.
     */
    private void setFocusOnTab() {
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TextView perTab = (TextView) getActivity ().findViewById(R.id.tab_person);
                    if(perTab != null)
                    	perTab.requestFocus();
                }
            });
        }
    }
    
    /**
     * Countdown shown on the activation panel while a requested code is pending.
     */
    public class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);   
        }  
        @Override  
        public void onFinish() {
        	
            // When time runs out the label shows the retry text, pressing right from the code
            // field reaches it again, and the selector background makes it look clickable.
            countTimer.setText("重新验证");  
            mActivationCode.setNextFocusRightId(R.id.person_register_activation_code_input_timecount);
            countTimer.setBackgroundResource(R.drawable.btn_selector);
            
        }  
        @Override  
        public void onTick(long millisUntilFinished) {  
            // Shows whole seconds left by integer division, so 45300 ms shows "45".
            countTimer.setText(millisUntilFinished / 1000+"");   
        }  
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Cancelled so pending ticks don't write to views after the fragment is destroyed.
    	activationTimer.cancel();
   }
}
