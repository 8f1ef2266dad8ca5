/*
 * Runs the SDK payment flow for one product: initObrilorPaySDK must run first, because it alone
 * sets mHelper and records through a callback whether the SDK started. startObrilorPay stores the
 * product and order details in static fields, then either pays at once (a login already succeeded)
 * or logs in. The one shared login callback marks success and calls startPay. startPay builds the
 * order from the SDK's default account plus the stored fields, and its result callbacks report to
 * OrderUtility and the SDK on the UI thread of the stored context, which therefore must be a
 * CommonActivity.
 */
package com.selrito.androidtv.obrilor;

import android.content.Context;
import android.util.Log;

import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.api.UserAccount;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.obrilor.sdk.api.callback.IFunPayOrderCallback;
import com.obrilor.sdk.api.callback.IFunPayResultCallback;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.OrderUtility;

/**
 * 风行支付sdk
 */
public class ObrilorPay {

    private static final String TAG = "ObrilorPay";

    /**
     * Context of the latest startObrilorPay call; every callback casts it to CommonActivity to
     * post dialogs and results on its UI thread.
     */
    private static Context mContext;

    /**
     * Null until initObrilorPaySDK runs, so login and startPay depend on that call having come
     * first.
     */
    private static FunSdkHelper mHelper;

    /**
     * Created once by getLoginCallback and reused for every login, so its success branch always
     * pays with whatever product fields are current.
     */
    private static IFunLoginCallback mLoginCallback;
    //商品详细信息
    private static String mProductName;
    /**
     * These fields are overwritten on every startObrilorPay call, and the callbacks read them only
     * when they fire, so a second call before a result arrives changes the order they report.
     */
    private static String mProductPrice;
    private static String mProductId;
    private static String mOrderId;

    /**
     * Set true only by onLoginSuccess and cleared by login failure or cancel; while true, later
     * purchases skip login.
     */
    private static boolean isLoginSucc = false;
    /**
     * Changed only by the init callback, so it stays false until the SDK reports success.
     */
    private static boolean isObrilorInited = false;

    /**
     * Turns off SDK debug mode and starts initialization with the application context rather than
     * an activity.
     */
    public static void initObrilorPaySDK() {
        mHelper = FunSdkHelper.getInstance();
        mHelper.testDebug(false);
        mHelper.funInit(AppContext.getInstance(), new IFunInitCallback() {
            @Override
            public void onInitSuccess(String successMsg) {
                isObrilorInited = true;
            }

            @Override
            public void onInitFailed(int errorCode, String errorMsg) {
                isObrilorInited = false;
            }
        });
    }

    /**
     * Exposes the init flag; startObrilorPay itself does not check it.
     */
    public static boolean isIsObrilorInited() {
        return isObrilorInited;
    }

    /**
     * 开启风行登录支付，先登录，登录成功后弹支付界面
     */
    public static void startObrilorPay(Context context, String productName, String ProductId, String ProductPrice, String orderId) {
        mContext = context;
        Log.e(TAG, "--startObrilorPay-isLoginSucc---" + isLoginSucc);
        mProductName = productName;
        mProductPrice = ProductPrice;
        mProductId = ProductId;
        mOrderId = orderId;
        // A login that succeeded earlier in this process lets the payment screen open directly.
        if (isLoginSucc) {
            startPay();
        } else {
            login();
        }
    }

    /**
     * 登录操作
     */
    private static void login() {
        // 调用账号登录操作,和设置登录的gamecallback接口回调
        getLoginCallback();
        // The getLoginCallback() call just above must stay first, because both login calls below
        // pass the field mLoginCallback, which is null until that call creates it.
        final UserAccount account = mHelper.funGetDefAccount();
        Log.e(TAG, "---account--" + account);
        if (account != null) {
            // Every non-registered default account, like a missing one, falls through to visitor
            // login.
            if (account.getType() == 1) {//is normal account,除了游客账号都为注册的用户账号
                mHelper.funUserLogin(account, mLoginCallback, true);
            } else {
                mHelper.funVistorLogin(mLoginCallback);
            }
        } else {
            // 用户未登录
            mHelper.funVistorLogin(mLoginCallback);
        }
    }

