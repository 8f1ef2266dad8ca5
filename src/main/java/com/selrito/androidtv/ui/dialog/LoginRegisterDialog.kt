/*
 * Hosts a full-screen login dialog that swaps three child views in one container: QR-code login,
 * keyboard account login, and a verification-code form. Each view reports user actions through
 * listeners set in initViews. Those actions become network requests, and every successful login
 * path ends in handleLoginResult. That method stores credentials, fetches the user profile,
 * notifies userCallback and closes the dialog. A Chronograph drives periodic polling while the QR
 * tab is shown, and switchTab and onDismiss start and stop it.
 */
package com.selrito.androidtv.ui.dialog

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.channel.ThirdLoginHelper
import app.common.EventBus
import app.common.Logger
import app.common.ToastHelper
import event.TabPointEvent
import app.prefs.LoginManager
import app.login.ui.ForgetPasswordView
import app.login.ui.LoginKeyboardView
import app.login.ui.LoginView2
import app.presenter.DataObserver
import app.qrcode.QrCodeGenerator
import app.util.AppUtils
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.LoginQrResult
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import com.syvivel.leisureTime.R
import kotlinx.coroutines.launch
import api.ApiResult
import model.ThirdLoginType
import network.ApiService
import timer.Chronograph
import timer.CountDownTimer
import timer.TickListener

/**
 * The three child views are built once in initViews and reused, so switching tabs keeps whatever
 * each view already holds.
 */
class LoginRegisterDialog : BaseDialog() {

    /**
     * Holds exactly one child view at a time; switchTab clears it before adding the next one.
     */
    private var container: FrameLayout? = null
    private var qrLoginView: LoginView2? = null
    private var loginView: LoginKeyboardView? = null
    private var registerView: ForgetPasswordView? = null

    /**
     * Drives QR polling; it runs only while tab 0 is shown and is stopped on timeout, tab change
     * or dismissal.
     */
    private val countdownTimer = Chronograph()
    /**
     * In the code here it is only cancelled, when sendVerifyCode gets a blank phone number.
     */
    private val codeCountdown = CountDownTimer(180)

    /**
     * Receives the profile after a successful login; it is set from outside through
     * setUserCallback and may stay null.
     */
    private var userCallback: DataObserver<PersonData>? = null

    override fun initViews() {
        container = view?.findViewById(R.id.login_register_container)

        // -----------------------------
        // 1. 创建二维码登录界面
        // -----------------------------
        qrLoginView = createQrLoginView().apply {
            setOnSwitchUIListener { switchTab(it) }
            // Asking for a new code both regenerates the images and restarts polling, because the
            // timer may have stopped on timeout.
            setOnNeedQRCodeListener { createQRImage(); countdownTimer.start() }
            // Keeps the dialog-level focusLogin in step with the QR view so switchTab can hand the
            // same mode to the other views.
            setOnLoginFocusListener { this@LoginRegisterDialog.focusLogin = it }
            setOnDismissListener { dismissAllowingStateLoss() }
            setOnThirdLoginListener { loginWithThirdParty(it) } // 第三方登录
        }

        // -----------------------------
        // 2. 创建账号密码登录界面
        // -----------------------------
        loginView = createLoginView().apply {
            setOnSwitchUIListener { switchTab(it) }

            // Passing true makes login run the password through AppUtils.md5 before sending it.
            setOnLoginListener { account, password ->
                // 密码加密登录
                login(account, password, true)
            }

            setOnRegisterListener { account, password ->
                register(account, password)
            }
        }

        // -----------------------------
        // 3. 创建注册界面
        // -----------------------------
        registerView = createRegisterView().apply {
            setOnSwitchUIListener { switchTab(it) }

            // The form's id, password and code go to loginWithAccount, which calls the
            // account-plus-code endpoint, not registerAccount.
            setOnEditListener { id, pwd, code ->
                loginWithAccount(id, pwd, code)
            }

            setOnVerifyListener { sendVerifyCode(it) }
        }

        // -----------------------------
        // 4. 扫码轮询
        // -----------------------------
        countdownTimer.setListener(object : TickListener {
            override fun onTick(delay: Long) {
                if (delay >= 5 * 60 * 1000) {
                    qrLoginView?.showTimeOut()
                    countdownTimer.stop()
                } else if (delay % 3 == 0L) {
                    pollQrLogin()
                }
            }
        })

        // 默认显示二维码登录
        switchTab(0)
        createQRImage()
    }

