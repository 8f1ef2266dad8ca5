/*
 * Stores and reads app settings on the device. The current account's fields and flags go into one
 * SharedPreferences file, the login-name history into another, and a session ID is read from a
 * third. It also reads channel, category and box-mark values from the manifest meta-data, falling
 * back to fixed defaults. Every method is static and takes the Context for each call.
 */
package com.selrito.androidtv.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.common.DeviceUtil;
import com.selrito.androidtv.data.AccountData;

public class ConfigUtility {

    /**
     * Query-string fragment ready to be appended to a URL as-is.
     */
    public final static String VIDEO_DF = "&df=3";

    /**
     * Keys for the "config" preferences file written by saveCurrentUserAccount and read back by
     * readCurrentUserAccount.
     */
    private final static String CONFIG_NAME = "config";
    private final static String CONFIG_AUTO_LOGIN = "auto_login";
    private final static String CONFIG_USER = "user";
    private final static String CONFIG_PWD = "password";
    private final static String CONFIG_BG_IMAGE = "bg_image";
    private final static String CONFIG_BG_MUSIC = "bg_music";
    private final static String ALIPAY_TYPE = "alipayType";
    private final static String WHERE_COME = "where_come";
    private final static String PROGRAM_ID = "program_id";
    private final static String COME_FROM_LOGIN = "come_from_login";

    /**
     * Separate file holding one comma-separated string of past user names.
     */
    private final static String LOGIN_HISTORY = "login_history";
    private final static String LOGIN_NAMES = "login_names";

