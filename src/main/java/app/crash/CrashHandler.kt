/*
 * Catches uncaught exceptions process-wide, reports each crash through ApiService, calls
 * App.instance.finishAll, then hands the exception to the previously installed default handler.
 * Constructing an instance installs it, so the companion's getOrCreate does both on first call.
 */
package app.crash

import app.common.Logger
import com.selrito.androidtv.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.ApiService

class CrashHandler : Thread.UncaughtExceptionHandler {
    private val tag = "CrashHandler"
    /**
     * Initialized before the init block runs, so it captures the default handler that existed
     * before this one replaced it; null if none was set.
     */
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // The report runs on a background dispatcher and this handler waits for the report and
        // finishAll to complete.
        runBlocking(Dispatchers.IO) {
            try {
                e.printStackTrace()
                var reportTip = e.toString()
                if (e.cause != null) {
                    reportTip = "$reportTip ${e.cause}"
                }
                ApiService.reportCrash("$tag:$e").await()
            } catch (ex: Exception) {
                ApiService.logError(ex)
                Logger.errorWithTag(tag, ex.message)
            } finally {
                // Runs whether the report succeeded or threw, so activities are closed on every
                // crash.
                App.instance.finishAll()
            }
        }
        // Delegates only after cleanup has finished, so the prior handler still sees the crash;
        // skipped when none existed.
        previousHandler?.uncaughtException(t, e)
    }

    companion object {
        private var instance: CrashHandler? = null

        fun getInstance(): CrashHandler? {
            return instance
        }

        /**
         * 生成insance实例
         */
        fun getOrCreate(): CrashHandler {
            if (getInstance() == null) {
                // Constructing here also installs it as the default handler through init.
                setInstance(CrashHandler())
            }
            return getInstance()!!
        }

        fun setInstance(c: CrashHandler?) {
            instance = c
        }
    }
}
