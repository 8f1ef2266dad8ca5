/*
 * Gets the cache and download folders from the application context and returns each as a plain
 * path string.
 */
package storage

import android.os.Environment
import com.selrito.androidtv.App
import java.io.File

/**
 * The app's folders, as paths without a trailing separator.
 */
object StorageUtil {
    /** The app's cache folder (downloaded backgrounds and the like). */
    @JvmStatic
    fun cacheDir(): String = App.instance.cacheDir.path

    /**
     * Where update APKs are downloaded: the app's external downloads folder, or a "download"
     * folder in its files when there is no external storage.
     */
    @JvmStatic
    fun downloadDir(): String {
        // getExternalFilesDir returns null when shared storage is unavailable, which selects the
        // internal fallback.
        val dir = App.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(App.instance.filesDir, "download")
        // The folder is created on demand, so callers can write into it directly.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.path
    }
}
