/*
 * Forwards page views and events to MobclickAgent and mirrors each one to the server as an event
 * record formatted "first:second", sent from a fire-and-forget coroutine.
 */
package app.util

import android.content.Context
import android.util.Log
import app.common.Logger
import com.umeng.analytics.MobclickAgent
import com.selrito.androidtv.App
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import network.ApiService

object AnalysisUtil {
    fun trackPageEnd(str: String) {
        MobclickAgent.onPageEnd(str)
        sendOptPageHitRecord("隐藏或离开页面", str)
    }

    fun trackPageStart(str: String) {
        MobclickAgent.onPageStart(str)
        sendOptPageHitRecord("进入页面", str)
    }

    fun trackProfileSignIn() {
        MobclickAgent.onProfileSignIn(AppUtils.getDeviceId())
    }

    fun trackEvent(context: Context?, s: String?, s1: String?) {
        // Events with a null or empty ID are only logged and reach neither MobclickAgent nor the
        // server.
        if (!s.isNullOrEmpty()) {
            MobclickAgent.onEvent(context ?: App.instance, s, s1)
            sendOptPageHitRecord(s, s1)
        } else {
            Logger.error("sendEvent error,eventID=$s,label=$s1")
        }
    }

    fun sendOptPageHitRecord(s: String?, s1: String?) {
        // A new MainScope per call; failures are logged here and never reach the caller, who does
        // not wait for the send.
        MainScope().launch {
            try {
                ApiService.reportEvent("163", "0", "$s:$s1")
            } catch (e: Exception) {
                ApiService.logError(e)
                Log.e("AnalysisUtil", e.toString())
            }
        }
    }

    val pageKeys = HashSet<String>()
}
