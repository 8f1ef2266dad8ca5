/*
 * Shows a web page in a full-screen WebView and lets the page and the app talk to each other both
 * ways. checkUrlHostIsThird sorts each URL by host and sets isBrokeBack, which decides whether
 * device and account query parameters are appended, whether the token reaches the page, whether
 * the BestinWebView bridge stays attached, and how the back key behaves. The page calls bridge
 * methods to open native screens, login dialogs and ordering. The app calls back into the page by
 * loading javascript: URLs that name page functions, with login, order and account updates
 * carrying JSON from sendToWebJSON. Files the page starts downloading are saved to external
 * storage by an AsyncTask and then opened in a viewer chosen by file extension.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebviewActivity extends CommonActivity {
    private final String TAG = "CommonWebviewActivity";
    /**
     * Result code set just before finishing when neither the intent nor the saved state supplies a
     * URL.
     */
    private final int THEME_RESULT_CODE_FAIL = 10007;

    private WebView pageContainer;
    /**
     * Set by checkUrlHostIsThird on every call: true when the host is neither of the two fixed
     * hosts. It is re-evaluated on each navigation, so it always describes the most recently
     * checked URL.
     */
    private boolean isBrokeBack = false;// 三方页面中断返回按钮

    @Override
    protected void onConnectionChanged() {
        super.onConnectionChanged();
        // Posting queues the JavaScript call on the view's thread; the page's connectionChanged
        // receives '1' when connected and '0' when not.
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                boolean isConnected = AppContext.getInstance().isNetworkConnected();
                pageContainer.loadUrl("javascript:connectionChanged('" + (isConnected ? 1 : 0) + "')");
            }
        });
    }

    public static void actionStart(Context context, String url) {
        // AppContext.clickable debounces launches: it is cleared here and set back to true at the
        // end of onCreate, so a second call made before the new activity is created does nothing.
        if (!AppContext.clickable)
            return;
        AppContext.clickable = false;

        Intent i = new Intent(context, CommonWebviewActivity.class);
        i.putExtra("web_url", url);
        context.startActivity(i);
    }

    /**
     * Snapshot taken in onCreate; pageRefresh compares it with the current AppContext values to
     * tell whether the account changed while another screen was on top.
     */
    private String userToken = null, userName = null;
    private int userAvailablePoints = 0;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);

        // init
        pageContainer = (WebView) findViewById(R.id.theme_webview);
        pageContainer.setBackgroundColor(0x00000000);
        String url = getIntent().getStringExtra("web_url");
        // The saved bundle is consulted only when the intent extra is empty, under the same
        // "web_url" key.
        if (!CommonUtility.strNotNull(url) && savedInstanceState != null) {
            url = savedInstanceState.getString("web_url");
            Log.d(TAG, "savedInstanceState " + url);
        }
        if (CommonUtility.strNotNull(url)) {
            showProgess();
            // This must run before tranUrl is built, because the isBrokeBack value it sets decides
            // whether the query parameters are appended.
            url = checkUrlHostIsThird(url);
            WebSettings ws = pageContainer.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setAllowFileAccess(true);
            ws.setUseWideViewPort(true);
            ws.getJavaScriptCanOpenWindowsAutomatically();
            ws.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局

            ws.setLoadWithOverviewMode(true);
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= 21) {
                // setMixedContentMode only exists from API 21, hence the version check.
                ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Page scripts reach the BestinJsInterface methods through the global object
            // BestinWebView.
            pageContainer.addJavascriptInterface(new BestinJsInterface(), "BestinWebView");

            pageContainer.setHorizontalScrollBarEnabled(false);
            pageContainer.setVerticalScrollBarEnabled(false);

            if (url.indexOf("?") > -1) {
                url = url + "&";
            } else {
                url = url + "?";
            }

            userToken = AppContext.getsToken();
            if (AppContext.getInstance().getAccountData() != null) {
                userName = AppContext.getInstance().getAccountData().getUserName();
            } else {
                userName = AppContext.getDeviceID();
            }
            userAvailablePoints = AppContext.getAvailablePoints();
            // For the two fixed hosts, the token, channel, device, category, manufacturer, model,
            // versionCode and user name are added; the user name falls back to the device ID for
            // anonymous users.
            String tranUrl = isBrokeBack ? url : url + "token=" + AppContext.getsToken() + "&channel_id=" + AppContext.getChannelID() +
                    "&device_id=" + AppContext.getDeviceID() + "&category_id=" + AppContext.getCategoryID() +
                    "&device_manufacturer=" + AppContext.getsDeviceManufacturer() +
                    "&device_model=" + AppContext.getsDeviceModel() +
                    "&app_version=" + CommonUtility.getMapVersion(this).get("versionCode") +
                    "&user_name=" + (AppContext.isAnon() ? AppContext.getDeviceID() : AppContext.getInstance().getAccountData().getUserName());
            pageContainer.loadUrl(tranUrl);
            Log.d(TAG, tranUrl);
            pageContainer.setWebViewClient(new CustomWebViewClient());
            pageContainer.setWebChromeClient(new WebChromeClient());
            pageContainer.setDownloadListener(new MyWebViewDownLoadListener());
        } else {
            // Without a usable URL the activity reports failure to its caller and closes right
            // away.
            setResult(THEME_RESULT_CODE_FAIL);
            finish();
        }
        // Runs on both branches, so the launch debounce set in actionStart is always released.
        AppContext.clickable = true;
    }

    /**
     * 判断是否是三方网站
     */
    private String checkUrlHostIsThird(String url) {
        String domain = url;
        String[] arr = domain.split("/");
        if (arr.length > 2) {
            domain = arr[2];
        }
        if (domain.indexOf("203.0.113.44") > -1 || domain.indexOf("tvportal.example") > -1) {
            url = url.replace("http://tvportal", "https://www.tvportal");
            isBrokeBack = false;
        } else {
            isBrokeBack = true;
        }
        return url;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Up events and null events return false without calling super, so neither the WebView nor
        // the default activity handling receives them.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // On a third-party page, Back always closes the activity; it never steps back through
        // WebView history.
        if (isBrokeBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        // While a page is loading, Back closes the activity and every other key is dropped.
        if (!isLoadFinish) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            return false;
        }
        // The page's onKeyPress gets the raw key code as a string; for example, DPAD_CENTER
        // arrives as onKeyPress('23'). Returning true marks the key as consumed.
        pageContainer.loadUrl("javascript:onKeyPress('" + event.getKeyCode() + "')");
        return true;
    }

    @Override
    public void setLoginOrRegisterResult(final boolean result) {
        // return_code is "0" on success and "-1" on failure. sendToWebJSON then adds user_name,
        // user_available_points and token before the JSON is embedded in single quotes as the
        // argument to userLoginSuccess.
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("return_code", "" + (result ? 0 : -1));
                    json.put("return_msg", result ? "登录/注册成功" : "失败");
                } catch (JSONException e) {
                    Log.e(TAG, "" + e);
                }
                json = sendToWebJSON(json);

                Log.d(TAG, "setLoginOrRegisterResult == " + json);
                pageContainer.loadUrl("javascript:userLoginSuccess('" + json + "')");
            }
        });
    }

    @Override
    public void onResume() {
        // pageRefresh only posts a Runnable, so its comparison runs after onResume has finished.
        pageRefresh();
        super.onResume();
    }

    @Override
    public void orderSuccess(boolean result) {
        super.orderSuccess(result);
        setOrderSuccessResult(result);
    }

    /**
     * 主要是页面返回的时候处理
     */
    @Override
    public void pageRefresh() {
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                // Fires only after onCreate has stored a token, and only when the token, the user
                // name or the points differ from the snapshot. For example, if points drop from
                // 100 to 80 after an order, the snapshot is updated and userTokenUpdateSucc is
                // called once. A later resume with no change sends nothing.
                if (userToken != null && (!userToken.equals(AppContext.getsToken()) || (userName != null && !userName.equals(currentUserName())) || userAvailablePoints != AppContext.getAvailablePoints())) {
                    userToken = AppContext.getsToken();
                    userAvailablePoints = AppContext.getAvailablePoints();
                    userName = currentUserName();

                    // The user fields are added first and return_code/return_msg after; the page
                    // receives the same keys as the other callbacks.
                    JSONObject json = sendToWebJSON(new JSONObject());
                    try {
                        json.put("return_code", "0");
                        json.put("return_msg", "用户token有更新");
                    } catch (JSONException e) {
                        Log.e(TAG, "" + e);
                    }

                    pageContainer.loadUrl("javascript:userTokenUpdateSucc('" + json + "')");
                }
            }
        });
    }

    private void setOrderSuccessResult(final boolean result) {
        // Same JSON shape as the login result, but it is delivered to the page's
        // orderProductSuccess.
        Log.i(TAG, "setOrderSuccessResult = " + result);
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("return_code", "" + (result ? 0 : -1));
                    json.put("return_msg", result ? "订购成功" : "失败或取消订购");
                } catch (JSONException e) {
                    Log.e(TAG, "" + e);
                }
                json = sendToWebJSON(json);

                pageContainer.loadUrl("javascript:orderProductSuccess('" + json + "')");
            }
        });
    }

    /**
     * 返回到web页面的json拼装。
     */
    private JSONObject sendToWebJSON(JSONObject json) {
        // Mutates and returns the same object. The token is an empty string whenever isBrokeBack
        // is true, so a third-party page never receives it here.
        try {
            json.put("user_name", currentUserName());
            json.put("user_available_points", AppContext.getAvailablePoints());
            json.put("token", isBrokeBack ? "" : AppContext.getsToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private String currentUserName() {
        // Same rule as onCreate: the account's user name when account data exists, otherwise the
        // device ID.
        if (AppContext.getInstance().getAccountData() != null) {
            return AppContext.getInstance().getAccountData().getUserName();
        }
        return AppContext.getDeviceID();
    }

    /**
     * False from onPageStarted until onPageFinished; dispatchKeyEvent forwards keys to the page
     * only while it is true.
     */
    private boolean isLoadFinish = false;

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView v, String url) {
            // Only the app's own pages get the page bridge; another site's page loads without it.
            checkUrlHostIsThird(url);
            if (isBrokeBack) {
                v.removeJavascriptInterface("BestinWebView");
            } else {
                v.addJavascriptInterface(new BestinJsInterface(), "BestinWebView");
            }
            // Loading the URL here and returning true keeps every link inside this WebView, with
            // the bridge state that was just set.
            v.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error shows a toast and closes the whole activity instead of showing an error
            // page.
            Toast.makeText(getApplicationContext(), "页面打开失败，请稍后再试！", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onPageStarted(WebView query1, String query2, Bitmap query3) {
            super.onPageStarted(query1, query2, query3);
            // Every new page shows the progress indicator again and stops key forwarding until it
            // finishes loading.
            showProgess();
            isLoadFinish = false;
        }

        @Override
        public void onPageFinished(WebView query1, String query2) {
            super.onPageFinished(query1, query2);
            isLoadFinish = true;
            dismissProgess();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so that page is never displayed.
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Navigations that do not pass through shouldOverrideUrlLoading, such as loadUrl calls
            // and history moves, still update isBrokeBack here. The possibly rewritten URL is what
            // gets recorded in history.
            super.doUpdateVisitedHistory(view, checkUrlHostIsThird(url), isReload);
        }
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread; the methods that show
     * dialogs or start ordering wrap their work in runOnUiThread.
     */
    private class BestinJsInterface {
        /**
         * 点击节目条目
         */
        @JavascriptInterface
        public void onProgramItemClicked(String program_id) {
            ProgramDetailActivity.actionStart(CommonWebviewActivity.this, program_id);
        }

        /**
         * 点击节目列表
         */
        @JavascriptInterface
        public void onProgramListClicked(String list_id) {
            ProgramListActivity.actionStart(CommonWebviewActivity.this, list_id);
        }

        /**
         * 点击视频流
         */
        @JavascriptInterface
        public void onProgramVideoItemClicked(String video_id) {
            // FullScreenVideoActivity.actionStart takes the stream URL before the video ID, so
            // this call passes only the ID and the next one passes only the URL.
            FullScreenVideoActivity.actionStart(CommonWebviewActivity.this, "", video_id);
        }

        /**
         * 点击视频流 拿到 访问地址
         */
        @JavascriptInterface
        public void onVideoUrlItemClicked(String video_url) {
            FullScreenVideoActivity.actionStart(CommonWebviewActivity.this, video_url, "");
        }

        /**
         * 调用登录页面
         */
        @JavascriptInterface
        public void userLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 1 opens the login form and type 2 the register form; userLoginRegister
                    // passes the page's own type and body through unchanged.
                    LoginOrRegisterUtility.showAccountOptDialog(CommonWebviewActivity.this, CommonWebviewActivity.this, 1, null);
                }
            });
        }

        /**
         * 调用注册页面
         */
        @JavascriptInterface
        public void userRegister() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginOrRegisterUtility.showAccountOptDialog(CommonWebviewActivity.this, CommonWebviewActivity.this, 2, null);
                }
            });
        }

        /**
         * 调用登录/注册页面
         */
        @JavascriptInterface
        public void userLoginRegister(final int type, final String body) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginOrRegisterUtility.showAccountOptDialog(CommonWebviewActivity.this, CommonWebviewActivity.this, type, body);
                }
            });
        }

        /**
         * 联系我们 菜单
         */
        @JavascriptInterface
        public void onContactClicked() {
            Toast.makeText(CommonWebviewActivity.this, "", Toast.LENGTH_LONG).show();
        }

        /**
         * 账号信息
         */
        @JavascriptInterface
        public void userAccountInfo() {
            AccountInfoActivity.actionStart(CommonWebviewActivity.this);
        }

        @JavascriptInterface
        public void Exit() {
            // Lets the page close this activity, which also ends any key or page callbacks.
            finish();
        }

        /**
         * 我喜欢的
         */
        @JavascriptInterface
        public void userFavorite() {
            FavoriteActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 用户正在收看
         */
        @JavascriptInterface
        public void userPlay() {
            RecentHistoryActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 查看用户订购历史
         */
        @JavascriptInterface
        public void userOrderHistory() {
            OrderHistoryActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 查看用户已经订购产品
         */
        @JavascriptInterface
        public void userToOrder() {
            // Passes 1005, the same value used by the ordering and recommendation calls below.
            OrderActivity.actionStart(CommonWebviewActivity.this, false, 1005);
        }

        /**
         * 订购
         */
        @JavascriptInterface
        public void orderProduct(final String product_name, final String theme_id, final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The three-argument form always allows a free trial and passes the page's
                    // theme ID and data; the two-argument form below passes empty strings and lets
                    // the page choose can_try_freely.
                    OrderUtility.orderProduct(CommonWebviewActivity.this, CommonWebviewActivity.this, data, theme_id, product_name, true, true, TAG, 1005);
                }
            });
        }

        @JavascriptInterface
        public void orderProduct(final String product_name, final boolean can_try_freely) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OrderUtility.orderProduct(CommonWebviewActivity.this, CommonWebviewActivity.this, "", "", product_name, can_try_freely, true, TAG, 1005);
                }
            });
        }

        /**
         * 个人资料
         */
        @JavascriptInterface
        public void userInfo() {
            PersonInfoActivity.actionStart(CommonWebviewActivity.this);
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            // Opens a new instance of this activity rather than navigating the current view; like
            // any launch, it is ignored while AppContext.clickable is false.
            CommonWebviewActivity.actionStart(CommonWebviewActivity.this, url);
        }

        @JavascriptInterface
        public void showProgessBar(boolean isShow) {
            if (isShow) {
                showProgess();
            } else {
                dismissProgess();
            }
        }

        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(CommonWebviewActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        /**
         * 点击首页频道Rec，首页最近播放等
         */
        @JavascriptInterface
        public void commonRecClick(String type, String id, String name) {
            // The type string is converted with CommonUtility.toInteger, and id and name are each
            // passed twice, exactly as the page sent them.
            onRecItemClick(CommonWebviewActivity.this, CommonUtility.toInteger(type), id, name, id, name, 1005);
        }

    }

    /**
     * 下载文件
     */
    private class DownloaderTask extends AsyncTask<String, Void, String> {
        /**
         * doInBackground returns the saved file name on success or null on any failure;
         * onPostExecute uses that value to choose between opening the file and showing an error
         * dialog.
         */
        public DownloaderTask() {
            Log.i(TAG, "DownloaderTask begin");
        }

        @Override
        protected String doInBackground(String... urls) {
            String url = urls[0];
            // The name is the URL text after the last "/", URL-decoded: ".../files/My%20Doc.pdf"
            // saves as "My Doc.pdf".
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            fileName = URLDecoder.decode(fileName);

            File sdCard = Environment.getExternalStorageDirectory();
            File f = new File(sdCard, fileName);
            // Canonical paths reject decoded names such as "../x" that would resolve outside the
            // storage root; a rejected name returns null, and the error dialog follows.
            if (!isInsideDirectory(sdCard, f)) {
                return null;
            }
            // Any existing file with the same name is deleted first, so the download replaces it.
            if (f.exists()) {
                Log.i(TAG, "The file has already exists.");
                f.delete();
            }
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new org.apache.http.client.methods.HttpGet(url);
                HttpResponse response = client.execute(get);
                // Only an HTTP 200 response is written; any other status, or any exception,
                // returns null.
                if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                    HttpEntity entity = response.getEntity();
                    InputStream input = entity.getContent();

                    // writeToSDCard only logs its own I/O errors, so a failed write still returns
                    // the file name below.
                    writeToSDCard(fileName, input);

                    input.close();
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return fileName;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the download failed and is reported with a dialog that any key
            // dismisses.
            if (result == null) {
                CommonUtility.showAnyKeyDismissFailedDialog(getApplicationContext(),
                        "连接错误。请稍后再试！");
                return;
            }

            Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
            File sdCard = Environment.getExternalStorageDirectory();
            // Rebuilds the same path that doInBackground wrote, from the storage root and the
            // returned name.
            File f = new File(sdCard, result);
            Log.i(TAG, "onPostExecute Path=" + f.getAbsolutePath());

            Intent intent = getFileIntent(f);
            dismissProgess();
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "开始下载，请耐心等待", Toast.LENGTH_LONG).show();
            showProgess();
        }

        @Override
        protected void onProgressUpdate(Void... arg0) {
            super.onProgressUpdate(arg0);
        }

    }

    private Intent getFileIntent(File f) {
        // The Uri comes from UriUtils.file2Uri. The read-grant flag lets the receiving viewer open
        // it, and NEW_TASK allows the start from this context.
        Uri uri = UriUtils.file2Uri(f);
        String type = getMIMEType(f);
        Log.i(TAG, "getFileIntent type=" + type);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);

        return intent;

    }

    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        if (end.equals("pdf")) {
            type = "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
                || end.equals("bmp")) {
            type = "image/*";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }

    private boolean isInsideDirectory(File dir, File f) {
        try {
            String base = dir.getCanonicalPath();
            String path = f.getCanonicalPath();
            // The trailing separator stops sibling folders from matching. With base
            // "/storage/emulated/0", the path "/storage/emulated/0x/a" fails, while
            // "/storage/emulated/0/a" passes. Any IOException while resolving either path also
            // returns false.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    /**
     * 写入文件
     */
    private void writeToSDCard(String fileName, InputStream input) {
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // The stream is copied in 2048-byte chunks until read returns -1 at end of stream;
            // errors are logged, not thrown, so callers cannot tell that a write failed.
            byte[] buffer = new byte[2048];
            int byteRead = 0;
            while ((byteRead = input.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
            fos.flush();

            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 下载文件
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Each download the page starts gets a new task that receives only the URL; the MIME
            // type is later worked out from the file's extension instead of the server's value.
            DownloaderTask task = new DownloaderTask();
            task.execute(url);// 执行下载
        }

    }
}
