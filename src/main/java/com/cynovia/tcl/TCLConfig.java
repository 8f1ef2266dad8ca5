/*
 * Connects the app to an external user-center service through Android service binding and uses it
 * to start paid orders. init stores a Context and builds the singleton, whose constructor binds
 * the service. When the connection arrives, the callback keeps the remote interface, registers a
 * CustomUserCenterListener under the app id and sets initSuccess. startTCLOrder builds a JSON
 * trade description with creatTradeinfo, using per-package values from getAPPID and
 * getMerchantCode, and passes it to the remote userPayAndLogin call. Results come back through the
 * listener, which forwards only a successful payment to the caller's TCLPayListener. init must run
 * before getInstance, because a null context makes the constructor skip binding.
 */
package com.cynovia.tcl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.usercenter.aidl.IUserCenterListener;
import com.ralsadex.usercenter.aidl.IUserCenterService;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;

import org.json.JSONArray;
import org.json.JSONObject;

public class TCLConfig {

    /**
     * Static, so the Context given to init stays referenced by this class for the whole process
     * and is shared by every instance and static helper.
     */
    private static Context context;
    /**
     * Singleton slot; init always replaces it, while getInstance fills it only when it is still
     * null.
     */
    private static TCLConfig config;
    /**
     * Set to true only after the remote listener registration succeeds; nothing in this class sets
     * it back to false, not even a disconnect.
     */
    private static boolean initSuccess;
    private ServiceConnection usercenterConnection;
    /**
     * Stays null until onServiceConnected runs, which happens asynchronously after bindService
     * returns, so remote calls are possible only after that callback.
     */
    private IUserCenterService mIServiceCallback;
    private static String TAG = "TCLConfig";
    /**
     * Base of the notify_url; creatTradeinfo appends "/" and the category id to it.
     */
    private static String TCL_SERVER_URL = HttpURL.SERVER_URL + "orderNotify/1011";
    /**
     * Kept from the latest startTCLOrder call so that the asynchronous onPaySuccess callback can
     * report back to it.
     */
    private TCLPayListener tclPayListener;

    public static void init(Context paramContext) {
        // The context must be stored before the constructor runs, because the constructor checks
        // it to decide whether to bind.
        context = paramContext;
        config = new TCLConfig();
    }

    public static TCLConfig getInstance() {
        // If init has not run, context is still null, so the instance created here has no
        // connection and will never bind the service.
        if (config == null) {
            config = new TCLConfig();
        }
        return config;
    }

