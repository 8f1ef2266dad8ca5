/*
 * Hosts a full-screen WebView for a portal page and connects it to native features through a
 * script bridge named BestinWebView. initView builds the WebView, appends signed common parameters
 * to the start URL, and registers WebJsInterface. Page scripts use that bridge to start
 * navigation, ordering, login and a small video player drawn on a SurfaceView. Native results go
 * back to the page by loading javascript: URLs that call page functions such as
 * setVideoPlayStatus, orderProductSuccess, userLoginSuccess and onKeyPress. PageWebViewClient
 * tracks loading in pageLoaded and routes navigations through loadPage, while normalizeUrl sets
 * backExitEnabled, which decides whether the back key closes the activity or goes to the page.
 */
package com.selrito.androidtv.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.storage.AppPreferences
import rx.Subscription
import app.prefs.LoginManager as LoginPrefs
import app.channel.ChannelConfig
import app.common.AppConfig
import app.common.EventBus
import app.common.Logger
import app.util.AnalysisUtil
import app.util.AppUtils
import app.util.LoginManager
import app.util.Navigator
import com.blankj.utilcode.util.UriUtils
import com.google.gson.Gson
import com.selrito.androidtv.mvp.data.Detail
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.VideoOjb5x
import com.selrito.androidtv.utils.invisible
import com.selrito.androidtv.utils.show
import com.zhy.bylife.Sign
import com.syvivel.leisureTime.R
import storage.StorageUtil
import app.flip.CompatWebView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ApiService
import network.DownloadCallback
import network.DownloadUtil
import org.json.JSONObject
import player.PlayerModule
import player.PlayerSource
import java.io.File
import java.net.URLDecoder
import java.util.Locale

class WebActivity : BaseActivity() {
    private var container: FrameLayout? = null
    private var videoSurface: SurfaceView? = null

    /**
     * Null until initView creates it and again after onDestroy, so every use goes through a safe
     * call.
     */
    private var webView: WebView? = null
    /**
     * One player serves every small video the page asks for; onDestroy releases it.
     */
    private val player = PlayerModule()

    private var userName = ""
    private var availablePoints = 0
    /**
     * Written only by normalizeUrl: true when the last normalized URL's host does not contain
     * AppConfig's serverHost, in which case dispatchKeyEvent finishes on a back release.
     */
    private var backExitEnabled = false
    /**
     * False from onPageStarted until onPageFinished; while false, key releases are not forwarded
     * to the page and a back release closes the activity.
     */
    private var pageLoaded = false
    private var loginSubscription: Subscription? = null
    /**
     * Last video passed to playSmallVideo; updateRecord reports playback against it and skips the
     * report while its program_id is null.
     */
    private var currentVideo: VideoOjb5x? = null
    private val eventName = "webview_event"

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        // Without the extra, initView returns before any view, player or bridge is set up, leaving
        // the activity empty.
        val url = intent.getStringExtra("web_url") ?: return

        container = findViewById(R.id.web_container)
        videoSurface = findViewById(R.id.web_video_surface)

        player.initialize(this)
        player.setSurface(videoSurface)
        // Status codes sent to the page: '5' here when playback ends, '2' on a player error, '1'
        // from playSmallVideo and '4' from stopSmallVideo.
        player.setOnEnd {
            webView?.loadUrl("javascript:setVideoPlayStatus('5')")
        }
        player.setOnError { _, _ ->
            webView?.loadUrl("javascript:setVideoPlayStatus('2')")
        }

        webView = createWebView()
        // Index 0 makes the WebView the first child, so it is drawn beneath any views the layout
        // already puts in web_container.
        container?.addView(webView, 0)

        // Besides rewriting the URL, this call sets backExitEnabled for the start page.
        val initialUrl = normalizeUrl(url)
        configureWebSettings()

        // Added before the first loadUrl because a WebView exposes a newly added interface only to
        // pages loaded after the call.
        webView?.addJavascriptInterface(WebJsInterface(), "BestinWebView")
        webView?.isHorizontalScrollBarEnabled = false
        webView?.isVerticalScrollBarEnabled = false
        webView?.isFocusable = false
        webView?.isFocusableInTouchMode = false
        webView?.isClickable = false

