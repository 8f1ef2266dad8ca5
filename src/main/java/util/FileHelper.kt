/*
 * Prepares files and folders for downloads and caches, and describes a file by its name or size.
 * clear is called before a download writes its target, so no old file stays behind and the parent
 * folders exist. The other helpers only read, and on null or missing input they give an empty or
 * false result.
 */
package util

import app.util.AppUtils
import java.io.File
import java.io.IOException

/**
 * Small file helpers for downloads and caches.
 */
object FileHelper {
    /**
     * Makes room for a fresh download at file: an old file of that name is deleted and the parent
     * folders are created. Throws IOException when either fails.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun clear(file: File) {
        // File.delete and File.mkdirs report failure by returning false rather than throwing, so
        // each false result is turned into an IOException here.
        if (file.exists() && !file.delete()) {
            throw IOException("cannot delete ${file.path}")
        }
        val parent = file.parentFile
        // A null parent means a bare file name with no folder to create; an existing parent is
        // left as it is.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw IOException("cannot create ${parent.path}")
        }
    }

    /** Creates dir and its missing parents; an existing folder is left as it is. */
    @JvmStatic
    fun createDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    /**
     * The last path segment of a URL or path without its query, e.g. "a/b/app.apk?x=1" gives
     * "app.apk"; null gives "".
     */
    @JvmStatic
    fun getFileName(url: String?): String {
        if (url == null) return ""
        // The query is cut off first, so a slash inside it is not taken as the split point.
        // Backslashes become slashes so Windows-style paths split too. A trailing slash, as in
        // "a/b/", gives "".
        return url.substringBefore("?").replace("\\", "/").substringAfterLast("/")
    }

    @JvmStatic
    fun exists(file: File?): Boolean = file != null && file.isFile

    /**
     * The file's size as AppUtils.formatFileSize writes it, or "" for a missing or empty file.
     */
    @JvmStatic
    fun getSize(file: File?): String {
        val length = if (file != null && file.isFile) file.length() else 0L
        // A length of zero covers both a missing file and an empty one, so neither is ever passed
        // to formatFileSize.
        return if (length > 0) AppUtils.formatFileSize(length) else ""
    }
}