    /**
     * 登陆成功 需要返回进行支付
     */
    private static IFunLoginCallback getLoginCallback() {
        // Lazy creation ensures the same callback instance is reused by every login.
        if (mLoginCallback == null) {
            mLoginCallback = new IFunLoginCallback() {

                @Override
                public void onLoginSuccess(GameAccount account) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("funUserName=").append(account.getFunUserName())
                            .append(", funUserType=").append(account.getFunUserType())
                            .append(", gameLoginId=").append(account.getGameLoginId())
                            .append(", gamePwd=").append(account.getGameLoginPwd());
                    // The flag is set before startPay so a later purchase skips login; startPay
                    // then reads the now-default account.
                    isLoginSucc = true;
                    startPay();
                }

                @Override
                public void onLoginFailed(int errdCode, String errdMsg) {
                    // The failure dialog is posted through the stored activity's runOnUiThread,
                    // and the flag is cleared so the next purchase tries login again.
                    Log.i(TAG, "funLogin(), onFailure, errdCode = " + errdCode);
                    isLoginSucc = false;
                    ((CommonActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showAnyKeyDismissFailedDialog(mContext,"风行账号登录失败,请稍后重试");
                        }
                    });
                }

                @Override
                public void onLoginCancel(int errdCode) {
                    // Cancelling only clears the flag; unlike failure it shows no dialog.
                    isLoginSucc = false;
                }
            };
        }
        return mLoginCallback;
    }

    private static void startPay() {
        // The account is re-read from the SDK instead of being taken from the login callback.
        final UserAccount account = mHelper.funGetDefAccount();
        // With no default account, control returns to login, whose success callback calls startPay
        // again.
        if(account == null) {
            Log.e(TAG,"---startPay-当前未登陆任何账号-");
            login();
            return;
        }
        // 初始化PayOrderData
        PayOrderData mPayData = new PayOrderData(account.getAccountName(),
                mOrderId, "1", mProductPrice, mProductName, mProductId, 1,
                "server_id_ZYLP_obrilor", "server_name_ZYLP_obrilor");
        // 调用弹出支付界面，IFunPayOrderCallback是下单回调
        // IFunPayResultCallback 获取支付结果回调
        mHelper.funPayOrder(mPayData, new IFunPayOrderCallback() {
            // Order-placement callback: only failure reacts, showing a dialog; success and cancel
            // do nothing because the result arrives through the second callback.
            @Override
            public void onPayOrderSuccess(String orderSn) {
            }

            @Override
            public void onPayOrderFailed(int errCode, String errMsg) {
                ((CommonActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtility.showAnyKeyDismissFailedDialog(mContext,"风行支付开启失败,参数不合法");
                    }
                });
            }

            @Override
            public void onPayOrderCancel(int errCode) {
            }

        }, new IFunPayResultCallback() {
            // On success the order is finished with code 0 and the SDK is told to show its result
            // screen; both run on the UI thread, while the log line below runs at once after
            // posting.
            @Override
            public void onPaySuccess(String message) {
                ((CommonActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderUtility.onOrderFinish(0,mOrderId,"", 16);//支付成功
                        // 通知sdk支付成功，支付结果界面
                        mHelper.funOnPayOrderCompleted(true);
                    }
                });
                Log.i(TAG, "onPaySuccess()");
            }

            // Mirrors onPaySuccess with code -1 and a false completion flag.
            @Override
            public void onPayFailed(int errCode, String message) {
                ((CommonActivity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderUtility.onOrderFinish(-1,mOrderId,"", 16);//支付失败
                        // 通知sdk支付失败，支付结果界面
                        mHelper.funOnPayOrderCompleted(false);
                    }
                });
                Log.i(TAG, "onPayFailed()");
            }
        });
    }
}
