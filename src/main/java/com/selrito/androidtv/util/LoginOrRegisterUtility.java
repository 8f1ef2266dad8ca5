/*
 * Drives the account dialogs: QR-code login and registration, phone-and-password login, direct
 * registration, password reset by SMS code, a forced-logout prompt and logout to a device account.
 * Entry points store the caller's Context and OnDialogMenuAction in static fields, so every
 * handler, the polling Runnable and any follow-up dialog report to the most recent caller.
 * showAccountOptDialog waits for a gateway reply carrying server time, then starts 3 s polling and
 * builds the dialog whose QR images embed that time. Requests go through HttpUtility with Handlers
 * where what 0 means success, and the shared AppContext.clickable flag is cleared while a request
 * is pending.
 */
package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.QrResultData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.widget.CustomEditTextView;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 登录或者注册功能工具类
 */
public class LoginOrRegisterUtility {

    private static final String TAG = "LoginOrRegisterUtility";
    /**
     * Context of the most recent entry call. The handlers, the polling Runnable and
     * appealConfirmBtnClick read this field rather than their own arguments, so a later entry call
     * redirects pending results to the newer Context.
     */
    private static Context mContext;
    /**
     * Dialog built by the last showAccountOptDialog reply. The polling Runnable and findQrResult
     * dismiss it when the QR expires or is scanned. It is null if building the dialog threw.
     */
    private static Dialog qrAcountDialog;
    /**
     * Milliseconds of polling counted since the dialog opened. It is reset to 0 before the first
     * post and raised by 3000 per run until it passes QR_POLLING_DURATION.
     */
    private static long qrPollingTime;
    /**
     * Created during class initialization, so it posts to the looper of whichever thread first
     * touches this class, and all polling runs run on that thread.
     */
    private static Handler qrPollingHanlder = new Handler();
    /**
     * Result sink for the last entry call; the request handlers call its setLoginOrRegisterResult
     * and pageRefresh.
     */
    private static CommonUtility.OnDialogMenuAction mOnMenuAction;

    //验证码重发倒计时剩余秒数
    private static int sendValidationCodeTime;
    //发送验证码倒计时
    private static TimerTask sendValidationCodeTimerTask;
    /**
     * Timer that drives the resend countdown. Each send creates a fresh one and
     * clearSendValidationCodeTimerTask discards it, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private static Timer timer;

    /**
     * Page shown in the current dialog: 1 login, 2 register, 3 or 4 password recovery. The forgot
     * button switches it to 4, and the dismiss listener reads it to decide whether the countdown
     * must be stopped.
     */
    private static int currentPageType;

    /**
     * Public way to stop QR polling from outside this class. Removing a Runnable that is not
     * queued has no effect.
     */
    public static void removeRunnabel() {
        if (qrPollingHanlder != null && qrAcountRunnable != null) {
            qrPollingHanlder.removeCallbacks(qrAcountRunnable);
        }
    }