        // Picks the separator for the signed parameters, for example a path with no query gets "?"
        // and one ending in "?a=1" gets "&"; if buildSignParams throws, the URL is loaded with
        // only that trailing separator.
        var finalUrl = initialUrl + if (initialUrl.contains("?")) "&" else "?"
        AppConfig.INSTANCE.buildCommonParams()
        userName = if (userName.isNullOrBlank()) AppUtils.getDeviceId() else LoginPrefs.getInstance(this).account ?: ""
        availablePoints = LoginPrefs.getInstance(this).points
        try {
            finalUrl += buildSignParams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        webView?.loadUrl(finalUrl)
        webView?.webViewClient = PageWebViewClient()
        webView?.webChromeClient = WebChromeClient()
        webView?.setDownloadListener(DownloadHandler())

        // Each LoginData posted on the bus tells the page about the login and then about the token
        // change; the subscription is kept so onDestroy can cancel it.
        loginSubscription = EventBus.instance.subscribe(LoginData::class.java) {
            notifyLoginSuccess(it)
            notifyTokenUpdated()
        }
        // Playback records go out with position 0 once the duration is known and with the current
        // position on pause or stop; updateRecord drops them when nothing is loaded.
        player.setOnDuration {
            updateRecord(0, "播放")
        }
        player.setOnPause {
            updateRecord(player.getPosition(), "暂停")
        }
        player.setOnStopped {
            updateRecord(player.getPosition(), "停止")
        }
    }

    // Bridge that page scripts reach as "BestinWebView".
    inner class WebJsInterface {
        /**
         * Bridge methods run on the WebView's script thread, not the main thread, which is why the
         * calls that load javascript: URLs into the WebView are wrapped in runOnUiThread.
         */
        @JavascriptInterface
        fun userLoginRegister() {
            requestPersonData(true, null)
        }

        @JavascriptInterface
        fun showToast(message: String) {
            AppUtils.showToast(message)
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "展示提示tip")
        }

        @JavascriptInterface
        fun getSignString(): String {
            return buildSignParams()
        }

        @JavascriptInterface
        fun getSignKey(timestamp: String): String {
            val paramsWithTime = AppConfig.INSTANCE.buildCommonParams()
            paramsWithTime["timestamp"] = timestamp
            val sign = Sign.a(paramsWithTime, ChannelConfig.channel)
            Logger.debugWithTag("WebActivity", sign)
            return sign
        }

        @JavascriptInterface
        fun onVideoUrlItemClicked(videoUrl: String) {
            Navigator.instance.openFullVideo(
                this@WebActivity,
                PlayerSource(videoUrl, "", -1L, 0, 0L, -1L, null, null), null, 0, 0L, null
            )
        }

