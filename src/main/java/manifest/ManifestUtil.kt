/*
 * Each call asks PackageManager for this app's own ApplicationInfo with its meta-data bundle.
 * Nothing is cached, so repeated lookups repeat the query.
 */
package manifest

import android.content.pm.PackageManager
import android.util.Log
import com.selrito.androidtv.App

/**
 * Reads the application's meta-data from AndroidManifest.xml.
 */
object ManifestUtil {
    private const val TAG = "ManifestUtil"

    /**
     * The meta-data value for key as a string (numbers and booleans included), or null when the
     * manifest does not declare it. Needs App.instance, so it works only after App.onCreate has
     * started.
     */
    fun getMetaValue(key: String): String? {
        return try {
            val app = App.instance
            val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            // A missing meta-data block or key gives null through the safe calls; an integer value
            // such as 5 comes back as "5".
            info.metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Could not read $key meta-data from AndroidManifest.xml: $e")
            null
        }
    }
}
