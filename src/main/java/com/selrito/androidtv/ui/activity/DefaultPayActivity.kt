/*
 * Shows a scan-to-pay QR code for the Price passed in the intent, polls the server for that QR
 * key's payment result on every timer tick, and finishes with a pay_code/pay_message result. The
 * shared resultIntent starts as "cancelled" in initView, so leaving early reports that.
 * finishWithResult later overwrites it with success (0), error (1) or timeout (3). The Chronograph
 * drives polling only between onResume and onStop. startPayPolling keeps at most one active query
 * job at a time.
 */
package com.selrito.androidtv.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.common.AppConfig
import app.common.Logger
import app.qrcode.QrCodeGenerator
import app.util.AnalysisUtil
import coil.Coil
import coil.request.ImageRequest
import com.selrito.androidtv.mvp.data.Price
import com.syvivel.leisureTime.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.ApiService
import com.blankj.utilcode.util.SpanUtils
import timer.Chronograph
import timer.TickListener

class DefaultPayActivity : BaseActivity() {

    private val timer = Chronograph()
    /**
     * One Intent is reused for every setResult call, so later extras replace the default cancel
     * values.
     */
    private val resultIntent = Intent()
    private lateinit var product: Price
    private var qrView: ImageView? = null
    private var pollJob: Job? = null
    private var tag4 = "DefaultPayActivity"
    private lateinit var baseUrl: String;

    override fun getLayoutId() = R.layout.activity_default_pay

    override fun onResume() {
        super.onResume()
        // Ticks, and therefore polling, run only while the activity is visible; onStop halts them.
        timer.start()
        AnalysisUtil.trackPageStart("${tag4}::扫码支付二维码展示")
    }

    override fun onStop() {
        super.onStop()
        timer.stop()
        AnalysisUtil.trackPageEnd("${tag4}::扫码支付二维码展示")
    }

    override fun initView(savedInstanceState: Bundle?) {
        product = intent.getSerializableExtra("product") as Price
        qrView = findViewById(R.id.default_pay_qr)
        val payText = findViewById<TextView>(R.id.default_pay_amount)
        baseUrl = AppConfig.INSTANCE.getServerHost()

        SpanUtils.with(payText)
            .append("支付金额： ")
            .append(product.price)
            .setForegroundColor(Color.parseColor("#08707D"))
            .append("元")
            .create()
        // Sets code 2 as the default result, so a back press before any poll decides the outcome
        // returns "cancelled" with RESULT_OK.
        resultIntent.putExtra("pay_code", 2)
        resultIntent.putExtra("pay_message", "用户取消支付")
        setResult(Activity.RESULT_OK, resultIntent)
        createQrImage()

        // 2000 ms ticks against the 300000 ms limit below give about 150 polls at most.
        timer.intervalMillis = 2000;
        // Polls the pay result on every tick and gives up after five minutes
        timer.setListener(object : TickListener {
            override fun onTick(elapsed: Long) {
                // 5 * 60 * 1000 = 300000 ms, compared with the elapsed value the timer passes to
                // onTick.
                if (elapsed >= 5 * 60 * 1000) {
                    timer.stop()
                    finishWithResult(3)
                } else {
                    startPayPolling()
                }
            }
        })
    }

    private fun createQrImage() {
        // The QR encodes the server host plus a fixed path plus the product's qr_key, the same key
        // used to query the result.
        val qr_code_url = baseUrl + "ali_wx_js_pay/scan_ott5x/" + product.qr_key
        lifecycleScope.launch {
            // The bitmap is square, with both sides set to the dim_544 dimension in pixels.
            val size = resources.getDimensionPixelSize(R.dimen.dim_544)
            val img: Bitmap? =
                QrCodeGenerator.createQrBitmap(
                    qr_code_url,
                    size,
                    size
                )
            // Coil loads the generated bitmap into the view; nothing is drawn if qrView was not
            // found.
            qrView?.let {
                Coil.imageLoader(it.context)
                    .enqueue(ImageRequest.Builder(it.context).data(img).target(it).build())
            }
        }
    }

    private fun startPayPolling() {
        // With 2-second ticks, a slow query could still be running at the next tick, so a new
        // request starts only after the previous job ends.
        if (pollJob != null && pollJob!!.isActive) return
        pollJob = lifecycleScope.launch {
            try {
                val res = ApiService.queryPayResult(product.qr_key).await()
                // "41054" finishes with success (0) and "0" only logs, so polling continues. Any
                // other code finishes with error (1).
                if (res.return_code == "41054") {
                    finishWithResult(0)
                } else if (res.return_code == "0") {
                    Logger.infoWithTag("DefaultPay", "支付轮询：${res.return_code} ${res.return_msg}")
                } else {
                    finishWithResult(1)
                }
                Logger.infoWithTag("DefaultPay", "支付轮询：${res.return_code} ${res.return_msg}")
            } catch (t: Throwable) {
                ApiService.reportError(t)
                Logger.infoWithTag("DefaultPay", "支付轮询错误:$t")
                finishWithResult(1)
            }
        }
    }

    private fun finishWithResult(code: Int) {
        // Stopping first prevents a pending tick from starting another poll or a second finish.
        timer.stop()
        resultIntent.putExtra("pay_code", code)
        // Code 3 and any other unlisted value fall into the timeout message.
        val msg = when (code) {
            0 -> "支付成功"
            1 -> "支付发生错误"
            2 -> "用户取消支付"
            else -> "支付超时"
        }
        resultIntent.putExtra("pay_message", msg)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

}
