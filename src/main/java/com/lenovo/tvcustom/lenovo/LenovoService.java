/*
 * Builds a login dialog for a television screen and wraps the account toolkit calls around it:
 * login, logout, password change and fetching a service ticket. A caller asks getStData for a
 * ticket. If the status check says nobody is logged in, it saves the rid and the listener in
 * static fields and has the hosting Activity show dialog LENOVO_DIALOG. Otherwise it fetches the
 * ticket on a worker thread. The views made by createLenovoDialogView carry fixed ids, and
 * setLenovoDialog, preCheck, loginLenovo and showError find them again by those ids, so those
 * methods only work on a dialog whose content came from that builder. The login button runs
 * preCheck, shows the progress dialog and starts loginLenovo. loginLenovo logs in with the saved
 * rid, then either maps the error code to a field hint through showError or caches the username,
 * broadcasts a login action and reports the result through the saved listener.
 */
package com.lenovo.tvcustom.lenovo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lenovo.leos.push.PsAuthenServiceL;
import com.lenovo.leos.push.PsDeviceMacAddrInterface;
import com.lenovo.leos.push.PsUserServerToolkitL;
import com.lenovo.tvcustom.data.TVUserData;
import com.lenovo.tvcustom.utils.CommUtils;
import com.lenovo.tvcustom.view.CButton;
import com.lenovo.tvcustom.view.CEditText;
import com.lenovo.tvcustom.view.CFrameLayout;
import com.lenovo.tvcustom.view.CLinearLayout;
import com.lenovo.tvcustom.vod.VODService;
import com.lenovo.tvcustom.weibo.WeiboService;

public class LenovoService {
	
	//Lenovo
	public static final int LENOVO_DIALOG = 100;
	/**
	 * Log tag shared by every log call in this class.
	 */
	public static final String LENOVOTAG = "LenovoService";
	/**
	 * View ids from 1000 to 1010 are given to the dialog widgets in createLenovoDialogView. They
	 * are looked up again with findViewById in setLenovoDialog, preCheck, loginLenovo and
	 * showError, and several also serve as next-focus targets. Changing a value here changes both
	 * sides at once, but two widgets must never share a value.
	 */
	private static final int LoginBtnID = 1000;
	private static final int RegisterBtnID = 1001;
	private static final int ForgetPWDLayoutID = 1002;
	private static final int UsernameLayoutID = 1003;
	private static final int UsernameEditID = 1004;
	private static final int PasswordLayoutID = 1005;
	private static final int PasswordEditID = 1006;
	private static final int UsernameErrorImageID = 1007;
	private static final int UsernameErrorTextID = 1008;
	private static final int PasswordErrorImageID = 1009;
	private static final int PasswordErrorTextID = 1010;
	/**
	 * Listener from the most recent getStData call. It is shared static state, read later by the
	 * dialog's forget, register, cancel and login handlers. A second getStData call before the
	 * dialog finishes replaces the listener that will hear the dialog's outcome.
	 */
	private static OnAuthenListener lenovoCallback;
	/**
	 * Set only when getStData takes the dialog path. loginLenovo passes it to loginUserST, so a
	 * login made through the dialog asks for a ticket for the rid the caller requested. It stays
	 * empty until the first such call.
	 */
	private static String dialogRid = "";
	
	/**
	 * Receives each outcome once per path: true with the ticket or login result string, or false
	 * with an error code such as USS-0-1, or with a tag such as cancel, register or forgetPassword
	 * from the dialog buttons.
	 */
	public interface  OnAuthenListener {
		public void onFinished(boolean isSuccess, String result);
	}
	
	/**
	 * 保存Lenovo用户名
	 * @param context
	 * @param username
	 */
	private static void setLenovoUserCache(Context context,String username) {
		// Stored under group "Lenovo" and key "UserName" in TVUserData. getLenovoUserCache reads
		// the same pair, and the dialog prefills its username field from it.
		TVUserData.setValue(context,"Lenovo","UserName",username);
	}
	
	/**
	 * 获取保存的Lenovo用户名
	 * @param context
	 * @return username
	 */
	public static String getLenovoUserCache(Context context) {
		return TVUserData.getValue(context,"Lenovo", "UserName");
	}
	
	/**
	 * 使用Lenovo帐号登陆
	 * @param context
	 * @param username
	 * @param passwd
	 * @param deviceMac
	 * @return
	 */
	public static String loginUser(Context context, String username,
		       String passwd,
		       PsDeviceMacAddrInterface deviceMac) {
		
		// Checked before the server is contacted, so an offline device gets USS-0-1. That is the
		// same code showError maps to its network message.
		if (!CommUtils.checkNetwork(context)) {
			Log.i(LENOVOTAG, "loginUser(): Network is null or unavailable");
			return "USS-0-1";
		}
		
		// Uses a fixed realm string rather than dialogRid. A result whose first three characters
		// are USS, compared ignoring case, is taken as an error code, and any other string counts
		// as success.
		String result = PsUserServerToolkitL.loginUserST(context,"appstore.lps.lenovo.com",username,passwd,deviceMac);
		// Example: "USS-0101" gives the prefix "USS" and takes the failure branch. A ticket string
		// with any other prefix takes the success branch.
		if (result.substring(0, 3).equalsIgnoreCase("USS")) {	//登陆失败	
			Log.i(LENOVOTAG, "loginUser(): login failed with error code " + result);
		}else {	//登陆成功
			Log.i(LENOVOTAG, "loginUser(): login success");
			// Success side effects in the same order as loginLenovo: cache the name, run
			// WeiboService.checkBind, then broadcast the login action.
			setLenovoUserCache(context,username);	//保存Lenovo帐号
			WeiboService.checkBind(context);		//checkbind
			Intent intent = new Intent("android.intent.action.lenovouser.login");
	        context.sendBroadcast(intent);
	        Log.i(LENOVOTAG, "send broadcast for login");
		}
		
		// Returned unchanged in both cases, so a caller of loginUser must apply the same USS
		// prefix test to tell failure from success.
		return result;
	}
	
	/**
	 * Logout
	 * @param context
	 * @return
	 */
	public static int logout(Context context) {
		PsAuthenServiceL.getUserName(context);						//获取当前登录用户
		// The toolkit's logout result is returned as is. The Weibo and VOD cleanup and the logout
		// broadcast below run whatever value it has.
		int result = PsUserServerToolkitL.logout(context);			//logout
		WeiboService.clearWeiboData(context);						//清除微博缓存
		// The VOD token is set to an empty string before the logout broadcast goes out.
		VODService.setToken(context,"");							//清除VOD缓存
		Intent intent = new Intent("android.intent.action.lenovouser.logout");
        context.sendBroadcast(intent);
        Log.i(LENOVOTAG, "send broadcast for logout");
		return result;
	}
	
