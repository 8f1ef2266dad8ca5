/*
 * Reads and writes small pieces of app configuration. Manifest meta-data is read through the
 * package manager. Account details, the cached topic list, per-id hotspot lists and a first-launch
 * flag are stored in private SharedPreferences. Each kind of data lives in its own preferences
 * file. Hotspot lists get one file per id, with the id appended to both the file name and the key.
 * Every write goes through Editor.commit, so it is persisted synchronously before the method
 * returns. isAppOnForeground checks whether the top task belongs to this package.
 */
package com.selrito.androidtv.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.selrito.androidtv.data.AccountData;

import java.util.List;

/**
 * *********************************************************
 * 类的主要功能： 实现基本配置的读写
 * ConfigUtility
 * *********************************************************
 */
public class ConfigUtility {
    
    // 自动登录
    private static final String CONFIG_AUTO_LOGIN = "auto_login";
    // 背景图片
    private static final String CONFIG_BG_IMAGE = "bg_image";

    // 用户信息
    private static final String CONFIG_ACCOUNT_NAME = "account_data";

    private static final String CONFIG_USERNAME = "username";
    private static final String CONFIG_PASSWAORD = "password";
    
 // 专题导航百花栏目列表存储
    private static final String CONFIG_TOPIC = "topic_info";
    private static final String CONFIG_TOPIC_IDS = "topic_ids";
    
 // 起始页引导榜单列表存储
    private static final String CONFIG_HOTSPOT = "hotspot_info_";
    private static final String CONFIG_HOTSPOT_CONTENT = "hotspot_content_";

    private static final String FIRST_START_APP = "first_start_app";       // 首次进入app

    /**
     * Returns def when the key is absent or its value is empty. Any exception, including a bundle
     * with no meta-data, is logged and also yields def.
     */
    public static String getStringMetaData(Context context, String name, String def) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(ai != null) {
                Object value = ai.metaData.get(name);
                if(value != null) {
                    String newStr = String.valueOf(value);
                    if(!TextUtils.isEmpty(newStr)) {
                        return newStr.toString();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("getMetaDataValue", "Could not read " + name + " meta-data from AndroidManifest.xml.");
        }
        return def;

    }
    
    public static boolean getBooleanMetaData(Context context, String name, boolean def) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(ai != null) {
                Object value = ai.metaData.get(name);
                if(value != null) {
                    // Boolean.valueOf is true only for "true", ignoring case. Any other present
                    // value, such as "yes" or 1, gives false rather than def.
                    def = Boolean.valueOf(String.valueOf(value));
                }
            }
        } catch (Exception e) {
            Log.e("getMetaDataValue", "Could not read " + name + " meta-data from AndroidManifest.xml.");
        }
        return def;

    }

    /**
     * 保存当前用户登陆信息
     *
     * @param context
     * @param accountData
     */
    public static void saveCurrentUserAccount(Context context, AccountData accountData) {
        if(context == null) {
            return;
        }
        SharedPreferences mSP = context
                .getSharedPreferences(
                        CONFIG_ACCOUNT_NAME,
                        context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(CONFIG_USERNAME, accountData.getUserName());
        editor.putString(CONFIG_PASSWAORD, accountData.getPassword());
        editor.putBoolean(CONFIG_AUTO_LOGIN, accountData.isAutoLogin());

        editor.commit();
    }
    /**
     * 获取当前用户
     */
    public static AccountData readCurrentUserAccount(Context context) {

        if(context == null) {
            return null;
        }
        // Never returns null for a non-null context. With nothing saved, the name and password are
        // null and auto-login is false.
        AccountData accountData = new AccountData();
        SharedPreferences mSP = context
                .getSharedPreferences(CONFIG_ACCOUNT_NAME, Context.MODE_PRIVATE);
        accountData.setUserName(mSP.getString(CONFIG_USERNAME, null));
        accountData.setPassword(mSP.getString(CONFIG_PASSWAORD, null));
        accountData.setAutoLogin(mSP.getBoolean(CONFIG_AUTO_LOGIN, false));
        return accountData;
    }
    
    /**
     * 保存栏目列表
     */
    public static void saveTopicList(Context context, String content) {
        if(context == null) {
            return;
        }
        SharedPreferences mSP = context
                .getSharedPreferences(
                        CONFIG_TOPIC,
                        context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(CONFIG_TOPIC_IDS, content);

        editor.commit();
    }
    /**
     * 读取栏目列表
     */
    public static String readTopicList(Context context) {

        if(context == null) {
            return null;
        }

        SharedPreferences mSP = context
                .getSharedPreferences(CONFIG_TOPIC, Context.MODE_PRIVATE);
        // Returns null when nothing is saved. readHotspotList returns an empty string instead.
        return mSP.getString(CONFIG_TOPIC_IDS, null);
    }

    /**
     * 保存榜单列表
     */
    public static void saveHotspotList(Context context, int id, String content) {
        
        if(context == null) {
            return;
        }
        SharedPreferences mSP = context
                .getSharedPreferences(
                        CONFIG_HOTSPOT + id,
                        context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(CONFIG_HOTSPOT_CONTENT + id, content);
        
        editor.commit();
    }
    
    public static String readHotspotList(Context context,
            int id) {
        
        if(context == null) {
            return null;
        }
        
        SharedPreferences mSP = context
                .getSharedPreferences(CONFIG_HOTSPOT + id, Context.MODE_PRIVATE);
        return mSP.getString(CONFIG_HOTSPOT_CONTENT + id, "");
    }

    public static boolean checkFirstStart(Context cxt) {
        if(cxt == null) {
            return false;
        }

        SharedPreferences mSP = cxt.getSharedPreferences(FIRST_START_APP,
                                                         Context.MODE_PRIVATE);
        mSP.getBoolean(FIRST_START_APP, true);

        // Returns true only while the stored flag is absent or true. It then writes false
        // immediately, so every later call, even in the same session, returns false.
        if(mSP.getBoolean(FIRST_START_APP, true)) {
            // first
            SharedPreferences.Editor editor = mSP.edit();
            editor.putBoolean(FIRST_START_APP, false);
            editor.commit();
            return true;
        } else {

            return false;
        }

    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task. It returns true when that task's top activity
        // belongs to this package, and false when there is no task.
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
        if(appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo app = appProcesses.get(0);
        if(app.topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
