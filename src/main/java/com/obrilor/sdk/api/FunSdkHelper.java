/*
 * Exposes the SDK's public entry points as one shared instance: init, account lookup, login and
 * payment. funInit must run first, because it stores the context that the account, screen and
 * broadcast calls all use, and it also sets up the request layer and fetches the server config.
 * The login paths register the caller's callback in SdkCallbackRegistry, then either send a
 * LoginRequest through funLogin or open BaseActivity in login mode. Payment checks the order
 * against the default account, opens BaseActivity in pay mode and stores the pay callbacks.
 * funOnPayOrderCompleted closes that screen through a local broadcast that BaseActivity listens
 * for.
 */
package com.obrilor.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obrilor.sdk.report.DeviceInfo;
import com.obrilor.sdk.report.LoginReporter;
import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;
import com.obrilor.sdk.internal.AccountManager;
import com.obrilor.sdk.internal.RequestCallback;
import com.obrilor.sdk.internal.SdkCallbackRegistry;
import com.obrilor.sdk.internal.protocol.request.LoginRequest;
import com.obrilor.sdk.internal.protocol.request.VisitorLoginRequest;
import com.obrilor.sdk.internal.protocol.response.InitResponse;
import com.obrilor.sdk.internal.protocol.response.LoginResponse;
import com.obrilor.sdk.internal.http.RequestManager;
import com.obrilor.sdk.internal.ui.BaseActivity;
import com.obrilor.sdk.internal.ui.LoginOptionDialog;

import java.util.List;

public class FunSdkHelper {
    /**
     * Shared instance, created on the first getInstance call and never cleared here.
     */
    private static FunSdkHelper sHelper;

    /**
     * Context passed to funInit and null until then, so account lookups, screen launches and the
     * pay broadcast all depend on funInit having run.
     */
    private Context mAppContext;
    /**
     * When true, a failed login with any code other than -1006 does not reopen the login screen.
     */
    private boolean mIsHall;
    /**
     * Only the two test methods below read or write this; no other code here consults it.
     */
    private boolean mDebug = false;

    private FunSdkHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FunSdkHelper getInstance() {
        if (sHelper == null) {
            sHelper = new FunSdkHelper();
        }

        return sHelper;
    }

    public void testDebug(boolean isDebug) {
        mDebug = isDebug;
        Log.i("FunSdkHelper", "testDebug, mDebug = " + mDebug);
    }

    public boolean testIsDebug() {
        Log.i("FunSdkHelper", "testIsDebug, mDebug = " + mDebug);
        return mDebug;
    }

    public void funIsHall(boolean isHall) {
        mIsHall = isHall;
    }

    /**
     * SDK Initialization
     */
    public void funInit(final Context context, final IFunInitCallback callback) {
        // Stored first, because the account, login-screen and pay methods all read it later.
        mAppContext = context;

        RequestManager.getInstance().init(context);
        DeviceInfo.init(context);
        String uuid = AccountManager.INSTANCE.getUuid(context);
        // A uuid is requested only when none is stored, and with no callback, so its outcome never
        // reaches the init callback.
        if (TextUtils.isEmpty(uuid)) {
            RequestManager.getInstance().requestUuid(null);
        }
        RequestManager.getInstance().requestInit(new RequestCallback<InitResponse>() {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onInitFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess(InitResponse response) {
                // The server config is saved before the caller is told of success, so code run
                // from onInitSuccess already sees it; onInitSuccess always receives null.
                RequestManager.getInstance().setServerConfig(response.getServerConfig());
                if (callback != null) {
                    callback.onInitSuccess(null);
                }
            }
        });
    }


    /**
     * Reads the default account through AccountManager with the stored context. The result may be
     * null, which funPayOrder checks before going on.
     */
    public UserAccount funGetDefAccount() {
        return AccountManager.INSTANCE.getDefaultAccount(mAppContext);
    }

    public List<UserAccount> funGetAllAccount() {
        return AccountManager.INSTANCE.getAllAccounts(mAppContext);
    }

    public void funPayOrder(PayOrderData payOrderData,
                            IFunPayOrderCallback payOrderCallback) {
        // Same as the full overload, but with no result callback.
        funPayOrder(payOrderData, payOrderCallback, null);
    }

