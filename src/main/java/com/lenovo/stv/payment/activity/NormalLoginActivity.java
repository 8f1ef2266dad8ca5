/*
 * Collects an account and password, checks them locally and submits them through the LoginManager
 * singleton, whose result comes back to showData or failed. On success, result code 2 is set and a
 * logged-in message replaces the form. mHandler then saves the LoginData, calls
 * StvLIDTool.sendSynchAction with "login", stores the account as Product.buyer_id and replaces
 * this screen with LenovoPayActivity. The register button opens RegisterActivity with request code
 * 3. If that screen returns result 4, this activity also sets result 2 and finishes.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.LoginManager;
import com.lenovo.stv.payment.models.LoginData;
import com.lenovo.stv.payment.models.Product;
import com.lenovo.stv.payment.utils.UrlUtil;
import com.lenovo.stv.payment.utils.Util;

public class NormalLoginActivity extends Activity implements LoginManager.DataResultInterface {
    private static final String TAG = NormalLoginActivity.class.getSimpleName();
    private LoginManager loginManager;
    private EditText mAccountView;
    private EditText mPasswordView;
    private View mLoginContainerView;
    private View mProgressView;
    private TextView mAccountError;
    private TextView mPasswordError;
    private Button mLoginBtn;
    private Button mRegisterbtn;
    private View mLoginResultContainer;
    private TextView mLoginResult;
    private Context mContext;
    private TextView mLoginFail;
    /**
     * Sent with every login request, and stays 0 if the package lookup in onCreate fails.
     */
    private int versionCode;
    /**
     * what 1 is the only message handled; changeView posts it on success with the LoginData as
     * obj. Product.buyer_id is set before startActivity because LenovoPayActivity reads it in
     * onCreate when it builds its first payment request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.i(TAG, "show lenovo pay qrcode and save lenovoid values");
                LoginData loginData = (LoginData) msg.obj;
                StvLIDTool.saveLenovoIdValues(mContext, loginData);
                StvLIDTool.sendSynchAction(mContext, "login");
                Product.buyer_id = account;
                Intent intent = new Intent(NormalLoginActivity.this, LenovoPayActivity.class);
                startActivity(intent);
                finish();
            }

        }
    };

    /**
     * Captured in attemptLogin and read again when the success message is handled, so it holds the
     * account that was actually submitted.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_login);
        mContext = this;

        mAccountView = (EditText) findViewById(R.id.lenovo_account);
        mPasswordView = (EditText) findViewById(R.id.password);

        // The key listener swallows Enter in both fields, and the focus listener takes no action.
        mAccountView.setOnKeyListener(editTextOnKeyListener);
        mPasswordView.setOnKeyListener(editTextOnKeyListener);
        mAccountView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        mPasswordView.setOnFocusChangeListener(editTextOnFocusChangeListener);

        mAccountError = (TextView) findViewById(R.id.account_error);
        mPasswordError = (TextView) findViewById(R.id.password_error);

        mLoginContainerView = findViewById(R.id.normal_login_form);
        mLoginResultContainer = findViewById(R.id.login_result_view);
        mProgressView = findViewById(R.id.login_progress_container);
        mLoginResult = (TextView) findViewById(R.id.login_result);

        mRegisterbtn = (Button) findViewById(R.id.register_btn);

        mLoginFail = (TextView) findViewById(R.id.login_fail);

        //初始化数据管理器
        loginManager = LoginManager.getInstance();
        loginManager.setDataResultListener(this);

        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnHoverListener(buttonHoverListener);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        mRegisterbtn.setOnHoverListener(buttonHoverListener);
        mRegisterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NormalLoginActivity.this, RegisterActivity.class);
                // onActivityResult acts only when request code 3 comes back with result code 4.
                startActivityForResult(intent, 3);
            }
        });

        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            // If the lookup fails, the stack trace is printed and versionCode keeps its default of
            // 0.
            info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Old error labels are hidden first. The checks then run in order and stop at the first
     * failure: empty account, then Util.isMobileNO, then the password. Only one error is shown,
     * and that field takes focus. For example, a valid account with a 4-character password fails
     * isPasswordValid and focuses the password field. The spinner is shown and the request sent
     * only when every check passes.
     */
    private void attemptLogin() {
        mAccountError.setVisibility(View.GONE);
        mPasswordError.setVisibility(View.GONE);
        account = mAccountView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(account)) {
            mAccountError.setText(R.string.error_null_account);
            mAccountError.setVisibility(View.VISIBLE);
            focusView = mAccountView;
            cancel = true;
        } else if (!Util.isMobileNO(account)) {
            mAccountError.setText(R.string.error_invalid_account);
            mAccountError.setVisibility(View.VISIBLE);
            focusView = mAccountView;
            cancel = true;
        } else if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            mPasswordError.setText(R.string.error_invalid_password);
            mPasswordError.setVisibility(View.VISIBLE);
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            Login(account, password);
        }
    }

    private boolean isPasswordValid(String password) {
        // At least 5 characters are required, so "abcd" fails and "abcde" passes. Empty input
        // never reaches here because attemptLogin checks it first.
        return password.length() > 4;
    }

    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void Login(String account, String password) {
        Log.i(TAG, "login");
        String url = UrlUtil.convertUrl(getApplicationContext(), "https://api.tvpay.example/lid/lidcloud/loginByPsw");
        // The result arrives later in showData or failed, and both hide the progress view.
        loginManager.executeLogin(url, account, password, versionCode, mContext);
    }

    /**
     * On success, result code 2 is set before the views switch, and the LoginData goes to
     * mHandler, so saving and navigation run on a later pass of the message loop rather than
     * inside this callback. On failure, the form stays as it is and the server's message is shown
     * as a toast.
     */
    private void changeView(boolean success, String message, LoginData loginData) {
        showProgress(false);
        if (success) {
            Log.i(TAG, "show login success");
            finishResultActivity();
            mLoginContainerView.setVisibility(View.GONE);
            mLoginResultContainer.setVisibility(View.VISIBLE);
            mLoginResult.setText(account + getString(R.string.has_login));
            Message msg = Message.obtain();
            msg.obj = loginData;
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            Log.i(TAG, "show login fail");
            checkFailMessage(message);
        }
    }

    private void checkFailMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    private void finishResultActivity() {
        // Result code 2 with an empty Intent is what the caller receives both after a successful
        // login and after registration finishes.
        setResult(2, new Intent());
    }

    //处理监听事件
    private View.OnHoverListener buttonHoverListener = new View.OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Hover is mirrored as the selected state so pointer movement highlights a button.
            // HOVER_MOVE selects the button again only if something has cleared it. Returning
            // false leaves any other hover handling in effect.
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;

                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "normalLoginActivity onActivityResult requestCode:" + requestCode + ";;resultCode:" + resultCode);
        // Any other result from the register screen leaves this login screen open.
        if (requestCode == 3 && resultCode == 4) {
            Log.i(TAG, "normalLoginActivity finish");
            finishResultActivity();
            finish();
        }
    }

    @Override
    public void showData(Object data) {
        LoginData loginData = (LoginData)data;
        // Success requires status to equal "success" and data to be non-null. Anything else goes
        // to changeView with false, which toasts the server message. A null result only hides the
        // spinner and shows a generic error.
        if (loginData != null) {
            Log.i(TAG, "normalLoginActivity showData " + loginData.getData());
            if (("success").equals(loginData.getStatus()) && loginData.getData() != null) {
                changeView(true, loginData.getMessage(), loginData);
            } else {
                changeView(false, loginData.getMessage(), loginData);
            }
        } else {
            showProgress(false);
            Toast.makeText(mContext, R.string.vod_login_unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void noData() {

    }

    @Override
    public void failed(String message, int reason, String errorType) {
        // The form stays visible so the user can retry after the toast.
        showProgress(false);
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

    }
    private View.OnKeyListener editTextOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returns true for every Enter event, so Enter in either field is consumed before the
            // field's own handling. All other keys pass through.
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                return true;
            }
            return false;
        }
    };

    private View.OnFocusChangeListener editTextOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
}
