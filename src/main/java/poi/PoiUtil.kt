/*
 * Runs the map SDK's privacy set-up and the first location lookup as one step.
 */
package poi

import android.content.Context
import app.poi.AMapUtil
import app.poi.PermissionChecker

/**
 * POI (map and location) set-up, run from App.initLibraries once the user has accepted the
 * agreement.
 */
object PoiUtil {
    /**
     * Tells the map SDK the privacy policy was shown and agreed to, which it needs before any
     * search or location call, then starts locating the user's city (AMapUtil.locateAddress does
     * so only for channels that show the shop).
     */
    fun initPoi(context: Context) {
        // The order matters: swapping these two lines would locate before the SDK has the privacy
        // consent.
        PermissionChecker.updatePrivacy(context)
        AMapUtil.locateAddress(context)
    }
}