    /**
     * 展示登录或者注册对话框
     */
    public static void showAccountOptDialog(Context context, CommonUtility.OnDialogMenuAction onMenuAction, final int type, final String message){
        // Opening happens in two steps. A gateway record request goes out first, and the dialog is
        // built only in its reply, because the QR URLs need the server's system_time. The reply
        // handler does not look at msg.what, and it casts msg.obj to JSONObject. type selects the
        // page and is also sent as data_id. message replaces the dialog's tip text when it is
        // non-empty.
        mContext = context;
        mOnMenuAction = onMenuAction;

        final Handler handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                JSONObject result =(JSONObject) msg.obj;
                // Restarts the polling budget before the first post, so a dialog reopened after an
                // earlier expiry gets the full window again.
                qrPollingTime = 0;
                // The first QR check runs 3000 ms after the reply. Each run then reschedules
                // itself (see qrAcountRunnable).
                qrPollingHanlder.postDelayed(qrAcountRunnable, LoginOrRegisterUtility.EVERY_POLLING_DURATION);
                // The start time comes from the server time, not the device clock. Every QR image
                // of this dialog is requested with this one value.
                long qrPollingStartTime = CommonUtility.getSystemTime(JsonData.getString(result, "system_time", null));
                // Stored in the static field so that polling can close the dialog. It is null if
                // showLoginRegisterDialog caught an exception.
                qrAcountDialog = showLoginRegisterDialog(type, qrPollingStartTime, message);
            }
        };

        // Fields of the gateway report. report_type_id is sent as given, and data_id carries the
        // page type as text; for example, type 1 becomes "1".
        Map<String, String> action = new HashMap<>();
        action.put("event", "record");
        action.put("report_type_id", "129");
        action.put("data_id", type + "");
        action.put("data_name", "生成登录注册二维码");
        HttpUtility.sendGatewayRequest(handler, action);
    }

    /**
     * 退出当前登录的账号
     */
    public static void accountLogout(Context context, CommonUtility.OnDialogMenuAction onMenuAction) {
        // Switches to an account named after the device ID, with a fixed hashed password and
        // auto-login turned off, stores it, and then logs that account in. The account and the
        // anon flag are set locally at once, while the login reply arrives later. In that reply,
        // saveUserInfoToAccountNoPWMD5 sees a name equal to the device ID and keeps the session
        // anonymous.
        mContext = context;
        mOnMenuAction = onMenuAction;

        AccountData accountData = AppContext.getInstance().getAccountData();
        accountData.setAutoLogin(false);
        accountData.setUserName(AppContext.getDeviceID());
        // The password is stored already hashed, which is the form autoLogin sends and saves
        // unchanged.
        accountData.setPassword(CommonUtility.generateMd5("1111"));
        ConfigUtility.saveCurrentUserAccount(mContext, accountData);

        // isLogin is false, so the reply handler reports no login result and only calls
        // pageRefresh.
        autoLogin(mContext, onMenuAction, accountData.getUserName(), accountData.getPassword(), false);
        AppContext.getInstance().setAccountData(accountData);
        // Set before the reply arrives so the UI turns anonymous at once. The reply derives the
        // flag again from the saved account.
        AppContext.setAnon(true);
    }

    /**
     * 使用已加密的密码自动登录
     */
    private static void autoLogin(Context context, CommonUtility.OnDialogMenuAction onMenuAction,
                                  final String userName,final String password, final boolean isLogin) {
        // Logs in with a password that is already an MD5 hash, taken from stored credentials or a
        // QR result, so the password is sent and saved unchanged through
        // saveUserInfoToAccountNoPWMD5. Non-zero replies are ignored and exceptions are only
        // logged, so no error is shown to the user.
        try {

            mContext = context;
            mOnMenuAction = onMenuAction;

            final Context mainContext = context;
            Handler handler = new Handler(){
                public void handleMessage(Message msg) {
                    if(msg.what == 0) {
                        UserLoginResult loginResult =(UserLoginResult) msg.obj;

                        // Saving first recomputes AppContext.isAnon from the name and token, and
                        // the check below reads that fresh value.
                        saveUserInfoToAccountNoPWMD5(mainContext, userName, password, loginResult.getToken(),
                                loginResult.getUserID(), loginResult.getAvailablePoints());

                        // Only non-anonymous accounts get the sign-in toast and the login result.
                        // Anonymous device logins only refresh the page.
                        if (!AppContext.isAnon()) {
                            AppContext.setAnon(false);
                            // Sign points above zero mean a bonus was granted, and a positive sign
                            // count chooses the streak wording. For example, count 3 with points 5
                            // gives the streak toast, while count 0 with points 5 gives the
                            // today-only toast.
                            if (loginResult.getSignPoint() > 0) {
                                if (loginResult.getSignCount() > 0) {
                                    Toast.makeText(mContext.getApplicationContext(), "恭喜你，连续登录" +
                                            loginResult.getSignCount() + "天，获得" + loginResult.getSignPoint() + "积分",
                                            Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(mContext.getApplicationContext(), "恭喜你，今日签到获得" +
                                            loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                                }
                            }

                            // Only QR logins pass isLogin true and report success. Logout and
                            // forced re-login pass false.
                            if (isLogin) {
                                mOnMenuAction.setLoginOrRegisterResult(true);
                            }
                        }
                        // Runs for every successful reply, anonymous or not.
                        mOnMenuAction.pageRefresh();
                    }
                };
            };

            sendLoginRequest(handler, userName, password);
        } catch (Exception e) {
            Log.e(TAG, "autoLogin error:" + e);
        }
    }

    /**
     * Full-screen prompt with a confirm and a cancel button. Confirm logs in again with the stored
     * account; cancel only closes the prompt. Neither button calls setLoginOrRegisterResult. The
     * caller hears back only through pageRefresh after a successful re-login.
     */
    public static void showForceLogoutDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction) {
        mContext = context;
        mOnMenuAction = onMenuAction;

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_logout_notify_layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // -1 is WindowManager.LayoutParams.MATCH_PARENT.
        p.height = -1;    //高度铺满
        p.width = -1;    //宽度铺满
        dialog.getWindow().setAttributes(p);     //设置生效
        TextView confirmBtn = (TextView)dialog.findViewById(R.id.dialog_logout_login_btn);
        TextView cancelBtn = (TextView)dialog.findViewById(R.id.dialog_logout_cancel_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Releases the shared clickable guard that other actions check before they send.
                AppContext.clickable = true;
                AccountData account = ConfigUtility.readCurrentUserAccount(context);
                // The stored password is already hashed, so autoLogin sends it unchanged.
                autoLogin(context, onMenuAction, account.getUserName(), account.getPassword(), false);
                // The stored account is put back in memory and saved again right away, without
                // waiting for the login reply.
                AppContext.getInstance().setAccountData(account);
                ConfigUtility.saveCurrentUserAccount(context, account);
            }
        });
        CommonUtility.setGenericMotionListener(confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
            }
        });
        CommonUtility.setGenericMotionListener(cancelBtn);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back is consumed by returning true, so the prompt closes only through its
                // buttons. All other keys get default handling.
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result = true;
                        AppContext.clickable = true;
                    }
                }
                return result;
            }
        });

        dialog.show();
    }

    /**
     * Shown when direct registration reports that the phone is already registered. Confirm moves
     * to a new dialog on the recovery page (type 4). Cancel reports a failed result. Back is
     * consumed here too, but unlike the forced-logout prompt it leaves clickable unchanged.
     */
    private static void showPhoneExistsDialog(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_appeal_notify_layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = -1;    //高度铺满
        p.width = -1;    //宽度铺满
        dialog.getWindow().setAttributes(p);     //设置生效
        TextView confirmBtn = (TextView)dialog.findViewById(R.id.dialog_appeal_confirm_btn);
        TextView cancelBtn = (TextView)dialog.findViewById(R.id.dialog_appeal_cancel_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appealConfirmBtnClick(context, onMenuAction, dialog);
            }
        });
        CommonUtility.setGenericMotionListener(confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
                onMenuAction.setLoginOrRegisterResult(false);
            }
        });
        CommonUtility.setGenericMotionListener(cancelBtn);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result = true;
                    }
                }
                return result;
            }
        });

        // Reports failure if the dialog is cancelled by a path other than the consumed back key.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onMenuAction.setLoginOrRegisterResult(false);
            }
        });

        dialog.show();
    }

    /**
     * Opens a fresh account dialog with the static mContext and mOnMenuAction, on page 4, where
     * the phone field is editable. This sends a new gateway request, and its reply restarts QR
     * polling.
     */
    private static void appealConfirmBtnClick(Context context, CommonUtility.OnDialogMenuAction onMenuAction, Dialog dialog) {
        Log.d(TAG, "appealConfirmBtnClick");
        dialog.dismiss();
        AppContext.clickable = true;
        showAccountOptDialog(mContext, mOnMenuAction, 4, null);
    }

    /**
     * Milliseconds between QR status checks. This is also the amount added to qrPollingTime on
     * each run.
     */
    private static final int EVERY_POLLING_DURATION = 3000;  //轮询二维码间隔
    /**
     * Polling budget of 300 s in milliseconds. The check uses <=, so with 3000 ms steps the runs
     * see qrPollingTime 0, 3000 … 300000 and continue, which is 101 runs. The 102nd run, about 306
     * s after the first post, sees 303000 and expires the code.
     */
    private static final long QR_POLLING_DURATION = 300 * 1000;  //轮询二维码 二维码更换时间
    /**
     * Self-rescheduling poll. Each run first sends a status query. It then either posts itself
     * again or, once past the budget, stops, closes the dialog and shows the expiry notice. The
     * expiring run still sends one last query, and findQrResult acts on a success reply to it.
     */
    private static Runnable qrAcountRunnable = new Runnable() {
        public void run() {
            findQrResult();
            if (qrPollingTime <= QR_POLLING_DURATION) {
                qrPollingTime += EVERY_POLLING_DURATION;
                qrPollingHanlder.postDelayed(this, EVERY_POLLING_DURATION);
            } else {
                qrPollingHanlder.removeCallbacks(qrAcountRunnable);
                // Dismissing runs the dialog's dismiss listener, which also releases clickable and
                // removes the callbacks. The null check covers a dialog that failed to build.
                if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
                    qrAcountDialog.dismiss();
                    AppContext.clickable = true;
                }

                // Shown with mContext, the Context of the last entry call.
                CommonUtility.showAnyKeyDismissFailedDialog(mContext, "二维码已失效，请重新进入获取新的二维码");
            }
        };
    };

    /**
     * 加载二维码码图片
     */
    private static void qrAccountImageLoaded(final ImageView qrImageView, final int loginOrRegister, int qrCodeWH, final long qrPollingStartTime) {
        // The URL depends on the page type (1 login, 2 register, 3 or 4 recovery) and on the
        // shared server start time. The image is requested as a square of qrCodeWH; every caller
        // passes 600. A null bitmap leaves the view as it was, and a malformed URL only prints a
        // stack trace.
        try {
            final String qrUrl = HttpUtility.getQrUrl(loginOrRegister, qrPollingStartTime);
            ImageUtility.onLoadImage(qrUrl, 1, qrCodeWH, qrCodeWH, new ImageUtility.OnLoadImageListener() {

                @Override
                public void OnLoadImage(Bitmap pic, String imgUrl) {
                    if (pic != null)
                        qrImageView.setImageBitmap(pic);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录按钮事件监听
     */
    private static void userLoginBtnClick(final Dialog dialog) {
        // Looks the login fields up again from the dialog instead of capturing them. The request
        // goes out only when checkIsInpurtFormatCorrect passes; otherwise that method has already
        // shown the error text.
        Log.d(TAG, "userLoginBtnClick");
        final CustomEditTextView userNameEt = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        final CustomEditTextView userPswEt = ((CustomEditTextView) dialog.findViewById(R.id.et_user_psw));
        final TextView phonePswErrorText = (TextView) dialog.findViewById(R.id.login_user_pwd_error_notify);
        boolean result = checkIsInpurtFormatCorrect(userNameEt, userPswEt, phonePswErrorText);

        if (result) {
            sendUserLoginReq(mContext, mOnMenuAction, dialog, userNameEt, userPswEt, phonePswErrorText);
        }
    }

    /**
     * clickable is the double-submit guard: a click while a request is pending returns at once,
     * and the handler sets the flag back on any outcome. The typed password is hashed before
     * sending. On success the plain text goes to saveUserInfoToAccount, which hashes it the same
     * way, so memory holds the hash that autoLogin can resend later.
     */
    @SuppressLint("HandlerLeak")
    private static void sendUserLoginReq(final Context context, final CommonUtility.OnDialogMenuAction onMenuAction,
                                         final Dialog dialog, final CustomEditTextView userNameEt,
                                         final CustomEditTextView userPswEt, final TextView phonePswErrorText) {
        if (!AppContext.clickable) return;

        AppContext.clickable = false;
        final String userName = userNameEt.getText().toString();
        final String password = userPswEt.getText().toString();

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                AppContext.clickable = true;
                // The result is reported before dismissal. The dismissal then runs the dialog's
                // dismiss listener, which stops QR polling.
                if (msg.what == 0) {
                    UserLoginResult loginResult = (UserLoginResult) msg.obj;
                    saveUserInfoToAccount(context, userName, password, loginResult.getToken(),
                            loginResult.getUserID(), loginResult.getAvailablePoints());

                    onMenuAction.setLoginOrRegisterResult(true);
                    dialog.dismiss();
                    AppContext.clickable = true;

                    if (loginResult.getSignPoint() > 0) {
                        if (loginResult.getSignCount() > 0) {
                            Toast.makeText(context, "恭喜你，连续登录" + loginResult.getSignCount() +
                                    "天，获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(context, "恭喜你，今日签到获得" + loginResult.getSignPoint() +
                                    "积分", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Any non-zero what shows the server's returnMsg under the form and moves
                    // focus back to the phone field.
                    userNameEt.requestFocus();
                    phonePswErrorText.setVisibility(View.VISIBLE);
                    UserLoginResult loginResult = (UserLoginResult)msg.obj;
                    phonePswErrorText.setText(loginResult.getReturnMsg());
                }
            }
        };

        String md5Password = CommonUtility.generateMd5(password);
        sendLoginRequest(handler, userName, md5Password);
    }

    /**
     * Builds one full-screen dialog that holds three panels (login, register, password recovery)
     * and shows only the panels for pageType. Each field is wired to its focus and tip images, and
     * each button to its click handler. Cancel reports a failed result. Any dismissal releases
     * clickable, stops the resend countdown on recovery pages and stops QR polling. Returns the
     * shown dialog, or null after logging any exception during setup.
     */
    private static Dialog showLoginRegisterDialog(final int pageType, final long qrPollingStartTime, String innerTipText) {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_login_register_layout);
            final WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.height = -1;    //高度铺满
            p.width = -1;    //宽度铺满
            dialog.getWindow().setAttributes(p);     //设置生效
            // Written to the static before any listener can run, because the dismiss listener and
            // the forgot button read it and change it.
            currentPageType = pageType;
            TextView logoDesc = (TextView) dialog.findViewById(R.id.account_opt_tips);
            TextView qrCodeDesc = (TextView) dialog.findViewById(R.id.recommond_desc_text_view);
            final RelativeLayout loginOrRegisterTitleLayout = (RelativeLayout) dialog.findViewById(R.id.login_register_title_container);
            final RelativeLayout pswForgotTitleContainer = (RelativeLayout) dialog.findViewById(R.id.psw_forgot_title_container);
            final LinearLayout loginContainer = (LinearLayout) dialog.findViewById(R.id.login_container);
            final LinearLayout registerContainer = (LinearLayout) dialog.findViewById(R.id.register_container);
            final LinearLayout pswForgotContainer = (LinearLayout) dialog.findViewById(R.id.psw_forgot_container);
            TextView loginTab = (TextView) dialog.findViewById(R.id.dialog_tab_login);
            TextView registerTab = (TextView) dialog.findViewById(R.id.dialog_tab_register);
            final ImageView loginQrImageView = (ImageView) dialog.findViewById(R.id.login_qr_image_view);
            final ImageView registerQrImageView = (ImageView) dialog.findViewById(R.id.register_qr_image_view);
            final ImageView pswQrImageView = (ImageView) dialog.findViewById(R.id.psw_qr_image_view);
            final CustomEditTextView loginUserNameEt = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
            final CustomEditTextView loginUserPswEt = ((CustomEditTextView) dialog.findViewById(R.id.et_user_psw));
            final CustomEditTextView registerUserNameEt = (CustomEditTextView) dialog.findViewById(R.id.rg_et_user_name);
            final CustomEditTextView registerUserPswEt = ((CustomEditTextView) dialog.findViewById(R.id.rg_et_user_psw));
            final CustomEditTextView pswForgotUsernameEt = (CustomEditTextView) dialog.findViewById(R.id.ps_et_user_name);
            final CustomEditTextView pswForgotPasswordEt = ((CustomEditTextView) dialog.findViewById(R.id.ps_et_user_psw));
            final CustomEditTextView pswForgotValidationCodeEt = ((CustomEditTextView) dialog.findViewById(R.id.ps_et_valid_code));
            ImageView loginNameEtFocusImage = (ImageView) dialog.findViewById(R.id.user_name_focus);
            ImageView loginPswEtFocusImage = (ImageView) dialog.findViewById(R.id.user_psw_focus);
            final TextView qrCodeDescTextView = qrCodeDesc;
            ImageView loginNameEtTipsImage = (ImageView) dialog.findViewById(R.id.user_name_tip_icon);
            ImageView loginPswEtTipsImage = (ImageView) dialog.findViewById(R.id.user_psw_tip_icon);
            ImageView registerNameEtFocusImage = (ImageView) dialog.findViewById(R.id.rg_user_name_focus);
            ImageView registerPswEtFocusImage = (ImageView) dialog.findViewById(R.id.rg_user_psw_focus);
            ImageView registerNameEtTipsImage = (ImageView) dialog.findViewById(R.id.rg_user_name_tip_icon);
            ImageView registerPswEtTipsImage = (ImageView) dialog.findViewById(R.id.rg_user_psw_tip_icon);
            ImageView pswForgotNameEtFocusImage = (ImageView) dialog.findViewById(R.id.ps_user_name_focus);
            ImageView pswForgotPswEtFocusImage = (ImageView) dialog.findViewById(R.id.ps_user_psw_focus);
            ImageView pswForgotValidCodeEtFocusImage = (ImageView) dialog.findViewById(R.id.ps_valid_code_focus);
            ImageView pswForgotNameEtTipsImage = (ImageView) dialog.findViewById(R.id.ps_user_name_tip_icon);
            ImageView pswForgotPswEtTipsImage = (ImageView) dialog.findViewById(R.id.ps_user_psw_tip_icon);
            ImageView pswForgotValidCodeEtTipsImage = (ImageView) dialog.findViewById(R.id.ps_valid_code_tip_icon);
            Button loginBtn = (Button) dialog.findViewById(R.id.new_login_btn);
            Button forgetPswBtn = (Button) dialog.findViewById(R.id.login_forget_btn);
            Button registerBtn = (Button) dialog.findViewById(R.id.rg_new_register_btn);
            Button forgetValidSendBtn = (Button) dialog.findViewById(R.id.ps_forget_valid_send);
            Button resetPswBtn = (Button) dialog.findViewById(R.id.ps_new_forget_confrim_btn);

            // Draws the focused tab above the other one. bringToFront changes the child order in
            // the title layout, and requestLayout plus invalidate make the new order visible.
            loginTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        loginTab.bringToFront();
                        loginOrRegisterTitleLayout.requestLayout();
                        loginOrRegisterTitleLayout.invalidate();
                    }
                }

            });

            registerTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        registerTab.bringToFront();
                        loginOrRegisterTitleLayout.requestLayout();
                        loginOrRegisterTitleLayout.invalidate();
                    }
                }

            });

            if (CommonUtility.strNotNull(innerTipText)) logoDesc.setText(innerTipText);
            loginUserNameEt.setFocusImage(loginNameEtFocusImage);
            loginUserNameEt.setTipsImage(loginNameEtTipsImage);
            // Each role uses the same code on all three panels: 0 for phone fields, 1 for password
            // fields and 2 for the validation code.
            loginUserNameEt.setInputType(0);
            loginUserPswEt.setFocusImage(loginPswEtFocusImage);
            loginUserPswEt.setTipsImage(loginPswEtTipsImage);
            loginUserPswEt.setInputType(1);
            registerUserNameEt.setFocusImage(registerNameEtFocusImage);
            registerUserNameEt.setTipsImage(registerNameEtTipsImage);
            registerUserNameEt.setInputType(0);
            registerUserPswEt.setFocusImage(registerPswEtFocusImage);
            registerUserPswEt.setTipsImage(registerPswEtTipsImage);
            registerUserPswEt.setInputType(1);
            pswForgotUsernameEt.setFocusImage(pswForgotNameEtFocusImage);
            pswForgotUsernameEt.setTipsImage(pswForgotNameEtTipsImage);
            pswForgotUsernameEt.setInputType(0);
            pswForgotPasswordEt.setFocusImage(pswForgotPswEtFocusImage);
            pswForgotPasswordEt.setTipsImage(pswForgotPswEtTipsImage);
            pswForgotPasswordEt.setInputType(1);
            pswForgotValidationCodeEt.setFocusImage(pswForgotValidCodeEtFocusImage);
            pswForgotValidationCodeEt.setTipsImage(pswForgotValidCodeEtTipsImage);
            pswForgotValidationCodeEt.setInputType(2);

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userLoginBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(loginBtn);

            // Switches the open dialog to page 4 in place. The phone field stays editable, and the
            // recovery QR loads with the same start time. currentPageType is set so that the
            // dismiss listener will stop the countdown.
            forgetPswBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qrCodeDescTextView.setText("手机扫码快捷方式");
                    currentPageType = 4;
                    loginOrRegisterTitleLayout.setVisibility(View.GONE);
                    pswForgotTitleContainer.setVisibility(View.VISIBLE);
                    registerContainer.setVisibility(View.GONE);
                    loginContainer.setVisibility(View.GONE);
                    pswForgotContainer.setVisibility(View.VISIBLE);
                    qrAccountImageLoaded(pswQrImageView, 4, 600, qrPollingStartTime);
                    pswForgotUsernameEt.requestFocus();
                }
            });
            CommonUtility.setGenericMotionListener(forgetPswBtn);

            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(registerBtn);

            forgetValidSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetValidSendBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(forgetValidSendBtn);

            resetPswBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetConfrimBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(resetPswBtn);

            // 1：登录页，2：注册页，3/4：密码找回页（3 时手机号固定为当前账号）
            if (currentPageType == 1) {
                // Pages 1 and 2 both load the login and register QR images, so a tab click only
                // toggles visibility and needs no reload. D-pad down from either tab goes to the
                // visible panel's phone field.
                qrCodeDesc.setText("手机扫码快捷登录");
                pswForgotTitleContainer.setVisibility(View.GONE);
                loginOrRegisterTitleLayout.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.GONE);
                loginTab.requestFocus();
                registerTab.setSelected(false);
                loginTab.setSelected(true);
                qrAccountImageLoaded(loginQrImageView, 1, 600, qrPollingStartTime);
                qrAccountImageLoaded(registerQrImageView, 2, 600, qrPollingStartTime);
                loginTab.setNextFocusDownId(R.id.et_user_name);
                registerTab.setNextFocusDownId(R.id.et_user_name);
            } else if (currentPageType == 2) {
                qrCodeDesc.setText("手机扫码快捷注册");
                pswForgotTitleContainer.setVisibility(View.GONE);
                loginOrRegisterTitleLayout.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.GONE);
                registerContainer.setVisibility(View.VISIBLE);
                pswForgotContainer.setVisibility(View.GONE);
                registerTab.requestFocus();
                loginTab.setSelected(false);
                registerTab.setSelected(true);
                qrAccountImageLoaded(loginQrImageView, 1, 600, qrPollingStartTime);
                qrAccountImageLoaded(registerQrImageView, 2, 600, qrPollingStartTime);
                loginTab.setNextFocusDownId(R.id.rg_et_user_name);
                registerTab.setNextFocusDownId(R.id.rg_et_user_name);
            } else if (currentPageType == 3 || currentPageType == 4) {
                qrCodeDesc.setText("手机扫码快捷方式");
                loginOrRegisterTitleLayout.setVisibility(View.GONE);
                pswForgotTitleContainer.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.VISIBLE);
                // Page 3 recovers the current account. Its stored user name fills the phone field,
                // which is then disabled. Focus starts on the send button, and setting
                // next-focus-up to the view itself keeps the D-pad from moving up out of the send
                // button or the code field.
                if (pageType == 3) {
                    String phone = AppContext.getInstance().getAccountData().getUserName();
                    pswForgotUsernameEt.setText(phone);
                    pswForgotUsernameEt.setEnabled(false);
                    forgetValidSendBtn.requestFocus();
                    forgetValidSendBtn.setNextFocusUpId(R.id.ps_forget_valid_send);
                    pswForgotValidationCodeEt.setNextFocusUpId(R.id.ps_et_valid_code);
                    qrAccountImageLoaded(pswQrImageView, 3, 600, qrPollingStartTime);
                } else {
                    // Page 4 starts with an empty, editable phone field.
                    pswForgotUsernameEt.requestFocus();
                    qrAccountImageLoaded(pswQrImageView, 4, 600, qrPollingStartTime);
                }
            }
            // Aliases of views that are already in scope; the tab click listeners below use them.
            final TextView registerTabFinal = registerTab;
            final TextView loginTabFinal = loginTab;
            final LinearLayout registerContainerFinal = registerContainer;
            final LinearLayout loginContainerFinal = loginContainer;
            final TextView registerTabFinal2 = registerTab;
            // A tab click toggles only the login and register panels and updates the QR caption.
            // It points D-pad down from both tabs at the visible panel's phone field, and D-pad up
            // from that field back at its own tab.
            loginTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qrCodeDescTextView.setText("手机扫码快捷登录");
                    registerTabFinal.setSelected(false);
                    loginTabFinal.setSelected(true);
                    registerContainerFinal.setVisibility(View.GONE);
                    loginContainerFinal.setVisibility(View.VISIBLE);
                    loginTabFinal.setNextFocusDownId(R.id.et_user_name);
                    registerTabFinal.setNextFocusDownId(R.id.et_user_name);
                    loginUserNameEt.setNextFocusUpId(R.id.dialog_tab_login);
                }
            });
            CommonUtility.setGenericMotionListener(loginTab);
            registerTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qrCodeDescTextView.setText("手机扫码快捷注册");
                    loginTabFinal.setSelected(false);
                    registerTabFinal2.setSelected(true);
                    loginContainerFinal.setVisibility(View.GONE);
                    registerContainerFinal.setVisibility(View.VISIBLE);
                    loginTabFinal.setNextFocusDownId(R.id.rg_et_user_name);
                    registerTabFinal2.setNextFocusDownId(R.id.rg_et_user_name);
                    registerUserNameEt.setNextFocusUpId(R.id.dialog_tab_register);
                }
            });
            CommonUtility.setGenericMotionListener(registerTab);

            // Fires only when the dialog is cancelled, for example by the back key. It does not
            // fire on a dismiss after success. It reports a failed result to the last caller.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mOnMenuAction.setLoginOrRegisterResult(false);
                }
            });

            // Runs on every close, including dismiss() after success, after a QR scan or after
            // expiry. That makes this the one place that always releases clickable and stops
            // polling.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppContext.clickable = true;
                    // Only recovery pages run the resend countdown. The check reads the static, so
                    // a switch made through the forgot button counts.
                    if (currentPageType == 3 || currentPageType == 4) {
                        clearSendValidationCodeTimerTask();
                    }
                    onQrDialogDissmiss();
                }
            });

            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.e(TAG, "showLoginRegisterDialog error:" + e);
            return null;
        }
    }

    /**
     * 输入的校验和注册
     */
    private static void onRegisterBtnClick(final Dialog dialog) {
        // Registers without an SMS code and returns at once if another request is pending. After
        // local validation, the password is hashed and sent through sendUserDirRegisterRequest,
        // which clears clickable; the handler sets it back. what 0 stores the account and reports
        // success, 41008 moves to the already-registered prompt, and any other value shows
        // returnMsg under the form.
        if (!AppContext.clickable) return;

        try {
            final CustomEditTextView registerPhoneNumberEt = (CustomEditTextView) dialog.findViewById(R.id.rg_et_user_name);
            final CustomEditTextView registerPasswordEt = (CustomEditTextView) dialog.findViewById(R.id.rg_et_user_psw);
            final String username = registerPhoneNumberEt.getText().toString();
            final String password = registerPasswordEt.getText().toString();
            final TextView phoneErrorNotifyTv = (TextView) dialog.findViewById(R.id.register_phone_error_notify);
            boolean result = checkIsInpurtFormatCorrect(registerPhoneNumberEt, registerPasswordEt, phoneErrorNotifyTv);
            if (result) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        AppContext.clickable = true;
                        if (msg.what == 0) {
                            // Dismissed before saving; the dismiss listener stops QR polling.
                            dialog.dismiss();
                            UserLoginResult activeResult = (UserLoginResult) msg.obj;
                            saveUserInfoToAccount(mContext, username, password, activeResult.getToken(),
                                    activeResult.getUserID(), activeResult.getAvailablePoints());
                            mOnMenuAction.setLoginOrRegisterResult(true);
                            // A point message is toasted only when the server sent a non-empty
                            // one.
                            if (CommonUtility.strNotNull(activeResult.getPointMessage())) {
                                Toast.makeText(mContext, activeResult.getPointMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else if (msg.what == 41008) {
                            // 手机号已注册
                            dialog.dismiss();
                            // The register dialog is already dismissed, so QR polling has stopped.
                            // Confirming in the prompt opens a new dialog, and that dialog
                            // restarts polling.
                            showPhoneExistsDialog(mContext, mOnMenuAction);
                        } else {
                            registerPhoneNumberEt.requestFocus();
                            phoneErrorNotifyTv.setVisibility(View.VISIBLE);
                            UserLoginResult activeResult = (UserLoginResult) msg.obj;
                            phoneErrorNotifyTv.setText(activeResult.getReturnMsg());
                        }
                    }
                };

                String md5Password = CommonUtility.generateMd5(password);
                sendUserDirRegisterRequest(handler, username, md5Password);
            }
        } catch (Exception e) {
            Log.e(TAG, "onRegisterBtnClick error:" + e);
        }
    }

    /**
     * 账户名密码输入的校验
     */
    private static boolean checkIsInpurtFormatCorrect(CustomEditTextView usernameEt, CustomEditTextView passwordEt, TextView errorText) {
        // Accepts whenever both views report isInputCorrect, and hides the error. Otherwise it
        // only diagnoses. An empty name or password shows the not-null message. A name that is not
        // eleven digits starting with 1 shows the name message; 12345678901 passes and 2345678901
        // fails. A password whose length is not 4 shows the password message. If none of these
        // apply, it returns false without changing the text. Focus moves to the offending field.
        final String userName = usernameEt.getText().toString();
        final String password = passwordEt.getText().toString();
        if (usernameEt.isInputCorrect() && passwordEt.isInputCorrect()) {
            errorText.setVisibility(View.INVISIBLE);
            return true;
        } else {
            if (CommonUtility.strNotNull(userName) && CommonUtility.strNotNull(password)) {
                if (!userName.matches("[1]\\d{10}")) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.login_error_name_format);
                    usernameEt.requestFocus();
                } else if (password.length() != 4) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.login_error_pw_format);
                    passwordEt.requestFocus();
                }
            } else {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.login_error_name_pw_not_null);
                usernameEt.requestFocus();
            }
            return false;
        }
    }

    /**
     * 忘记密码确认按钮事件监听
     */
    private static void forgetConfrimBtnClick(final Dialog dialog) {
        // Checks run in a fixed order and stop at the first failure: all three fields non-empty, a
        // phone of eleven digits starting with 1, a new password of length 4, then a code of
        // length 3. For example, phone 12345678901 with password abcd and code 12 fails only the
        // last check. Only then is the new password hashed and sent.
        if (!AppContext.clickable) return;

        try {
            final TextView forgetErrorNotifyTv = (TextView) dialog.findViewById(R.id.ps_forget_user_pwd_error_notify);
            final CustomEditTextView forgetUserNameEt = (CustomEditTextView) dialog.findViewById(R.id.ps_et_user_name);
            final Button forgetValidSendBt = (Button) dialog.findViewById(R.id.ps_forget_valid_send);
            final CustomEditTextView forgetValidcodeEt = (CustomEditTextView) dialog.findViewById(R.id.ps_et_valid_code);
            final CustomEditTextView forgetPasswordEt = (CustomEditTextView) dialog.findViewById(R.id.ps_et_user_psw);
            final String userName = forgetUserNameEt.getText().toString();
            final String newPassword = forgetPasswordEt.getText().toString();
            String validationCode = forgetValidcodeEt.getText().toString();
            boolean formatResult = CommonUtility.strNotNull(userName) && CommonUtility.strNotNull(newPassword) && CommonUtility.strNotNull(validationCode);

            if (!formatResult) {
                forgetErrorNotifyTv.setText(R.string.login_error_name_pw_validCode_not_null);
                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                forgetUserNameEt.requestFocus();
            } else if (!userName.matches("[1]\\d{10}")) {
                forgetErrorNotifyTv.setText(R.string.login_error_name_format);
                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                forgetUserNameEt.requestFocus();
            } else if (newPassword.length() != 4) {
                forgetErrorNotifyTv.setText(R.string.login_error_pw_format);
                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                forgetPasswordEt.requestFocus();
            } else if (validationCode.length() != 3) {
                forgetErrorNotifyTv.setText(R.string.login_error_validCode_format);
                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                forgetValidcodeEt.requestFocus();
            } else {
                forgetErrorNotifyTv.setVisibility(View.INVISIBLE);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        AppContext.clickable = true;
                        if (msg.what == 0) {
                            // Success ends the countdown, stores the account with the plain new
                            // password (hashed inside saveUserInfoToAccount) and closes the dialog
                            // before showing the success notice.
                            clearSendValidationCodeTimerTask();
                            PasswordResetResult passwordResetResult = (PasswordResetResult) msg.obj;
                            saveUserInfoToAccount(mContext, userName, newPassword, passwordResetResult.getToken(),
                                    passwordResetResult.getUserID(), passwordResetResult.getAvailablePoints());
                            dialog.dismiss();
                            CommonUtility.showAnyKeyDismissSuccessDialog(mContext, mContext.getResources().getString(R.string.person_new_password_success));
                            mOnMenuAction.setLoginOrRegisterResult(true);
                        } else {
                            // Failure re-enables the send button at once so that a new code can be
                            // requested, and shows the server's message. Here the reply object is
                            // read as CommonEntity.
                            clearSendValidationCodeTimerTask();
                            forgetValidSendBt.setClickable(true);
                            forgetValidSendBt.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                            CommonEntity passwordResetResult = (CommonEntity) msg.obj;
                            forgetErrorNotifyTv.setText(passwordResetResult.getReturnMsg());
                            forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                            forgetUserNameEt.requestFocus();
                        }
                    }
                };

                String md5Password = CommonUtility.generateMd5(newPassword);
                sendPasswordResetRequest(handler, userName, validationCode, md5Password);
            }
        } catch (Exception e) {
            Log.e(TAG, "forgetConfrimBtnClick error:" + e);
        }
    }

    /**
     * 忘记密码 发送验证码按钮事件监听
     */
    private static void forgetValidSendBtnClick(final Dialog dialog) {
        // Requests an SMS code and starts a 180 s resend countdown on the send button. One Handler
        // serves both the server reply (what 0 or another value) and the timer ticks (what 1000),
        // because the TimerTask runs on the Timer thread and must not touch views. Any earlier
        // timer is cleared first, so only one countdown runs.
        if (!AppContext.clickable) return;

        try {
            final CustomEditTextView forgetUserNameEt = (CustomEditTextView) dialog.findViewById(R.id.ps_et_user_name);
            final Button forgetValidSendBt = (Button) dialog.findViewById(R.id.ps_forget_valid_send);
            final CustomEditTextView forgetValidcodeEt = (CustomEditTextView) dialog.findViewById(R.id.ps_et_valid_code);
            final TextView forgetErrorNotifyTv = (TextView) dialog.findViewById(R.id.ps_forget_user_pwd_error_notify);
            final String userName = forgetUserNameEt.getText().toString();

            if (CommonUtility.strNotNull(userName) && userName.matches("[1]\\d{10}")) {
                forgetErrorNotifyTv.setVisibility(View.INVISIBLE);
                forgetValidSendBt.setClickable(false);
                // The count starts at 180. The first tick, after 10 ms, shows 179S, and each later
                // tick comes 1 s after the previous one. The tick that reaches 0, about 179 s
                // after the send, restores the button.
                sendValidationCodeTime = 180;

                clearSendValidationCodeTimerTask();

                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // This line runs on every countdown tick too, not only on the server
                        // reply.
                        AppContext.clickable = true;
                        if (msg.what == 0) {
                            // Success only moves focus to the code field; the countdown keeps
                            // running.
                            forgetValidcodeEt.requestFocus();
                        } else if (msg.what == 1000) {
                            // 倒计时刷新
                            if (sendValidationCodeTime <= 0){
                                clearSendValidationCodeTimerTask();
                                forgetValidSendBt.setClickable(true);
                                forgetValidSendBt.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                            }else{
                                forgetValidSendBt.setText(sendValidationCodeTime + "S");
                            }
                        } else {
                            // A failed send stops the countdown at once and lets the user retry.
                            sendValidationCodeTime = 0;
                            clearSendValidationCodeTimerTask();
                            forgetValidSendBt.setClickable(true);
                            forgetValidSendBt.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                            forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                            CommonResultData commonResultData = (CommonResultData)msg.obj;
                            forgetErrorNotifyTv.setText(commonResultData.getReturnMsg());
                            forgetUserNameEt.requestFocus();
                        }
                    }
                };

                // Lowers the shared count on the Timer thread and hands the view update to the
                // handler as what 1000.
                sendValidationCodeTimerTask = new TimerTask(){
                    @Override
                    public void run() {
                        sendValidationCodeTime--;
                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                        Log.d(TAG, "sendValidationCodeTimerTask run " + sendValidationCodeTime);
                    }
                };
                timer = new Timer();
                // The task is scheduled before the request is sent, so the countdown starts even
                // when the reply is slow.
                timer.schedule(sendValidationCodeTimerTask, 10, 1000);

                sendValidationCodeRequest(handler, userName);
            } else {
                // An empty or malformed phone starts no countdown and sends no request.
                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                forgetErrorNotifyTv.setText(R.string.login_error_name_format);
                forgetUserNameEt.requestFocus();
            }
        } catch (Exception e) {
            Log.e(TAG, "forgetValidSendBtnClick error:" + e);
        }
    }

    /**
     * Can be called any number of times. It resets the count to 180, cancels the Timer (which
     * drops its scheduled tasks) and the task, and nulls both, so a repeat call or a new send
     * starts clean.
     */
    private static void clearSendValidationCodeTimerTask() {
        sendValidationCodeTime = 180;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (sendValidationCodeTimerTask != null) {
            sendValidationCodeTimerTask.cancel();
            sendValidationCodeTimerTask = null;
        }
    }

    /**
     * Sends one status query, and only what 0 counts. On success it stops polling, closes the
     * dialog, and passes the returned user name and password to autoLogin with isLogin true;
     * autoLogin sends and stores the password unchanged. Any other reply is ignored and polling
     * continues.
     */
    private static void findQrResult() {
        sendGetQrResultRequest(new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0) {
                    qrPollingHanlder.removeCallbacks(qrAcountRunnable);

                    if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
                        qrAcountDialog.dismiss();
                        AppContext.clickable = true;
                    }

                    QrResultData resultData = (QrResultData) message.obj;
                    autoLogin(mContext, mOnMenuAction, resultData.getUsername(), resultData.getPassword(), true);
                }
            }
        });
    }

    /**
     * Called from the dialog's dismiss listener. Removing the Runnable ends polling whether or not
     * a run is queued.
     */
    private static void onQrDialogDissmiss() {
        try {
            qrPollingHanlder.removeCallbacks(qrAcountRunnable);
        } catch (Exception e) {
            Log.e(TAG, "onQrDialogDissmiss error:" + e);
        }
    }

    /**
     * For passwords the user typed: it hashes the plain text once, so the stored password matches
     * what autoLogin later resends.
     */
    private static void saveUserInfoToAccount(Context context, String name, String pw, String
            loginToken, String userId, String availablePoints) {
        String md5Password = CommonUtility.generateMd5(pw);
        saveUserInfoToAccountNoPWMD5(context, name, md5Password, loginToken, userId, availablePoints);
    }

    /**
     * Stores the name and password as given, turns auto-login on, and saves the account both in
     * AppContext and through ConfigUtility. A non-empty token replaces the session token; an empty
     * one keeps the old token. The session counts as a real user only when the name has 11
     * characters, differs from the device ID, and a token came back. Otherwise points become 0 and
     * anon is set; after accountLogout, for example, the name equals the device ID.
     */
    public static void saveUserInfoToAccountNoPWMD5(Context context, String name, String pw, String loginToken,
                                                    String userId, Object availablePoints) {
        try {
            AccountData accountData = AppContext.getInstance().getAccountData();
            // Creates a new account object when none is held in memory.
            if (accountData == null) accountData = new AccountData();
            accountData.setUserName(name);
            accountData.setPassword(pw);
            accountData.setAutoLogin(true);

            AppContext.getInstance().setAccountData(accountData);
            ConfigUtility.saveCurrentUserAccount(context, accountData);

            if (CommonUtility.strNotNull(loginToken)){
                AppContext.setsToken(loginToken);
            }

            if (CommonUtility.strNotNull(name) && name.length() == 11 && !name.equals(AppContext.getDeviceID()) &&
                    CommonUtility.strNotNull(loginToken)) {
                AppContext.setAvailablePoints(CommonUtility.toInteger(availablePoints));
                AppContext.setAnon(false);
            } else {
                AppContext.setAvailablePoints(0);
                AppContext.setAnon(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveUserInfoToAccountNoPWMD5 error:" + e);
        }
    }

    /**
     * 用户登录请求
     */
    private static void sendLoginRequest(Handler handler, String userName, String password) {
        // Posts user_name and password exactly as given, so the caller decides whether to hash.
        // The empty UserLoginResult is handed to HttpUtility, and the handlers cast msg.obj to
        // that same type.
        Map<String, String> action = new HashMap<>();
        action.put("user_name", userName);
        action.put("password", password);

        String requestUrl = HttpURL.LOGIN_URL;
        UserLoginResult result = new UserLoginResult();

        HttpUtility.sendRequest(handler, requestUrl, action, result);
    }

    /**
     * 用户免验证码直接注册请求
     */
    private static void sendUserDirRegisterRequest(Handler handler, String userName, String password) {
        // Clears clickable itself; the reply handler in onRegisterBtnClick sets it back. The map
        // carries ignore_validation set to "1" and no validation code.
        AppContext.clickable = false;
        Map<String, String> action = new HashMap<>();
        action.put("user_name", userName);
        action.put("password", password);
        action.put("ignore_validation", "1");

        String requestUrl = HttpURL.REGISTER_URL;
        UserLoginResult result = new UserLoginResult();

        HttpUtility.sendRequest(handler, requestUrl, action, result);
    }

    /**
     * 密码重置页面短信验证码请求
     */
    private static void sendValidationCodeRequest(Handler handler, String userName) {
        // Clears clickable; the countdown handler sets it back on every message it receives.
        AppContext.clickable = false;
        Map<String, String> action = new HashMap<>();
        action.put("user_name", userName);

        String requestUrl = HttpURL.VALIDATION_CODE;
        CommonResultData result = new CommonResultData();

        HttpUtility.sendRequest(handler, requestUrl, action, result);
    }


    /**
     * Clears clickable; the handler in forgetConfrimBtnClick sets it back. newPassword arrives
     * already hashed.
     */
    private static void sendPasswordResetRequest(Handler handler, String userName, String validCode, String newPassword) {
        AppContext.clickable = false;

        Map<String, String> action = new HashMap<>();
        action.put("user_name", userName);
        action.put("validation_code", validCode);
        action.put("new_password", newPassword);
        HttpUtility.sendRequest(handler, HttpURL.RESET_PASSWORD, action, new PasswordResetResult());

    }

    /**
     * Uses the login endpoint with method get_login_info to ask for the state of the QR login.
     * findQrResult reads a success reply as QrResultData.
     */
    private static void sendGetQrResultRequest(Handler handler) {

        Map<String, String> action = new HashMap<>();
        action.put("method", "get_login_info");
        HttpUtility.sendRequest(handler, HttpURL.LOGIN_URL, action, new QrResultData());
    }
}