    /**
     * Pay and Order
     */
    public void funPayOrder(PayOrderData payOrderData,
                            IFunPayOrderCallback payOrderCallback, IFunPayResultCallback resultCallback) {
        // Checks run in order: a missing order gives -1005, no default account gives -1008, and an
        // order for another account name gives -1005 again. Each one reports through the order
        // callback, if there is one, and returns before any screen opens.
        if (payOrderData == null) {
            if (payOrderCallback != null) {
                payOrderCallback.onPayOrderFailed(-1005, null);
            }
            return;
        }

        UserAccount userAccount = funGetDefAccount();
        if (userAccount == null){
            if (payOrderCallback != null) {
                payOrderCallback.onPayOrderFailed(-1008, null);
            }
            return;
        }

        // TextUtils.equals counts two nulls as equal, so an order and an account that both lack a
        // name pass this check.
        if (!TextUtils.equals(payOrderData.getAccountName(), userAccount.getAccountName())) {
            if (payOrderCallback != null) {
                payOrderCallback.onPayOrderFailed(-1005, null);
            }
            return;
        }

        showPayOrderView(payOrderData);

        // Keeps the order and both callbacks in the shared registry; BaseActivity.onDestroy calls
        // clear() on that registry when the pay screen goes away.
        SdkCallbackRegistry.INSTANCE.setPayOrderCallbacks(payOrderData, payOrderCallback, resultCallback);
    }

    /**
     * Sends the close broadcast first, then reports the outcome for the default account with the
     * fixed value 10, so a default account must exist when this is called.
     */
    public void funOnPayOrderCompleted(boolean result) {
        closePayOrderView(result);

        if (result) {
            LoginReporter.reportPaySuccess(mAppContext, funGetDefAccount().getAccountName(), 10);
        } else {
            LoginReporter.reportPayFailed(mAppContext, funGetDefAccount().getAccountName(), 10);
        }

    }

    /**
     * Login
     */
    public void funUserLogin(final UserAccount userAccount, final IFunLoginCallback callback, boolean autoLogin) {
        // The callback is registered before any branch, so a login screen opened below can report
        // a cancel to it.
        SdkCallbackRegistry.INSTANCE.setLoginCallback(callback);

        // With no account given, this defers to the overload that picks the last used account.
        if (userAccount == null) {
            funUserLogin(callback, autoLogin);
            return;
        }

        // When auto-login is off, the login screen opens prefilled with this account's name.
        if (!autoLogin) {
            showLoginView(userAccount == null ? null : userAccount.getAccountName());
            return;
        }

        LoginRequest request = AccountManager.INSTANCE.createLoginRequest(mAppContext, userAccount);
        // If AccountManager cannot build a request for the account, the prefilled login screen is
        // shown instead.
        if (request == null) {
            showLoginView(userAccount == null ? null : userAccount.getAccountName());
            return;
        }

        // Types 1 to 4 log in with the stored account's request, as the overload without an
        // account does; any other type opens an empty login screen.
        switch (userAccount.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                funLogin(request, callback);
                break;
            default:
                showLoginView(null);
                break;
        }
    }

    public void funUserLogin(final IFunLoginCallback callback, boolean autoLogin) {
        SdkCallbackRegistry.INSTANCE.setLoginCallback(callback);

        // Uses the last account. The login screen opens when auto-login is off or no account
        // exists, and it is prefilled only when there is an account.
        UserAccount userAccount = AccountManager.INSTANCE.getLastAccount(mAppContext);
        if (!autoLogin || userAccount == null) {
            showLoginView(userAccount == null ? null : userAccount.getAccountName());
            return;
        }

        LoginRequest request = AccountManager.INSTANCE.createLoginRequest(mAppContext, userAccount);
        // A null request falls back to the prefilled login screen, as in the other overload.
        if (request != null) {
            funLogin(request, callback);
        } else {
            showLoginView(userAccount == null ? null : userAccount.getAccountName());
        }

    }

