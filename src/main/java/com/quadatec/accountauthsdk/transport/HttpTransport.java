/*
 * Sends one set of parameters to a single HTTP or HTTPS endpoint by GET or POST, parses the reply
 * body as a JSON object and offers typed lookups on it. Callers set parameters with setParam, may
 * set the Host header, call doGet or doPost, and then read fields. Reads made before any reply
 * return null or an error code. mUrl is rewritten in place: the query string and general parameter
 * are appended to it. After any failure the retry helpers swap the current host part for the next
 * entry in the IP list and resend recursively, until a request succeeds or the list runs out.
 */
package com.quadatec.accountauthsdk.transport;

import android.text.TextUtils;
import android.util.Log;

import com.android.letvmanager.LetvManager;
import com.quadatec.accountauthsdk.LetvAccountAuthSDK;

import java.io.IOException;
import java.lang.Character.UnicodeBlock;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTransport {
    private static final String TAG = "AuthSDKHttpTransport" + LetvAccountAuthSDK.VERSION;
    /**
     * Ten seconds, used for both the connect timeout and the socket read timeout.
     */
    private static final int HTTP_PARAM_TIMEOUT = 10 * 1000;

    private HttpClient mClient; /* Http客户端对象 */
    private JSONObject mResponse = null;   /* 接收服务器返回json */
    private JSONObject mParam = new JSONObject(); /* 需要发送到服务器的参数 */
    /**
     * True only after a reply body failed to parse as JSON. It is cleared on the next successful
     * parse and consulted only by getIntResponse.
     */
    private boolean mException = false;
    /**
     * Fallback hosts for retries. The list object passed to the constructor is consumed from its
     * front.
     */
    private List<String> mIpList = new ArrayList<String>();
    /**
     * The substring of mUrl that the next retry replaces. It starts as the constructor argument
     * and afterwards holds the IP swapped in most recently.
     */
    private String mLastUrl;
    private String mUrl; /* 接口url地址 */
    private String mUA; /* http ua */
    private String mHost; /* http host */

    /**
     * Sentinels from getIntResponse: -198 after a parse failure, -199 with no reply yet, -197 when
     * the key is missing or not an int.
     */
    private static final int INT_ERR_JSON = -198;
    private static final int INT_ERR_UNKNOWN = -197;
    private static final int INT_ERR_INVALID = -199;

    public HttpTransport(String urlStr, List<String> list, String lasturl) {
        if (TextUtils.isEmpty(urlStr)
                || !(urlStr.startsWith("https://") || urlStr
                        .startsWith("http://"))) {
            throw new IllegalArgumentException();
        }

        mUrl = urlStr;
        mIpList = list;
        mLastUrl = lasturl;

        // The scheme picks the client: plain for http, the TLS-registered client for https.
        if (mUrl.startsWith("http://")) {
            mClient = buildHttpClient();
        } else {
            mClient = buildSecureHttpClient();
        }
    }

    public HttpTransport(String urlStr, String host, int port,
            List<String> ipList, String lastUrl) {
        if (TextUtils.isEmpty(urlStr)
                || !(urlStr.startsWith("https://") || urlStr
                        .startsWith("http://"))) {
            throw new IllegalArgumentException();
        }

        mUrl = urlStr;
        mIpList = ipList;
        mLastUrl = lastUrl;

        if (mUrl.startsWith("http://")) {
            mClient = buildHttpClient();
        } else {
            mClient = buildSecureHttpClient();
        }
        // The proxy is applied as the default route for whichever client was built above.
        HttpHost proxy = new HttpHost(host, port);
        mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    }

    private HttpClient buildHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params, HTTP_PARAM_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_PARAM_TIMEOUT);
        HttpProtocolParams.setUserAgent(params, mUA);
        return new DefaultHttpClient(params);
    }

    private HttpClient buildSecureHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with null yields an empty store. Certificate checking comes from the
            // default-initialized SSLContext in SSLSocketFactoryEx.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            // createSocket below applies this verifier to each layered socket.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, false);

            HttpConnectionParams
                    .setConnectionTimeout(params, HTTP_PARAM_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HTTP_PARAM_TIMEOUT);

            HttpProtocolParams.setUserAgent(params, mUA);

            SchemeRegistry registry = new SchemeRegistry();
            // Port 80 is routed through plain sockets and 443 through the custom TLS factory. The
            // thread-safe manager lets one client serve concurrent requests.
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If any step of the TLS setup throws, the client built by buildHttpClient is returned
            // instead, without this scheme registry.
            return buildHttpClient();
        }
    }

    /**
     * 自定义https
     *
     */
    private static class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * Created during instance initialization. Its NoSuchAlgorithmException is covered by the
         * constructor's throws clause.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            /* 使用系统默认的证书校验 */
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the default-initialized context, which the
            // connection manager connects later.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                    .createSocket(socket, host, port, autoClose);
            // verify throws an IOException on a hostname mismatch, so a socket that fails the
            // check is never returned.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }

    /*
     * 设置需要传递到服务器的参数
     *
     * @param key[in]：参数的键 value[in]：参数的值
     */
    public void setParam(String key, Object value) {
        try {
            // Putting an existing key replaces its value. A JSONException is only printed, and the
            // parameter is then left out.
            mParam.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeParam(String strKey) {
        if (mParam != null) {
            // Removing a key that is not present changes nothing.
            mParam.remove(strKey);
        } else {
            Log.d(TAG, "mParam is null in removeParam");
        }
    }

    /*
     * 从服务器返回json文本中分析得到int型数据
     *
     * @param key[in]：int型数据字段的键
     */
    public int getIntResponse(String key) {
        int iRet;
        try {
            // A parse failure is checked first. mResponse is not cleared when parsing fails, so it
            // may still hold an earlier reply.
            if (mException) { /* 已经有错误发生 */
                iRet = INT_ERR_JSON;
                Log.d(TAG, "json Exception");
            } else if (mResponse == null) { /* 没有得到服务器返回的数据 */
                iRet = INT_ERR_INVALID;
                Log.d(TAG, "response is null");
            } else /* 成功读取到json数据 */
            {
                Log.d(TAG, "response is not null");
                iRet = mResponse.getInt(key);
            }
        } catch (JSONException e) {
            iRet = INT_ERR_UNKNOWN;
            e.printStackTrace();
            Log.d(TAG, "unknown Exception.");
        }
        return iRet;
    }

    /*
     * 从服务器返回json文本中分析得到Object型数据
     *
     * @param key[in]：Object型数据字段的键
     */
    public Object getResponse(String key) {
        try {
            if (mResponse == null) {
                return null;
            } else {
                // A missing key throws JSONException and leads to null. These readers ignore
                // mException and read whatever mResponse holds.
                return mResponse.get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String[] getStrArrayResponse(String key) {
        try {
            if (mResponse == null) {
                return null;
            }
            // A missing key, or a value that is not an array, ends in null. Elements go through
            // getString, so numbers come back as their text.
            JSONArray jsonArray = mResponse.getJSONArray(key);
            String[] str = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                str[i] = jsonArray.getString(i);
            }
            return str;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getStrResponse(String key) {
        try {
            if (mResponse == null) {
                return null;
            } else {
                // getString coerces non-string values, so a numeric status of 1 is returned as "1"
                // for the runners to parse.
                return mResponse.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean getBooleanResponse(String key) {
        try {
            if (mResponse == null) {
                return null;
            } else {
                return mResponse.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getJSONObjResponse(String key) {
        try {
            if (mResponse == null) {
                return null;
            } else {
                // Returns null when the key is absent or its value is not a JSON object.
                return mResponse.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getParamStr() {
        if (mParam != null) {
            return mParam.toString();
        } else {
            return "";
        }
    }

    public String getResponseStr() {
        if (mResponse != null) {
            return mResponse.toString();
        } else {
            return "";
        }
    }

    /**
     * Builds "key=value&" pairs in ascending key order and keeps the trailing '&'. For example,
     * params {b:2, a:1} give "a=1&b=2&". Any JSONException yields "".
     */
    public String getSortParamStr() {
        String sortParamStr = "";
        try {
            List<String> jsonKeyList = new ArrayList<String>();
            JSONArray jsonKeyAry = mParam.names();
            for (int index = 0; index < jsonKeyAry.length(); index++) {
                String key = jsonKeyAry.getString(index);
                jsonKeyList.add(key);
            }
            Collections.sort(jsonKeyList);
            for (int index = 0; index < jsonKeyList.size(); index++) {
                sortParamStr += jsonKeyList.get(index) + "="
                        + mParam.get(jsonKeyList.get(index)) + "&";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sortParamStr = "";
        }
        return sortParamStr;
    }

    /* 日志中隐藏access_token的值 */
    private static String maskToken(String url) {
        // Replaces the value up to the next '&'. For example, "access_token=abc&uid=7" logs as
        // "access_token=***&uid=7".
        return url.replaceAll("access_token=[^&]*", "access_token=***");
    }

    /*
     * 发送http_get请求到服务器
     */
    public void doGet() {
        try {
            Log.i(TAG, "do get, visit url:" + maskToken(mUrl));
            /* build http_get entity */
            StringBuilder str = new StringBuilder("");
            // Parameters go into the query string URL-encoded, in JSONObject key order.
            Iterator<String> keys = mParam.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (str.length() > 0) {
                    str.append("&");
                }
                // Keys and values are URL-encoded as UTF-8. Values pass through getString, so
                // non-string params become text.
                str.append(URLEncoder.encode(key, "UTF-8"));
                str.append("=");
                str.append(URLEncoder.encode(mParam.getString(key), "UTF-8"));
            }
            // Guarantees a '?' before the parameters. On a retry mUrl already ends with its query,
            // so this adds a '?' that the trim below removes.
            if (mUrl.charAt(mUrl.length() - 1) != '?') {
                mUrl += '?';
            }
            // Prevents appending the query twice when retries call doGet again. An empty query is
            // always "contained", so nothing is added for it.
            if (!mUrl.contains(str)) {
                mUrl += str;
            }
            String wm = LetvManager.getGeneralParam();
            // The general parameter is appended once, after a '&'. With params client_id=1 and
            // uid=2, "/usertop" becomes "/usertop?client_id=1&uid=2&" followed by that parameter.
            if (!TextUtils.isEmpty(wm) && !mUrl.contains(wm)) {
                mUrl += "&" + wm;
            }
            // Drops a dangling '?' left when nothing was appended, which includes the retry case
            // described above.
            if (mUrl.endsWith("?")) {
                mUrl = mUrl.substring(0, mUrl.length() - 1);
            }
            HttpGet get = new HttpGet(mUrl);
            // mHost is sent as the Host header on every GET, set through setHost.
            get.setHeader("Host", mHost);
            Log.i(TAG, "url:" + maskToken(mUrl));

            /* execute */
            HttpResponse response = mClient.execute(get);
            String responses = EntityUtils.toString(response.getEntity());
            Log.i(TAG, "response entity length:" + responses.length());
            // The whole body must be one JSON object. An array or plain text raises JSONException.
            mResponse = new JSONObject(responses);
            mException = false;
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            mException = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        reTryRequestGet();
    }

    /*
     * 发送http_post请求到服务器
     */
    public void doPost() {
        try {
            String wm = LetvManager.getGeneralParam();
            // The general parameter goes into the POST URL query, added only if not already
            // present. A '?' is inserted when mUrl does not already end with one.
            if (!TextUtils.isEmpty(wm) && !mUrl.contains(wm)) {
                if (mUrl.charAt(mUrl.length() - 1) != '?') {
                    mUrl += '?';
                }
                mUrl += wm;
            }
            Log.i(TAG, "do post, visit url:" + mUrl);
            HttpPost post = new HttpPost(mUrl);
            post.setHeader("Host", mHost);

            /* build http_post entity */
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Iterator<String> keys = mParam.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Parameters go into the form body rather than the URL, converted to text by
                // getString.
                nameValuePairs.add(new BasicNameValuePair(key, mParam
                        .getString(key)));
            }
            // The form body is encoded with the GBK charset, independent of the client's UTF-8
            // content charset setting.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    nameValuePairs, "GBK");
            post.setEntity(entity);

            /* execute */
            HttpResponse response = mClient.execute(post);
            String responses = EntityUtils.toString(response.getEntity());
            Log.i(TAG, "response entity length:" + responses.length());
            mResponse = new JSONObject(responses);
            mException = false;
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            mException = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. A successful parse returns before this line.
        reTryRequestPost();
    }

    public static String printHex(String string) {
        char[] chars = string.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            if (Character.UnicodeBlock.of(chars[i]) == UnicodeBlock.BASIC_LATIN) {
                Log.d(TAG, "en");
                continue;
            } else if (Character.UnicodeBlock.of(chars[i]) == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                Log.d(TAG, "not char");
                continue;
            }
            Log.d(TAG, "chinese");

            short sbuf = (short) chars[i];
            String s4 = Integer.toHexString(sbuf);
            String ans = "\\u" + s4;
            hex.append(ans.toLowerCase());
            Log.d(TAG, "chinese" + sbuf + "::hex" + s4 + "uni" + ans);
        }
        return hex.toString();
    }

    private void reTryRequestPost() {
        Log.d(TAG, "===the post mIpList : " + mIpList);
        if (mIpList == null || mIpList.isEmpty()) {
            return;
        }
        // With mLastUrl "hostA" and list [ip1, ip2], the first failure sends to mUrl with "hostA"
        // replaced by ip1 and leaves [ip2]. The next failure swaps ip1 for ip2. A third failure
        // stops here, with mResponse unchanged.
        String replacestr = mLastUrl;
        mLastUrl = mIpList.get(0);
        mUrl = mUrl.replace(replacestr, mLastUrl);
        // Consuming the head of the list ends the recursion: each retry shortens it by one.
        mIpList.remove(0);
        doPost();
    }

    private void reTryRequestGet() {
        Log.d(TAG, "===the get mIpList : " + mIpList);
        if (mIpList == null || mIpList.isEmpty()) {
            return;
        }
        String replacestr = mLastUrl;
        // The same host swap as in the POST retry. doGet's contains checks keep the query from
        // being appended again.
        mLastUrl = mIpList.get(0);
        mUrl = mUrl.replace(replacestr, mLastUrl);
        mIpList.remove(0);
        doGet();
    }

    public void setUA(String ua) {
        // mUA is read only when a client is built, which happens in the constructors.
        mUA = ua;
    }

    public void setHost(String host) {
        // Sent as the Host header on each doGet and doPost request.
        mHost = host;
    }
}