	/**
	 * 修改密码
	 * @param context
	 * @param oldPass
	 * @param newPass
	 * @return
	 */
	public static int setPasswdInfo(final Context context, String oldPass, String newPass) {
		// Only a result of 0 starts the background thread, which asks getStData again with the
		// fixed realm and true. The method returns the toolkit result at once without waiting for
		// that thread.
		int result = PsUserServerToolkitL.setPasswdInfo(context, oldPass, newPass);
		if (result == 0) {
			new Thread() {
				@Override
				public void run() {
					PsAuthenServiceL.getStData(context,"appstore.lps.lenovo.com", true);
				}
			}.start();
		}
		return result;
	}
	
	/**
	 * 获取ST,若未登陆，则弹出登陆框
	 * @param context
	 * @param rid
	 * @param callback
	 */
	public static void getStData(final Context context, final String rid, OnAuthenListener callback) {
		// Stored before branching because the dialog path reports through this static field, not
		// through the parameter.
		lenovoCallback = callback;
		// Status 1 takes the dialog path. The context is then cast to Activity, so on this path a
		// caller must pass an Activity.
		if(PsAuthenServiceL.getStatus(context) == 1) {				//未登陆
			dialogRid = rid;
			Activity activity = (Activity) context;
			// removeDialog before showDialog makes the Activity build the managed dialog again
			// instead of reusing a cached one, so each request starts from a freshly created
			// dialog.
			activity.removeDialog(LENOVO_DIALOG);					//Cleanup
			activity.showDialog(LENOVO_DIALOG);						//显示登陆框
		} else {													//已登陆
			// Offline, the callback fires synchronously on the calling thread, unlike the ticket
			// results, which arrive on the worker thread.
			if (!CommUtils.checkNetwork(context)) {
				Log.i(LENOVOTAG, "getStData(): Network is null or unavailable");
				callback.onFinished(false, "USS-0-1");
			} else {
				// The ticket request runs on a new thread, so callback.onFinished runs on that
				// worker thread, not the UI thread. A null ticket becomes the generic USS-0-1
				// failure.
				new Thread() {
		     		@Override
		     		public void run() {
		     			String stData = PsAuthenServiceL.getStData(context, rid);
		     			if (stData == null) {	//获取ST失败
		     				Log.i(LENOVOTAG, "getStData(): get st failed");
		     				callback.onFinished(false, "USS-0-1");
		     			} else {				//获取ST成功
		     				Log.i(LENOVOTAG, "getStData(): get st success");
		     				callback.onFinished(true, stData);
		     			}
		     		}
		     	}.start();
			}
		}
	}
	
	/**
	 * Same flow as the three-argument getStData, except that the worker passes isPlugin on to
	 * PsAuthenServiceL.getStData. The dialog path does not use isPlugin, because loginLenovo only
	 * reads dialogRid.
	 */
	public static void getStData(final Context context, final String rid, OnAuthenListener callback, final boolean isPlugin) {
		lenovoCallback = callback;
		if(PsAuthenServiceL.getStatus(context) == 1) {				//未登陆
			dialogRid = rid;
			Activity activity = (Activity) context;
			activity.removeDialog(LENOVO_DIALOG);					//Cleanup
			activity.showDialog(LENOVO_DIALOG);						//显示登陆框
		} else {													//已登陆
			if (!CommUtils.checkNetwork(context)) {
				Log.i(LENOVOTAG, "getStData(): Network is null or unavailable");
				callback.onFinished(false, "USS-0-1");
			} else {
				new Thread() {
		     		@Override
		     		public void run() {
		     			String stData = PsAuthenServiceL.getStData(context, rid, isPlugin);
		     			if (stData == null) {	//获取ST失败
		     				Log.i(LENOVOTAG, "getStData(): get st failed");
		     				callback.onFinished(false, "USS-0-1");
		     			} else {				//获取ST成功
		     				Log.i(LENOVOTAG, "getStData(): get st success");
		     				callback.onFinished(true, stData);
		     			}
		     		}
		     	}.start();
			}
		}
	}
		  
	/**
	 * 产生登录对话框的View，用于显示在Dailog中
	 * @param context
	 * @param mode （0时不允许注册和找回密码）
	 * @return
	 */
	public static View createLenovoDialogView(Context context, int mode) {
		// Images and strings come from another installed package's resources. If that package
		// cannot be loaded, the method returns null, so the caller must cope with having no view.
		Resources resource;
		try {
			PackageManager pm = context.getPackageManager();
			resource = pm.getResourcesForApplication("com.lenovo.nebula.tvuserdb");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		//Layout
		final Resources res = resource;
		LinearLayout lenovoLoginLayout = new LinearLayout(context);
		lenovoLoginLayout.setOrientation(LinearLayout.VERTICAL);
		// getIdentifier with a full "package:type/name" string needs no separate type or package
		// argument, hence the two nulls. Every image and string in this builder is loaded the same
		// way.
		lenovoLoginLayout.setBackgroundDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbg", null, null)));//设置背景图片
		// Fixed panel size of 1038 by 718 pixels. The pixel margins below, such as 83 on the left
		// and 814 for the forget link, are laid out against this width.
		LinearLayout.LayoutParams LenovoLoginParams = new  LinearLayout.LayoutParams(1038,718);
		lenovoLoginLayout.setLayoutParams(LenovoLoginParams);
			
		//Title
		LinearLayout LoginTitleLayout  = new LinearLayout(context);
		LoginTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//Title - left Tip		
		TextView pleaseTip = new TextView(context);
		pleaseTip.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_please", null, null)));
		pleaseTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		pleaseTip.setTextColor(Color.WHITE);
		LoginTitleLayout.addView(pleaseTip);
		
		//Title - center Bottom
		TextView Loginbutton = new TextView(context);
		Loginbutton.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_login", null, null)));
		Loginbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72);
		Loginbutton.setTextColor(Color.WHITE);
		LoginTitleLayout.addView(Loginbutton);
		
		//Title - right bottom Tip
		TextView AccountTiptext = new TextView(context);
		AccountTiptext.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_lenovoAccount", null, null)));
		AccountTiptext.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		AccountTiptext.setTextColor(Color.WHITE);
		LoginTitleLayout.addView(AccountTiptext);
		
		// Title row is 75 pixels high, with its three texts side by side in pixel sizes 30, 72 and
		// 30.
		LinearLayout.LayoutParams LoginTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,75);
		LoginTitleLayoutParams.leftMargin = 83;
		LoginTitleLayoutParams.topMargin = 80;
		lenovoLoginLayout.addView(LoginTitleLayout,LoginTitleLayoutParams);	

