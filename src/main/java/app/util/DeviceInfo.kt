/*
 * Answers from the system's UI mode service, reached through the App instance, so callers need no
 * context of their own.
 */
package app.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.selrito.androidtv.App

/**
 * What kind of device the app runs on.
 */
object DeviceInfo {
    /** True when the system runs in television mode. */
    @JvmStatic
    fun isTv(): Boolean {
        val manager = App.instance.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // A missing service gives null, which never equals the television mode, so the result is
        // false.
        return manager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
