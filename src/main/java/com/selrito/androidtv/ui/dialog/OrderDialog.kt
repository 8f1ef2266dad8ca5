/*
 * Shows a TV order dialog. It fetches up to two product packages from the server, renders each
 * package's prices as focusable tiles, and starts a payment when a tile is clicked. initViews
 * binds the views, picks the pay provider and sets up the login and auto-renew controls. showOrder
 * posts a ProductInfo, which bindData turns into loadOrderProducts, whose result fills
 * productDetails and calls refreshProductList. startPay hands work to the provider, and the inner
 * PayCallback reports the outcome, verifying third-party results with the server before
 * notifyPaySuccess. lastPayTime is shared by startPay and every callback path as a guard against
 * repeated pay requests.
 */
package com.selrito.androidtv.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import coil.load
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.Gson
import com.selrito.androidtv.mvp.data.OrderProductData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.Price
import com.selrito.androidtv.mvp.data.ProductDetail
import com.selrito.androidtv.ui.activity.BaseActivity
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import com.selrito.androidtv.utils.DefaultPay
import com.selrito.androidtv.utils.getColorCompat
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.invisible
import com.selrito.androidtv.utils.setTouchClickListener
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import app.presenter.DataObserver
import app.util.AppUtils
import app.util.StatsReporter
import app.util.TextFormatter
import app.channel.ChannelConfig
import channel.ThirdPayHelper
import app.channel.PayChannel
import app.channel.PayManager
import app.common.AppConfig
import app.common.Logger
import app.qrcode2.PayResult
import api.ApiResult
import pay.PayCallback as PaymentCallback
import pay.PayProvider
import network.ApiService
import app.prefs.LoginManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderDialog : BaseDialog() {

    /**
     * A single callback instance is passed to every startPay call; being an inner class, it resets
     * lastPayTime and dismisses this dialog directly.
     */
    private val payCallback = PayCallback()

    private var loginButton: TextView? = null
    private var autoRenewButton: ImageView? = null
    private var autoRenewGroup: LinearLayoutCompat? = null

    private var loginGroup: LinearLayoutCompat? = null
    private var userGroup: LinearLayoutCompat? = null
    private var phoneText: TextView? = null

    private var packageContainer: FrameLayout? = null

    private var productImage1: ImageView? = null
    private var productName1: TextView? = null
    private var productDesc1: TextView? = null
    private var productList1: LinearLayoutCompat? = null

    private var productImage2: ImageView? = null
    private var productName2: TextView? = null
    private var productDesc2: TextView? = null
    private var productList2: LinearLayoutCompat? = null

    /**
     * The tile that should hold focus: set by refreshProductList on load and by tile clicks, and
     * re-focused in onResume.
     */
    private var focusView: View? = null
    /**
     * Decides which one-month prices are shown, matched against each price's is_renew; initViews
     * sets it from the channel and onAutoRenewClick flips it.
     */
    private var autoRenew: Boolean = true

    private var paymentHandler: PayProvider? = null
    /**
     * Time in milliseconds of the last accepted pay start; 0 means no pay is pending. The
     * callbacks, order errors, refreshes and bindData all reset it.
     */
    private var lastPayTime: Long = 0L

    private var resultListener: ((Boolean) -> Unit)? = null

    /**
     * Holds at most two packages: index 0 fills the first column of views, index 1 the second.
     */
    private val productDetails = arrayListOf<ProductDetail>()
    private var userToken: String = ""

    /**
     * hidePerson wins over the login state and hides both groups. invisible is used rather than
     * gone, so the layout space is kept.
     */
    private fun updateLoginState(isLoggedIn: Boolean) {
        when {
            ChannelConfig.config.hidePerson -> {
                loginGroup?.invisible()
                userGroup?.invisible()
            }

            isLoggedIn -> {
                loginGroup?.invisible()
                userGroup?.show()
                val userFullInfo = LoginManager.getInstance(requireContext())
                // Only the masked account is shown, with its middle hidden by TextFormatter.
                phoneText?.text = TextFormatter.instance.maskMiddle(userFullInfo.account)
            }

            else -> {
                loginGroup?.show()
                userGroup?.invisible()
            }
        }
    }

    private fun loadOrderProducts(
        productId: String?,
        columnId: String?,
        programId: String?,
        productIds: String?
    ) {
        requestNetworkData(
            ApiService.getOrderProducts(
                productId = productId,
                columnId = columnId,
                programId = programId,
                productIds = productIds,
            ), object : DataObserver<OrderProductData> {
                override fun onSuccess(data: OrderProductData) {
                    val details = data.product_detail_list
                    // A null or empty list returns before clearing, so any products already shown
                    // stay on screen.
                    if (details.isNullOrEmpty()) {
                        return
                    }
                    productDetails.clear()
                    // With one package, the second column is hidden. With three or more, only the
                    // first two are kept; for example, a list of three drops the third.
                    if (details.size < 2) {
                        packageContainer?.gone()
                        productDetails.add(details.first())
                    } else {
                        packageContainer?.show()
                        productDetails.addAll(details.subList(0, 2))
                    }
                    // Passing true makes the refresh request focus once the tiles are built.
                    refreshProductList(true)
                }
            }, null, null, true, true)
    }

    /**
     * Rebuilds both tile rows from productDetails. Clearing lastPayTime here means a pay can start
     * right after a refresh, even within the ten-second guard.
     */
    private fun refreshProductList(fromInit: Boolean) {
        lastPayTime = 0
        productDetails.forEachIndexed { index, it ->
            if (index == 0) {
                productList1?.removeAllViews()
                productImage1?.load(it.circle_image)
                productName1?.text = it.name
                productDesc1?.text = it.description
                // One-month prices appear only when is_renew equals autoRenew, while other
                // durations always appear. For example, with autoRenew true and prices for 1 month
                // renew, 1 month non-renew and 3 months, two tiles are shown.
                it.price_list.filter {
                    if (it.month == 1) {
                        autoRenew == it.is_renew
                    } else {
                        true
                    }
                }.forEachIndexed { innerIndex, price ->
                    val productItem =
                        createProductItem(id = it.id, product = price, innerIndex == 0)
                    productList1?.addView(productItem)
                    // With a single package, the first tile of row one is the focus target; with
                    // two, row two's first tile replaces it below.
                    if (innerIndex == 0 && productDetails.size < 2) {
                        focusView = productItem
                    }
                }
            } else {
                productList2?.removeAllViews()
                productImage2?.load(it.circle_image)
                productName2?.text = it.name
                productDesc2?.text = it.description
                it.price_list.filter {
                    if (it.month == 1) {
                        autoRenew == it.is_renew
                    } else {
                        true
                    }
                }.forEachIndexed { innerIndex, price ->
                    val productItem =
                        createProductItem(id = it.id, product = price, innerIndex == 0)
                    productList2?.addView(productItem)
                    // Index 1 is handled after index 0, so the second package's first tile ends up
                    // as focusView whenever two packages exist.
                    if (innerIndex == 0) {
                        focusView = productItem
                    }
                }
            }
        }
        // Focus moves only on the initial load, so toggling auto-renew rebuilds the tiles without
        // moving focus. The request is delayed 100 ms on the lifecycle scope instead of being made
        // immediately.
        if (fromInit) {
            lifecycleScope.launch {
                delay(100)
                focusView?.requestFocus()
            }
        }
    }

    /**
     * Every tile has a fixed dim_300 width and full height; all but the first in a row get a
     * dim_24 left margin as spacing.
     */
    private fun createProductItem(
        id: String,
        product: Price,
        isFirst: Boolean
    ): View {
        val priceItem = ProductItemView(requireContext())
        val layoutParams = LinearLayoutCompat.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.dim_300),
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        if (!isFirst) {
            layoutParams.setMargins(
                resources.getDimensionPixelSize(R.dimen.dim_24),
                0,
                0,
                0
            )
        }
        priceItem.layoutParams = layoutParams
        priceItem.setContent(product)
        // The clicked tile becomes focusView, so onResume puts focus back on it.
        priceItem.setOnClickListener {
            onProductItemClick(id, product, it)
        }
        priceItem.setTouchClickListener()
        return priceItem
    }

    private fun onProductItemClick(id: String, product: Price, view: View) {
        startPay(id, product)
        focusView = view
    }

    /**
     * Asks a BaseActivity host for person data silently, and closes the dialog once it arrives;
     * with any other host, nothing happens.
     */
    private fun onLoginClick(view: View) {
        (requireActivity() as? BaseActivity)?.requestPersonData(isSilence = true,
            block = object : DataObserver<PersonData> {
                override fun onSuccess(data: PersonData) {
                    dismissAllowingStateLoss()
                }
            })
    }

    private fun onLoginFocusChanged(view: View, isFocused: Boolean) {
        loginButton?.setTextColor(view.context.getColorCompat(if (isFocused) R.color.black1 else R.color.white))
    }

    private fun onAutoRenewFocusChanged(view: View, isFocused: Boolean) {
        AppUtils.applyFocusState(view, isFocused, 1.0f)
    }

    /**
     * Flips the checkbox image and re-filters the one-month prices via refreshProductList(false),
     * which also clears the pay guard.
     */
    private fun onAutoRenewClick() {
        autoRenew = !autoRenew
        autoRenewButton?.setImageResource(if (autoRenew) R.drawable.ic_ck_white_s else R.drawable.ic_ck_white_n)
        refreshProductList(false)
    }

    /**
     * Clicking the group forwards to the button, so both run the same toggle.
     */
    private fun onAutoGroupClick(view: View) {
        autoRenewButton?.callOnClick()
    }

    /**
     * Only a ProductInfo payload triggers a load; any other payload is ignored apart from the
     * guard reset.
     */
    override fun bindData(o: Any?) {
        lastPayTime = 0
        if (o is ProductInfo) {
            loadOrderProducts(
                productId = o.productId,
                columnId = o.columnId,
                programId = o.programId,
                productIds = o.productIds
            )
        }
    }

    override fun getLayoutId() = R.layout.dialog_order

    override fun initViews() {
        lastPayTime = 0
        userToken = AppConfig.serverHost
        loginButton = view?.findViewById(R.id.dialog_order_login)
        autoRenewButton = view?.findViewById(R.id.auto_renew_btn)
        autoRenewGroup = view?.findViewById(R.id.dialog_order_auto_group)

        loginGroup = view?.findViewById(R.id.dialog_order_login_group)
        userGroup = view?.findViewById(R.id.dialog_order_user_group)
        phoneText = view?.findViewById(R.id.dialog_order_phone_number)

        packageContainer = view?.findViewById(R.id.dialog_order_package_2)

        productImage1 = view?.findViewById(R.id.dialog_order_img_1)
        productName1 = view?.findViewById(R.id.dialog_order_name_1)
        productDesc1 = view?.findViewById(R.id.dialog_order_desc_1)
        productList1 = view?.findViewById(R.id.dialog_order_products_1)

        productImage2 = view?.findViewById(R.id.dialog_order_img_2)
        productName2 = view?.findViewById(R.id.dialog_order_name_2)
        productDesc2 = view?.findViewById(R.id.dialog_order_desc_2)
        productList2 = view?.findViewById(R.id.dialog_order_products_2)
        // The COMMON channel and the disabled configuration both fall back to DefaultPay; any
        // other channel gets its channel's pay provider from ThirdPayHelper.
        paymentHandler = if (AppConfig.INSTANCE.isEnabled) {
            if (ChannelConfig.config.payMethod == PayChannel.COMMON) {
                DefaultPay()
            } else {
                ThirdPayHelper.getPayProvider()
            }
        } else {
            DefaultPay()
        }
        // The provider is initialised with the context here and released with exit in onDismiss.
        paymentHandler?.initPay(requireContext())
        updateLoginState(AppUtils.isLoggedIn())
        loginButton?.setOnClickListener(::onLoginClick)
        loginButton.setTouchClickListener()
        loginButton?.setOnFocusChangeListener { v, hasFocus ->
            onLoginFocusChanged(v, hasFocus)
        }
        // Channels whose pay method has isNeedsInit show the auto-renew toggle and default to
        // renewing prices; others hide it and show only non-renewing one-month prices.
        if (ChannelConfig.config.payMethod.isNeedsInit) {
            autoRenewGroup?.show()
            autoRenew = true
        } else {
            autoRenewGroup?.gone()
            autoRenew = false
        }
        autoRenewButton?.setOnFocusChangeListener { view, hasFocus ->
            onAutoRenewFocusChanged(view, hasFocus)
        }
        autoRenewButton?.setOnClickListener {
            onAutoRenewClick()
        }
        autoRenewButton.setTouchClickListener()
        autoRenewGroup?.setOnClickListener(::onAutoGroupClick)
        autoRenewGroup.setTouchClickListener()
    }

    /**
     * The listener is only ever invoked with true, from notifyPaySuccess; cancel and failure do
     * not call it.
     */
    fun setResultListener(listener: (Boolean) -> Unit) {
        resultListener = listener
    }

    /**
     * The ids are wrapped in a ProductInfo and handed to postData; bindData recognises that type
     * and loads the products.
     */
    fun showOrder(productId: String?, columnId: String?, programId: String?, productIds: String?) {
        postData(ProductInfo(productId, columnId, programId, productIds))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the pay provider each time the dialog is dismissed.
        paymentHandler?.exit(requireContext())
    }

    override fun onResume() {
        super.onResume()
        focusView?.requestFocus()
    }

    private inner class PayCallback : PaymentCallback {
        /**
         * A message (a third-party channel's PayResult as JSON) means a payment that must still be
         * confirmed by the server before success is reported. No message means a completed QR-code
         * payment.
         */
        override fun onSuccess(type: Int, msg: String?) {
            lastPayTime = 0L
            // A null or blank msg gives a null result and takes the QR-code branch; otherwise msg
            // is parsed by Gson into a PayResult.
            val result = if (msg.isNullOrBlank()) null else Gson().fromJson(msg, PayResult::class.java)
            if (result != null) {
                Logger.infoWithTag("OrderDialog", "第三方支付成功回调$type")
                // Success is only reported after the server verifies the order and pay ids for the
                // current channel key; the PayManager listener then gets the parsed result.
                requestNetworkData(
                    ApiService.verifyPay(
                        payChannel = ChannelConfig.config.payMethod.key,
                        orderId = result.orderId,
                        payId = result.payId
                    ), object : DataObserver<ApiResult> {
                        override fun onSuccess(data: ApiResult) {
                            PayManager.currentListener()?.onResult(true, result)
                            notifyPaySuccess()
                            Logger.infoWithTag("OrderDialog", "第三方支付成功完成")
                        }
                    }, null, null, true, true)
            } else {
                notifyPaySuccess()
                Logger.infoWithTag("OrderDialog", "扫码支付成功完成")
            }
        }

        /**
         * Shows the given text, or a default cancel message, on the UI thread. The dialog stays
         * open so another tile can be chosen, and the listener is told false.
         */
        override fun onCancel(type: Int, result: String?) {
            lastPayTime = 0L
            AppUtils.runOnUiThread {
                Toast.makeText(
                    requireContext(),
                    if (result.isNullOrBlank()) "用户已取消支付" else result,
                    Toast.LENGTH_LONG
                ).show()
            }
            PayManager.currentListener()?.onResult(false, null)
        }

        /**
         * Unlike onCancel, this closes the dialog along with the toast. startPay also routes
         * order-creation errors here with type -1.
         */
        override fun onFailure(type: Int, result: String?) {
            lastPayTime = 0L
            Logger.errorWithTag("PayError", "code:$type msg:$result")
            AppUtils.runOnUiThread {
                dismissAllowingStateLoss()
                Toast.makeText(requireContext(), if (result.isNullOrBlank()) "取消支付" else result, Toast.LENGTH_LONG)
                    .show()
            }
            PayManager.currentListener()?.onResult(false, null)
        }
    }

    /**
     * One price tile. FOCUS_BLOCK_DESCENDANTS keeps D-pad focus on the tile itself, so the text
     * colour swap below follows it.
     */
    private inner class ProductItemView(context: Context) : FrameLayout(context) {
        var root: FrameLayout? = null
        var tv: TextView? = null

        init {
            inflate(context, R.layout.widget_product_item, this)
            setBackgroundResource(R.drawable.selector_bg_focus_gradient_square)
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
            descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            root = this.findViewById(R.id.widget_product_root)
            tv = this.findViewById(R.id.widget_product_name)

            this.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    tv?.setTextColor(
                        view.context.getColorCompat(
                            R.color.black
                        )
                    )
                } else {
                    tv?.setTextColor(Color.parseColor("#a9a9a9"))
                }
            }
        }

        /**
         * Builds "¥ <price> 元/<month>个月" in the text view, with the price in bold at the dim_48
         * size.
         */
        fun setContent(price: Price) {
            SpanUtils.with(tv)
                .append("¥ ")
                .append(price.price)
                .setFontSize(resources.getDimensionPixelSize(R.dimen.dim_48))
                .setBold()
                .append(" 元/${price.month}个月")
                .create()
        }
    }

    /**
     * Equality and hashing cover all four ids; hashCode on a null id gives 0 through Kotlin's
     * nullable hashCode extension.
     */
    class ProductInfo(
        val productId: String?,
        val columnId: String?,
        val programId: String?,
        val productIds: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductInfo) return false

            if (productId != other.productId) return false
            if (columnId != other.columnId) return false
            if (programId != other.programId) return false
            if (productIds != other.productIds) return false

            return true
        }

        override fun hashCode(): Int {
            var result = productId.hashCode()
            result = 31 * result + columnId.hashCode()
            result = 31 * result + programId.hashCode()
            result = 31 * result + productIds.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProductInfo(productID=$productId, columnID=$columnId, programID=$programId, productIDs=$productIds)"
        }
    }

    /**
     * Shows the toast, calls the result listener and only then dismisses, all on the UI thread.
     */
    private fun notifyPaySuccess() {
        AppUtils.runOnUiThread {
            Toast.makeText(requireContext(), "支付成功", Toast.LENGTH_LONG).show()
            resultListener?.invoke(true)
            dismissAllowingStateLoss()
        }
    }

    /**
     * A request within 10 s of the last accepted one is dropped. For example, with lastPayTime
     * 1,000,000, a click at 1,005,000 gives 995,000 < 1,000,000 and is ignored, while a click at
     * 1,010,001 passes.
     */
    private fun startPay(id: String, paramData: Price) {
        // Ignore a new pay request within 10 seconds of the previous one
        if (System.currentTimeMillis() - 10000 < lastPayTime) {
            Logger.infoWithTag("AbstractDialog", "delay startPay ,g_startExecuteTime=$lastPayTime")
            return
        }
        lastPayTime = System.currentTimeMillis()
        val channel = ChannelConfig.config.payMethod
        // The COMMON channel skips server order creation and gives the provider the price
        // serialized to JSON.
        if (channel == PayChannel.COMMON) {
            paymentHandler?.startPay(
                requireContext(), Gson().toJson(paramData).toString(), payCallback
            )
        } else {
            StatsReporter.reportPayChannel(channel.isEnabled)
            // Other channels first create an order on the server; the returned order info goes to
            // the provider, and then to the PayManager listener.
            lifecycleScope.launch {
                try {
                    val orderInfo = ApiService.createOrder(
                        payChannel = ChannelConfig.config.payMethod.key,
                        productId = id,
                        month = paramData.time.toString(),
                        isRenew = if (paramData.is_renew) 1 else 0
                    ).await()
                    paymentHandler?.startPay(requireContext(), orderInfo, payCallback)
                    PayManager.currentListener()?.onOrderCreated(orderInfo)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ApiService.logError(e);
                    // Clearing the guard allows an immediate retry; onFailure then closes the
                    // dialog and tells the listener false.
                    lastPayTime = 0L
                    payCallback.onFailure(-1, "订单创建失败")
                    Logger.errorWithTag("OrderPay", e.toString())
                }
            }
        }
    }
}
