/*
 * Serves as the base for the app's TV screens. Before the window inflates, it applies either one
 * of six numbered themes or a saved background image, then inflates the subclass layout, creates a
 * loading dialog and subscribes to theme-change events that restyle or close screens. While the
 * screen is resumed, network changes decide whether that dialog can be dismissed.
 * requestNetworkData wraps a deferred API call with the loading dialog, caching of successful
 * responses, a cached fallback on failure and error toasts. A fling detector is also built here,
 * but this class never feeds it touch events.
 */
package com.selrito.androidtv.ui.activity

import android.app.Dialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.blankj.utilcode.util.NetworkUtils
import com.selrito.androidtv.App
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.ui.dialog.AgreementDialog
import com.selrito.commonlib.ui.AbstractActivity
import com.syvivel.leisureTime.R
import app.common.AppConfig
import app.common.EventBus
import app.common.Logger
import app.common.ToastHelper
import dialog.LoadingDialog
import rx.Subscription
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import api.ApiResult
import event.ThemeChangeEvent
import network.ApiService
import app.presenter.DataObserver
import receiver.NetworkReceiver
import app.prefs.AppSettings
import app.prefs.LoginManager
import util.AgreementState
import app.util.AppUtils
import app.util.GraphicUtil
import util.PersonDataHelper
import java.io.File
import kotlin.math.abs

abstract class BaseActivity : AbstractActivity() {

    /**
     * Created anew on every onResume and unregistered in onPause, so at most one registration
     * exists while the screen is in the foreground.
     */
    private var networkReceiver: NetworkReceiver? = null
    /**
     * Assigned in onCreate right after setContentView. The network callback, showLoading and
     * hideLoading all use it, so none of them may run before onCreate.
     */
    private lateinit var loadingDialog: Dialog
    private var eventSubscription: Subscription? = null

    private val tag = "BaseActivity"


