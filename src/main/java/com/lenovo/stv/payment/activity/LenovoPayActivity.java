/*
 * Shows two payment QR codes in WebViews and reports the result through the callback held by the
 * LenovoPayment singleton. onCreate sets up both views, shows both spinners and requests the first
 * code with channel "16". When LepayManager delivers it to showData, the "weixin" view loads it
 * and a second request with channel "4" is sent, and its result fills the "ali" view. Each view
 * gets the inner WebViewClient, which watches for the return URL with is_success=T, rearranges the
 * layout and posts a delayed success message. mHandler then calls the callback and finishes, while
 * onBackPressed reports at once and removes the pending message.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.LepayManager;
import com.lenovo.stv.payment.lepay.LePayConfig;
import com.lenovo.stv.payment.lepay.LePayUrl;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.lenovo.stv.payment.models.LepayData;
import com.lenovo.stv.payment.models.Product;
import com.lenovo.stv.payment.utils.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class LenovoPayActivity extends Activity implements LepayManager.DataResultInterface {
    /**
     * These are the what codes that mHandler.handleMessage switches on.
     */
    private static final int MSG_PAY_SUCESS = 1;
    private static final int MSG_PAY_FAIL = 2;
    private static final String TAG = LenovoPayActivity.class.getSimpleName();
    /**
     * This is the delay in milliseconds between detecting success and reporting it, so the
     * rearranged layout stays on screen for 2 seconds before finish().
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Both fields are set only by the WebViewClient on success and are read by onBackPressed to
     * choose which callback to fire. paymentWay holds the paying view's tag, "weixin" or "ali",
     * and stays empty until a tagged view succeeds.
     */
    private boolean isPaySuccess = false;
    private String paymentWay = "";
    private LepayManager dataManager;
    private WebView mWeixinQrcode;//创建微信webview容器
    private WebView mAliQrcode;//创建支付宝webview容器
    private LenovoPayment.PayCallBack payCallBack;//支付回调接口
    private View mWeixinParent;
    private View mAliParent;
    private ProgressBar mWeixinProgress;
    private ProgressBar mAliProgress;
    /**
     * 内部webviewClient类，设置在webview显示，避免直接跳转到浏览器显示。
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        /**
         * Success is detected only from the URL. It must start with the converted sync return URL,
         * the same one createPayQrcode sends as return_url, and it must contain is_success=T.
         * Every other URL falls through untouched.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading view is:" + view.getTag() + ", the url:" + url);
            //1. 判断是否交易成功？
            String temp = UrlUtil.convertUrl(getApplicationContext(), "https://api.tvpay.example/stv-payment/notify/sync");
            if (url != null && url.startsWith(temp) && url.contains("is_success=T")) {
                Message message = Message.obtain();
                message.what = MSG_PAY_SUCESS;
                isPaySuccess = true;
                //交易成功，隐藏另一个二维码,查看该view是微信还是支付宝，按照位置显示交易成功
                if (view.getTag() != null && view.getTag().equals("weixin")) {
                    paymentWay = "weixin";
                    mAliParent.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWeixinParent.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mWeixinParent.setLayoutParams(params);
                } else if (view.getTag() != null && view.getTag().equals("ali")) {
                    paymentWay = "ali";
                    mWeixinParent.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAliParent.getLayoutParams();
                    params.rightMargin = 400;
                    mAliParent.setLayoutParams(params);
                }
                message.obj = paymentWay;
                // The message arrives after DELAY_TIME. onDestroy clears it if the activity goes
                // away first, and onBackPressed removes it so the callback is not fired a second
                // time.
                mHandler.sendMessageDelayed(message, DELAY_TIME);
            }

            return false;  //返回false,webview继续正常加载该url
        }

        /**
         * Hides only the spinner of the view whose page finished, so each spinner shown in
         * onCreate stays visible until its own QR page has loaded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "view tag:" + view.getTag() + "onPageFinished");
            if (view.getTag() != null && view.getTag().equals("weixin")) {
                mWeixinProgress.setVisibility(View.INVISIBLE);
            } else if (view.getTag() != null && view.getTag().equals("ali")) {
                mAliProgress.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * The callback is re-read from the LenovoPayment singleton on every message rather than cached
     * from onCreate. msg.obj carries the payment way and becomes "" when null. Both outcomes
     * finish the activity, and a null callback only skips the notification.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgObject = "";
            if (msg.obj != null) {
                msgObject = (String) msg.obj;
            }
            payCallBack = LenovoPayment.getInstance().getPayCallBack();
            switch (msg.what) {
                case MSG_PAY_SUCESS:
                    if (payCallBack != null) {
                        payCallBack.onPaySuccess(msgObject);
                    }
                    finish();
                    break;
                case MSG_PAY_FAIL:
                    if (payCallBack != null) {
                        // Failure code 2 comes from this path, while a back press before payment
                        // reports code 1.
                        payCallBack.onPayFail(2, msgObject);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_pay);
        //初始化数据管理器
        dataManager = LepayManager.getInstance();
        // The listener is registered before the first request so that showData, noData and failed
        // for that request come back to this activity.
        dataManager.setDataResultListener(this);
        //获取微信
        mWeixinQrcode = (WebView) findViewById(R.id.weixin_qrcode);
        //获取支付宝
        mAliQrcode = (WebView) findViewById(R.id.ali_qrcode);
        //支付宝和微信的预加载实例
        mWeixinProgress = (ProgressBar) findViewById(R.id.weixin_progress);
        mAliProgress = (ProgressBar) findViewById(R.id.ali_progress);
        mWeixinParent = findViewById(R.id.weixin_qrcode_container_parent);
        mAliParent = findViewById(R.id.ali_qrcode_container_parent);
        //给webview设置一些参数
        setWebView(mWeixinQrcode);
        setWebView(mAliQrcode);

        // 预加载期间显示
        mAliProgress.setVisibility(View.VISIBLE);
        mWeixinProgress.setVisibility(View.VISIBLE);
        //预先获取微信支付的二维码链接 请求参数：支付微信类型 宽度
        createPayQrcode("16", "1000");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }



    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

    }

    /**
     * 获得二维码后立即加载二维码，显示出来
     *
     * @param data 支付二维码的数据，来自服务器
     */
    @Override
    public void showData(Object data) {
        // The target view is chosen by which URL field is non-null, and ali is checked first. A
        // result carrying both URLs fills only the ali view, and one carrying neither changes
        // nothing. The data is cast directly, so a non-null LepayData is expected.
        LepayData mLepayData = (LepayData) data;
        if (mLepayData.qrCodeUrlAli != null) {
            Log.i(TAG, "mLepayData.qrCodeUrlAli :" + mLepayData.qrCodeUrlAli);
            mAliQrcode.loadUrl(mLepayData.qrCodeUrlAli);
            //支付宝二维码设置webViewClient
            mAliQrcode.setWebViewClient(new WebViewClient());
        } else if (mLepayData.qrCodeUrlWebchat != null) {
            Log.i(TAG, "mLepayData.qrCodeUrlWebchat :" + mLepayData.qrCodeUrlWebchat);
            mWeixinQrcode.loadUrl(mLepayData.qrCodeUrlWebchat);
            //微信二维码设置webViewClient
            mWeixinQrcode.setWebViewClient(new WebViewClient());
            //预先获取支付宝的二维码链接
            createPayQrcode("4", "1000");
        }
    }

    @Override
    public void noData() {

    }

    @Override
    public void failed(String message, int errorCode, String errorType) {

    }


    /**
     * 请求支付二维码链接
     *
     * @param paymentChannel 支付方式
     * @param qrcodeWidth    二维码宽度
     */

    private void createPayQrcode(String paymentChannel, String qrcodeWidth) {
        // Order fields are read from static Product values, which must be filled before this
        // activity starts; NormalLoginActivity sets buyer_id just before launching it.
        // LePayUrl.buildRequestUrl turns the map into the request URL, which goes through
        // UrlUtil.convertUrl and is fetched by LepayManager. The result arrives in showData.
        String mPaymentChannel = paymentChannel;
        String mQrcodeWidth = qrcodeWidth;
        String thirdNotifyUrl = UrlUtil.convertUrl(getApplicationContext(), "https://api.tvpay.example/stv-payment/notify/async/");
        String thirdReturnUrl = UrlUtil.convertUrl(getApplicationContext(), "https://api.tvpay.example/stv-payment/notify/sync");
        //待请求参数数组 public request params
        String outTradeNo = Product.out_trade_no;
        String subject = Product.subject;
        String totalAmount = Product.total_fee;
        String body = Product.body;
        String buyerId = Product.buyer_id;

        String encode_third_notify_url = UrlUtil.encodeForPathVariable(Product.notify_url);
        Log.i(TAG, "encode_third_notify_url :" + encode_third_notify_url);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("partner", LePayConfig.partner);
        paramsMap.put("_input_charset", LePayConfig._input_charset);
        paramsMap.put("service", LePayConfig.service);
        paramsMap.put("qr_pay_mode", mPaymentChannel);
        paramsMap.put("qrcode_width", mQrcodeWidth);

        //指定回调地址参数
        paramsMap.put("notify_url", thirdNotifyUrl + Product.third_app_id + "/" + encode_third_notify_url + "/" + buyerId);
        // This is the same sync URL the WebViewClient matches against, which links a completed
        // payment back to this screen.
        paramsMap.put("return_url", thirdReturnUrl);
        paramsMap.put("buyer_id", buyerId);
        paramsMap.put("out_trade_no", outTradeNo);
        paramsMap.put("subject", subject);
        paramsMap.put("total_fee", totalAmount);
        paramsMap.put("body", body);
        String paySign = LePayUrl.buildRequestUrl(paramsMap);
        String url = UrlUtil.convertUrl(getApplicationContext(), paySign);
        Log.i(TAG, "pay qrcode url is:" + url);
        dataManager.executeData(url);
    }


    private void cancelRequest() {
        // The null check lets this run even if onCreate has not yet fetched the manager.
        if (dataManager != null) {
            dataManager.cancelRequest();
        }
    }

    /**
     * 设置webView的一些参数
     *
     * @param webView webview实例
     */
    private void setWebView(WebView webView) {
        // Both views get these settings before any URL is loaded. A wide viewport combined with
        // overview mode scales each QR page to fit its view's width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including a delayed success, so handleMessage cannot call
        // the callback or finish() after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity, and the result is then reported directly
        // instead of through mHandler. Removing the matching message keeps it from being delivered
        // twice. A back press during the 2-second delay therefore reports success at once, with
        // the payment way already recorded.
        super.onBackPressed();
        payCallBack = LenovoPayment.getInstance().getPayCallBack();
        if (!isPaySuccess) {
            mHandler.removeMessages(MSG_PAY_FAIL);
            if (payCallBack != null) {
                payCallBack.onPayFail(1, "It hasn't been paid yet.");
            }
        } else {
            mHandler.removeMessages(MSG_PAY_SUCESS);
            if (payCallBack != null) {
                payCallBack.onPaySuccess(paymentWay);
            }
        }

    }
}