    /**
     * All fields are written in one synchronous commit. accountData must be non-null whenever
     * context is; a null context writes nothing.
     */
    public static void saveCurrentUserAccount(Context context,
            AccountData accountData) {
        if (context != null) {
            SharedPreferences configPreferences = context.getSharedPreferences(
                    CONFIG_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor configEditor = configPreferences.edit();
            configEditor.putString(CONFIG_USER, accountData.getUserName());
            configEditor.putString(CONFIG_PWD, accountData.getPassword());
            configEditor.putBoolean(CONFIG_AUTO_LOGIN, accountData.isAutoLogin());
            configEditor.putInt(CONFIG_BG_IMAGE, accountData.getBgImageId());
            configEditor.putBoolean(CONFIG_BG_MUSIC, accountData.isBgMusicOn());
            configEditor.putInt(ALIPAY_TYPE, accountData.getPaymentType());
            configEditor.putString(WHERE_COME, accountData.getComeFrom());
            configEditor.putString(PROGRAM_ID, accountData.getProgramId());
            configEditor.putString(COME_FROM_LOGIN, accountData.getCome_from_login());
            configEditor.commit();
        }
    }

    /**
     * Returns null for a null context. Missing keys fall back to defaults: auto-login off,
     * background image 0, music on, payment type 1, both come-from values "other".
     */
    public static AccountData readCurrentUserAccount(Context context) {
        AccountData accountData = null;
        if (context != null) {
            accountData = new AccountData();
            SharedPreferences configPreferences = context.getSharedPreferences(
                    CONFIG_NAME, Context.MODE_PRIVATE);
            accountData.setUserName(configPreferences.getString(CONFIG_USER, null));
            accountData.setPassword(configPreferences.getString(CONFIG_PWD, null));
            accountData.setAutoLogin(configPreferences.getBoolean(CONFIG_AUTO_LOGIN, false));
            accountData.setBgImageId(configPreferences.getInt(CONFIG_BG_IMAGE, 0));
            accountData.setBgMusic(configPreferences.getBoolean(CONFIG_BG_MUSIC, true));
            accountData.setPaymentType(configPreferences.getInt(ALIPAY_TYPE, 1));
            accountData.setComeFrom(configPreferences.getString(WHERE_COME, "other"));
            accountData.setProgramId(configPreferences.getString(PROGRAM_ID, null));
            accountData.setCome_from_login(configPreferences.getString(COME_FROM_LOGIN, "other"));
        }
        return accountData;
    }

    /**
     * Reads from the "client_preferences" file, which this class never writes; it is null until
     * something else stores XMPP_USERNAME.
     */
    public static String getCurrentUserSessionId(Context context) {
        String sessionId = null;
        if (context != null) {
        	SharedPreferences settings =
                context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
             sessionId =
                settings.getString("XMPP_USERNAME", null);
        }
        return sessionId;
    }

    /**
     * Adds the newest name at the front, so saving "amy" over "bob" yields "amy,bob". A name is
     * skipped when it already appears anywhere in the stored string, as a substring check. context
     * must be non-null here.
     */
    public static void saveLoginHistory(Context context, String userName) {
        SharedPreferences loginHistoryPref = context.getSharedPreferences(LOGIN_HISTORY, Context.MODE_PRIVATE);
        String history = loginHistoryPref.getString(LOGIN_NAMES, null);
        if (history != null) {
            if (!history.contains(userName)) {
                history = userName + "," + history;
            }
        } else {
            history = userName;
        }
        SharedPreferences.Editor historyEditor = loginHistoryPref.edit();
        historyEditor.putString(LOGIN_NAMES, history);
        historyEditor.commit();
    }

    /**
     * Returns the raw comma-separated string, or null if nothing was saved or context is null.
     */
    public static String getLoginHistory(Context context) {
        String loginHistory = null;
        if (context != null) {
            SharedPreferences loginHistoryPref = context.getSharedPreferences(LOGIN_HISTORY, Context.MODE_PRIVATE);
            loginHistory = loginHistoryPref.getString(LOGIN_NAMES, null);
        }
        return loginHistory;
    }

	public static String getDeviceIDOrMAC(Context context) {
        return DeviceUtil.getInstallationId(context);
	}

    /**
     * Returns BYLIFE_CHANNEL from the manifest meta-data, or "0001" if it is missing or empty. It
     * also returns "0001" if the lookup throws, including when the app has no meta-data bundle.
     */
    public static String getChannel(Context context) {
        String channel = "0001";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                final Object value = appInfo.metaData.get("BYLIFE_CHANNEL");
                if (value != null) {
                    final String stringValue = String.valueOf(value);
                    if (!TextUtils.isEmpty(stringValue)) {
                        return stringValue;
                    }
                }
                Log.e("getMetaDataValue", "Could not read BYLIFE_CHANNEL meta-data from AndroidManifest.xml.");
            }
        } catch (Exception e) {
            Log.e("getMetaDataValue", "Could not read BYLIFE_CHANNEL meta-data from AndroidManifest.xml.");
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Same lookup for CATEGORY_CODE with default "30".
     */
    public static String getCategory(Context context) {
        String category = "30";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                final Object value = appInfo.metaData.get("CATEGORY_CODE");
                if (value != null) {
                    final String stringValue = String.valueOf(value);
                    if (!TextUtils.isEmpty(stringValue)) {
                        return stringValue;
                    }
                }
                Log.e("getMetaDataValue", "Could not read CATEGORY_CODE meta-data from AndroidManifest.xml.");
            }
        } catch (Exception e) {
            Log.e("getMetaDataValue", "Could not read CATEGORY_CODE meta-data from AndroidManifest.xml.");
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Same lookup for TV_BOX_MARK with default "1". The returned variable keeps the name category.
     */
    public static String getTVBoxMark(Context context) {
        String category = "1";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                final Object value = appInfo.metaData.get("TV_BOX_MARK");
                if (value != null) {
                    final String stringValue = String.valueOf(value);
                    if (!TextUtils.isEmpty(stringValue)) {
                        return stringValue;
                    }
                }
                Log.e("getMetaDataValue", "Could not read CATEGORY_CODE meta-data from AndroidManifest.xml.");
            }
        } catch (Exception e) {
            Log.e("getMetaDataValue", "Could not read CATEGORY_CODE meta-data from AndroidManifest.xml.");
            e.printStackTrace();
        }
        return category;
    }
}