    private static String getProductType(Context context) {
        // Resolves the app's label resource id to a string. Any failure, such as a label that is
        // not a resource (labelRes 0, which makes getString throw), is printed and turns into
        // null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            int productType = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(productType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    private TCLConfig() {
        // Without a context there is nothing to bind with, so construction stops early and leaves
        // the connection and the remote interface null.
        if (context != null) {
            usercenterConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only logs; the stored interface and initSuccess keep their previous values
                    // after a disconnect.
                    Log.d(TAG, "onServiceDisconnected");
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(TAG, "onServiceConnected");
                    // asInterface wraps the raw binder in the generated proxy, or gives back the
                    // local object if the service is in-process.
                    mIServiceCallback = IUserCenterService.Stub
                            .asInterface(service);
                    if (mIServiceCallback != null) {
                        try {
                            // Registers under the app id from getAPPID, which is null for most
                            // packages. If addListener throws, the exception is printed and
                            // initSuccess stays false.
                            mIServiceCallback.addListener(
                                    new CustomUserCenterListener(), getAPPID(context));
                            initSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        } else {
            return;
        }
        Intent mIntent = new Intent();
        // The action and the explicit package together select the service; Android requires an
        // explicit intent for bindService.
        mIntent.setAction("com.ralsadex.usercenter.UserCenterService");
        mIntent.setPackage("com.ralsadex.usercenter");
        // BIND_AUTO_CREATE starts the service if it is not running. The boolean only says whether
        // binding was started; the interface itself arrives later in onServiceConnected.
        boolean bool = context.bindService((Intent) mIntent,
                usercenterConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "testResult = " + bool + ";mainthreadid ="
                + Thread.currentThread().getId());
    }

    // Maps the package name to the TCL user-center app id.
    public static String getAPPID(Context context) {
        // getAppInfo lowercases and trims the package name, so the comparisons below match
        // lowercase names; for example "com.syvivel.Arts" becomes "com.syvivel.arts" and gets the
        // arts id.
        String appinfo = getAppInfo(context);
        if (TextUtils.isEmpty(appinfo))
            return null;
        else {
            // Only kidfun, arts, yogatime and dance return a value. Every other listed package,
            // any unlisted package and an empty name all return null.
            if (appinfo.equals("com.syvivel.beauty"))
                return null;
            else if (appinfo.equals("com.syvivel.sports"))
                return null;
            else if (appinfo.equals("com.syvivel.babycaring"))
                return null;
            else if (appinfo.equals("com.syvivel.health"))
                return null;
            else if (appinfo.equals("com.syvivel.fitness"))
                return null;
            else if (appinfo.equals("com.syvivel.foods"))
                return null;
            else if (appinfo.equals("com.syvivel.handcraft"))
                return null;
            else if (appinfo.equals("com.syvivel.kidfun"))
                return "<TCL_APP_ID_KIDFUN>";
            else if (appinfo.equals("com.syvivel.fhome"))
                return null;
            else if (appinfo.equals("com.syvivel.kungfu"))
                return null;
            else if (appinfo.equals("com.syvivel.arts"))
                return "<TCL_APP_ID_ARTS>";
            else if (appinfo.equals("com.syvivel.yogatime"))
                return "<TCL_APP_ID_YOGATIME>";
            else if (appinfo.equals("com.syvivel.training"))
                return null;
            else if (appinfo.equals("com.syvivel.taichi"))
                return null;
            else if (appinfo.equals("com.syvivel.dance"))
                return "<TCL_APP_ID_DANCE>";
            else if (appinfo.equals("com.syvivel.leisuretime"))
                return null;
            else
                return null;
        }
    }

    // Maps the package name to the TCL merchant code.
        private String getMerchantCode() {
        // Uses the same normalized package name and the same four-package rule as getAPPID, so a
        // package has either both an app id and a merchant code or neither.
        String appinfo = getAppInfo(context);
        if (TextUtils.isEmpty(appinfo))
            return null;
        else {
            if (appinfo.equals("com.syvivel.beauty"))
                return null;
            else if (appinfo.equals("com.syvivel.sports"))
                return null;
            else if (appinfo.equals("com.syvivel.babycaring"))
                return null;
            else if (appinfo.equals("com.syvivel.health"))
                return null;
            else if (appinfo.equals("com.syvivel.fitness"))
                return null;
            else if (appinfo.equals("com.syvivel.foods"))
                return null;
            else if (appinfo.equals("com.syvivel.handcraft"))
                return null;
            else if (appinfo.equals("com.syvivel.kidfun"))
                return "<TCL_MERCHANT_CODE_KIDFUN>";
            else if (appinfo.equals("com.syvivel.fhome"))
                return null;
            else if (appinfo.equals("com.syvivel.kungfu"))
                return null;
            else if (appinfo.equals("com.syvivel.arts"))
                return "<TCL_MERCHANT_CODE_ARTS>";
            else if (appinfo.equals("com.syvivel.yogatime"))
                return "<TCL_MERCHANT_CODE_YOGATIME>";
            else if (appinfo.equals("com.syvivel.training"))
                return null;
            else if (appinfo.equals("com.syvivel.taichi"))
                return null;
            else if (appinfo.equals("com.syvivel.dance"))
                return "<TCL_MERCHANT_CODE_DANCE>";
            else if (appinfo.equals("com.syvivel.leisuretime"))
                return null;
            else
                return null;
        }
    }

    private static String getAppInfo(Context context) {
        try {
            // A null context makes this throw; the exception is logged and the method returns
            // null, which the callers treat like an empty name.
            String pkName = context.getPackageName().toLowerCase().trim();
            return pkName;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public void startTCLOrder(String code, double amount, String outTradeNo,
            String tradeBody, String productId, String orderTime,
            String productType, int bi_product_id, TCLPayListener payListener) {
        Log.d(TAG, "productName " + outTradeNo);

        // The listener must be stored before the remote call, because the payment result can
        // arrive on another thread at any time after it.
        this.tclPayListener=payListener;
        // The app label from getProductType becomes bi_product_type in the trade JSON, while the
        // productType argument goes separately to userPayAndLogin.
        creatTradeinfo(code, amount, outTradeNo, tradeBody, productId,
                orderTime, getProductType(context), bi_product_id);
        try {
            // Any exception from the remote call is printed and ignored; the pay listener is not
            // told about it.
            mIServiceCallback.userPayAndLogin(getAPPID(context), tradeinfo,
                    userinfo, productType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tradeinfo holds the JSON built by the latest creatTradeinfo; if building fails, it keeps its
     * previous value.
     */
    private String tradeinfo = null, userinfo = null;

    public void creatTradeinfo(String code, double amount, String outTradeNo,
            String tradeBody, String productId, String orderTime,
            String productType, int bi_product_id) {
        try {
            JSONObject json = new JSONObject();
            // Same normalized package name that getAPPID and getMerchantCode check.
            json.put("app_pkgname", getAppInfo(context));
            json.put("out_trade_no", outTradeNo);
            // Passes the order time to CommonUtility.dateTimeFormat together with the patterns
            // yyyy-MM-dd HH:mm:ss and yyyyMMddHHmmss.
            json.put("order_time",
                    CommonUtility
                            .dateTimeFormat(orderTime, "yyyy-MM-dd HH:mm:ss",
                                    "yyyyMMddHHmmss"));
            json.put("product_name", code);
            json.put("product_id", productId);
            json.put("product_desc", tradeBody);
            // The cast truncates toward zero, so an amount of 9.99 is sent as 9 and 0.5 as 0.
            json.put("total_amount", (int) amount);
            // With a category id of 5, the URL ends with orderNotify/1011/5.
            json.put("notify_url",
                    TCL_SERVER_URL + "/" + AppContext.getCategoryID());
            json.put("merchant_code", getMerchantCode());
            JSONObject biinfo = new JSONObject();
            // Written before the switch reassigns productType, so bi_product_type keeps the
            // caller's value while bi_product_name gets the label chosen below.
            biinfo.put("bi_product_type", productType);
            // Stored as a string, so 1003 becomes "1003".
            biinfo.put("bi_product_id", "" + bi_product_id);
            // Codes 1001 to 1006 each pick a fixed entry label; any other code falls back to the
            // same label as 1001.
            switch (bi_product_id) {
            case 1001:
                productType = "主页-我要订购";
                break;
            case 1002:
                productType = "节目页-订购";
                break;
            case 1003:
                productType = "节目观看-订购";
                break;
            case 1004:
                productType = "拦截弹窗-订购";
                break;
            case 1005:
                productType = "活动-订购";
                break;
            case 1006:
                productType = "订购记录-续订";
                break;
            default:
                productType = "主页-我要订购";
                break;
            }
            biinfo.put("bi_product_name", productType);
            biinfo.put("bi_product_ext1", "");
            biinfo.put("bi_product_ext2", "");

            // bi_info is nested as a serialized string, not as a JSON object, so the receiver gets
            // it as an escaped text field.
            json.put("bi_info", biinfo.toString());

            Log.d(TAG, "creatTradeinfo  biinfo:" + biinfo.toString());
            tradeinfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindService() {
        try {
            // Any exception, such as unbinding a connection that was never bound or is null
            // because init did not run, is printed and ignored.
            context.unbindService(usercenterConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the remote service's callbacks. As a binder stub, its methods run on binder
     * threads, not the main thread; this is why several log lines record the thread id.
     */
    public class CustomUserCenterListener extends IUserCenterListener.Stub {

        @Override
        public void isUserLogin(boolean arg0) throws RemoteException {
            Log.d(TAG, "isUserLogin isLogin:" + arg0);
        }

        @Override
        public void onAutoLoginFail() throws RemoteException {
            Log.d(TAG, "onAutoLoginFail...");
        }

        @Override
        public void onAutoLoginSuccess(String arg0) throws RemoteException {
            Log.d(TAG, "onAutoLoginSuccess  token:" + arg0);
        }

        @Override
        public void onGetAddressFail(String arg0) throws RemoteException {
            Log.d(TAG, "onGetAddressFail...reason:" + arg0);
        }

        @Override
        public void onGetAddressSuccess(String arg0) throws RemoteException {
            Log.d(TAG, "onGetAddressSuccess...list:" + arg0);
        }

        @Override
        public void onLoginFail() throws RemoteException {
            Log.d(TAG, "onLoginFail...");
        }

        @Override
        public void onLoginSuccess() throws RemoteException {
            Log.d(TAG, "onLoginSuccess...");
        }

        @Override
        public void onLogoutFail() throws RemoteException {
            Log.d(TAG, "onLogoutFail...");
        }

        @Override
        public void onLogoutSuccess() throws RemoteException {
            Log.d(TAG, "onLogoutSuccess...");
        }

        /**
         * Left empty, so membership expiry events are dropped.
         */
        @Override
        public void onMemberExpires(String arg0) throws RemoteException {

        }

        @Override
        public void onPayFail(String arg0, String arg1, String arg2)
                throws RemoteException {
            // A failed payment is only logged; tclPayListener is not called, so callers hear only
            // about successes.
            Log.d(TAG,
                    "onPayFail  content:onPayFail reason:" + arg0
                            + ";payType =" + arg1 + ";tradeNo=" + arg2);

        }

        @Override
        public void onPayQRCodeFail(String arg0, String arg1, String arg2)
                throws RemoteException {
            Log.d(TAG, "onPayQRCodeFail  content:onPayQRCodeFail reason:"
                    + arg0 + ";payType =" + arg1 + ";tradeNo=" + arg2);

        }

        @Override
        public void onPayQRCodeSuccess(String arg0, String arg1, String arg2)
                throws RemoteException {
            // The QR code URL is logged but not passed on to the caller.
            Log.d(TAG, "onPayQRCodeSuccess  content:onPayQRCodeSuccess qrUrl:"
                    + arg0 + ";payType =" + arg1 + ";tradeNo=" + arg2
                    + ";thradid =" + Thread.currentThread().getId());
        }

        @Override
        public void onPaySuccess(String arg0, String arg1)
                throws RemoteException {
            // Reports success with the trade number, which is the second argument here; the first
            // one is the payment type.
            tclPayListener.OnPayFinished(true,arg1);
            Log.d(TAG,
                    "onPaySuccess...content:onPaySuccess..payType =" + arg0
                            + ";tradeNo=" + arg1 + ";thradid ="
                            + Thread.currentThread().getId());
        }

        @Override
        public void userDetail(String arg0) throws RemoteException {
            Log.d(TAG, "userDetail 1000 info:" + arg0);
			try {
				JSONObject jsonObj = new JSONObject(arg0);
				// The "medal" field is read as a string and parsed again as a JSON array, so it
				// must hold the array as serialized text.
				String medalJson = jsonObj.getString("medal");
				JSONArray medalArray = new JSONArray(medalJson);
				int len = medalArray.length();
				// Logs the url of each medal entry; a missing field or bad JSON ends the loop and
				// is swallowed by the empty catch.
				for (int i = 0; i < len; i++) {
					JSONObject obj = medalArray.getJSONObject(i);
					String url = obj.getString("url");
					Log.d(TAG, "userDetail  url:" + url);
				}
			} catch (Exception e) {
	
			}
        }

    }

    /**
     * A plain class with a no-op callback, so callers subclass it and override only OnPayFinished.
     */
    public static class TCLPayListener{

        /**
         * Called only with success true, from onPaySuccess, on a binder thread.
         */
        public void OnPayFinished(boolean success,String tradeNo){

        }

    }

}
