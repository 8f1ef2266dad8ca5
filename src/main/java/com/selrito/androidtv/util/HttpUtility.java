/*
 * Sends signed, form-encoded POST requests to the server and turns every outcome into a JSON
 * object that carries return_code and return_msg. Most entry points build a parameter map and call
 * sendRequest, which runs getJsonDataResult on a new thread. It then either posts the raw JSON to
 * a Handler or fills a CommonEntity and posts that. getJsonDataResult checks connectivity, asks
 * AppendCommonParams for the body, performs the POST and substitutes canned error JSON when the
 * device is offline, the request fails or the reply can't be parsed. getHotspotData and
 * getTopicData skip the thread and block their caller, and getQrUrl builds a GET address for a QR
 * page.
 */
package com.selrito.androidtv.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.entity.TopicListData;
import com.zhy.bylife.Sign;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpUtility {
    private static final String TAG = "ATV_HttpUtility";
    /**
     * Canned reply for the offline case, return_code 500, so callers see the same shape as a
     * server answer.
     */
    private static final String NETWORK_ERROR = "{\"return_code\":500,\"return_msg\":\"网络不给力哦，请检查您的网络\"}";
    /**
     * Canned reply, return_code 600, used when the body can't be built, the connection or read
     * throws, or no JSON object comes out of the response.
     */
    private static final String REQUEST_ERROR = "{\"return_code\":600,\"return_msg\":\"数据请求错误\n请升级版本或联系客服人员\"}";
    private static final String APP_VERSION = "app_version";//应用版本号
    private static final String CHANNEL_ID = "channel_id";          //渠道值
    private static final String DEVICE_ID = "device_id";
    private static final String CATEGORY_ID = "category_id";
    private static final String TOKEN = "token";
    private static final String MANUFACTURER = "device_manufacturer";
    private static final String MODEL = "device_model";
    private static final String TV_BOX_MARK = "tv_box_mark";
    private static final String THIRD_LOGIN = "is_third_login";
    private static final String MASK_MAIN = "is_mask_main";
    private static final String PRE_DEVICE_ID = "pre_device_id";


    public static void sendGatewayRequest(Handler handler, Map<String, String> parameters) {
        sendRequest(handler, HttpURL.ENTER_DATA_URL, parameters, null);
    }

    public static void sendGatewayRequest(Handler handler, Map<String, String> parameters, CommonEntity mCommonEntity) {
        sendRequest(handler, HttpURL.ENTER_DATA_URL, parameters, mCommonEntity);
    }


    /**
     * Returns at once; each call starts a fresh thread. The Message's what is the return code, so
     * a handler can switch on 500, 600 or server codes, and a given entity is filled on the worker
     * thread before it is posted.
     */
    public static void sendRequest(final Handler handler, final String url, final Map<String, String> params, final CommonEntity mCommonEntity) {
        final AppContext appContext = AppContext.getInstance();
        new Thread() {
            public void run() {
                JSONObject dataResult = getJsonDataResult(appContext, url, params);

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = getReturnCode(dataResult);
                    if (mCommonEntity == null) {
                        msg.obj = dataResult;
                    } else {
                        mCommonEntity.paserjson(dataResult);
                        msg.obj = mCommonEntity;
                    }
                    msg.sendToTarget();
                } else {
                    if (mCommonEntity != null) {
                        mCommonEntity.paserjson(dataResult);
                    }
                }
            }
        }.start();
    }


    /**
     * Passes -1000 as the fallback for a reply without return_code.
     */
    public static int getReturnCode(JSONObject dataResult) {
        return JsonData.getInt(dataResult, "return_code", -1000);
    }

    public static String getReturnMsg(JSONObject dataResult) {
        return JsonData.getString(dataResult, "return_msg", "数据返回错误\n请稍后重试或联系客服人员");
    }


    /**
     * Blocks for up to the 5 s connect and 10 s read timeouts, so it has to run off the main
     * thread; failures come back as the canned error replies rather than as exceptions.
     */
    private static JSONObject getJsonDataResult(AppContext appContext, String url, Map<String, String> paramsMap) {
        if (!appContext.isNetworkConnected()) {
            return JsonData.toJSONObject(NETWORK_ERROR);
        }
        StringBuffer sb = AppendCommonParams(paramsMap);
        // AppendCommonParams returns null only when encoding fails; otherwise the body starts with
        // sign=, so the length test never triggers.
        if (sb == null || sb.length() <= 0) {
            return JsonData.toJSONObject(REQUEST_ERROR);
        }

        String httpUrl = HttpURL.SERVER_URL + url;
        Log.i("<<服务器url请求：<<", url);
        String result = "";
        BufferedReader reader = null;
        try {
            URL u = new URL(httpUrl);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Parameters travel in the request body as key=value pairs joined by ampersands;
            // setDoOutput is what allows writing that body.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            // 使用URLConnection.getOutputStream()方法，获取OutputStreamWriter对象
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(sb.toString());
            out.flush();
            out.close();

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            // readLine strips line terminators, so a multi-line response is joined without them.
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            connection.disconnect();
            JSONObject jsonObject = JsonData.toJSONObject(result);
            // A null from toJSONObject is reported as the 600 error.
            if (jsonObject == null) {
                jsonObject = JsonData.toJSONObject(REQUEST_ERROR);
            }
            return jsonObject;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return JsonData.toJSONObject(REQUEST_ERROR);
        }
    }


    /**
     * Builds the form body: sign first, then every TreeMap entry in ascending key order with each
     * value URL-encoded as UTF-8. For example app_version comes before category_id, which comes
     * before channel_id.
     */
    private static StringBuffer AppendCommonParams(Map<String, String> paramters) {
        StringBuffer sb = new StringBuffer();
        String sign = "";
        TreeMap<String, String> map = new TreeMap<String, String>();
        try {
            // Missing string values become empty strings and numbers are turned into text, so the
            // map holds no nulls when it is signed.
            map.put(TOKEN, CommonUtility.strNotNull(AppContext.getsToken()) ? AppContext.getsToken() : "");
            map.put(CHANNEL_ID, AppContext.getChannelID() + "");
            map.put(DEVICE_ID, CommonUtility.strNotNull(AppContext.getDeviceID()) ? AppContext.getDeviceID() : "");
            map.put(CATEGORY_ID, AppContext.getCategoryID() + "");
            map.put(APP_VERSION, AppContext.getsAppVersion() + "");
            map.put(MANUFACTURER, CommonUtility.strNotNull(AppContext.getsDeviceManufacturer()) ? AppContext.getsDeviceManufacturer() : "");
            map.put(MODEL, CommonUtility.strNotNull(AppContext.getsDeviceModel()) ? AppContext.getsDeviceModel() : "");
			/*-----------------时间戳System.currentTimeMillis()------------------*/
            map.put("timestamp", System.currentTimeMillis() + "");
            // The sign covers only the eight entries added so far, together with the sign key.
            // tv_box_mark, the login and mask flags, pre_device_id and caller parameters are added
            // afterwards and are not part of it.
            sign = Sign.get(map, AppContext.getsSignKey());

            map.put(TV_BOX_MARK, AppContext.getTvBoxMark() + "");
            map.put(THIRD_LOGIN, AppContext.isThirdLogin() ? "1" : "0");
            map.put(MASK_MAIN, AppContext.isMaskMain() ? "1" : "0");

            if (CommonUtility.strNotNull(AppContext.sPreDeviceID))
                map.put(PRE_DEVICE_ID, AppContext.sPreDeviceID);
            if (paramters != null && !paramters.isEmpty()) {
                // putAll runs last, so a caller key equal to a common key replaces that value in
                // the body, while the sign already reflects the earlier value.
                map.putAll(paramters);
            }
            sb.append("sign");
            sb.append("=");
            // The sign value itself is appended without URL encoding.
            sb.append(sign);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                // Appending an empty string turns a null caller value into the text null instead
                // of throwing.
                sb.append(URLEncoder.encode(entry.getValue() + "", "utf-8"));
            }
            return sb;
        } catch (UnsupportedEncodingException e) {
            return null;
        }

    }

    /**
     * Synchronous: does network I/O on the calling thread and returns the parsed list.
     */
    public static HotspotListData getHotspotData(AppContext appContext, int pageType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("style", "2");
        map.put("page_type", pageType + "");
        return HotspotListData.paserjson(getJsonDataResult(appContext, HttpURL.HOTSPOT_LIST_URL, map), true, pageType);
    }

    public static void updateFavoriteStatus(Handler handler, String program_id, String from_column_id, String status) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("program_id", program_id);
        parameters.put("status", status);
        parameters.put("from_column_id", from_column_id);
        sendRequest(handler, HttpURL.PROGRAM_FAVORITE_URL, parameters, new CommonResultData());
    }


    /**
     * Synchronous like getHotspotData, and sends only the common parameters.
     */
    public static TopicListData getTopicData(AppContext appContext) {
        return TopicListData.paserjson(getJsonDataResult(appContext, HttpURL.TOPIC_LIST_URL, null), true);
    }

    public static void getTopicInfoData(Handler handler, String column_id) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("column_id", column_id);
        parameters.put("v2", "1");
        parameters.put("ignore_report", "1");
        sendRequest(handler, HttpURL.PROGRAM_LIST_URL, parameters, new TopicInfoData());
    }


    public static void getUserInfo(Handler handler, boolean ignore_report) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("method", "get");
        // The boolean goes out as 1 or 0, the same encoding used for every flag in this class.
        parameters.put("ignore_report", (ignore_report ? 1 : 0) + "");
        sendRequest(handler, HttpURL.USER_INFO_URL, parameters, new MemberUserInfo());
    }

    public static void getCardInfo(Handler handler) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("method", "get_cards");
        sendRequest(handler, HttpURL.CARD_URL, parameters, new CardListInfo());
    }


    /**
     * Four flags are sent as 1 or 0; is_anon comes from app state rather than from the caller.
     */
    public static void getProductPackageData(Handler handler, String program_id, String column_id, String product_id, boolean is_renew, boolean include_all) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("method", "get_product");
        parameters.put("program_id", program_id);
        parameters.put("product_id", product_id);
        parameters.put("column_id", column_id);
        parameters.put("include_all", include_all ? "1" : "0");
        parameters.put("is_renew", is_renew ? "1" : "0");
        parameters.put("is_anon", AppContext.isAnon() ? "1" : "0");
        sendRequest(handler, HttpURL.ORDER_URL, parameters, new ProductListData());
    }


    // 拼接二维码页面地址: 1 登录, 2 注册, 3 带用户名找回, 4 找回
    public static String getQrUrl(int type, long time) {
        StringBuffer buffer = new StringBuffer();
        // A type outside the listed four adds no url entry, so the query then begins with
        // &start_time. Example: type 4 and time 1000 give SERVER_URL +
        // pageServlet?url=qrFind&start_time=1000&token=...
        switch (type) {
            case 1:
                buffer.append("url=qrLogin");
                break;
            case 2:
                buffer.append("url=qrRegister");
                break;
            case 3:
                buffer.append("url=qrFind");
                // The user name is appended without URL encoding, unlike token and device_id
                // below.
                buffer.append("&user_name=" + AppContext.getInstance().getAccountData().getUserName());
                break;
            case 4:
                buffer.append("url=qrFind");
                break;
            default:
                break;
        }

        buffer.append("&start_time=" + time);
        // If encoding throws, the catch swallows it and the URL comes back with only the
        // parameters appended before the failure.
        try {
            buffer.append("&token=" + URLEncoder.encode(AppContext.getsToken() + "", "utf-8"));
            buffer.append("&channel_id=" + AppContext.getChannelID());
            buffer.append("&device_id=" + URLEncoder.encode(AppContext.getDeviceID() + "", "utf-8"));
            buffer.append("&category_id=" + AppContext.getCategoryID());
            buffer.append("&app_version=" + AppContext.getsAppVersion());
        } catch (Exception e) {
        }
        return HttpURL.SERVER_URL + HttpURL.URL_PAGE_SERVLET + "?" + buffer.toString();
    }

    /**
     * Fire-and-forget: no handler and no entity, so the server reply is discarded; a null
     * data_name is sent as the text null.
     */
    public static void sendReportRecordData(int report_type_id, int data_id, String data_name) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("event", "record");
        parameters.put("report_type_id", report_type_id + "");
        parameters.put("data_id", data_id + "");
        parameters.put("data_name", data_name + "");
        sendGatewayRequest(null, parameters);
    }

}
