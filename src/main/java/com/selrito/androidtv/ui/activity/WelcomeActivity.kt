/*
 * Runs the launch screen: it plays a bundled video, waits for it to finish or time out, waits for
 * the agreement, fetches start-up data and the background image, then opens MainActivity. initView
 * builds the player through setPlayerModuleListener, which launches handleDataJob. That job runs
 * videoJob, checkAgreement, enterDataJob, downloadBg and handleAppData in order. handleAppData
 * stores the intercept, notice and login results in UserSession and the preference helpers, and
 * ends in enterToMain, sometimes only after an update dialog. The item fields that parseScheme
 * fills in onCreate are passed on to MainActivity as extras.
 */
package com.selrito.androidtv.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.channel.ChannelConfig
import com.selrito.androidtv.App
import com.selrito.androidtv.mvp.data.EnterAppData
import com.selrito.androidtv.mvp.data.EnterIntercept
import com.selrito.androidtv.mvp.data.ExitIntercept
import com.selrito.androidtv.mvp.data.InfoVersion
import com.selrito.androidtv.mvp.data.LoginInfo
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.Logger
import network.ApiService
import network.DownloadCallback
import network.DownloadUtil
import player.PlayerModule
import player.PlayerSource
import app.poi.PermissionChecker
import app.prefs.AppSettings
import app.prefs.UserSession
import app.prefs.LoginManager as LoginPrefs
import util.FileHelper
import storage.StorageUtil
import util.AgreementState
import app.util.AnalysisUtil
import app.util.AppUtils
import app.util.LoginManager
import java.io.File

class WelcomeActivity : BaseActivity() {
    private var welcomeImg: ImageView? = null
    private var surfaceFrame: FrameLayout? = null

    /**
     * Holds the coroutine that runs the whole start-up sequence; setPlayerModuleListener cancels
     * any earlier one so only one sequence runs.
     */
    private var handleDataJob: Job? = null

    /**
     * Deep-link values taken from the launch intent; each stays null when absent and is forwarded
     * unchanged to MainActivity.
     */
    private var itemType: String? = null
    private var itemContent: String? = null
    private var itemExt: String? = null

    private val tag = "WelcomeActivity"
    private var player = PlayerModule()
    /**
     * Upper bound in milliseconds for waiting on the video, checked in 100 ms steps, so it is
     * reached after 60 iterations of videoJob's loop.
     */
    private var videoTimeout = 6000L

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView(savedInstanceState: Bundle?) {
        Logger.infoWithTag(tag, "initView start")
        welcomeImg = findViewById(R.id.welcome_img)
        surfaceFrame = findViewById(R.id.surfFrame)
        setPlayerModuleListener()
        // Libraries are initialised only once the agreement was accepted or none has to be shown;
        // the same condition gates page tracking in onResume and onStop.
        if (LoginPrefs.getInstance(this).openAgreement != null || !ChannelConfig.config.showAgreement) App.instance
            .initLibraries()

        PermissionChecker.checkAndRequest(this)

        Logger.infoWithTag(tag, "initView end")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second launch that only brings an existing task to the front finishes this copy and
        // ends the process instead of running the start-up sequence again.
        if (!isTaskRoot) {
            if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                finish()
                Process.killProcess(Process.myPid())
                return
            }
        }

        Logger.infoWithTag(tag, "onCreate")

        // The item fields must be set before handleDataJob reaches enterToMain; the video wait and
        // data request delay that point well beyond onCreate.
        parseScheme()
        AgreementState.setShouldShow(ChannelConfig.config.showAgreement)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.destroy()
        Logger.infoWithTag(tag, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Logger.infoWithTag(tag, "onResume")
        if (LoginPrefs.getInstance(this).openAgreement != null || !ChannelConfig.config.showAgreement) AnalysisUtil.trackPageStart(
            "$tag::启动页"
        )
    }

    override fun onStop() {
        super.onStop()
        Logger.infoWithTag(tag, "onStop")
        if (LoginPrefs.getInstance(this).openAgreement != null || !ChannelConfig.config.showAgreement) AnalysisUtil.trackPageEnd(
            "$tag::启动页"
        )
    }

    /**
     * Unlike onResume, this tracks the page start without checking the agreement state.
     */
    override fun onSecondaryAction() {
        AnalysisUtil.trackPageStart("$tag::启动页")
    }


    // Waits until the splash video ends or the timeout is reached.
    private suspend fun videoJob(): Boolean {
        // The flag stays true while the video plays and is cleared either by the playlist-end
        // callback or by the timeout check in the loop.
        var videoPlayed = true
        player.setOnPlaylistEnd {
            videoPlayed = false
        }
        if (!videoPlayed) return true
        var currentDelayTime = 0L
        currentDelayTime += 100
        delay(100)
        while (true) {
            Logger.infoWithTag(tag, "videoJob delay，currentDelayTime：$currentDelayTime ")
            // The timeout needs equality, which works because the counter grows in steps of 100
            // and 6000 is a multiple of 100.
            if (currentDelayTime == videoTimeout) {
                videoPlayed = false
                Logger.infoWithTag(tag, "video play time out, return")
            }
            if (!videoPlayed) {
                break
            }
            currentDelayTime += 100
            delay(100)
        }

        // Every path that finishes normally returns true, so initHandleDataJob always goes on to
        // checkAgreement; cancellation ends the function through delay instead.
        return true
    }