		LinearLayout.LayoutParams LenovoLoginAccountParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,70);
		LenovoLoginAccountParams2.leftMargin =  83;
		TextView LoginAccounttxt = new TextView(context);
		
		LoginAccounttxt.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_yourOperation", null, null)));
		LoginAccounttxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		LoginAccounttxt.setTextColor(Color.WHITE);
		lenovoLoginLayout.addView(LoginAccounttxt,LenovoLoginAccountParams2);

		LinearLayout.LayoutParams LenovoLoginParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LenovoLoginParams3.leftMargin =  83;
		LenovoLoginParams3.topMargin = 10;
		TextView LoginLenovoAccounttxt = new TextView(context);
		LoginLenovoAccounttxt.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_yourLenovoAccount", null, null)));
		LoginLenovoAccounttxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		LoginLenovoAccounttxt.setTextColor(Color.WHITE);
		
		lenovoLoginLayout.addView(LoginLenovoAccounttxt,LenovoLoginParams3);
		
		//LoginNamelayout
		CFrameLayout LoginNamelayout = new CFrameLayout(context);
		// The frame, not the edit text, is the D-pad focus stop. Left and right point back to the
		// frame itself so focus cannot leave sideways, and down goes to the password frame.
		LoginNamelayout.setFocusableInTouchMode(true);
		LoginNamelayout.setFocusable(true);
		LoginNamelayout.setClickable(true);
		LoginNamelayout.setId(UsernameLayoutID);
		LoginNamelayout.setNextFocusLeftId(UsernameLayoutID);
		LoginNamelayout.setNextFocusRightId(UsernameLayoutID);
		LoginNamelayout.setNextFocusDownId(PasswordLayoutID);
		LinearLayout.LayoutParams LoginNamelayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LoginNamelayoutParams.leftMargin = 81;

		//Edit 用户名
		final CEditText usernameEdit = new CEditText(context);
		usernameEdit.setFocusableInTouchMode(true);
		usernameEdit.setInputType(289);
		usernameEdit.setBackgroundDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext1", null, null)));
		usernameEdit.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		usernameEdit.setPadding(15, 0, 15, 0);
		usernameEdit.setTextColor(Color.BLACK);
		usernameEdit.setTextSize(35);
		usernameEdit.setId(UsernameEditID);
		usernameEdit.setNextFocusRightId(UsernameEditID);
		usernameEdit.setNextFocusDownId(PasswordLayoutID);
		final String hintStr = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_accountTips", null, null));
		usernameEdit.setHint(hintStr);									//提示语
		// Prefills the last username saved by a successful login through either loginUser or
		// loginLenovo.
		String lenovoUser = LenovoService.getLenovoUserCache(context);	//本地缓存
		usernameEdit.setText(lenovoUser);
		LoginNamelayout.addView(usernameEdit,new LinearLayout.LayoutParams(880, LinearLayout.LayoutParams.WRAP_CONTENT)); 
		

		// Clicking the frame passes focus to the edit text and puts the cursor after the last
		// character. For example, with text "abc" the selection is set to 3.
		LoginNamelayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				usernameEdit.requestFocus();
				int selStart = usernameEdit.getText().toString().length();
				usernameEdit.setSelection(selStart);
			}
		});
		// Key code 208 acts like a click. Every other key returns false, so normal focus movement
		// still happens.
		LoginNamelayout.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == 208) {
					usernameEdit.requestFocus();
					int selStart = usernameEdit.getText().toString().length();
					usernameEdit.setSelection(selStart);
					return true;
				} else {
					return false;
				}
			}
		});
		// The frame's focus swaps the edit text's background between dialogtext2 when focused and
		// dialogtext1 otherwise, so the box looks selected while only the frame holds focus.
		LoginNamelayout.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Drawable textbgFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext2", null, null));
					usernameEdit.setBackgroundDrawable(textbgFocused);
				}else {
					Drawable textbgUnFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext1", null, null));
					usernameEdit.setBackgroundDrawable(textbgUnFocused);
				}
			}
			
		});

		// The error icon sits inside the same frame, right-aligned over the edit text with a 10
		// pixel margin, and stays hidden until a check fails.
		final ImageView usernameErrorImage = new ImageView(context);
		usernameErrorImage.setImageDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtexterror", null, null)));
		usernameErrorImage.setId(UsernameErrorImageID);
		usernameErrorImage.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams LenovoLoginParams5 = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		LenovoLoginParams5.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		LenovoLoginParams5.rightMargin = 10;
		LoginNamelayout.addView(usernameErrorImage,LenovoLoginParams5);
		
		lenovoLoginLayout.addView(LoginNamelayout,LoginNamelayoutParams);

		// Placeholder text only: every path in this class that makes this view visible sets its
		// own message first.
		final TextView usernameErrorText = new TextView(context);
		usernameErrorText.setText("usrname error");
		usernameErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		usernameErrorText.setTextColor(0xff808080);
		// INVISIBLE rather than GONE keeps the row's height reserved, so showing the message does
		// not push the password block down.
		usernameErrorText.setVisibility(View.INVISIBLE);
		usernameErrorText.setId(UsernameErrorTextID);
		LinearLayout.LayoutParams LenovoLoginParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LenovoLoginParams6.gravity = Gravity.RIGHT;
		LenovoLoginParams6.topMargin = 5;
		LenovoLoginParams6.rightMargin = 85;
		lenovoLoginLayout.addView(usernameErrorText,LenovoLoginParams6);

		//用户名输入框的焦点事件
		usernameEdit.setOnFocusChangeListener(
			new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus clears the hint and hides any username error, so an error
					// shown earlier disappears as soon as the user comes back to fix it.
					if (hasFocus) {	//获得焦点
						Drawable textbgFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext2", null, null));
						v.setBackgroundDrawable(textbgFocused);
						usernameEdit.setHint("");				//消除hint
						if (usernameErrorImage.getVisibility() == View.VISIBLE) {	//隐藏错误信息
							usernameErrorImage.setVisibility(View.INVISIBLE);	
						}
						if (usernameErrorText.getVisibility() == View.VISIBLE) {
							usernameErrorText.setVisibility(View.INVISIBLE);
						}
					} else {	//失去焦点
						Drawable textbgUnFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext1", null, null));
						v.setBackgroundDrawable(textbgUnFocused);
						usernameEdit.setHint(hintStr);			//显示hint

						//输入合法性检查
						String username = usernameEdit.getText().toString().trim();		//输入的用户名（电话），这是去除前后空格

						// Empty after trimming shows the not-null message and stops. For example,
						// "   " counts as empty here.
						if (username.equals("")) {	//内容为空			
							usernameErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));	//显示提示信息
							if (usernameErrorImage.getVisibility() == View.INVISIBLE) {	//显示提示图片
								usernameErrorImage.setVisibility(View.VISIBLE);
							}
							if (usernameErrorText.getVisibility() == View.INVISIBLE) {	//显示提示信息
								usernameErrorText.setVisibility(View.VISIBLE);
							}
							return;
						}
						// The format rule lives in CommUtils.checkLenovoUsernameFormat. When it
						// fails, the email-or-phone message is shown. A valid name leaves the
						// error views hidden, because gaining focus already hid them.
						boolean result = CommUtils.checkLenovoUsernameFormat(username);
						if (!result) {
							usernameErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_input_emailOrPhone", null, null)));	//显示提示信息
							if (usernameErrorImage.getVisibility() == View.INVISIBLE) {	//显示提示图片
								usernameErrorImage.setVisibility(View.VISIBLE);
							}
							if (usernameErrorText.getVisibility() == View.INVISIBLE) {	//显示提示信息
								usernameErrorText.setVisibility(View.VISIBLE);
							}
							return;
						}
					}
				}
			}
		);

		LinearLayout.LayoutParams LenovoLoginParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LenovoLoginParams4.leftMargin =  83;
		LenovoLoginParams4.topMargin = 20;
		TextView LoginLenovoAccountPasstxt = new TextView(context);
		LoginLenovoAccountPasstxt.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_lenovoAccountPassword", null, null)));
		LoginLenovoAccountPasstxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		LoginLenovoAccountPasstxt.setTextColor(Color.WHITE);
		lenovoLoginLayout.addView(LoginLenovoAccountPasstxt,LenovoLoginParams4);

		//LoginPasslayout
		CFrameLayout LoginPasslayout = new CFrameLayout(context);
		// The password frame acts as the focus stop in the same way as the username frame:
		// sideways stays put, up goes to the username frame, and down goes to the forget-password
		// link.
		LoginPasslayout.setFocusableInTouchMode(true);
		LoginPasslayout.setFocusable(true);
		LoginPasslayout.setClickable(true);
		LoginPasslayout.setId(PasswordLayoutID);
		LoginPasslayout.setNextFocusLeftId(PasswordLayoutID);
		LoginPasslayout.setNextFocusRightId(PasswordLayoutID);
		LoginPasslayout.setNextFocusDownId(ForgetPWDLayoutID);
		LoginPasslayout.setNextFocusUpId(UsernameLayoutID);
		
		final CEditText passwdEdit = new CEditText(context);
		passwdEdit.setFocusableInTouchMode(true);
		passwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码显示 
		passwdEdit.setTextColor(Color.BLACK);
		passwdEdit.setTextSize(35);
		passwdEdit.setId(PasswordEditID);
		passwdEdit.setNextFocusRightId(PasswordEditID);
		passwdEdit.setNextFocusUpId(UsernameLayoutID);	
		passwdEdit.setInputType(385);
		passwdEdit.setBackgroundDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext1", null, null)));
		// Wired here rather than next to the other username views because passwdEdit must exist
		// first. The IME Next action moves focus to the password field. The handler returns true
		// for every action, so no editor action on the username field gets default handling.
		usernameEdit.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    if (actionId == EditorInfo.IME_ACTION_NEXT) {
			    	passwdEdit.requestFocus();
			    }
				return true;
			}
		});
		
		// Same 880 pixel width as the username edit, so the two boxes line up.
		LinearLayout.LayoutParams LenovoLoginPassParams4 = new LinearLayout.LayoutParams(880, LinearLayout.LayoutParams.WRAP_CONTENT);
		LoginPasslayout.addView(passwdEdit,LenovoLoginPassParams4); //密码

		final ImageView passwordErrorImage = new ImageView(context);
		passwordErrorImage.setImageDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtexterror", null, null)));
		passwordErrorImage.setId(PasswordErrorImageID);
		passwordErrorImage.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams LenovoLoginParams8 = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		LenovoLoginParams8.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		LenovoLoginParams8.rightMargin = 10;
		LoginPasslayout.addView(passwordErrorImage,LenovoLoginParams8);
		// Click and key 208 behave as on the username frame: focus moves to the password edit with
		// the cursor after the last character.
		LoginPasslayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {	
				passwdEdit.requestFocus();
				int selStart = passwdEdit.getText().toString().length();
				passwdEdit.setSelection(selStart);
			}
		});
		LoginPasslayout.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == 208) {
					passwdEdit.requestFocus();
					int selStart = passwdEdit.getText().toString().length();
					passwdEdit.setSelection(selStart);
					return true;
				} else {
					return false;
				}
			}
		});
		// Background swap between dialogtext2 and dialogtext1 as on the username frame, driven by
		// the frame's focus.
		LoginPasslayout.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Drawable textbgFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext2", null, null));
					passwdEdit.setBackgroundDrawable(textbgFocused);
				}else {
					Drawable textbgUnFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext1", null, null));
					passwdEdit.setBackgroundDrawable(textbgUnFocused);
				}
			}
			
		});

		LinearLayout.LayoutParams LoginPasslayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LoginPasslayoutParams.leftMargin = 81;
		lenovoLoginLayout.addView(LoginPasslayout,LoginPasslayoutParams);
		
		final TextView passwordErrorText = new TextView(context);
		passwordErrorText.setText("password error");
		passwordErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		passwordErrorText.setTextColor(0xff808080);
		passwordErrorText.setVisibility(View.INVISIBLE);
		passwordErrorText.setId(PasswordErrorTextID);
		LinearLayout.LayoutParams LenovoLoginParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LenovoLoginParams9.gravity = Gravity.RIGHT;
		LenovoLoginParams9.topMargin = 5;
		LenovoLoginParams9.rightMargin = 85;
		lenovoLoginLayout.addView(passwordErrorText,LenovoLoginParams9);	
		
		//密码输入框的焦点事件
		passwdEdit.setOnFocusChangeListener(
			new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus hides any password error. Unlike the username field, no hint
					// is cleared or restored.
					if (hasFocus) {
						Drawable textbgFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext2", null, null));
						v.setBackgroundDrawable(textbgFocused);
						if (passwordErrorImage.getVisibility() == View.VISIBLE) {	//隐藏错误信息
							passwordErrorImage.setVisibility(View.INVISIBLE);	
						}	
						if (passwordErrorText.getVisibility() == View.VISIBLE) {	//隐藏错误信息
							passwordErrorText.setVisibility(View.INVISIBLE);	
						}	
					} else {
						Drawable textbgUnFocused = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogtext1", null, null));
						v.setBackgroundDrawable(textbgUnFocused);

						//输入合法性检查
						String passwd = passwdEdit.getText().toString();
						if (passwd.equals("")) {	//内容为空
							passwordErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));	//显示提示信息
							if (passwordErrorImage.getVisibility() == View.INVISIBLE) {	//显示提示图片
								passwordErrorImage.setVisibility(View.VISIBLE);
							}
							if (passwordErrorText.getVisibility() == View.INVISIBLE) {	//显示提示信息
								passwordErrorText.setVisibility(View.VISIBLE);
							}
							return;
						} 

						// The format rule lives in CommUtils.checkLenovoPasswordFormat. When it
						// fails, the string lenovodialog_input_4_20_char is shown.
						if(!CommUtils.checkLenovoPasswordFormat(passwd)) {
							passwordErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_input_4_20_char", null, null)));	//显示提示信息
							if (passwordErrorImage.getVisibility() == View.INVISIBLE) {	//显示提示图片
								passwordErrorImage.setVisibility(View.VISIBLE);
							}
							if (passwordErrorText.getVisibility() == View.INVISIBLE) {	//显示提示信息
								passwordErrorText.setVisibility(View.VISIBLE);
							}
							return;
						}
					}
				}
			}
		);

		// A vertical container of the link text and an underline image. The container is the focus
		// stop, and the underline is visible only while it holds focus.
		CLinearLayout ForgetPWDLayout = new CLinearLayout(context);
		ForgetPWDLayout.setFocusableInTouchMode(true);
		ForgetPWDLayout.setOrientation(LinearLayout.VERTICAL);
		ForgetPWDLayout.setFocusable(true);
		ForgetPWDLayout.setClickable(true);
		ForgetPWDLayout.setId(ForgetPWDLayoutID);
		ForgetPWDLayout.setNextFocusUpId(PasswordLayoutID);
		LinearLayout.LayoutParams ForgetPWDLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ForgetPWDLayoutParams.leftMargin = 814;
		final TextView ForgetPWD_text = new TextView(context);
		ForgetPWD_text.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_getPasswordBtn", null, null)));
		ForgetPWD_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
		ForgetPWD_text.setTextColor(Color.WHITE);
		ForgetPWDLayout.addView(ForgetPWD_text,ForgetPWDLayoutParams);

		
		LinearLayout.LayoutParams ForgetPWDLineParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ForgetPWDLineParams0.leftMargin = 815;
		final ImageView forgetPasswordLineImage = new ImageView(context);
		forgetPasswordLineImage.setImageDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogline", null, null)));
		forgetPasswordLineImage.setVisibility(View.INVISIBLE);
		ForgetPWDLayout.addView(forgetPasswordLineImage,ForgetPWDLineParams0);
 
		ForgetPWDLayout.setOnFocusChangeListener(
			new OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						forgetPasswordLineImage.setVisibility(View.VISIBLE);
					}else {
						forgetPasswordLineImage.setVisibility(View.INVISIBLE);
					}
				}
			}
		);
		
		// This handler only broadcasts the find-password action. setLenovoDialog installs its own
		// click handler in its place, except the five-argument overload with mode 0, which leaves
		// this one set.
		ForgetPWDLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_FIND_PASSWORD");	//找回密码
    	    	context.sendBroadcast(intent);
    	    	Log.i(LENOVOTAG, "Into find password");
			}
		});

		LinearLayout.LayoutParams ForgetPWDLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		ForgetPWDLayoutParams2.topMargin = 17;
		lenovoLoginLayout.addView(ForgetPWDLayout,ForgetPWDLayoutParams2);

		// Down from the password edit goes to the forget-password link. Mode 0 redirects it to the
		// login button below.
		passwdEdit.setNextFocusDownId(ForgetPWDLayoutID);   //下一焦点为"就要我的密码"

		//btn
		LinearLayout btn_linearLayout = new LinearLayout(context);
		btn_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				
		LinearLayout.LayoutParams LoginBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LoginBtnParams.leftMargin = 19;
		LoginBtnParams.topMargin = 16;

		//登录按钮
		CButton loginBtn = new CButton(context);
		loginBtn.setFocusableInTouchMode(true);
		loginBtn.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_loginBtn", null, null)));		
		loginBtn.setTextSize(40);
		loginBtn.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		loginBtn.setPadding(60, 0, 0, 0);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setId(LoginBtnID);
		loginBtn.setBackgroundDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbtn1", null, null)));
		
		// Focus turns the login text black on the dialogbtn2 background, and losing focus turns it
		// white on dialogbtn1.
		loginBtn.setOnFocusChangeListener(new OnFocusChangeListener(){
	    	@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					loginBtn.setTextColor(Color.BLACK);
					Drawable btnbg = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbtn2", null, null));
					v.setBackgroundDrawable(btnbg);
				}else{
					loginBtn.setTextColor(Color.WHITE);
					Drawable btnbg = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbtn1", null, null));
					v.setBackgroundDrawable(btnbg);
				}
			}
		});
		btn_linearLayout.addView(loginBtn);
		
		 //注册按钮
		 CButton registerBtn = new CButton(context);
		 registerBtn.setFocusableInTouchMode(true);
		 registerBtn.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_registerBtn", null, null)));
		 registerBtn.setId(RegisterBtnID);
		 registerBtn.setTextSize(40);
		 registerBtn.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		 registerBtn.setPadding(60, 0, 0, 0);
		 registerBtn.setTextColor(Color.WHITE);
		 // Up from the register button goes to the forget-password link. The register button uses
		 // its own background pair, dialogbtn3 and dialogbtn4.
		 registerBtn.setNextFocusUpId(ForgetPWDLayoutID);
		 registerBtn.setBackgroundDrawable(res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbtn3", null, null)));
		 registerBtn.setOnFocusChangeListener(new OnFocusChangeListener(){
		     @Override
		     public void onFocusChange(View v, boolean hasFocus) {
		    	 if (hasFocus) {
		    		 registerBtn.setTextColor(Color.BLACK);
		    		 Drawable btnbg = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbtn4", null, null));
		    		 v.setBackgroundDrawable(btnbg);
		    	 }else{
		    		 registerBtn.setTextColor(Color.WHITE);
		    		 Drawable btnbg = res.getDrawable(res.getIdentifier("com.lenovo.nebula.tvuserdb:drawable/dialogbtn3", null, null));
		    		 v.setBackgroundDrawable(btnbg);
		    	 }
		     }
		 });
		 btn_linearLayout.addView(registerBtn);
		
		//layout
		lenovoLoginLayout.addView(btn_linearLayout,LoginBtnParams);
		
		// Mode 0 takes the forget link and the register button out of focus order, disables
		// register and dims both texts. It sends down from the password to login and right from
		// login back to itself. Any other mode leaves both enabled.
		if (mode == 0) {	//不允许注册和找回密码
			LoginPasslayout.setNextFocusDownId(LoginBtnID);
			passwdEdit.setNextFocusDownId(LoginBtnID);
			loginBtn.setNextFocusUpId(PasswordLayoutID);
			loginBtn.setNextFocusRightId(LoginBtnID);
			ForgetPWDLayout.setClickable(false);
			ForgetPWDLayout.setFocusable(false);
			ForgetPWD_text.setTextColor(0xff404040);
			registerBtn.setEnabled(false);
			registerBtn.setFocusable(false);
			registerBtn.setTextColor(0xff404040);
		}
		
		return lenovoLoginLayout;
	}

	/**
	 * 初始化登陆框，并且初始化登陆按钮，注册按钮，找回密码的监听事件
	 * @param context
	 * @param lenovoLoginDialog（登陆框）
	 * @param progdialog（loading的进度条）
	 */
	public static void setLenovoDialog(final Context context,final Dialog lenovoLoginDialog, final Dialog progdialog, final PsDeviceMacAddrInterface deviceMac) {
		//找回密码
		CLinearLayout Forgetlayout = (CLinearLayout) lenovoLoginDialog.findViewById(ForgetPWDLayoutID);
		// Attaches the action handlers to a dialog built from createLenovoDialogView. Lookups use
		// the fixed ids, so the dialog's content must already be set. Forget, register and cancel
		// each report failure with a tag through lenovoCallback.
		Forgetlayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_FIND_PASSWORD");	//找回密码
    	    	context.sendBroadcast(intent);												//发送广播
    	    	Log.i(LENOVOTAG, "Into find password");
    	    	// The listener is told before the dialog is dismissed. dismiss does not run the
    	    	// cancel listener, so the caller hears forgetPassword once and not also cancel.
    	    	lenovoCallback.onFinished(false,"forgetPassword"); 
    	    	if (lenovoLoginDialog != null  && lenovoLoginDialog.isShowing()) {
    	    		lenovoLoginDialog.dismiss();
    	    		Log.i(LENOVOTAG, "Dismiss lenovo dialog for forgetPassword");
    	    	}
			}
		});

	    //注册
	    CButton Registerbtn = (CButton) lenovoLoginDialog.findViewById(RegisterBtnID);
		Registerbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_REGISTER");
    	    	context.sendBroadcast(intent);
    	    	Log.i(LENOVOTAG, "Into register");
    	    	lenovoCallback.onFinished(false,"register");
    	    	if (lenovoLoginDialog != null  && lenovoLoginDialog.isShowing()) {
    	    		lenovoLoginDialog.dismiss();
    	    		Log.i(LENOVOTAG, "Dismiss lenovo dialog for register");
    	    	}
			}
		});
	    
	    //监听返回键
	    lenovoLoginDialog.setOnCancelListener(new OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface arg0) {
	        	lenovoCallback.onFinished(false,"cancel");
	        	Log.i(LENOVOTAG, "Dismiss lenovo dialog for cancel");
	        }
	    });
	    

	    //登陆
		CButton loginbtn = (CButton) lenovoLoginDialog.findViewById(LoginBtnID);
		// On a click, preCheck runs first. Only if it passes is the progress dialog shown on the
		// UI thread, and then loginLenovo starts its worker. An exception in this sequence is
		// logged, and no result is reported to the listener.
		loginbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (preCheck(context, lenovoLoginDialog)) {
					try {
						Log.i(LENOVOTAG, "Precheck success");
						progdialog.show();
						Log.i(LENOVOTAG, "Show progress dialog");
						loginLenovo(context, lenovoLoginDialog, progdialog,deviceMac);//调用接口
					} catch (Exception e) {
						Log.i(LENOVOTAG, e.toString());
					}
				} else {
					Log.i(LENOVOTAG, "Precheck fail");
				}
			}
		});
	}
	
	/**
	 * 初始化登陆框，并且初始化登陆按钮，注册按钮，找回密码的监听事件
	 * @param context
	 * @param lenovoLoginDialog（登陆框）
	 * @param progdialog（loading的进度条）
	 * @param mode
	 */
	public static void setLenovoDialog(final Context context,final Dialog lenovoLoginDialog, final Dialog progdialog, final int mode, final PsDeviceMacAddrInterface deviceMac) {
		//找回密码
		if (mode != 0) {
			// The five-argument form differs only here. With mode 0 no forget-password handler is
			// installed, which matches the disabled link that createLenovoDialogView builds for
			// mode 0.
			CLinearLayout Forgetlayout = (CLinearLayout) lenovoLoginDialog.findViewById(ForgetPWDLayoutID);
			Forgetlayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {		
					Intent intent = new Intent("lenovo.intent.action.ACCOUNT_FIND_PASSWORD");	//找回密码
	    	    	context.sendBroadcast(intent);												//发送广播
	    	    	Log.i(LENOVOTAG, "Into find password");
	    	    	lenovoCallback.onFinished(false,"forgetPassword"); 
	    	    	if (lenovoLoginDialog != null  && lenovoLoginDialog.isShowing()) {
	    	    		lenovoLoginDialog.dismiss();
	    	    		Log.i(LENOVOTAG, "Dismiss lenovo dialog for forget password");
	    	    	}
				}
			});
		}

	    //注册
	    CButton Registerbtn = (CButton) lenovoLoginDialog.findViewById(RegisterBtnID);
		// Register, cancel and login wiring below matches the four-argument overload line for
		// line.
		Registerbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent("lenovo.intent.action.ACCOUNT_REGISTER");
    	    	context.sendBroadcast(intent);
    	    	Log.i(LENOVOTAG, "Into register");
    	    	lenovoCallback.onFinished(false,"register");
    	    	if (lenovoLoginDialog != null  && lenovoLoginDialog.isShowing()) {
    	    		lenovoLoginDialog.dismiss();
    	    		Log.i(LENOVOTAG, "Dismiss lenovo dialog for register");
    	    	}
			}
		});
	    
	    //监听返回键
	    lenovoLoginDialog.setOnCancelListener(new OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface arg0) {
	        	lenovoCallback.onFinished(false,"cancel");
	        	Log.i(LENOVOTAG, "Dismiss lenovo dialog for cancel");
	        }
	    });
	    

	    //登陆
		CButton loginbtn = (CButton) lenovoLoginDialog.findViewById(LoginBtnID);
		loginbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (preCheck(context, lenovoLoginDialog)) {
					try {
						Log.i(LENOVOTAG, "Precheck success");
						progdialog.show();
						Log.i(LENOVOTAG, "Show progress dialog");
						loginLenovo(context, lenovoLoginDialog, progdialog,deviceMac);//调用接口
					} catch (Exception e) {
						Log.i(LENOVOTAG, e.toString());
					}
				} else {
					Log.i(LENOVOTAG, "Precheck fail");
				}
			}
		});
	}
	
	/**
	 * 登陆前合法性检查
	 * @param context
	 * @param dialog（当前对话框）
	 * @return true：合法，false：非法
	 */
	private static boolean preCheck(Context context, Dialog dialog) {
		// If the resources cannot be loaded, this returns false, so login never starts.
		Resources resource;
		try {
			PackageManager pm = context.getPackageManager();
			resource = pm.getResourcesForApplication("com.lenovo.nebula.tvuserdb");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Resources res = resource;
		
		//控件
		ImageView usernameErrorImage = (ImageView) dialog.findViewById(UsernameErrorImageID);//用户名错误提示图片
		ImageView passwordErrorImage = (ImageView) dialog.findViewById(PasswordErrorImageID);//密码错误提示图片
		TextView usernameErrorText = (TextView) dialog.findViewById(UsernameErrorTextID);	//用户名错误提示信息
		TextView passwordErrorText = (TextView) dialog.findViewById(PasswordErrorTextID);	//密码错误提示信息
		CFrameLayout usernameLayout = (CFrameLayout) dialog.findViewById(UsernameLayoutID);	//用户名编辑框
		CFrameLayout passwordLayout = (CFrameLayout) dialog.findViewById(PasswordLayoutID);	//密码编辑框
		CEditText usernameEdit = (CEditText) dialog.findViewById(UsernameEditID);			//用于获取用户名
		CEditText passwordEdit = (CEditText) dialog.findViewById(PasswordEditID);			//用于获取密码
		// Set true in only one branch: no error icon showing and both fields non-empty. Every
		// other branch marks the problem field and returns false.
		boolean flag = false;	//标志	

		//如果有错误提示信息，则设置焦点与用户名或密码输入框
		if (usernameErrorImage.getVisibility() == View.VISIBLE) {
			// A username error already showing blocks login. Focus goes to the username frame, and
			// an empty password is flagged at the same time.
			usernameLayout.requestFocus();
			if (passwordEdit.getText().toString().equals("")) {
				passwordErrorImage.setVisibility(View.VISIBLE);			//显示错误提示图片
				passwordErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));//显示错误提示信息
				passwordErrorText.setVisibility(View.VISIBLE);
			}
		} else if (passwordErrorImage.getVisibility() == View.VISIBLE) {
			// Only a password error showing: an empty username is flagged and focused. Otherwise
			// focus returns to the password frame. Login is blocked either way.
			if (usernameEdit.getText().toString().equals("")) {
				usernameErrorImage.setVisibility(View.VISIBLE);			
				usernameErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));	
				usernameErrorText.setVisibility(View.VISIBLE);

				usernameLayout.requestFocus();
			} else {
				passwordLayout.requestFocus();
			}
		} else {
			if (usernameEdit.getText().toString().equals("")) {
				usernameErrorImage.setVisibility(View.VISIBLE);			//显示错误提示图片
				usernameErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));	//显示错误提示信息
				usernameErrorText.setVisibility(View.VISIBLE);

				usernameLayout.requestFocus();	//设置焦点

				if (passwordEdit.getText().toString().equals("")) {
					passwordErrorImage.setVisibility(View.VISIBLE);
					passwordErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));
					passwordErrorText.setVisibility(View.VISIBLE);
				}
			} else if (passwordEdit.getText().toString().equals("")) {
				passwordErrorImage.setVisibility(View.VISIBLE);
				passwordErrorText.setText(res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_not_null", null, null)));
				passwordErrorText.setVisibility(View.VISIBLE);
				
				passwordLayout.requestFocus();
			} else {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 登陆
	 * @param context
	 * @param lenovoLoginDialog（当前对话框）
	 * @param progdialog（loading进度条）
	 */
	private static void loginLenovo(final Context context,final Dialog lenovoLoginDialog, final Dialog progdialog, final PsDeviceMacAddrInterface deviceMac) {
		CEditText usernameEdit = (CEditText) lenovoLoginDialog.findViewById(UsernameEditID);	//用户名输入框
		CEditText passwordEdit = (CEditText) lenovoLoginDialog.findViewById(PasswordEditID);	//密码输入框
		// Both values are trimmed and copied into finals on the calling thread before the worker
		// starts. For example, " pw1 " is sent as "pw1".
		final String username = usernameEdit.getText().toString().trim();							//获取用户输入的用户名，并去掉前后空格
		final String password = passwordEdit.getText().toString().trim();							//获取用户输入的密码
		
		new Thread() {
     		@Override
     		public void run() {
     			// Network check inside the worker. When offline, the progress dialog is dismissed,
     			// and showError posts the USS-0-1 message to the UI thread.
     			if (!CommUtils.checkNetwork(context)) { //网络不可用
     				Log.i(LENOVOTAG, "loginLenovo(): Network is null or unavailable");
     				if (progdialog != null && progdialog.isShowing()) {	//隐藏进度条
     					progdialog.dismiss();
     					Log.i(LENOVOTAG, "loginLenovo(): Dismiss progress dialog");
     				}
     				showError(context, lenovoLoginDialog, "USS-0-1");
     				return;
     			}
     			
     			//调用登陆接口
     			String result = PsUserServerToolkitL.loginUserST(context,LenovoService.dialogRid,username,password,deviceMac);
     			// Same USS prefix test as loginUser. On failure, the progress dialog goes away,
     			// the login dialog stays open and the mapped error is shown.
     			if (result.substring(0, 3).equalsIgnoreCase("USS")) {	//登陆失败	
     				Log.i(LENOVOTAG, "loginLenovo(): st error: " + result);
     				if (progdialog != null && progdialog.isShowing()) {
     					progdialog.dismiss();
     					Log.i(LENOVOTAG, "loginLenovo(): Dismiss progress dialog");
     				}
     				showError(context, lenovoLoginDialog, result);
     			} else { //登录成功
     				// On success the progress dialog is dismissed before the login dialog. Each is
     				// checked with isShowing first.
     				if (progdialog != null && progdialog.isShowing()) {
     					progdialog.dismiss();
     					Log.i(LENOVOTAG, "loginLenovo(): Dismiss progress dialog");
     				}
     				if (lenovoLoginDialog != null && lenovoLoginDialog.isShowing()) {
     					lenovoLoginDialog.dismiss();
     					Log.i(LENOVOTAG, "loginLenovo(): Dismiss lenovo dialog for success login");
     				}
     				
     				// Same side effects as loginUser: cache the name, run checkBind, then
     				// broadcast the login action.
     				setLenovoUserCache(context,username);	//保存Lenovo帐号
     				WeiboService.checkBind(context);		//checkbind
     				
     				Intent intent = new Intent("android.intent.action.lenovouser.login");
     		        context.sendBroadcast(intent);
     		        Log.i(LENOVOTAG, "send broadcast for login");
     		        // The listener hears last, on this worker thread, and gets the login result
     		        // string itself, which is the value getStData would otherwise have delivered.
     		        lenovoCallback.onFinished(true, result);
     			}
     		}
     	}.start();
	}
	
	/**
	 * 显示登陆错误提示信息
	 * @param context
	 * @param dialog（当前对话框）
	 * @param ErrorCode（错误代码）
	 */
	private static void showError(final Context context, final Dialog dialog, String ErrorCode) {
		Resources resource;
		try {
			PackageManager pm = context.getPackageManager();
			resource = pm.getResourcesForApplication("com.lenovo.nebula.tvuserdb");
		} catch (Exception e) {
			e.printStackTrace();
			resource = null;
		}
		
		final Resources res = resource;
		//提示信息
		String message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_unknown_error", null, null));	//未知错误
		// Type decides which field gets the message: 1 is the username field, 2 the password
		// field, 3 the general message under the password field.
		int type;	//1：用户名错误，2：密码错误，3：其他错误
		
		// Exact string match, in order. For example, "USS-0101" gives password_error with type 2,
		// and "USS-0103" gives username_not_exist with type 1.
		if (ErrorCode.equals("USS-0100")) {
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_input_emailOrPhone", null, null));
			type = 1;
		} else if (ErrorCode.equals("USS-0-1")){			//网络不可用
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_network_error", null, null));
			type = 3;
		} else if (ErrorCode.equals("USS-0403")){			//代理接入没有权限
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_proxy_deny", null, null));
			type = 3;
		} else if (ErrorCode.equals("USS-0407")){			//代理服务器需要认证
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_proxy_authentication_required", null, null));
			type = 3;
		}  else if (ErrorCode.equals("USS-0121")) {			//无效的realm
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_invalid_realm", null, null));
			type = 3;
		}  else if (ErrorCode.equals("USS-0101")) {			//密码错误
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_password_error", null, null));
			type = 2;
		} else if (ErrorCode.equals("USS-0103")) {			//用户名不存在
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_username_not_exist", null, null));
			type = 1;
		} else if (ErrorCode.equals("USS-0105")) {			//账户未激活
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_username_not_activation", null, null));
			type = 1;
		} else if (ErrorCode.equals("USS-0111")) {			//用户名未启用
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_username_is_disable", null, null));
			type = 1;
		} else if (ErrorCode.equals("USS-0151")) {			//用户名被锁定
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_username_is_lock", null, null));
			type = 1;
		} else if (ErrorCode.equals("USS-0170")) {			//密码必须在4-20字符之间
			message = res.getString(res.getIdentifier("com.lenovo.nebula.tvuserdb:string/lenovodialog_input_4_20_char", null, null));
			type = 2;
		} else {
			// Any unlisted code, such as "USS-9999", keeps the unknown-error message and is shown
			// as type 3.
			type = 3;
		} 
		
		// Copied into finals because the Runnable below reads them later on the UI thread.
		final int errorType = type;
		final ImageView usernameErrorImage = (ImageView) dialog.findViewById(UsernameErrorImageID);//用户名错误提示图片
		final ImageView passwordErrorImage = (ImageView) dialog.findViewById(PasswordErrorImageID);//密码错误提示图片
		final TextView usernameErrorText = (TextView) dialog.findViewById(UsernameErrorTextID);	//用户名错误提示信息
		final TextView passwordErrorText = (TextView) dialog.findViewById(PasswordErrorTextID);	//密码错误提示信息
		final CFrameLayout usernameSubLayout = (CFrameLayout) dialog.findViewById(UsernameLayoutID);	//用户名编辑框
		final CFrameLayout passwordSubLayout = (CFrameLayout) dialog.findViewById(PasswordLayoutID);	//密码编辑框
		final String errorMsg = message;
		final CEditText passwordEdit = (CEditText) dialog.findViewById(PasswordEditID);
		
		//更新界面
		Activity activity = (Activity) context;
		// showError is called from loginLenovo's worker thread, so view changes are posted to the
		// UI thread. The context must be an Activity.
		activity.runOnUiThread(new Runnable() {
   			@Override
   			public void run() {
   				// Username error: icon and text go on the username field, focus moves there, any
   				// password error is hidden and the password is cleared.
   				if (errorType == 1) {	//用户名错误
   					usernameErrorImage.setVisibility(View.VISIBLE);			
					usernameErrorText.setText(errorMsg);
					usernameErrorText.setVisibility(View.VISIBLE);

					usernameSubLayout.requestFocus();
					
					passwordErrorImage.setVisibility(View.INVISIBLE);
					passwordErrorText.setVisibility(View.INVISIBLE);
					passwordEdit.setText("");
   				} else if (errorType == 2) {	//密码错误
   					usernameErrorImage.setVisibility(View.INVISIBLE);
   					usernameErrorText.setVisibility(View.INVISIBLE);
   					
   					passwordErrorImage.setVisibility(View.VISIBLE);
   					passwordErrorText.setText(errorMsg);
   					passwordErrorText.setVisibility(View.VISIBLE);
   					passwordEdit.setText("");
   
   					passwordSubLayout.requestFocus();
   				} else if (errorType == 3) {
   					usernameErrorImage.setVisibility(View.INVISIBLE);
   					usernameErrorText.setVisibility(View.INVISIBLE);
   					
   					passwordErrorImage.setVisibility(View.INVISIBLE);
   					passwordErrorText.setText(errorMsg);
   					passwordErrorText.setVisibility(View.VISIBLE);
   				}
   			}
   		});
	}

	
	/**
	 * Generate Json string for statistics
	 * @param eventName
	 * @param userId
	 * @return
	 */
	private static String getEventString(String eventName, String userId) {
		StringBuffer eventJson = new StringBuffer(256);
		long time = System.currentTimeMillis() / 1000;
		eventJson.append("{\"event\":\"").append(eventName).append("\",");
		eventJson.append("\"properties\":{");
		eventJson.append("\"userid\":\"").append(userId).append("\",");
		eventJson.append("\"time\":").append(String.valueOf(time));
		eventJson.append("}}");
		return eventJson.toString();
	}
}
