/*
 * Lets the code that starts a download follow it from the size report, through percent updates, to
 * the written file or a failure.
 */
package network

import java.io.File

/**
 * Progress of one DownloadUtil.download: onStart with the total size (-1 when the server gives
 * none), onProgress in percent, then onFinish with the written file, or onError with the reason.
 */
interface DownloadCallback {
    fun onStart(fileSize: Long)

    fun onProgress(progress: Int)

    fun onFinish(file: File)

    fun onError(message: String?)
}