    // ------------------------------------------------------------------
    // 创建二维码
    // ------------------------------------------------------------------
    private fun createQRImage() {
        requestNetworkData(
            ApiService.requestQrCode("129", "1", "\u751f\u6210\u767b\u5f55\u6ce8\u518c\u4e8c\u7ef4\u7801"),
            object : DataObserver<ApiResult> {
                override fun onSuccess(t: ApiResult) {
                    // Both QR URLs are built from the server's system_time rather than the device
                    // clock, so the two images share one timestamp.
                    val dateTime = AppUtils.parseTime(t.system_time)

                    // Bitmap generation runs in the fragment's lifecycleScope, so it is tied to
                    // the fragment's lifecycle.
                    lifecycleScope.launch {
                        // Type 1 is the login code and type 2 the register code, both 450x450
                        // pixels, and both are handed to the view together.
                        val loginQRCode = QrCodeGenerator.createQrBitmap(
                            AppUtils.buildQrUrl(1, dateTime), 450, 450
                        )
                        val registerCode = QrCodeGenerator.createQrBitmap(
                            AppUtils.buildQrUrl(2, dateTime), 450, 450
                        )
                        qrLoginView!!.showQrCode(loginQRCode, registerCode)
                    }
                }
            }, null, null, true, true
        )
    }

    // ------------------------------------------------------------------
    // 根据账号登录
    // ------------------------------------------------------------------
    private fun loginWithAccount(account: String, password: String, code: String) {
        // The hashed value, not the raw password, is what handleLoginResult later saves through
        // LoginManager.
        val encryptedPwd = AppUtils.md5(password)

        requestNetworkData(
            ApiService.loginByAccount(account, encryptedPwd, code),
            object : DataObserver<LoginData> {
                override fun onSuccess(t: LoginData) {
                    handleLoginResult(t, account, encryptedPwd)
                }
            }, null, null, true, true
        )
    }

    // ------------------------------------------------------------------
    // 普通登录
    // ------------------------------------------------------------------
    private fun login(account: String, password: String, isEncrypted: Boolean = false) {
        // Callers choose hashing. Keyboard login passes true, and the QR poll passes false, so the
        // server-supplied password is sent as received.
        val pwd = if (isEncrypted) AppUtils.md5(password) else password

        requestNetworkData(
            ApiService.loginByPassword(account, pwd),
            object : DataObserver<LoginData> {
                override fun onSuccess(loginResult: LoginData) {
                    handleLoginResult(loginResult, account, pwd)
                }
            }, null, null, true, true
        )
    }

    // ------------------------------------------------------------------
    // 轮询扫码登录
    // ------------------------------------------------------------------
    private fun pollQrLogin() {
        // This request uses false, false for its last two flags, while every other request here
        // uses true, true.
        requestNetworkData(
            ApiService.requestLoginQr(),
            object : DataObserver<LoginQrResult> {
                override fun onSuccess(t: LoginQrResult) {
                    // A poll result feeds straight into login, so one successful scan flows
                    // through the same result handling as a typed login.
                    login(t.user_name, t.password, false)
                }
            },
            null, null, false, false
        )
    }

    // ------------------------------------------------------------------
    // 统一处理登录 / 注册结果
    // ------------------------------------------------------------------
    private fun handleLoginResult(data: LoginData, account: String?, password: String?) {
        // return_code is a string converted with toInt(), and only 0 counts as success. Any other
        // code shows return_msg and leaves stored data unchanged.
        if (data.return_code.toInt() == 0) {
            AppUtils.saveLoginData(data)

            // Third-party login passes null for both values, so any previously stored account and
            // password are kept until the profile reply below.
            account?.let { LoginManager.getInstance(requireContext()).setAccount(it) }
            password?.let { LoginManager.getInstance(requireContext()).setPassword(it) }

            requestNetworkData(
                ApiService.requestUserInfo(),
                object : DataObserver<PersonData> {
                    override fun onSuccess(userResult: PersonData) {
                        // The profile's user_name overwrites the account stored just above, so the
                        // server's name wins.
                        LoginManager.getInstance(requireContext()).setAccount(userResult.user_info.user_name)
                        LoginManager.getInstance(requireContext()).setNickname(userResult.user_info.nick_name)
                        LoginManager.getInstance(requireContext()).setPoints(userResult.current_point)
                        // Sends tab index 3 and whether is_sign equals 0 to EventBus subscribers.
                        EventBus.instance.post(TabPointEvent(3, userResult.is_sign == 0))

                        AppUtils.setNeedsRefresh(true)
                        // Dismissal is posted to the UI thread, since this callback's thread is
                        // not fixed by the code here. Dismissing also runs onDismiss, which stops
                        // the QR timer.
                        AppUtils.runOnUiThread { dismissAllowingStateLoss() }
                        Logger.infoWithTag("LoginUser", "\u767b\u5f55\u7ed3\u679c\uff1a${data.return_msg}")

                        userCallback?.onSuccess(userResult)
                        // 如果有提示消息
                        data.reg_msg?.let { ToastHelper.show(requireContext(), it) }
                    }
                }, null, null, true, true
            )

        } else {
            ToastHelper.show(requireContext(), data.return_msg)
        }
    }

