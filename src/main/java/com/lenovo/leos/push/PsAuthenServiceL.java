/*
 * Tracks account login state, fetches service tokens and shows two login-related dialogs. Login
 * state, user name and account type are read from PsPushUserData. Token requests go to
 * PsUserServerToolkitL, either on the caller's thread or on a new background thread that reports
 * through OnAuthenListener. When the stored state says the user is logged out, the dialog variants
 * instead build a code-only login form; its login button signs in and then fetches the token.
 * Every server outcome stores a code in the static mErrorCode and refreshes a localized message
 * through setErrorString, so getLastError and getLastErrorString describe whichever call finished
 * last.
 */
package com.lenovo.leos.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * All members are static, so the two error fields below are one shared slot for every caller in
 * the process.
 */
public class PsAuthenServiceL {
    private static final String TAG = "RK_PUSHSDK";
    /**
     * Last error code as a bare string. It holds the text after the fifth character of a failed
     * token reply, the decimal return code of a failed login, or an empty string after success. It
     * starts null, and worker threads write it, so the value read is whichever write happened
     * last.
     */
    static String mErrorCode;
    /**
     * Localized message picked by setErrorString from mErrorCode. It is null until the first
     * successful resource lookup, and it keeps its previous value whenever that lookup throws.
     */
    private static String mErrorString;
    /**
     * Package that getPackageName looks for. When it is installed, the error strings and the
     * verify dialog take their resources from it.
     */
    private static final String LENOVO_USER = "com.lenovo.leos.pushsetting";
    /**
     * Package whose resources supply every string and drawable of the login dialog, and the
     * fallback result of getPackageName.
     */
    private static final String PUSH_ENGINE = "com.lenovo.leos.pushengine";

    /**
     * Single callback for every asynchronous path. Data is the token on success; on failure it is
     * the full failed reply or the bare login return code. From verifyUserPasswd it is an empty
     * string, or "cancel" for the negative button.
     */
    public interface OnAuthenListener {
        public void onFinished(boolean success, String data);
    }

    public static final String ACCOUNT_EMAIL = "email";
    public static final String ACCOUNT_MSISDN = "msisdn";

    /**
     * Only values getStatus returns.
     */
    public static final int LENOVOUSER_OFFLINE = 1;
    public static final int LENOVOUSER_ONLINE = 2;

    /**
     * Reads the stored IsLogon flag and parses it as an integer. A missing value or "0" gives
     * LENOVOUSER_OFFLINE, and any other integer, for example "1", gives LENOVOUSER_ONLINE. A
     * non-numeric value makes Integer.valueOf throw NumberFormatException, which propagates to the
     * caller.
     */
    public static int getStatus(Context context){
        String isLogon = PsPushUserData.getValue(context, "LenovoUser", "IsLogon");
        Log.i(TAG, "isLogon: " + isLogon);
        if(isLogon == null || Integer.valueOf(isLogon) == 0){
            return LENOVOUSER_OFFLINE;
        }
        else{
            return LENOVOUSER_ONLINE;
        }
    }

    /**
     * Returns the stored value unchanged, or whatever PsPushUserData yields when nothing is
     * stored. No login check is made.
     */
    public static String getType(Context context){
        return PsPushUserData.getValue(context, "LenovoUser", "AccountType");
    }

    /**
     * Reads the same stored user section as getType. The login dialog pre-fills its field from the
     * separate DataCache section, not from here.
     */
    public static String getUserName(Context context){
		return PsPushUserData.getValue(context, "LenovoUser", "UserName");
    }

    /**
     * Blocking token fetch on the caller's thread that does not consult the stored login flag
     * first. It returns the reply on success and null on failure, and in both cases it updates
     * mErrorCode and the message.
     */
    public static String getStData(final Context fcontext, final String frid) {

        String st;
        st = PsUserServerToolkitL.getStData(fcontext, frid);
        // The first three characters decide failure, so the reply must be at least three
        // characters long, or substring throws. For a reply of "USS-0105", substring(5) gives
        // "105", which setErrorString maps to psauthen_error5.
        if (st.substring(0, 3).equalsIgnoreCase("USS")) {
            mErrorCode = st.substring(5);
            setErrorString(fcontext);
            return null;
        }
        // Success clears the code, but setErrorString still runs. An empty code falls to its
        // default branch, so the message becomes the psauthen_error8 text.
        mErrorCode = "";
        setErrorString(fcontext);
        return st;
    }

    /**
     * Same contract as the two-argument form. The flag only selects which toolkit call produces
     * the reply: getStData when false, newStData when true.
     */
    public static String getStData(Context fcontext, String frid, boolean enhance) {
        String st;
        if (!enhance) {
            st = PsUserServerToolkitL.getStData(fcontext, frid);
        } else {
            st = PsUserServerToolkitL.newStData(fcontext, frid);
        }
        if (st.substring(0, 3).equalsIgnoreCase("USS")) {
            mErrorCode = st.substring(5);
            setErrorString(fcontext);
            return null;
        }
        mErrorCode = "";
        setErrorString(fcontext);
        return st;
    }

