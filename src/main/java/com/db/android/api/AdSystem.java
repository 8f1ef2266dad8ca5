/*
 * A deprecated, process-wide wrapper that keeps the application context and forwards init to the
 * ad manager. getInstance builds the single instance once, using double-checked locking on the
 * volatile field. Only the first caller's context is used; later contexts are ignored. The static
 * setters do nothing.
 */
package com.db.android.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dangbei.euthenia.manager.DangbeiAdManager;

@Deprecated
@SuppressLint("NewApi")
public final class AdSystem {
    public Context context;
    @SuppressLint("StaticFieldLeak")
    private static volatile AdSystem instance;

    private AdSystem(Context context) {
        // Keeping the application context instead of the passed component keeps the static
        // singleton from holding a short-lived Activity.
        this.context = context.getApplicationContext();
        // Runs once per process, when the single instance is constructed.
        AdInitializer.initialize();
    }

    public static AdSystem getInstance(Context context) {
        if (instance == null) {
            synchronized (AdSystem.class) {
                if (instance == null) {
                    instance = new AdSystem(context);
                }
            }
        }
        return instance;
    }

    /**
     * 空方法，调用不产生任何效果
     */
    public static void setLogState(boolean enabled){}

    /**
     * 使用应用标识和密钥初始化当贝广告管理器
     * @param appId 标识id
     * @param appKey 应用密钥
     */
    public final void init(String appId, String appKey) {
        // Uses the context stored at construction, so call getInstance before init.
        DangbeiAdManager.init(context, appId, appKey);
    }
    /**
     * 空方法，调用不产生任何效果
     */
    public static void setBackgroundTransparent(boolean transparent){}
    /**
     * 空方法，调用不产生任何效果
     */
    public static void setTimeout(int timeout){}

    /**
     * 空方法，调用不产生任何效果
     */
    public static void setBlocKeyEvent(boolean block){}
    /**
     * 空方法，调用不产生任何效果
     */
    public static void setClearFoucus(boolean clear){}
}
