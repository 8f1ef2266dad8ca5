/*
 * Downloads a URL into a local file and reports progress to a DownloadCallback. download checks
 * the URL, fetches the body on an IO coroutine and hands it to saveBody. saveBody passes the
 * body's byte stream and length to writeStream, which copies the stream in 8 KB chunks and calls
 * onStart, onProgress and onFinish, or onError on failure. Each download runs in a new scope that
 * nothing keeps, and the listener callbacks arrive on an IO thread.
 */
package network

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import util.FileHelper

/**
 * 文件下载工具类
 */
object DownloadUtil {
    fun download(url: String?, file: File, listener: DownloadCallback) {
        // A null, empty or whitespace-only URL fails at once on the caller's thread, and no
        // coroutine is started.
        if (url == null || url.isBlank()) {
            listener.onError("Url NULL")
            return
        }
        val scopeIO = CoroutineScope(Dispatchers.IO)
        scopeIO.launch {
            try {
                // Failures here go to reportError and to the listener.
                val service = ApiService.fetchBody(url).await()
                saveBody(file, service, listener)
            } catch (e: Exception) {
                ApiService.reportError(e)
                listener.onError(e.message)
            }
        }
    }

    fun writeStream(file: File, inStream: InputStream, total: Long, listener: DownloadCallback) {
        // 监听下载开始
        listener.onStart(total)

        try {
            // If clearing the file fails, onError is called but writing still goes on, so the
            // listener may get onFinish afterwards as well.
            FileHelper.clear(file)
        } catch (e: Exception) {
            listener.onError(e.message)
        }

        var output: BufferedOutputStream? = null

        try {
            output = BufferedOutputStream(FileOutputStream(file))

            val bufferSize = 1024 * 8
            val buffer = ByteArray(bufferSize)

            var len: Int
            var cur: Long = 0
            while (inStream.read(buffer, 0, bufferSize).also { len = it } != -1) {
                output.write(buffer, 0, len)
                // Progress is the running byte count as a percentage of total; for example, 4096
                // of 16384 bytes gives 25.
                cur += len.toLong()

                // 监听下载进度
                listener.onProgress((cur * 100f / total).toInt())
            }

            // 监听下载成功
            listener.onFinish(file)
        } catch (e: IOException) {
            e.printStackTrace()
            listener.onError(e.message)
        } finally {
            // Both streams are closed whatever the outcome, and a failure to close is only
            // printed, not sent to the listener.
            try {
                inStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    fun saveBody(file: File, body: ResponseBody, listener: DownloadCallback) {
        val inStream = body.byteStream()
        // contentLength becomes the total that is passed to onStart and used for every progress
        // percentage.
        writeStream(file, inStream, body.contentLength(), listener)
    }
}
