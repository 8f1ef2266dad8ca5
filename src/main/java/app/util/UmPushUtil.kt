/*
 * Registers the device with the push SDK and handles incoming messages. On registration success a
 * non-blank device token is sent to the server through ApiService, while failures are only logged.
 * Each received message's custom payload is parsed as JSON on the main scope, and push_type 99
 * marks the app as needing a refresh and posts a PushRefreshEvent on the EventBus.
 */
package app.util

import android.content.Context
import app.common.EventBus
import app.common.Logger
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import event.PushRefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import network.ApiService
import org.json.JSONException
import org.json.JSONObject

object UmPushUtil {
    fun registerPush(context: Context) {
        val pushAgent = PushAgent.getInstance(context)
        // Registration starts on the IO dispatcher, while the message handler below is set at once
        // on the calling thread without waiting for registration.
        MainScope().launch (Dispatchers.IO){
            pushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(str: String?) {
                    Logger.infoWithTag("UmPushRegister", "注册成功:$str")
                    // Null or blank tokens are not sent; the server call runs in its own
                    // main-scope coroutine and its errors are logged, not rethrown.
                    if (str != null && !str.isBlank()) {
                        MainScope().launch {
                            try {
                                val pushTokenResonse = ApiService.registerPushToken(str).await()
                                Logger.infoWithTag(
                                    "UmPushRegister",
                                    "注册发送:" + pushTokenResonse.return_code
                                )
                            } catch (e: Exception) {
                                ApiService.logError(e)
                                Logger.infoWithTag("UmPushRegister", "注册异常:$e")
                            }
                        }
                    }
                }

                override fun onFailure(str: String?, str2: String?) {
                    Logger.infoWithTag("UmPushRegister", "注册失败:$str | $str2")
                }
            })
        }
        //执行通知回调
        pushAgent.setMessageHandler { context, uMessage -> handlePushMessage(context, uMessage) }
    }

    private fun handlePushMessage(context: Context, uMessage: UMessage) {
        MainScope().launch {
            val custom = uMessage.custom
            Logger.infoWithTag("UmPushRegister", "推送内容：$custom")
            // Only payloads shaped like a JSON object are parsed; a malformed one or a missing
            // push_type throws JSONException, which is caught and the message ignored.
            if (custom.startsWith("{") && custom.endsWith("}")) {
                try {
                    val json = JSONObject(custom)
                    // Only push_type 99 sets the refresh flag and posts a refresh event; other types
                    // do nothing.
                    if (json.getInt("push_type") == 99) {
                        AppUtils.setNeedsRefresh(true)
                        EventBus.instance.post(PushRefreshEvent())
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }
}