        @JavascriptInterface
        fun pauseSmallVideo() {
            player.pause()
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "小视频暂停")
        }

        @JavascriptInterface
        fun playSmallVideo(videoObj: String) {
            // videoObj must be JSON that Gson can map to VideoOjb5x.
            val video = Gson().fromJson(videoObj, VideoOjb5x::class.java)
            currentVideo = video
            // The playlist is replaced only when the stripped URLs differ, so asking again for the
            // video already loaded just resumes it from where it is.
            if (AppUtils.stripQuery(video.url) != AppUtils.stripQuery(player.getCurrentSource()?.url)) {
                val source = PlayerSource(
                    video.url, video.name, video.allow_time, 0, 0L, -1L, null, video
                )
                player.setPlaylist(source)
            }
            player.start()
            runOnUiThread { webView?.loadUrl("javascript:setVideoPlayStatus('1')") }
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "播放小视频")
        }

        @JavascriptInterface
        fun stopSmallVideo() {
            player.stop()
            runOnUiThread { webView?.loadUrl("javascript:setVideoPlayStatus('4')") }
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "关闭小视频")
        }

        @JavascriptInterface
        fun playFullVideo(videoObj: String) {
            val video = Gson().fromJson(videoObj, VideoOjb5x::class.java)
            val source = PlayerSource(
                video.url, video.name, video.allow_time, 0, 0L, -1L, null, video
            )
            Navigator.instance.openFullVideo(this@WebActivity, source, null, 0, 0L, null)
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "全屏播放视频")
        }

        @JavascriptInterface
        fun onContactClicked() {
            AppUtils.showToast("")
        }

        @JavascriptInterface
        fun commonRecClick(itemType: String, itemContent: String, itemExt: String) {
            Navigator.instance.openDetail(
                this@WebActivity,
                Detail(itemContent, itemExt, "", itemType, "commonRecClick", eventName)
            )
        }

        @JavascriptInterface
        fun userLogin() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "跳转用户登录")
            requestPersonData(true, null)
        }

        @JavascriptInterface
        fun userRegister() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "跳转用户注册")
            requestPersonData(false, null)
        }

        @JavascriptInterface
        fun Exit() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "退出应用")
            finish()
        }

        @JavascriptInterface
        fun userOrderHistory() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "跳转用户订购记录")
            Navigator.instance.openPage14(this@WebActivity)
        }

        @JavascriptInterface
        fun userPlay() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "跳转用户播放记录")
            Navigator.instance.openPage6(this@WebActivity)
        }

        @JavascriptInterface
        fun userFavorite() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "跳转用户收藏记录")
            Navigator.instance.openPage7(this@WebActivity)
        }

        @JavascriptInterface
        fun userAccountInfo() {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "跳转个人信息")
            Navigator.instance.openPage13(this@WebActivity)
        }

        @JavascriptInterface
        fun userInfo() {
            Navigator.instance.openPage13(this@WebActivity)
        }

        @JavascriptInterface
        fun deploySmallVideo(left: String, top: String, with: String, height: String) {
            runOnUiThread {
                if (Integer.parseInt(with) == 0 || Integer.parseInt(height) == 0) {
                    videoSurface?.invisible()
                } else {
                    videoSurface?.show()
                    val params = ViewGroup.LayoutParams(
                        Integer.parseInt(with),
                        Integer.parseInt(height)
                    )
                    videoSurface?.layoutParams = params
                    videoSurface?.translationX = left.toFloat()
                    videoSurface?.translationY = top.toFloat()
                }
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "布局小视频")
        }

        @JavascriptInterface
        fun showProgessBar(show: Boolean) {
            // true shows the activity's loading indicator and false hides it.
            if (show) showLoading() else hideLoading()
        }

        @JavascriptInterface
        fun orderProduct(productId: String, columnId: String, programId: String) {
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "订购产品包")
            LoginManager.orderProduct(this@WebActivity, productId) {
                val jsonObject = JSONObject()
                jsonObject.put(
                    "user_available_points",
                    LoginPrefs.getInstance(this@WebActivity).points
                )
                jsonObject.put("user_name", LoginPrefs.getInstance(this@WebActivity).account)
                jsonObject.put("token", AppPreferences.getInstance(this@WebActivity).token)
                jsonObject.put("return_code", if (it) 0 else 1)
                // The JSON text is placed inside single quotes, so the page function receives a
                // string and has to parse it itself.
                webView?.loadUrl("javascript:orderProductSuccess('$jsonObject')")
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "订购产品包")
        }

        @JavascriptInterface
        fun orderProduct(productId: String, flag: Boolean) {
            LoginManager.orderProduct(this@WebActivity, productId) {
                val jsonObject = JSONObject()
                jsonObject.put(
                    "user_available_points",
                    LoginPrefs.getInstance(this@WebActivity).points
                )
                jsonObject.put("user_name", LoginPrefs.getInstance(this@WebActivity).account)
                jsonObject.put("token", AppPreferences.getInstance(this@WebActivity).token)
                jsonObject.put("return_code", if (it) 0 else 1)
                webView?.loadUrl("javascript:orderProductSuccess('$jsonObject')")
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "订购产品包")
        }

        @JavascriptInterface
        fun orderProductByIds(productIds: String) {
            // Orders by a list of product ids instead of a single id, and reports back in the same
            // result format.
            LoginManager.orderProduct(
                this@WebActivity,
                null,
                productIds = productIds
            ) {
                val jsonObject = JSONObject()
                jsonObject.put(
                    "user_available_points",
                    LoginPrefs.getInstance(this@WebActivity).points
                )
                jsonObject.put("user_name", LoginPrefs.getInstance(this@WebActivity).account)
                jsonObject.put("token", AppPreferences.getInstance(this@WebActivity).token)
                jsonObject.put("return_code", if (it) 0 else 1)
                webView?.loadUrl("javascript:orderProductSuccess('$jsonObject')")
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventName, "订购产品包")
        }

        @JavascriptInterface
        fun userToOrder() {
            Navigator.instance.openPage15(this@WebActivity)
        }

        @JavascriptInterface
        fun onProgramListClicked(columnId: String) {
            Navigator.instance.openColumn(this@WebActivity, columnId, null)
        }

        @JavascriptInterface
        fun onProgramItemClicked(programID: String) {
            Navigator.instance.openProgram(this@WebActivity, null, programID, null)
        }
    }

    /**
     * API 21 and 22 get CompatWebView; every other level gets a plain WebView, both filling the
     * container.
     */
    private fun createWebView(): WebView {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP until Build.VERSION_CODES.M) {
            CompatWebView(this, null, 0, 0).apply {
                layoutParams = params
            }
        } else {
            WebView(this).apply {
                layoutParams = params
            }
        }
    }

    private fun configureWebSettings() {
        // Scripts and file and content access are enabled, and LOAD_NO_CACHE makes every load go
        // to the network instead of the cache.
        webView?.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            useWideViewPort = true
            allowContentAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            // mixedContentMode only exists from API 21, where compatibility mode lets a secure
            // page load some insecure content.
            if (Build.VERSION.SDK_INT >= 21) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    // Own server pages are switched to https; any other host lets the back key close the page directly.
    private fun normalizeUrl(url: String?): String {
        if (url == null) return ""
        val hostSplit = url.split("/")
        val host = if (hostSplit.size > 2) hostSplit[2] else url
        return if (host.indexOf(AppConfig.INSTANCE.serverHost) != -1) {
            backExitEnabled = false
            url.replace("http://tvportal", "https://www.tvportal")
        } else {
            backExitEnabled = true
            url
        }
    }

    /**
     * Joins the common parameters as key=value pairs with URI-encoded values, for example {a: "1",
     * b: "x y"} gives "a=1&b=x%20y". initView and getSignString both use it.
     */
    fun buildSignParams(): String {
        val params = AppConfig.INSTANCE.buildCommonParams()
        var signString = ""
        for (key in params.keys) {
            signString += "&" + key + "=" + Uri.encode(params[key])
        }
        // Drops the leading "&" added before the first pair; with no parameters the string is
        // empty and substring(1) throws, which initView catches but getSignString passes on to the
        // bridge call.
        return signString.substring(1)
    }

    /**
     * Tells the page that the user token changed, using a fixed return_code of "0".
     */
    private fun notifyTokenUpdated() {
        val jsonObject = JSONObject()
        jsonObject.put("return_code", "0")
        jsonObject.put("return_msg", "用户token有更新")
        webView?.loadUrl("javascript:userTokenUpdateSucc('$jsonObject')")
    }

    /**
     * Reports a position and status for currentVideo, and only when the player has a source and
     * the video has a program_id.
     */
    private fun updateRecord(pos: Long, status: String) {
        Logger.infoWithTag("UpdateRecord", "Record")
        val source = player.getCurrentSource()
        if (source == null || currentVideo?.program_id == null) {
            return
        }
        // The request runs in GlobalScope, so it is not tied to this activity and may finish after
        // onDestroy; a failure is logged and never reaches the page.
        GlobalScope.launch {
            try {
                val result = ApiService.updateRecord(currentVideo!!, pos, status).await()
                Logger.errorWithTag("UpdateRecord", "Record:${Gson().toJson(result)}")
            } catch (exception: Exception) {
                ApiService.logError(exception)
                Logger.errorWithTag("UpdateRecord", "Record:$exception")
            }
        }
    }

    /**
     * Passes the login result code and message to userLoginSuccess; any failure while building or
     * loading them is only logged.
     */
    private fun notifyLoginSuccess(loginData: LoginData) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("return_code", loginData.return_code)
            jsonObject.put("return_msg", loginData.return_msg)
            webView?.loadUrl("javascript:userLoginSuccess('$jsonObject')")
        } catch (exception: Exception) {
            Logger.debug(exception.message)
        }
    }

    // Once the page has loaded, key releases are forwarded to the page script.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // For example, after the page has loaded, releasing DPAD_CENTER calls onKeyPress('23') and
        // consumes the event. Releasing back on an outside host closes the activity, as does
        // releasing back before the page finishes loading.
        if (event == null) return false
        if (event.action == KeyEvent.ACTION_UP) {
            if (backExitEnabled && event.keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                return false
            }
            if (!pageLoaded) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) finish()
                return false
            }
            webView?.loadUrl("javascript:onKeyPress('${event.keyCode}')")
            return true
        }
        // Key presses and other actions go through normal dispatch, so only releases are handled
        // here.
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        // The WebView is detached from its container before destroy so that it is no longer part
        // of the view tree when released.
        player.destroy()
        container?.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroy()
        // Unsubscribing here stops later LoginData events from reaching notifyLoginSuccess.
        EventBus.instance.unsubscribe(loginSubscription)
    }

    override fun onResume() {
        super.onResume()
        // Paired with trackPageEnd in onStop under the same page name.
        AnalysisUtil.trackPageStart("WebActivity::web页面")
    }

    override fun onStop() {
        super.onStop()
        AnalysisUtil.trackPageEnd("WebActivity::web页面")
    }

    private inner class PageWebViewClient : WebViewClient() {
        /**
         * Runs normalizeUrl on every history entry, which updates backExitEnabled for the page now
         * shown, and passes the normalized URL to super.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, normalizeUrl(url), isReload)
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showLoading()
            Logger.debugWithTag("WebActivity", if (url.isNullOrBlank()) " NUll" else url)
            // Page keys stop going to the script until onPageFinished sets this back to true.
            pageLoaded = false
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            pageLoaded = true
            hideLoading()
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Any error reported through this callback shows a failure toast and closes the
            // activity.
            super.onReceivedError(view, errorCode, description, failingUrl)
            AppUtils.showToast("页面打开失败，请稍后再试！")
            finish()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // On API 26 and up every navigation goes through loadPage, and returning true stops
            // the WebView from also loading the URL itself.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.debugWithTag("WebActivity", "WebViewUrl:${request?.url}")
                if (request != null && view != null) {
                    loadPage(view, request.url.toString())
                }
                true
            } else {
                super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // On API 24 and below, this string overload does the same routing through loadPage.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                Logger.debugWithTag("WebActivity", "WebViewUrl:$url")
                if (!url.isNullOrBlank() && view != null) {
                    loadPage(view, url)
                }
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    // Pages of the host the app opened keep the page bridge; a page of another host loads without it.
    private fun loadPage(view: WebView, url: String) {
        // The host of each new URL is compared with the host of the URL the activity was started
        // with. A link on the same host keeps the bridge, and a link to any other host loads with
        // the bridge removed.
        if (Uri.parse(url).host == Uri.parse(intent.getStringExtra("web_url") ?: "").host) {
            view.addJavascriptInterface(WebJsInterface(), "BestinWebView")
        } else {
            view.removeJavascriptInterface("BestinWebView")
        }
        // The bridge is changed before loading, because an interface change only takes effect for
        // the next page load.
        view.loadUrl(url)
    }

    private inner class DownloadHandler : DownloadListener {
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
            // The file name is the URL-decoded last path segment, for example "a%20b.apk" becomes
            // "a b.apk", and the file is saved in the storage download folder.
            if (url.isNullOrBlank()) return
            val beginIndex = url.lastIndexOf("/") + 1
            val fileName = URLDecoder.decode(url.substring(beginIndex), "UTF-8")
            val targetFile = File("${StorageUtil.downloadDir()}/$fileName")
            DownloadUtil.download(
                url = url,
                file = targetFile,
                listener = object : DownloadCallback {
                    override fun onStart(totalSize: Long) {
                        AppUtils.showToast("开始下载，请耐心等待")
                    }

                    override fun onError(msg: String?) {
                        AppUtils.showToast("下载失败，请稍后再试")
                        Logger.debug(msg)
                    }

                    override fun onProgress(progress: Int) {
                    }

                    // Once finished, the file is handed to whatever app handles its MIME type.
                    override fun onFinish(targetFile: File) {
                        AppUtils.showToast("下载完成")
                        startActivity(createOpenIntent(targetFile))
                    }
                }
            )
        }

        private fun createOpenIntent(file: File): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK and read-URI permission let the app chosen to open the file read the URI it
            // is given.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val type = getMimeType(file)
            intent.setDataAndType(UriUtils.file2Uri(file), type)
            return intent
        }

        private fun getMimeType(file: File): String {
            val fileName = file.name
            val suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length)
                .lowercase(Locale.ROOT)
            return when (suffix) {
                "pdf" -> "application/pdf"
                "m4a", "mid", "xmf", "ogg", "wav", "mp3" -> "audio/*"
                "3gp" -> "video/*"
                "jpg", "png", "jpeg", "gif", "bmp" -> "image/*"
                "mp4" -> "video/*"
                "apk" -> "application/vnd.android.package-archive"
                else -> "*/*"
            }
        }
    }

    companion object Launcher {
        /** The companion under the name its Java callers use. */
        @JvmField val launcher = this

        /**
         * A null context does nothing. A null url starts the activity, but initView then returns
         * before building the page.
         */
        fun startWebActivity1(context: Context?, url: String?) {
            if (null == context) {
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("web_url", url)
            context.startActivity(intent)
        }
    }
}
