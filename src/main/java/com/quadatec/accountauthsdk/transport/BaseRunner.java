/*
 * Base for request objects that each wrap one HttpTransport aimed at the SSO service. The
 * constructor picks the host address by device UI type, splits it on commas into the host list,
 * and hands both to the transport. Subclasses build the full URL from getIptvServiceAddr plus a
 * path, add parameters through mTransport, and implement doWork by calling doGetWork or
 * doPostWork. The getters then read fields from the response held by the transport, so their
 * values depend on doWork having run first.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.letvmanager.LetvManager;
import com.quadatec.accountauthsdk.LetvAccountAuthSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseRunner {

	private Context mContext;
	private static final String TAG = "AuthSDKBaseRunner"+LetvAccountAuthSDK.VERSION;
	private List<String> mIpList = new ArrayList<String>();

	/**
	 *  device key and UA and addr, if ui type is "cibn" ,
	 *  should use cibn intf.
	 * @param url
	 * @param context
	 */
	public BaseRunner(String url,final Context context) {		
		this.mContext = context;
		mDeviceKey = LetvManager.getLetvDeviceKey();
		mUA = LetvManager.getLetvUA(mContext);
		// The cibn UI type, compared ignoring case, switches both the host list and the Host value
		// to the partner address.
		String addrForIp = LETV_IPTV_SERVICE_ADDR;
		if(LetvManager.getLetvUiType() != null && BaseRunner.TYPE_CIBN.equalsIgnoreCase(LetvManager.getLetvUiType())) {
			addrForIp = CIBN_LETV_IPTV_SERVICE_ADDR;
		}
		// An address with no commas gives a one-element list.
		String[] iplist = addrForIp.split(",");

		mIpList.clear();
		for(int i=0;i<iplist.length;i++)
		{
			mIpList.add(iplist[i]);
		}

		// mTransport exists once super returns, so subclass constructors and setParams can add
		// parameters to it straight away.
		mTransport = new HttpTransport(url, mIpList, addrForIp);
		mTransport.setUA(mUA);
		mTransport.setHost(addrForIp);

	}

	/**
	 * Returns error_code from the response as a string; subclasses parse it with
	 * Utils.safeInteger.
	 */
	public String getErrCode() {
		return mTransport.getStrResponse(KEY_ERRCODE);
	}

	public String getMessage() {
		return mTransport.getStrResponse(KEY_MESSAGE);
	}

	/**
	 * Anything other than PROTO_HTTP or PROTO_HTTPS throws IllegalArgumentException. Past that
	 * check, the returned base URL depends only on the UI type.
	 */
	protected static String getIptvServiceAddr(Context context, String proto) {
		if (!PROTO_HTTP.equals(proto) && !PROTO_HTTPS.equals(proto)) {
			throw new IllegalArgumentException();
		}

		if(LetvManager.getLetvUiType() != null && BaseRunner.TYPE_CIBN.equalsIgnoreCase(LetvManager.getLetvUiType()))
		{
			return CIBN_SERVER_URL;
		}else
		{
			return SERVER_URL;
		}
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * Never returns null: a missing device key becomes "".
	 */
	protected String getDeviceKey() {
		Log.d(TAG,"======getDeviceKey======" + mDeviceKey);
		if (mDeviceKey != null) {
			return mDeviceKey;
		} else {
			return "";
		}
	}

	public abstract void doWork();

	public Boolean getResult() {
		return mTransport.getBooleanResponse(KEY_RESULT);
	}

	public String getResponseStr() {
		return mTransport.getResponseStr();
	}

	/**
	 * 获取返回码
	 * @return 返回码，无法解析时为-1
	 */
	public int getResultCode() {
		// A missing code also ends in the catch, because Integer.parseInt throws
		// NumberFormatException for null. For example, "200" gives 200 and "abc" gives -1.
		String ret = mTransport.getStrResponse(KEY_CODE);
		int code = 0;
		try{
			code = Integer.parseInt(ret);
		}catch(NumberFormatException e){
			e.printStackTrace();
			code = -1;
		}
		return code;
	}

	/**
	 * 处理get请求
	 */
	protected void doGetWork() {
		// Sends the request and logs the raw response; the tasks in this package reach it through
		// doWork from doInBackground.
		if (null != mTransport) {
			mTransport.doGet();
			Log.i(TAG, "doGetWork, response string:" + mTransport.getResponseStr());
		}
	}

	protected void doPostWork() {
		if (null != mTransport) {
			mTransport.doPost();
			Log.i(TAG, "doPostWork, response string:" + mTransport.getResponseStr());
		}
	}

	/**
	 * A http transport
	 */
	protected HttpTransport mTransport;
	/**
	 * Device key and user agent are fetched once in the constructor, and mUA is also set as the
	 * transport's user agent.
	 */
	protected String mDeviceKey;
	protected String mUA;

	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_CLIENT_SECRET = "client_secret";
	public static final String KEY_CODE = "code";
	

	public static final String KEY_REFRESH_TOKEN = "refresh_token";
	public static final String KEY_TYPE = "type";
	public static final String KEY_RESULT = "result";
	public static final String KEY_ERRCODE="error_code";
	public static final String KEY_MESSAGE="message";
	public static final String KEY_REDIRECT_URI="redirect_uri";
	public static final String KEY_FILE_300 = "file_300*300";
	public static final String KEY_FILE_200 = "file_200*200";
	public static final String KEY_FILE_70 = "file_70*70";
	public static final String KEY_FILE_50 = "file_50*50";
	protected static final String KEY_MOBILE = "mobile";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_LETV_UID = "letv_uid";
	public static final String KEY_NICK_NAME = "nickname";		
	public static final String KEY_STATUS = "status";
	public static final String KEY_IP = "ip";
	public static final String KEY_UID = "uid";
	
	public static final String KEY_REFRESHTOKEN = "refreshtoken";
	public static final String PROTO_HTTP = "http://";
	public static final String PROTO_HTTPS = "https://";

	public static final String TYPE_CIBN = "cibn";
	private static final String LETV_IPTV_SERVICE_ADDR = "sso.vendor.example";
	private static final String SERVER_URL = "https://sso.vendor.example";
	private static final String CIBN_SERVER_URL = "https://sso.partner-tv.example";

	private static final String CIBN_LETV_IPTV_SERVICE_ADDR = "sso.partner-tv.example";

	private static String SERVICE_ADDR_KEY = "persist.letv.apiUrl";
	private static String SERVICE_IP_ADDR_KEY = "persist.letv.apiIp";
	
	
	/**
	 * Returns the mobile field, or email when mobile is empty or the literal string "null", or
	 * null when both are. A missing key or malformed JSON also gives null, because getString
	 * throws and the exception is caught.
	 */
	public static String parseLoginName(String response){
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object  = new JSONObject(response);
				String mobile = object.getString(KEY_MOBILE);
				if (TextUtils.isEmpty(mobile)||"null".equals(mobile)) {
					String email = object.getString(KEY_EMAIL);
					if (TextUtils.isEmpty(email)||"null".equals(email)) {
						return null;
					}
					return email;
				}
				return mobile;

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
