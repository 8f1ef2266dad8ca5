/*
 * Sets up the application process for a TV app. onCreate assigns the shared instance first, then
 * registers activity tracking, sets crash, toast, Umeng pre-init, login, pay and push, and finally
 * the channel. The lifecycle callbacks keep a live activity list and clear
 * Constant.isOpenLauncherPage. The background listener reads that flag to decide whether finishAll
 * closes every activity, releases the SDKs and exits the process.
 */
package com.selrito.androidtv

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import androidx.multidex.MultiDexApplication
import app.channel.ChannelConfig
import channel.ChannelInitializer
import channel.ChannelSdk
import app.channel.DeviceBrandUtil
import app.channel.ThirdLoginHelper
import channel.ThirdPayHelper
import app.common.AppConfig
import app.common.Logger
import app.crash.CrashHandler
import poi.PoiUtil
import app.util.AnalysisUtil
import util.Constant
import app.util.UmPushUtil
import app.util.UmengConfig
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.syvivel.leisureTime.R
import manifest.ManifestUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * App入口
 */
class App : MultiDexApplication() {

    /**
     * Live activities in creation order. An activity is added in onActivityCreated and removed in
     * onActivityDestroyed; finishAll and currentActivity read this list.
     */
    private val activities = ArrayList<Activity>()
    private val tag = "App-WEST"

    /**
     * 初始化各个框架以及库等
     */
    fun initLibraries() {
        PoiUtil.initPoi(this)

        initUMConfigure()
        AnalysisUtil.trackProfileSignIn()
    }

    /**
     * Finishes each tracked activity that is not already finishing. It then releases the pay and
     * push providers, reports the kill to Umeng analytics and exits with status 0. If anything
     * before exitProcess throws, the error is only logged and the process keeps running.
     */
    fun finishAll() {
        Logger.infoWithTag(tag, "finishAll start")
        try {
            for (activity in activities) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            ThirdPayHelper.getPayProvider()?.exit(instance)
            ChannelSdk.getPushProvider()?.release()
            MobclickAgent.onKillProcess(instance)
            Logger.infoWithTag(tag, "finishAll end")
            exitProcess(0)
        } catch (e: Exception) {
            Logger.errorWithTag(tag, "finishAll e：$e")
        }
    }

    companion object {
        /**
         * Assigned at the start of onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException, as Kotlin lateinit does.
         */
        lateinit var instance: App
    }

    /**
     * Index 0 is the earliest created activity that has not been destroyed yet. Returns null when
     * the list is empty.
     */
    fun currentActivity(): Activity? {
        return if (instance.activities.size > 0) {
            instance.activities[0]
        } else null

    }

    /**
     * 初始化第三方登入
     */
    fun initThirdLogin() {
        Log.i(tag, "initThirdLogin")
        val loginProvider = ThirdLoginHelper.instance.loginByChannel(this)
        loginProvider?.let { it.initLogin(this) }
    }

    /**
     * 初始化第三方支付
     */
    fun initThirdPay() {
        Log.i(tag, "initThirdPay")
        val payProvider = ThirdPayHelper.getPayProvider()
        payProvider?.let { it.initPay(this) }
    }

    /**
     * 配置友盟推送/统计的基本信息
     */
    fun initUMConfigure() {
        // The channel string is the app_scheme meta value, "_" and the channel name, e.g. scheme
        // "tv" with channel "box" gives "tv_box". It matches the string passed to preInit in
        // initUmeng.
        UMConfigure.init(
            this,
            UmengConfig.instance.getPushAppKey(this),
            ManifestUtil.getMetaValue("app_scheme") + "_" + ChannelConfig.channel.channelName,
            UMConfigure.DEVICE_TYPE_BOX,
            UmengConfig.instance.getPushSecret(this)
        )
        UmPushUtil.registerPush(context = this)
        MainScope().launch(Dispatchers.IO) {
            UmPushUtil.registerPush(context = instance)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first so that everything called after it can use App.instance, including the
        // callbacks and finishAll.
        instance = this
        AppConfig.INSTANCE.setApplication(this)
        Log.i(tag, "onCreate")
        DeviceBrandUtil.instance.logDeviceInfo()
        // Registered before the SDK setup so that every activity created afterwards is tracked in
        // activities.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        //初始化全局异常崩溃
        CrashHandler.getOrCreate()
        initToast()
        // Runs only Umeng's preInit and its settings; the full UMConfigure.init lives in
        // initUMConfigure.
        initUmeng()
        initThirdLogin()
        initThirdPay()
        ChannelSdk.getPushProvider()?.initPush(this)
        registerAppStatusChange()
        ChannelInitializer.initChannel()
    }

    override fun onTerminate() {
        super.onTerminate()
        Log.i(tag, "onTerminate")
        // Unregisters the same object that onCreate registered, so the callbacks stop.
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun initUmeng() {
        Log.i(tag, "initUmeng")
        //设置LOG开关
        UMConfigure.setLogEnabled(true)
        //预初始化
        UMConfigure.preInit(
            this,
            UmengConfig.instance.getPushAppKey(this),
            ManifestUtil.getMetaValue("app_scheme") + "_" + ChannelConfig.channel.channelName
        )
        //调用预初始化之后,设置SDK的页面统计模式为MobclickAgent.PageMode.AUTO模式。
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //ProcessEvent
        UMConfigure.setProcessEvent(true);
    }

    /**
     * 监测APP状态改变
     */
    fun registerAppStatusChange() {
        Logger.infoWithTag(tag, "registerAppStatusChange")
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity) {//应用程序的APP由后台切到前台
                Logger.infoWithTag(tag, "onForeground")
            }

            override fun onBackground(activity: Activity) {//应用程序切换到后台--Home
                Logger.infoWithTag(
                    tag,
                    "onBackground，Constant.isOpenLuncherPage=" + Constant.isOpenLauncherPage
                )
                // Going to the background exits the whole process unless the flag is true.
                // Creating, starting or resuming any activity resets it to false, so it must be
                // set again after those callbacks for the app to survive backgrounding.
                if (!Constant.isOpenLauncherPage) {
                    instance.finishAll()
                }
            }
        })
    }

    /**
     * 全局设置Toast位置
     */
    fun initToast() {
        val gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        val xOffset = -1
        // The dimension is truncated to whole pixels. Together with the bottom gravity it raises
        // toasts that far above the bottom edge.
        val yOffset = resources.getDimension(R.dimen.dim_20).toInt()
        ToastUtils.getDefaultMaker().setGravity(
            gravity,
            xOffset,
            yOffset
        )
    }

    /**
     * As a property initializer, this object exists from construction, before onCreate registers
     * it.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Constant.isOpenLauncherPage = false
            Logger.infoWithTag(tag, "onActivityCreated")
            // Keeps the list in creation order, which is what currentActivity depends on.
            activities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            Constant.isOpenLauncherPage = false
            Logger.infoWithTag(tag, "onActivityStarted")
        }

        override fun onActivityResumed(activity: Activity) {
            Constant.isOpenLauncherPage = false
            Logger.infoWithTag(tag, "onActivityResumed")
        }

        override fun onActivityPaused(activity: Activity) {
            Logger.infoWithTag(tag, "onActivityPaused")
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.infoWithTag(tag, "onActivityStopped")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            Logger.infoWithTag(tag, "onActivityDestroyed")
            activities.remove(activity)
        }
    }
}