    // ------------------------------------------------------------------
    // 注册
    // ------------------------------------------------------------------
    private fun register(account: String, password: String) {
        // Registration goes through handleLoginResult too, so a successful register logs the user
        // in with the hashed password stored.
        val encryptedPwd = AppUtils.md5(password)
        requestNetworkData(
            ApiService.registerAccount(account, encryptedPwd),
            object : DataObserver<LoginData> {
                override fun onSuccess(loginResult: LoginData) {
                    handleLoginResult(loginResult, account, encryptedPwd)
                }
            }, null, null, true, true
        )
    }

    fun setUserCallback(callback: DataObserver<PersonData>?) {
        userCallback = callback
    }

    // ------------------------------------------------------------------
    // 切换 Tab
    // ------------------------------------------------------------------
    private fun switchTab(position: Int) {
        // Position 1 selects keyboard login and 2 the code form. Any other value falls back to the
        // QR view.
        val view = when (position) {
            1 -> {
                loginView?.apply {
                    this.focusLogin = this@LoginRegisterDialog.focusLogin
                    updateButtonsForMode()
                    focusPhoneInput()
                }
                loginView
            }

            2 -> {
                registerView?.apply { focusPhoneInput() }
                registerView
            }

            else -> {
                qrLoginView?.apply {
                    this.focusLogin = this@LoginRegisterDialog.focusLogin
                    refreshMode()
                    requestModeFocus()
                }
                qrLoginView
            }
        }

        // The chosen view is added only after the container is cleared, so a view is never added
        // to the container twice.
        container?.removeAllViews()
        container?.addView(view)

        // Polling follows the literal position 0, not the view chosen above. Only position 0
        // starts the timer, and every other position stops it.
        if (position == 0) countdownTimer.start() else countdownTimer.stop()
    }

    // ------------------------------------------------------------------
    // 发送验证码
    // ------------------------------------------------------------------
    private fun sendVerifyCode(phone: String) {
        // A blank number sends no request and resets codeCountdown instead.
        if (phone.isBlank()) {
            codeCountdown.cancel()
            return
        }

        requestNetworkData(
            ApiService.requestVerifyCode(phone),
            object : DataObserver<ApiResult> {
                override fun onSuccess(t: ApiResult) {
                    // Here return_code is compared as the string "0", while handleLoginResult
                    // converts it to an int.
                    if (t.return_code == "0") {
                        registerView?.focusCodeInput()
                        AppUtils.showToast(resources.getString(R.string.verify_code_send_success))
                    } else {
                        AppUtils.showToast(t.return_msg)
                    }
                }
            }, null, null, true, true
        )
    }

    // ------------------------------------------------------------------
    // 第三方登录
    // ------------------------------------------------------------------
    private fun loginWithThirdParty(data: ThirdLoginType) {
        requestNetworkData(
            ApiService.loginByThirdParty(data.openId(), data.loginType()),
            object : DataObserver<LoginData> {
                override fun onSuccess(t: LoginData) {
                    // The third-party profile and login method are saved before the login result
                    // is checked, so they are written even when return_code is non-zero.
                    LoginManager.getInstance(context).setThirdNickname(data.nickName())
                    LoginManager.getInstance(context).setThirdAvatar(data.avatarUrl())
                    LoginManager.getInstance(context).setThirdLoginInfo(ThirdLoginHelper.instance.cachedName)
                    LoginManager.getInstance(context).setThirdLoginMethod(data.loginType())
                    handleLoginResult(t, null, null)
                }
            }, null, null, true, true
        )
    }

    /**
     * Shared mode flag. It is pushed into the QR and keyboard views on each tab switch and
     * whenever bindData receives a Boolean.
     */
    private var focusLogin = true

    override fun bindData(data: Any?) {
        // Only a Boolean changes anything; any other argument, including null, is ignored.
        if(data is Boolean){
            focusLogin = data
            qrLoginView?.apply {
                this.focusLogin = data
                refreshMode()
                requestModeFocus()
            }
            loginView?.apply {
                this.focusLogin = data
                updateButtonsForMode()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_login_register

    // ------------------------------------------------------------------
    // 退出、清理
    // ------------------------------------------------------------------
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countdownTimer.stop()
    }

    override fun shouldFillScreen() = true
    override fun getDimAmount() = 0.75f

    // ------------------------------------------------------------------
    // 创建界面
    // ------------------------------------------------------------------
    private fun createQrLoginView() = LoginView2(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun createLoginView() = LoginKeyboardView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun createRegisterView() = ForgetPasswordView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