    /**
     * While online, the loading dialog cannot be dismissed by back or an outside touch. While
     * offline, it can, so a spinner waiting on a request that cannot finish can still be closed.
     */
    private val networkCallback = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            Logger.infoWithTag(tag, "onConnected")
            loadingDialog.setCancelable(false)
            loadingDialog.setCanceledOnTouchOutside(false)
            ToastHelper.showToast(this@BaseActivity, R.string.network_connected)
        }

        override fun onDisconnected() {
            Logger.infoWithTag(tag, "onDisconnected")
            loadingDialog.setCancelable(true)
            loadingDialog.setCanceledOnTouchOutside(true)
            ToastHelper.showToast(this@BaseActivity, R.string.network_disconnected)
        }
    }

    /**
     * Inflated by onCreate through setContentView.
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Called after the layout is set and loadingDialog exists, so showLoading is usable here. It
     * runs before the event subscription and the gesture detector are set up.
     */
    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView, or the inflated
        // views would not pick it up.
        val bgPath = AppSettings.getInstance(this).bgPath
        if (bgPath.isNullOrBlank()) {
            // A value outside 1..6 leaves the theme declared for the activity in place.
            when (AppSettings.getInstance(this).currentTheme) {
                1 -> setTheme(R.style.AppTheme1)
                2 -> setTheme(R.style.AppTheme2)
                3 -> setTheme(R.style.AppTheme3)
                4 -> setTheme(R.style.AppTheme4)
                5 -> setTheme(R.style.AppTheme5)
                6 -> setTheme(R.style.AppTheme6)
            }
        } else {
            // 异步加载自定义背景图并设为窗口背景
            val loader = Coil.imageLoader(this)
            val request = ImageRequest.Builder(this)
                .data(File(bgPath))
                .build()
            // The image loads after the layout is shown. If loading fails, the result's drawable
            // may be null, which clears the window background.
            lifecycleScope.launch {
                val result = loader.execute(request)
                window.decorView.background = result.drawable
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        loadingDialog = LoadingDialog(this)
        initView(savedInstanceState)
        GraphicUtil.disableHardwareLayer(window.decorView)
        // The subscription is kept so onDestroy can release it. Every live BaseActivity receives
        // each ThemeChangeEvent through dispatchEvent.
        eventSubscription = EventBus.instance.subscribe(ThemeChangeEvent::class.java) {
            Logger.infoWithTag(tag, "globalSub $it")
            dispatchEvent(it)
        }
        initGestureDetector()

        checkAgreement()
    }

    fun checkAgreement() {
        // The agreement dialog is shown at most once per flag reset and only while the agreement
        // has not been accepted; the flag is cleared before showing so a second activity does not
        // show it again.
        if (AgreementState.shouldShow() && LoginManager.getInstance(this).openAgreement == null) {
            AgreementState.setShouldShow(false)
            AgreementDialog().showSafely(supportFragmentManager)
        }
    }

    /**
     * Hook run for event code 1002; by default it does nothing.
     */
    open fun onSecondaryAction() {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops events from reaching this activity once it is destroyed.
        EventBus.instance.unsubscribe(eventSubscription)
    }

    /**
     * Codes 1 to 6 use the same numbering as the themes in onCreate and set a bundled background.
     * Code 1001 calls finishAll only from MainActivity, so it runs once even with several screens
     * open. Any other code is ignored.
     */
    fun dispatchEvent(event: ThemeChangeEvent) {
        when (event.code) {
            1 -> window.decorView.setBackgroundResource(R.drawable.background_1)
            1001 -> if (this is MainActivity) {
                App.instance.finishAll()
            }

            1002 -> onSecondaryAction()
            2 -> window.decorView.setBackgroundResource(R.drawable.background_2)
            3 -> window.decorView.setBackgroundResource(R.drawable.background_3)
            4 -> window.decorView.setBackgroundResource(R.drawable.background_4)
            5 -> window.decorView.setBackgroundResource(R.drawable.background_5)
            6 -> window.decorView.setBackgroundResource(R.drawable.background_6)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Closes every activity through App and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Logger.infoWithTag("onKeyDown", "KEYCODE_HOME")
            App.instance.finishAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The receiver and the network listener are registered together here and removed together
        // in onPause.
        val intentFilter = IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS")
        networkReceiver = NetworkReceiver()
        registerReceiver(networkReceiver, intentFilter)
        NetworkUtils.registerNetworkStatusChangedListener(networkCallback)
    }

    override fun onPause() {
        super.onPause()
        networkReceiver?.let { unregisterReceiver(it) }
        NetworkUtils.unregisterNetworkStatusChangedListener(networkCallback)
    }

    lateinit var finishGestureDetector: GestureDetector

    fun initGestureDetector() {
        finishGestureDetector = GestureDetector(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    Logger.infoWithTag(
                        tag,
                        "onFling e1=$e1,e2=$e2,velocityX=$velocityX,velocityY=$velocityY"
                    )
                    // A positive moveX means the finger moved left. For example, a drag from x=100
                    // to x=600 gives moveX=-500, so abs(moveX)=500 must reach largeSize while
                    // abs(moveY) stays within smallSize.
                    val moveX = e1.x - e2.x
                    val moveY = e1.y - e2.y
                    Logger.infoWithTag(tag, "moveX=$moveX，moveY=$moveY")
                    if (abs(moveX) < AppConfig.largeSize || abs(moveY) > AppConfig.smallSize) {
                        return super.onFling(e1, e2, velocityX, velocityY)
                    }
                    // Only a rightward fling closes the screen; leftward flings fall through to
                    // the default handling.
                    if (velocityX > 0) {
                        finish()
                        return true
                    }
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
            }
        )
    }

    /**
     * Posting to the UI thread lets requestNetworkData call this from a coroutine running on any
     * dispatcher.
     */
    fun hideLoading() {
        runOnUiThread {
            loadingDialog.dismiss()
        }
    }

    fun showLoading() {
        runOnUiThread { loadingDialog.show() }
    }

    /**
     * isSilence true opens the login page when logged out, false the register page (see
     * PersonDataHelper).
     */
    fun requestPersonData(isSilence: Boolean, block: DataObserver<PersonData>?) {
        PersonDataHelper.requestPersonData(this, isSilence, block)
    }

    /**
     * Awaits deferred in the given scope, falling back to the activity's lifecycle scope. It
     * reports to dataObserver through onSuccess, onNext and onError, and the loading dialog is
     * hidden on each path that showed it.
     */
    fun <T : ApiResult> requestNetworkData(
        deferred: Deferred<out T>?,
        dataObserver: DataObserver<T>?,
        coroutineScope: CoroutineScope? = null,
        cacheKey: String? = null,
        resultClass: Class<T>? = null,
        showLoading: Boolean = true,
        showErrorToast: Boolean = true
    ) {
        (coroutineScope ?: lifecycleScope).launch {
            // With no deferred, it shows a toast and cancels the coroutine. No loading dialog
            // appears and the observer gets no callback.
            if (deferred == null) {
                ToastHelper.showToast(this@BaseActivity, "Deferred is Null")
                cancel()
                return@launch
            }
            if (showLoading) {
                showLoading()
            }
            try {
                val result = deferred.await()
                // Success is the exact string "0". The result is then cached as JSON under
                // cacheKey, which the failure branch below can read back.
                if (result.return_code == "0") {
                    if (!cacheKey.isNullOrBlank()) {
                        AppUtils.saveJsonCache(cacheKey, AppUtils.toJsonString(result))
                    }
                    dataObserver?.onSuccess(result)
                } else {
                    // For "41002", login data is cleared and a refresh flag is set. In this branch
                    // the observer gets onNext but no onSuccess.
                    if (result.return_code == "41002") {
                        AppUtils.clearLogin()
                        AppUtils.setNeedsRefresh(true)
                    }
                    if (showErrorToast) {
                        ToastHelper.showToast(this@BaseActivity, result.return_msg)
                    }
                }
                // Runs for every awaited result, successful or not, after any onSuccess.
                dataObserver?.onNext(result)
                if (showLoading) {
                    hideLoading()
                }
            } catch (e: Throwable) {
                // On cancellation, only the dialog is hidden and the exception is rethrown, so the
                // observer gets no onError.
                if (e is CancellationException) {
                    if (showLoading) {
                        hideLoading()
                    }
                    throw e
                }
                Logger.errorWithTag("requestNetworkData", e.toString())
                // A cached copy is delivered through onSuccess before the error toast and onError.
                // One failed request can therefore produce both onSuccess and onError. If the
                // cache yields null, nothing extra is delivered.
                if (!cacheKey.isNullOrBlank() && resultClass != null) {
                    val cachedJson = AppUtils.readJsonCache(cacheKey)
                    val cachedResult = AppUtils.fromJson2(cachedJson, resultClass)
                    if (cachedResult != null) {
                        dataObserver?.onSuccess(cachedResult)
                    }
                }
                ApiService.reportError(e)
                if (showErrorToast) {
                    ToastHelper.showToast(this@BaseActivity, ApiService.errorMessage(e))
                }
                dataObserver?.onError(e)
                if (showLoading) {
                    hideLoading()
                }
            }
        }
    }

}