    private fun setPlayerModuleListener() {
        Logger.infoWithTag(tag, "setPlayerModuleListener")

        // Clearing the frame first keeps a repeated call from stacking several SurfaceViews.
        surfaceFrame?.removeAllViews()


        val mainSurfaceView: SurfaceView = SurfaceView(this)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        mainSurfaceView.layoutParams = params

        surfaceFrame?.addView(mainSurfaceView)


        player.initialize(this)
        player.setSurface(mainSurfaceView)
        // The video is a raw resource played through an android.resource URI built from the
        // package name and resource id.
        var videoRes: Int =
            R.raw.bron
        player.setCurrentSource(
            PlayerSource(
                "android.resource://$packageName/${videoRes}",
                "", -1L, 0, 0L, -1L, null, null
            )
        )
        player.start()

        // The welcome image is hidden once the first video frame is drawn, and kept hidden on each
        // progress update while playing.
        player.setOnFirstFrame {
            welcomeImg?.let { it.gone() }
        }

        player.setOnPlayProgress { currentTime, isPlaying ->
            if (isPlaying) {
                welcomeImg?.let { it.gone() }
            }

        }
        // Cancelling before relaunching keeps two start-up sequences from navigating to
        // MainActivity twice.
        handleDataJob?.cancel()
        initHandleDataJob()
    }

    private fun parseScheme() {
        Logger.infoWithTag(tag, "parseScheme")
        val uri = intent.data
        Logger.infoWithTag(tag, "parseScheme uri= $uri")
        // Query parameters of a data URI take priority; intent extras are read only when there is
        // no URI, and each value is converted with toString.
        if (uri != null) {
            val type = uri.getQueryParameter("item_type")
            val content = uri.getQueryParameter("item_content")
            val ext = uri.getQueryParameter("item_ext")

            if (type != null) itemType = type
            if (content != null) itemContent = content
            if (ext != null) itemExt = ext

        } else {
            val type = intent.getSerializableExtra("item_type")
            val content = intent.getSerializableExtra("item_content")
            val ext = intent.getSerializableExtra("item_ext")
            if (type != null) itemType = type.toString()
            if (content != null) itemContent = content.toString()
            if (ext != null) itemExt = ext.toString()
        }
        Logger.infoWithTag(tag, "parseScheme init_itemType= $itemType")
        Logger.infoWithTag(tag, "parseScheme init_itemContent= $itemContent")
        Logger.infoWithTag(tag, "parseScheme init_itemExt= $itemExt")
    }

    /**
     * Polls every 100 ms until the agreement is accepted or no agreement is configured, then
     * awaits the start-up request; any failure other than cancellation is reported and turned into
     * null.
     */
    private suspend fun enterDataJob(): EnterAppData? {
        return try {
            // Wait for the user to accept the agreement before requesting data.
            while (ChannelConfig.config.showAgreement && LoginPrefs.getInstance(this).openAgreement == null) {
                delay(100)
            }
            ApiService.instance.enterDataAsync().await();
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the lifecycle scope can stop the coroutine, rather than
            // being reported as a request failure and continuing with null data.
            throw e
        } catch (e: Exception) {
            ApiService.instance.reportError(e)
            Logger.errorWithTag(tag, "enterDataJob: $e")
            null
        }
    }

    private fun initHandleDataJob() {
        Logger.infoWithTag(tag, "initHandleDataJob")
        // The steps run strictly in order: the data request starts only after the video wait and
        // checkAgreement, and handleAppData only after the background download has settled.
        handleDataJob = lifecycleScope.launch {
            var timeOut = videoJob()
            if (timeOut) {
                checkAgreement()
            }
            var data = enterDataJob()

            var downloadBgStatus = downloadBg(data?.background_image)


            handleAppData(data, timeOut, downloadBgStatus)
        }
    }