    /**
     * If any stored account has type 0, registration is skipped and a type-1 login keyed by the
     * device id is sent at once; otherwise a visitor is registered first.
     */
    public void funVistorLogin(final IFunLoginCallback callback) {
        SdkCallbackRegistry.INSTANCE.setLoginCallback(callback);

        final List<UserAccount> accounts = funGetAllAccount();
        if (accounts != null && !accounts.isEmpty()) {
            for (UserAccount account : accounts) {
                if (0 == account.getType()) {
                    LoginRequest request = new LoginRequest(1, DeviceInfo.getDeviceId(), null, null);
                    funLogin(request, callback);
                    return;
                }
            }
        }

        // The registration response is not used. Success and error 439 both lead to the same
        // type-1 login, while any other error goes to the caller's onLoginFailed and no login is
        // tried.
        RequestManager.getInstance().registerVisitor(new VisitorLoginRequest(null, null, null), new RequestCallback<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                LoginRequest request = new LoginRequest(1, DeviceInfo.getDeviceId(), null, null);
                funLogin(request, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (errorCode == 439) {
                    LoginRequest request = new LoginRequest(1, DeviceInfo.getDeviceId(), null, null);
                    funLogin(request, callback);
                } else {
                    if (callback != null) {
                        callback.onLoginFailed(errorCode, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * 显示登录方式提示框
     */
    public void funShowLoginOptions(Context context, final IFunLoginCallback callback) {
        // Both options report to this callback: the first opens an empty login screen, and the
        // second runs visitor login with the same callback.
        SdkCallbackRegistry.INSTANCE.setLoginCallback(callback);

        final LoginOptionDialog loginOptionDialog = new LoginOptionDialog(context);
        loginOptionDialog.setFirstOption(R.string.login_option_fun, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginView(null);
            }
        });
        loginOptionDialog.setSecondOption(R.string.login_option_visitor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funVistorLogin(callback);
            }
        });
        loginOptionDialog.show();
    }


    /**
     * Wraps RequestManager.login with start, success and failure reports. Type 1 reports the
     * device id with 2, type 3 the account name with 3, and type 2 the account name with 1; any
     * other type is sent but not reported.
     */
    private void funLogin(final LoginRequest request, final IFunLoginCallback callback) {
        // type 1 is the visitor login keyed by the device id
        final LoginRequest requestTmp = request != null ? request : new LoginRequest(1, null, null, null);

        if (requestTmp.getType() == 1) {
            LoginReporter.reportLoginStart(mAppContext, DeviceInfo.getDeviceId(), 2);
        } else if (requestTmp.getType() == 3) {
            LoginReporter.reportLoginStart(mAppContext, requestTmp.getAccountName(), 3);
        } else if (requestTmp.getType() == 2) {
            LoginReporter.reportLoginStart(mAppContext, requestTmp.getAccountName(), 1);
        }

        RequestManager.getInstance().login(requestTmp, new RequestCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                if (callback != null) {
                    // The caller receives a GameAccount built from the response's id, name, token
                    // and sign before the success report is sent.
                    callback.onLoginSuccess(
                            new GameAccount(loginResponse.getAccountId(), loginResponse.getAccountName(),
                                            loginResponse.getToken(), loginResponse.getSign()));
                }

                if (requestTmp.getType() == 1) {
                    LoginReporter.reportLoginSuccess(mAppContext, DeviceInfo.getDeviceId(), 2);
                } else if (requestTmp.getType() == 3) {
                    LoginReporter.reportLoginSuccess(mAppContext, requestTmp.getAccountName(), 3);
                } else if (requestTmp.getType() == 2) {
                    LoginReporter.reportLoginSuccess(mAppContext, requestTmp.getAccountName(), 1);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Only -1006 reaches the caller's onLoginFailed. Other errors reopen an empty
                // login screen, unless funIsHall(true) was set, in which case the caller hears
                // nothing.
                if (errorCode == -1006) {
                    if (callback != null) {
                        callback.onLoginFailed(errorCode, errorMessage);
                    }
                } else {
                    if (!mIsHall) {
                        showLoginView(null);
                    }
                }

                if (requestTmp.getType() == 1) {
                    LoginReporter.reportLoginFailed(mAppContext, DeviceInfo.getDeviceId(), 2, errorCode);
                } else if (requestTmp.getType() == 3) {
                    LoginReporter.reportLoginFailed(mAppContext, requestTmp.getAccountName(), 3, errorCode);
                } else if (requestTmp.getType() == 2) {
                    LoginReporter.reportLoginFailed(mAppContext, requestTmp.getAccountName(), 1, errorCode);
                }
            }
        });
    }

    /**
     * Opens BaseActivity in login mode; a null or empty name adds no phone extra, so the screen
     * starts blank. FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an
     * activity.
     */
    private void showLoginView(String accountName){
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        intent.putExtra("op", "login");
        if (!TextUtils.isEmpty(accountName)) {
            intent.putExtra("phone", accountName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    private void showPayOrderView(PayOrderData payOrderData) {
        Intent intent = new Intent(mAppContext, BaseActivity.class);
        // The order travels as the data extra, which BaseActivity reads back with
        // getSerializableExtra.
        intent.putExtra("data", payOrderData);
        intent.putExtra("op", "pay");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }

    private void closePayOrderView(boolean result) {
        // Uses the action that BaseActivity's receiver filters on. There the result extra only
        // picks the logged message, and the activity finishes either way.
        Intent intent = new Intent("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
    }

}
