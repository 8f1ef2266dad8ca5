/*
 * Watches system-dialog broadcasts and closes all activities when the Home key causes one.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.Logger
import com.selrito.androidtv.App

/**
 * Registered by BaseActivity for ACTION_CLOSE_SYSTEM_DIALOGS while a screen is in front. The Home
 * key reaches apps only this way (reason "homekey"), and it closes the app as BaseActivity does for
 * KEYCODE_HOME.
 */
class NetworkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val reason = intent?.getStringExtra("reason")
        Logger.infoWithTag("NetworkReceiver", "${intent?.action} reason=$reason")
        // Every broadcast is logged, but only this action with the reason homekey closes the app;
        // a null intent fails both checks.
        if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && reason == "homekey") {
            App.instance.finishAll()
        }
    }
}