    private fun handleAppData(data: EnterAppData?, isTimeOut: Boolean, downloadBg: Boolean) {
        Logger.infoWithTag(tag, "handleAppData")
        // Without data the session values are left untouched and the app goes straight to
        // MainActivity.
        if (data == null) {
            enterToMain()
            return
        }

        if (data.is_debug) {
            Logger.enableLogging()
        }
        Logger.infoWithTag(tag, "${data.return_msg} | $isTimeOut")

        var enterIntercept = data.enter_intercept_list
        if (!enterIntercept.isNullOrEmpty()) {
            // Only intercepts with item_type "50" count and only the first of them is kept; an
            // empty or missing list, or no match, clears the stored intercept.
            var enterInterceptDataList = enterIntercept.filter { it.item_type == "50" }
            if (enterInterceptDataList.isNotEmpty()) {
                var firstEnterIntercept = enterInterceptDataList.first()
                UserSession.getInstance(this).setEnterIntercept(firstEnterIntercept)
            } else {
                UserSession.getInstance(this).setEnterIntercept(null)
            }


        } else {
            UserSession.getInstance(this).setEnterIntercept(null)
        }


        var exitIntercept = data.exit_intercept_list

        if (!exitIntercept.isNullOrEmpty()) {
            var excitInterceptDataList = exitIntercept.filter { it.item_type == "50" }

            if (excitInterceptDataList.isNotEmpty()) {
                var firstExitIntercept = excitInterceptDataList.first()
                UserSession.getInstance(this).setExitIntercept(firstExitIntercept)
            } else {
                UserSession.getInstance(this).setExitIntercept(null)
            }
        } else {
            UserSession.getInstance(this).setExitIntercept(null)
        }

        // Only the first notice is stored; an empty list clears it.
        var noticeList = data.notice_list

        if (!noticeList.isNullOrEmpty()) {
            var notice = noticeList.first()
            UserSession.getInstance(this).setNotice(notice)
        } else {
            UserSession.getInstance(this).setNotice(null)
        }

        var versionInfo = data.info_version

        if (null != versionInfo) {
            // The server version is parsed as an Int and compared with the installed version code,
            // for example 12 against 11 shows the update dialog, whose callback then calls
            // enterToMain; an equal or lower number enters directly.
            if (!versionInfo.version_number.isNullOrEmpty() && versionInfo.version_number.toString()
                    .toInt() > com.blankj.utilcode.util.AppUtils.getAppVersionCode()
            ) {
                LoginManager.showUpdateDialog(this, versionInfo) {
                    enterToMain()
                }
            } else {
                enterToMain()
            }
        } else {
            enterToMain()
        }

        // This runs after enterToMain was already called or the dialog was shown, so the token is
        // saved or cleared in the same call before this activity ends.
        var loginInfo = data.login_info
        if (loginInfo != null && loginInfo.is_login_succ) {
            Logger.infoWithTag(tag, "TokenCheck Success")
            AppUtils.saveToken(loginInfo.token)
        } else {
            Logger.infoWithTag(tag, "TokenCheck Failed")

            // The agreement flag is read before clearLogin and written back afterwards, so a failed
            // check clears the other login state but keeps the accepted agreement.
            val token = LoginPrefs.getInstance(this).openAgreement

            AppUtils.clearLogin()

            LoginPrefs.getInstance(this).setOpenAgreement(token)
        }
    }

    private fun enterToMain() {
        Logger.infoWithTag(tag, "enterToMain")
        // The three item values are always put into the bundle, including null ones, and this
        // activity finishes so it is not left under MainActivity.
        var intent = Intent()
        var bundle = Bundle()
        bundle.putString("item_type", itemType)
        bundle.putString("item_content", itemContent)
        bundle.putString("item_ext", itemExt)
        intent.putExtras(bundle)
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Stores the background path for later use and suspends until any download has ended; it
     * returns true whether the download succeeded, failed or was skipped.
     */
    private suspend fun downloadBg(url: String?): Boolean {

        var downloading = false

        if (url.isNullOrBlank()) {
            AppSettings.getInstance(this).setBgPath(null)
        } else {
            // The file name is the last path segment after backslashes are normalised, so
            // "a\b/bg.png" is cached as background/bg.png.
            val fileName = url.replace("\\", "/").split("/").last()
            val bgFile = File(
                StorageUtil.cacheDir() + File.separator + "background" + File.separator + fileName
            )
            Logger.infoWithTag(tag, "bgFile.path ${bgFile.path}")
            // A file already in the cache is reused without touching the stored path; only a
            // missing file starts a download.
            if (!bgFile.exists()) {
                downloading = true
                FileHelper.createDir(File(StorageUtil.cacheDir() + File.separator + "background"))
                DownloadUtil.download(url,
                    bgFile,
                    object : DownloadCallback {
                        override fun onStart(fileSize: Long) {
                            Logger.infoWithTag(tag, "Download onStart:fileSize=${fileSize}")
                        }

                        override fun onError(message: String?) {
                            AppSettings.getInstance(this@WelcomeActivity).setBgPath(null)
                            Logger.infoWithTag(tag, "Download:$message")
                            downloading = false
                        }

                        override fun onProgress(progress: Int) {
                            Logger.infoWithTag(tag, "Download progress:$progress")
                        }

                        override fun onFinish(file: File) {
                            AppSettings.getInstance(this@WelcomeActivity).setBgPath(file.path)
                            Logger.infoWithTag(tag, "Download Finish")
                            downloading = false
                        }
                    })
            }
        }

        // The callbacks clear the flag on finish or error, and this loop checks it every 100 ms;
        // without a callback it keeps waiting.
        while (downloading) {
            delay(100)
        }

        return true
    }
}