    /**
     * Asynchronous token fetch. The stored login flag is checked on the caller's thread, and the
     * server call runs on a new thread, so onFinished runs on that worker thread in the logged-in
     * case.
     */
    public static void getStData(final Context fcontext, final String frid,
            final OnAuthenListener fcallback) {
        String isLogon = PsPushUserData.getValue(fcontext, "LenovoUser", "IsLogon");
        // The logged-out case calls back at once on the caller's thread with a fixed reply and
        // leaves mErrorCode and the message untouched. getLastError therefore still shows the
        // previous outcome.
        if(isLogon == null || Integer.valueOf(isLogon) == 0){
            fcallback.onFinished(false, "USS-0202");
        }
        else{
            // One fresh thread per request, with no pooling. Concurrent requests all write the
            // shared error fields, and the last one to finish wins.
            Thread thread = new Thread() {
                public void run() {
                    final String st = PsUserServerToolkitL.getStData(fcontext, frid);
                    // The error fields are updated before onFinished, so a callback that calls
                    // getLastError or getLastErrorString sees this request's result.
                    if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                        mErrorCode = st.substring(5);
                        setErrorString(fcontext);
                        // The failure data is the whole reply including its prefix, whereas
                        // mErrorCode holds only the part after index 5. For "USS-0202" the
                        // callback receives "USS-0202" and getLastError returns "202".
                        fcallback.onFinished(false, st);
                    } else {
                        mErrorCode = "";
                        setErrorString(fcontext);
                        fcallback.onFinished(true, st);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Same as the callback form, except that a logged-out user gets the login dialog instead of an
     * immediate failure. Because that branch builds views and shows a Dialog, the caller must be
     * on the UI thread.
     */
    public static void getStDataDialog(final Context fcontext, final String frid,
            final OnAuthenListener fcallback) {
        String isLogon = PsPushUserData.getValue(fcontext, "LenovoUser", "IsLogon");
        if(isLogon == null || Integer.valueOf(isLogon) == 0){
            // No token request is made here. The dialog's login button later signs in, fetches the
            // token for frid and reports through the same fcallback.
            showLoginRegisterDialog(fcontext, frid, fcallback);
        }else{
            Thread thread = new Thread() {
                public void run() {
                    final String st = PsUserServerToolkitL.getStData(fcontext, frid);
                    if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                        mErrorCode = st.substring(5);
                        setErrorString(fcontext);
                        fcallback.onFinished(false, st);
                    } else {
                        mErrorCode = "";
                        setErrorString(fcontext);
                        fcallback.onFinished(true, st);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Callback form with the same flag as the three-argument getStData. fflag chooses newStData
     * over getStData inside the worker thread; the logged-out reply and the callback rules are
     * unchanged.
     */
    public static void getStData(final Context fcontext, final String frid,
            final OnAuthenListener fcallback, final boolean fflag) {
        String isLogon = PsPushUserData.getValue(fcontext, "LenovoUser", "IsLogon");
        if(isLogon == null || Integer.valueOf(isLogon) == 0){
            fcallback.onFinished(false, "USS-0202");
        }
        else{
            Thread thread = new Thread() {
                public void run() {
                    String st;
                    if (!fflag) {
                        st = PsUserServerToolkitL.getStData(fcontext, frid);
                    } else {
                        st = PsUserServerToolkitL.newStData(fcontext, frid);
                    }
                    if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                        mErrorCode = st.substring(5);
                        setErrorString(fcontext);
                        fcallback.onFinished(false, st);
                    } else {
                        mErrorCode = "";
                        setErrorString(fcontext);
                        fcallback.onFinished(true, st);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Dialog form combined with the fflag choice. Note that the login dialog path always fetches
     * through getStData, even when fflag is true.
     */
    public static void getStDataDialog(final Context fcontext, final String frid,
            final OnAuthenListener fcallback, final boolean fflag) {
        String isLogon = PsPushUserData.getValue(fcontext, "LenovoUser", "IsLogon");
        if(isLogon == null || Integer.valueOf(isLogon) == 0){
            showLoginRegisterDialog(fcontext, frid, fcallback);
        }else{
            Thread thread = new Thread() {
                public void run() {
                    String st;
                    if (!fflag) {
                        st = PsUserServerToolkitL.getStData(fcontext, frid);
                    } else {
                        st = PsUserServerToolkitL.newStData(fcontext, frid);
                    }
                    if (st.substring(0, 3).equalsIgnoreCase("USS")) {
                        mErrorCode = st.substring(5);
                        setErrorString(fcontext);
                        fcallback.onFinished(false, st);
                    } else {
                        mErrorCode = "";
                        setErrorString(fcontext);
                        fcallback.onFinished(true, st);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Fixed view ids that tie the dialog's focus chain together through setNextFocus*Id. They only
     * need to be unique within this one dialog's view tree.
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
     * Builds the login form in code, using fixed pixel sizes and resources looked up by name in
     * the push-engine package. Validation runs when a field loses focus, and the login button then
     * signs in and fetches a token on a worker thread. The dialog is closed only after fcallback
     * has been told the result.
     */
    public static void showLoginRegisterDialog(final Context fcontext, final String frid, final OnAuthenListener fcallback) {
        final Resources r;
        try {
            // If the push-engine package cannot be resolved, the method returns without showing
            // anything and without calling fcallback.
            r = fcontext.getPackageManager()
                    .getResourcesForApplication(PUSH_ENGINE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LinearLayout dialogLayout = new LinearLayout(fcontext);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        dialogLayout.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbg", null, null)));

        // These sizes are raw pixels and are not scaled for density. The same 1046 by 726 size is
        // passed again when the layout is attached to the dialog.
        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(1046, 726);
        dialogLayout.setLayoutParams(dialogLayoutParams);

        LinearLayout titleLayout = new LinearLayout(fcontext);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleTextView = new TextView(fcontext);
        titleTextView.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_please", null, null)));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                30.0f);
        titleTextView.setTextColor(Color.parseColor("#BBBBBB"));
        titleLayout.addView(titleTextView);

        TextView titleTextView1 = new TextView(fcontext);
        titleTextView1.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_login", null, null)));
        titleTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                72.0f);
        titleTextView1.setTextColor(Color.parseColor("#BBBBBB"));
        titleLayout.addView(titleTextView1);

        TextView titleTextView2 = new TextView(fcontext);
        titleTextView2.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_lenovoaccount", null, null)));
        titleTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                30.0f);
        titleTextView2.setTextColor(Color.parseColor("#BBBBBB"));
        titleLayout.addView(titleTextView2);
        LinearLayout.LayoutParams titleLayoutLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 82);
        titleLayoutLP.leftMargin = 83;
        titleLayoutLP.topMargin = 70;
        dialogLayout.addView(titleLayout, titleLayoutLP);

        LinearLayout.LayoutParams titleTextViewLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70);
        titleTextViewLP.leftMargin = 83;
        titleTextViewLP.topMargin = 10;
        TextView tipsTextView = new TextView(fcontext);
        tipsTextView.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_text", null, null)));
        tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                30.0f);
        tipsTextView.setTextColor(Color.parseColor("#BBBBBB"));
        dialogLayout.addView(tipsTextView, titleTextViewLP);

        LinearLayout.LayoutParams tipsTextViewLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tipsTextViewLP.leftMargin = 83;
        tipsTextViewLP.topMargin = 10;
        TextView tipsTextView1 = new TextView(fcontext);
        tipsTextView1.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_text1", null, null)));
        tipsTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                35.0f);
        tipsTextView1.setTextColor(Color.parseColor("#BBBBBB"));
        dialogLayout.addView(tipsTextView1, tipsTextViewLP);

        // Each input field is wrapped in a focusable frame, so key navigation can stop on the
        // frame. A click or the handled key code on the frame forwards focus into the EditText.
        CFrameLayout usernameEditLayout = new CFrameLayout(fcontext);
        usernameEditLayout.setFocusableInTouchMode(true);
        usernameEditLayout.setFocusable(true);
        usernameEditLayout.setClickable(true);
        usernameEditLayout.setId(UsernameLayoutID);
        // Left and right point back at the frame itself, which keeps sideways key presses from
        // leaving the field; down moves to the password frame.
        usernameEditLayout.setNextFocusLeftId(UsernameLayoutID);
        usernameEditLayout.setNextFocusRightId(UsernameLayoutID);
        usernameEditLayout.setNextFocusDownId(PasswordLayoutID);
        LinearLayout.LayoutParams usernameEditLayoutLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        usernameEditLayoutLP.leftMargin = 81;

        final CEditText usernameEditText = new CEditText(fcontext);
        usernameEditText.setFocusableInTouchMode(true);
        usernameEditText.setInputType(289);
        usernameEditText.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext1", null, null)));
        usernameEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        usernameEditText.setPadding(15, 0, 15, 0);
        usernameEditText.setTextColor(Color.BLACK);
        usernameEditText.setTextSize(35.0f);
        usernameEditText.setId(UsernameEditID);
        usernameEditText.setNextFocusRightId(UsernameEditID);
        usernameEditText.setNextFocusDownId(PasswordLayoutID);
        final String hintStr = r.getString(r.getIdentifier(PUSH_ENGINE + ":string/lenovodialog_accountTips", null, null));
        usernameEditText.setHint(hintStr);
        // Pre-fills the last cached user name from the DataCache section, which is separate from
        // the stored login data.
        usernameEditText.setText(PsPushUserData.getValue(fcontext, "DataCache", "UserName"));
        usernameEditLayout.addView(usernameEditText, new LinearLayout.LayoutParams(880, LayoutParams.WRAP_CONTENT));
        // Moves focus into the field and places the cursor after the last character, so typing
        // appends to the pre-filled name.
        usernameEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                usernameEditText.requestFocus();
                usernameEditText.setSelection(usernameEditText.getText().toString().length());
            }
        });
        // Only key code 208 is consumed, and it does the same as a click; every other key returns
        // false so normal navigation still applies.
        usernameEditLayout.setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
                if(paramInt == 208){
                    usernameEditText.requestFocus();
                    usernameEditText.setSelection(usernameEditText.getText().toString().length());
                    return true;
                }
                return false;
            }
        });
        // The frame's focus swaps the inner EditText's background between dialogtext2 (focused)
        // and dialogtext1. The EditText's own listener below does the same when the EditText
        // itself gains or loses focus.
        usernameEditLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Drawable usernameEditLayoutFocusBkg = r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext2", null, null));
                    usernameEditText.setBackgroundDrawable(usernameEditLayoutFocusBkg);
                }else{
                    Drawable usernameEditLayoutLostFocusBkg = r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext1", null, null));
                    usernameEditText.setBackgroundDrawable(usernameEditLayoutLostFocusBkg);
                }
            }
        });
        final ImageView usernameErrorImage = new ImageView(fcontext);
        usernameErrorImage.setImageDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtexterror", null, null)));
        usernameErrorImage.setId(UsernameErrorImageID);
        usernameErrorImage.setVisibility(ImageView.INVISIBLE);
        FrameLayout.LayoutParams usernameErrorImageLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        usernameErrorImageLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        usernameErrorImageLP.rightMargin = 10;
        usernameEditLayout.addView(usernameErrorImage, usernameErrorImageLP);

        dialogLayout.addView(usernameEditLayout, usernameEditLayoutLP);
        final TextView usernameErrorText = new TextView(fcontext);
        usernameErrorText.setText("usrname error");
        usernameErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f);
        usernameErrorText.setTextColor(Color.parseColor("#0A4447"));
        usernameErrorText.setVisibility(TextView.INVISIBLE);
        usernameErrorText.setId(UsernameErrorTextID);
        LinearLayout.LayoutParams usernameErrorTextLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        usernameErrorTextLP.gravity = Gravity.RIGHT; 
        usernameErrorTextLP.topMargin = 5;
        usernameErrorTextLP.rightMargin = 85;
        dialogLayout.addView(usernameErrorText, usernameErrorTextLP);

        // Validation is tied to focus. Gaining focus hides the error icon and label and clears the
        // hint; losing focus restores the hint and checks the text. A valid entry leaves the error
        // hidden only because the earlier focus gain already hid it.
        View.OnFocusChangeListener usernameEditETListener = new View.OnFocusChangeListener() {
            public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean == true) {
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext2", null, null)));
                    usernameEditText.setHint("");
                    if (usernameErrorImage.getVisibility() == ImageView.VISIBLE) {
                        usernameErrorImage.setVisibility(ImageView.INVISIBLE);
                    }
                    if (usernameErrorText.getVisibility() == TextView.VISIBLE) {
                        usernameErrorText.setVisibility(TextView.INVISIBLE);
                    }
                } else {
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext1", null, null)));
                    usernameEditText.setHint(hintStr);
                    String usernameStr = usernameEditText.getText().toString().trim();
                    // The text is trimmed first, so a name of only spaces counts as empty and
                    // shows the not-null message.
                    if (usernameStr.equals("")) {
                        usernameErrorText.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/lenovodialog_not_null", null, null)));
                        if (usernameErrorImage.getVisibility() == ImageView.INVISIBLE) {
                            usernameErrorImage.setVisibility(ImageView.VISIBLE);
                        }
                        if (usernameErrorText.getVisibility() == TextView.INVISIBLE) {
                            usernameErrorText.setVisibility(TextView.VISIBLE);
                        }
                    } else {
                        // A non-empty name that fails the shared username-format check shows the
                        // email-or-phone message instead.
                        if(CommUtils.checkLenovoUsernameFormat(usernameStr) == false){
                            usernameErrorText.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/lenovodialog_input_emailOrPhone", null, null)));
                            if (usernameErrorImage.getVisibility() == ImageView.INVISIBLE) {
                                usernameErrorImage.setVisibility(ImageView.VISIBLE);
                            }
                            if (usernameErrorText.getVisibility() == TextView.INVISIBLE) {
                                usernameErrorText.setVisibility(TextView.VISIBLE);
                            }
                        }
                    }
                }
            }
        };
        usernameEditText.setOnFocusChangeListener(usernameEditETListener);

        LinearLayout.LayoutParams passwordTipsLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passwordTipsLP.leftMargin = 83;
        passwordTipsLP.topMargin = 20;
        TextView passwordTips = new TextView(fcontext);
        passwordTips.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_text2", null, null)));
        passwordTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0f);
        passwordTips.setTextColor(Color.parseColor("#BBBBBB"));
        dialogLayout.addView(passwordTips, passwordTipsLP);

        CFrameLayout passwordEditLayout = new CFrameLayout(fcontext);
        passwordEditLayout.setFocusableInTouchMode(true);
        passwordEditLayout.setFocusable(true);
        passwordEditLayout.setClickable(true);
        passwordEditLayout.setId(PasswordLayoutID);
        passwordEditLayout.setNextFocusLeftId(PasswordLayoutID);
        passwordEditLayout.setNextFocusRightId(PasswordLayoutID);
        passwordEditLayout.setNextFocusDownId(ForgetPWDLayoutID);
        passwordEditLayout.setNextFocusUpId(UsernameLayoutID);
        final CEditText passwordEditText = new CEditText(fcontext);
        passwordEditText.setFocusableInTouchMode(true);
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.setTextColor(Color.BLACK);
        passwordEditText.setTextSize(35.0f);
        passwordEditText.setId(PasswordEditID);
        passwordEditText.setNextFocusRightId(PasswordEditID);
        passwordEditText.setNextFocusUpId(UsernameLayoutID);
        passwordEditText.setInputType(385);
        passwordEditText.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext1", null, null)));
        // Registered here rather than with the other username listeners because it needs
        // passwordEditText, which is created just above. It returns true for every action, so all
        // editor actions are consumed, and only NEXT moves focus to the password field.
        usernameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_NEXT){
                    passwordEditText.requestFocus();
                }
                return true;
            }
        });
        passwordEditLayout.addView(passwordEditText, new LinearLayout.LayoutParams(880, LayoutParams.WRAP_CONTENT));
        final ImageView passwordErrorImage = new ImageView(fcontext);
        passwordErrorImage.setImageDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtexterror", null, null)));
        passwordErrorImage.setId(PasswordErrorImageID);
        passwordErrorImage.setVisibility(ImageView.INVISIBLE);
        FrameLayout.LayoutParams passwordErrorImageLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        passwordErrorImageLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        passwordErrorImageLP.rightMargin = 10;
        passwordEditLayout.addView(passwordErrorImage, passwordErrorImageLP);

        passwordEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                passwordEditText.requestFocus();
                passwordEditText.setSelection(passwordEditText.getText().toString().length());
            }
        });
        passwordEditLayout.setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
                if(paramInt == 208){
                    passwordEditText.requestFocus();
                    passwordEditText.setSelection(passwordEditText.getText().toString().length());
                    return true;
                }
                return false;
            }
        });
        passwordEditLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Drawable passwordEditLayoutFocusBkg = r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext2", null, null));
                    passwordEditText.setBackgroundDrawable(passwordEditLayoutFocusBkg);
                }else{
                    Drawable passwordEditLayoutLostFocusBkg = r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext1", null, null));
                    passwordEditText.setBackgroundDrawable(passwordEditLayoutLostFocusBkg);
                }
            }
        });

        LinearLayout.LayoutParams passwordEditLayoutLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordEditLayoutLP.leftMargin = 81;
        dialogLayout.addView(passwordEditLayout, passwordEditLayoutLP);
        final TextView passwordErrorText = new TextView(fcontext);
        passwordErrorText.setText("password error");
        passwordErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f);
        passwordErrorText.setTextColor(Color.parseColor("#0A4447"));
        passwordErrorText.setVisibility(TextView.INVISIBLE);
        passwordErrorText.setId(PasswordErrorTextID);
        LinearLayout.LayoutParams passwordErrorTextLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordErrorTextLP.gravity = Gravity.RIGHT; 
        passwordErrorTextLP.topMargin = 5;
        passwordErrorTextLP.rightMargin = 85;
        dialogLayout.addView(passwordErrorText, passwordErrorTextLP);

        // Mirrors the username listener, but the password is not trimmed. A password of spaces is
        // non-empty, so it goes straight to the format check, which shows the 4-to-20-character
        // message on failure.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean == true) {
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext2", null, null)));
                    if (passwordErrorImage.getVisibility() == ImageView.VISIBLE) {
                        passwordErrorImage.setVisibility(ImageView.INVISIBLE);
                    }
                    if (passwordErrorText.getVisibility() == TextView.VISIBLE) {
                        passwordErrorText.setVisibility(TextView.INVISIBLE);
                    }
                } else {
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogtext1", null, null)));
                    String passwordStr = passwordEditText.getText().toString();
                    if (passwordStr.equals("")) {
                        passwordErrorText.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/lenovodialog_not_null", null, null)));
                        if (passwordErrorImage.getVisibility() == ImageView.INVISIBLE) {
                            passwordErrorImage.setVisibility(ImageView.VISIBLE);
                        }
                        if (passwordErrorText.getVisibility() == TextView.INVISIBLE) {
                            passwordErrorText.setVisibility(TextView.VISIBLE);
                        }
                    } else {
                        if(CommUtils.checkLenovoPasswordFormat(passwordStr) == false){
                            passwordErrorText.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/lenovodialog_input_4_20_char", null, null)));
                            if (passwordErrorImage.getVisibility() == ImageView.INVISIBLE) {
                                passwordErrorImage.setVisibility(ImageView.VISIBLE);
                            }
                            if (passwordErrorText.getVisibility() == TextView.INVISIBLE) {
                                passwordErrorText.setVisibility(TextView.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        // Focusable row for the forgot-password link. Up returns to the password frame, and its
        // underline image is visible only while the row has focus.
        CLinearLayout forgetPasswordLayout = new CLinearLayout(fcontext);
        forgetPasswordLayout.setFocusableInTouchMode(true);
        forgetPasswordLayout.setOrientation(LinearLayout.VERTICAL);
        forgetPasswordLayout.setFocusable(true);
        forgetPasswordLayout.setClickable(true);
        forgetPasswordLayout.setId(ForgetPWDLayoutID);
        forgetPasswordLayout.setNextFocusUpId(PasswordLayoutID);
        LinearLayout.LayoutParams passwordTVLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordTVLP.leftMargin = 814;
        TextView forgetPasswordTextView = new TextView(fcontext);
        forgetPasswordTextView.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_text6", null, null)));
        forgetPasswordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0f);
        forgetPasswordTextView.setTextColor(Color.parseColor("#BBBBBB"));
        forgetPasswordLayout.addView(forgetPasswordTextView, passwordTVLP);

        LinearLayout.LayoutParams lineImgViewLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lineImgViewLP.leftMargin = 835;
        final ImageView lineImgView = new ImageView(fcontext);
        lineImgView.setImageDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogline", null, null)));
        lineImgView.setVisibility(ImageView.INVISIBLE);
        forgetPasswordLayout.addView(lineImgView, lineImgViewLP);
        forgetPasswordLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean == true) {
                    lineImgView.setVisibility(ImageView.VISIBLE);
                } else {
                    lineImgView.setVisibility(ImageView.INVISIBLE);
                }
            }
        });

        // Only sends a broadcast with the find-password action. The login dialog stays open and
        // fcallback is not called.
        forgetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent("lenovo.intent.action.ACCOUNT_FIND_PASSWORD");
                fcontext.sendBroadcast(intent);
            }
        });

        LinearLayout.LayoutParams forgetPasswordLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        forgetPasswordLayoutLP.bottomMargin = 5;
        dialogLayout.addView(forgetPasswordLayout, forgetPasswordLayoutLP);

        passwordEditText.setNextFocusDownId(ForgetPWDLayoutID);

        // Created before the buttons because the login worker thread dismisses this instance after
        // reporting. Dialog's default cancel behaviour is kept, so closing it with back leaves
        // fcallback uncalled.
        final Dialog dialog = new Dialog(fcontext);

        LinearLayout btnLayout = new LinearLayout(fcontext);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams btnlayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnlayoutLP.leftMargin = 23;
        btnlayoutLP.rightMargin = 23;
        btnlayoutLP.bottomMargin = 20;
        // Both buttons share width 0 with weight 1.0, so each gets half of the row. For example,
        // if the row resolves to 1000 pixels wide, each button is 500.
        LinearLayout.LayoutParams btnTextViewLP = new LinearLayout.LayoutParams(0, 110, 1.0f);

        final CButton loginBtn = new CButton(fcontext);
        loginBtn.setFocusableInTouchMode(true);
        loginBtn.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_text3", null, null)));
        loginBtn.setTextSize(40.0f);
        loginBtn.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        loginBtn.setPadding(60, 0, 0, 0);
        loginBtn.setTextColor(0xFFBBBBBB);
        loginBtn.setId(LoginBtnID);
        loginBtn.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbtn1", null, null)));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The gate looks only at the error labels, so it reflects each field's last
                // focus-loss validation. A field that never lost focus has not been checked.
                if(usernameErrorText.getVisibility() == View.VISIBLE || passwordErrorText.getVisibility() == View.VISIBLE){
                    return;
                }

                // Indeterminate and not cancelable, so the form stays covered until the worker
                // thread dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(fcontext);

                String pktName = PsAuthenServiceL.getPackageName(fcontext);
                int progressID = r.getIdentifier(PUSH_ENGINE + ":string/psauthen_progress", null, null);
                progressDialog.setMessage(r.getString(progressID));

                progressDialog.setTitle("");

                progressDialog.setIndeterminate(true);

                progressDialog.setCancelable(false);

                progressDialog.show();

                // The field texts are read here on the UI thread, and only these copies are passed
                // into the worker thread.
                final String username = usernameEditText.getText().toString();
                final String password = passwordEditText.getText().toString();
                new Thread(){
                    public void run(){
                        // A return of 0 means the login succeeded; any other value is a failure
                        // code.
                        int retCode = PsUserServerToolkitL.login(fcontext, -1, 1, username, password);
                        progressDialog.dismiss();
                        Log.d(TAG, "LoginActivity login====== " + retCode);
                        String stData = null;
                        boolean bSuccess = true;

                        // A login failure reports the bare decimal code, for example "101", not a
                        // prefixed reply, and mErrorCode holds the same text.
                        if(retCode != 0){
                            mErrorCode = String.valueOf(retCode);
                            PsAuthenServiceL.setErrorString(fcontext);
                            bSuccess = false;
                            fcallback.onFinished(false, mErrorCode);
                        }
                        else{
                            mErrorCode = "";
                            PsAuthenServiceL.setErrorString(fcontext);
                            // After a successful login the token for frid is fetched with the same
                            // prefix rule as the other methods. This branch therefore also depends
                            // on the reply having at least three characters.
                            stData = PsUserServerToolkitL.getStData(fcontext, frid);
                            if (stData.substring(0, 3).equalsIgnoreCase("USS")) {
                                mErrorCode = stData.substring(5);
                                PsAuthenServiceL.setErrorString(fcontext);
                                fcallback.onFinished(false, stData);
                            } else {
                                mErrorCode = "";
                                PsAuthenServiceL.setErrorString(fcontext);
                                fcallback.onFinished(true, stData);
                            }
                        }
                        // The login dialog closes on both success and failure, and only after
                        // onFinished has returned.
                        dialog.dismiss();
                    }
                }.start();
            }
        });

        // Focus inverts the button look: black text on dialogbtn2 while focused, grey text on
        // dialogbtn1 otherwise. The register button below does the same with dialogbtn4 and
        // dialogbtn3.
        loginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean == true) {
                    loginBtn.setTextColor(0xFF000000);
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbtn2", null, null)));
                } else {
                    loginBtn.setTextColor(0xFFBBBBBB);
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbtn1", null, null)));
                }
            }
        });

        btnLayout.addView(loginBtn, btnTextViewLP);

        final CButton registerBtn = new CButton(fcontext);
        registerBtn.setFocusableInTouchMode(true);
        registerBtn.setText(r.getString(r.getIdentifier(PUSH_ENGINE + ":string/psauthen_text4", null, null)));
        registerBtn.setId(RegisterBtnID);
        registerBtn.setTextSize(40.0f);
        registerBtn.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        registerBtn.setPadding(60, 0, 0, 0);
        registerBtn.setTextColor(0xFFBBBBBB);
        registerBtn.setNextFocusUpId(ForgetPWDLayoutID);
        registerBtn.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbtn3", null, null)));

        // Like the forgot-password row, this only broadcasts an action. It neither closes the
        // dialog nor reports anything to fcallback.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent("lenovo.intent.action.ACCOUNT_REGISTER");
                fcontext.sendBroadcast(intent);
            }
        });

        registerBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View paramAnonymousView, boolean paramAnonymousBoolean) {
                if (paramAnonymousBoolean == true) {
                    registerBtn.setTextColor(0xFF000000);
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbtn4", null, null)));
                } else {
                    registerBtn.setTextColor(0xFFBBBBBB);
                    paramAnonymousView.setBackgroundDrawable(r.getDrawable(r.getIdentifier(PUSH_ENGINE + ":drawable/dialogbtn3", null, null)));
                }
            }
        });
        btnLayout.addView(registerBtn, btnTextViewLP);

        dialogLayout.addView(btnLayout, btnlayoutLP);

        // The dialog is shown first. Its window background is then made fully transparent so only
        // the dialogbg drawable of the layout is visible, and the layout is added as content after
        // that.
        dialog.show();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        dialog.addContentView(dialogLayout, new LinearLayout.LayoutParams(1046, 726));
    }

    /**
     * Asks the logged-in user to re-enter their password and compares it locally with the stored
     * value; no server call is made. Resources come from getPackageName, so they come from the
     * push-setting package when it is installed. If those resources cannot be loaded, the method
     * returns without calling fcallback.
     */
    public static void verifyUserPasswd(final Context fcontext, final OnAuthenListener fcallback) {
        String pktName = null;
        Resources r = null;
        try {
            PackageManager pm = fcontext.getPackageManager();
            pktName = PsAuthenServiceL.getPackageName(fcontext);
            r = pm.getResourcesForApplication(pktName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LinearLayout mlayout = new LinearLayout(fcontext);
        mlayout.setOrientation(1);
        LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutLP.leftMargin = 10;
        layoutLP.rightMargin = 10;
        layoutLP.topMargin = 5;

        TextView tv1 = new TextView(fcontext);
        int id = r.getIdentifier(pktName + ":string/psauthen_text11", null, null);
        tv1.setText(r.getString(id));
        mlayout.addView(tv1, layoutLP);

        // The same stored name is shown in the dialog and later passed to the forgot-password
        // screen.
        final String username = PsPushUserData.getValue(fcontext, "LenovoUser", "UserName");
        TextView tv2 = new TextView(fcontext);
        tv2.setText(username);
        mlayout.addView(tv2, layoutLP);

        TextView tv3 = new TextView(fcontext);
        id = r.getIdentifier(pktName + ":string/psauthen_text12", null, null);
        tv3.setText(r.getString(id));
        mlayout.addView(tv3, layoutLP);

        final EditText PasswdEdit = new EditText(fcontext);
        PasswdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        PasswdEdit.setInputType(0x81);
        mlayout.addView(PasswdEdit, layoutLP);

        Button btn = new Button(fcontext);
        id = r.getIdentifier(pktName + ":string/psauthen_text6", null, null);
        btn.setText(r.getString(id));
        // Starts the forgot-password activity by explicit class name, inside whichever package
        // getPackageName picks at click time. That lookup scans the installed packages again.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent localIntent = new Intent();
                localIntent.setClassName(getPackageName(fcontext), "com.lenovo.leos.pushsetting.PsForgetPasswdActivity");
                // String.valueOf turns a missing name into the text "null", so the extra is never
                // null.
                localIntent.putExtra("username", new StringBuilder(String.valueOf(username)).toString());
                fcontext.startActivity(localIntent);
            }
        });

        mlayout.addView(btn, layoutLP);

        id = r.getIdentifier(pktName + ":string/psauthen_text10", null, null);
        // setCancelable(false) means the dialog can only close through the positive or negative
        // button, so fcallback is always called exactly once.
        AlertDialog.Builder builder = new AlertDialog.Builder(fcontext).setTitle(r.getString(id)).setCancelable(false)
                .setView(mlayout);

        id = r.getIdentifier(pktName + ":string/psauthen_text13", null, null);
        builder.setPositiveButton(r.getString(id), new OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                String password = PasswdEdit.getText().toString();
                // Plain string equality with the stored password. When no password is stored,
                // equals(null) is false and the result is a failure. Either way mErrorCode is
                // cleared, but setErrorString is not run, so the message keeps its previous text.
                if (password.equals(PsPushUserData.getValue(fcontext, "LenovoUser", "Password"))) {
                    mErrorCode = "";
                    fcallback.onFinished(true, "");
                } else {
                    mErrorCode = "";
                    fcallback.onFinished(false, "");
                }
            }
        });
        id = r.getIdentifier(pktName + ":string/psauthen_text14", null, null);
        // The "cancel" data lets callers tell cancelling apart from a wrong password, which
        // reports an empty string.
        builder.setNegativeButton(r.getString(id), new OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                mErrorCode = "";
                fcallback.onFinished(false, "cancel");
            }
        });
        builder.create().show();
    }

    /**
     * Maps mErrorCode to a string resource, using the package chosen by getPackageName. mErrorCode
     * must be non-null before this runs, because equalsIgnoreCase is called on it. If the
     * resources cannot be loaded, the method returns and mErrorString is unchanged.
     */
    static void setErrorString(Context fcontext) {
        String pktName = null;
        Resources r = null;
        try {
            PackageManager pm = fcontext.getPackageManager();
            pktName = PsAuthenServiceL.getPackageName(fcontext);
            r = pm.getResourcesForApplication(pktName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int id;

        // Fixed code table: "-1" gives error1, "101" error4, "100", "103" and "135" error3, "105"
        // error5, "111" error6, "151" error7, "200" error8 and "202" error2. The comparison
        // ignores case, so it is exact for numeric codes.
        if (mErrorCode.equalsIgnoreCase("-1")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error1", null, null);
        } else if (mErrorCode.equalsIgnoreCase("101")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error4", null, null);
        } else if ((mErrorCode.equalsIgnoreCase("100")) || (mErrorCode.equalsIgnoreCase("103"))
                || (mErrorCode.equalsIgnoreCase("135"))) {
            id = r.getIdentifier(pktName + ":string/psauthen_error3", null, null);
        } else if (mErrorCode.equalsIgnoreCase("105")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error5", null, null);
        } else if (mErrorCode.equalsIgnoreCase("111")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error6", null, null);
        } else if (mErrorCode.equalsIgnoreCase("151")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error7", null, null);
        } else if (mErrorCode.equalsIgnoreCase("200")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error8", null, null);
        } else if (mErrorCode.equalsIgnoreCase("202")) {
            id = r.getIdentifier(pktName + ":string/psauthen_error2", null, null);
        } else {
            id = r.getIdentifier(pktName + ":string/psauthen_error8", null, null);
        }
        mErrorString = r.getString(id);
    }

    /**
     * Returns the raw shared code. It is null before any tracked call has run, and it is not
     * changed by the immediate logged-out callback.
     */
    public static String getLastError() {
        return mErrorCode;
    }

    /**
     * Returns the message from the last successful setErrorString run; verifyUserPasswd never
     * refreshes it.
     */
    public static String getLastErrorString() {
        return mErrorString;
    }
    
    // Returns the push-setting package when it is installed, otherwise the push engine.
    static String getPackageName(Context context) {
        PackageManager localPackageManager = context.getPackageManager();
        System.out.println(localPackageManager + "================1====");
        System.out.println(PackageManager.GET_SIGNATURES + "===============2=====");
        // Requests signature data for every installed package, although only packageName is
        // compared below. The System.out lines trace each step to standard output.
        List<PackageInfo> localList = localPackageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        System.out.println(PackageManager.GET_SIGNATURES + "===============3=====");
        Iterator<PackageInfo> localObject = localList.iterator();
        System.out.println(PackageManager.GET_SIGNATURES + "===============4=====");
        // The flag is declared in the outer loop, but the inner loop leaves only through return,
        // so once the push-setting package is seen the flag stays true for the rest of the scan.
        // The answer is decided after the last package; for example, a list containing that
        // package anywhere returns it, and otherwise the push engine is returned.
        while (true) {
            boolean bool = false;
            while (true) {
                if (!localObject.hasNext())
                {
                    return (bool)?LENOVO_USER:PUSH_ENGINE;
                }
                PackageInfo localPackageInfo = localObject.next();
                String str = localPackageInfo.packageName;
                if (str.equals(LENOVO_USER))
                    bool = true;
                else if (str.equals(LENOVO_USER))
                    break;
            }
        }
    }
    
}
