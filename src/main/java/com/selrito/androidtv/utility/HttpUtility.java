/*
 * Builds form-encoded POST requests to a configurable server, one public method per remote
 * operation, and hands each reply to a caller's Handler as a Message. Device, channel and session
 * values sit in static fields that the accessors set and the request methods read at call time, so
 * they must be set before a request is made. Each request method fills SERVER_URL with an endpoint
 * name, collects BasicNameValuePair fields and starts a CommonPostTask. That task runs doHttpPost
 * on a background thread and sends the text through sendResponse. Three listing requests use a
 * file cache named by an MD5 of the URL and fields, and the constructor deletes that cache
 * directory once twelve hours have passed since the stored start time.
 */
package com.selrito.androidtv.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrito.androidtv.util.CommonUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class HttpUtility {
	private static final String TAG = "ATV_HttpUtility";
	/**
	 * Read from a system property once, when the class loads, with a built-in default as fallback.
	 * It must hold one %s, which String.format replaces with an endpoint name, so
	 * String.format(SERVER_URL, "getColumnList") yields that endpoint's URL. If a property value
	 * has no %s, String.format ignores the extra argument and every request goes to the same URL.
	 */
	public static final String SERVER_URL = System.getProperty("app.g1.server.url", "http://service.example/%s");
	/**
	 * Despite the s prefix this is an instance field, so each HttpUtility builds its own
	 * DefaultHttpClient, and every task it starts shares that client. doHttpPost returns null
	 * without sending anything if the field is still null.
	 */
	private HttpClient sHttpClient = null;
	/**
	 * The constructor joins this path with dataCacheFileName to find the cache directory to purge.
	 * setPrivateFilePath has to run before any HttpUtility is built, or the purge looks in the
	 * wrong place.
	 */
	private static String privateFilePath = null;
	/**
	 * Has a slash at both ends, so it can go straight after a base path and straight before a file
	 * name, as in getFilesDir() + dataCacheFileName + fileName. Nothing in this class creates the
	 * directory, so writeFileData only succeeds when it already exists.
	 */
	public final static String dataCacheFileName = "/byxydatacache/";
	/**
	 * A millisecond timestamp from setStartTime, compared with the current time in the
	 * constructor. If it is never set it stays zero, so the difference is the whole current epoch
	 * time. That is far above the timeout, so every construction clears the cache.
	 */
	private static long startTime;
	/**
	 * 1000 ms × 3600 s × 12 = 43,200,000 ms, which is twelve hours. The int product stays far
	 * below Integer.MAX_VALUE, about 2.1 billion, so it does not overflow.
	 */
	private int sessionTimeout = 1000 * 3600 * 12;

	/**
	 * Sent as the "token" field by most user-specific requests. getProgramById adds the field only
	 * when this is non-null, while the other methods send it whatever its value, null included.
	 */
	private static String sToken = null;
	private static String mUserId = null;
	private static String channelID = null;
	private static String deviceID = null;
	private static String sDeviceManufacturer = null;
	private static String sDeviceModel = null;
	/**
	 * Like isAuon below, this flag is only stored and returned by its accessors; no request in
	 * this class reads either one.
	 */
	private static boolean clickable = true;
	private static String clientID = null;
	private static String categoryID = null;
	private static String tvBoxMark = null;
	private static boolean isAuon = true;
	/**
	 * The Bundle key under which sendResponse and the cache-hit branch of CommonPostTask store the
	 * reply text. Handlers read the reply with getData().getString(RESPONSE), which gives null for
	 * the empty message sent on failure.
	 */
	public static final String RESPONSE = "response";

	/**
	 * Building an instance also checks whether the cache has expired. If at least sessionTimeout
	 * milliseconds have passed since startTime, the whole cache directory is deleted. Example:
	 * with startTime at 08:00, an instance built at 19:59 keeps the cache, and one built at 20:00
	 * or later clears it. Nothing here moves startTime forward, so every later construction clears
	 * the cache again until setStartTime is called with a newer time.
	 */
	public HttpUtility() {
		// This is always true for a new instance, because the field starts out null.
		if (sHttpClient == null) {
			sHttpClient = new DefaultHttpClient();
		}
		if ((new Date()).getTime() - startTime >= sessionTimeout) {
			// The path is built by string concatenation, so it must match the directory that
			// writeFileData and readFileData build from context.getFilesDir(). Otherwise the purge
			// and the cache point at different folders.
			deleteFiles(new File(privateFilePath + dataCacheFileName));
		}
	}

	/**
	 * Removes only one level: the plain files directly inside a directory, then the directory
	 * itself. File.delete returns false for a directory that still has entries, and those return
	 * values are ignored, so this works because the cache holds only flat .txt files.
	 */
	private void deleteFiles(File filePath) {
		if (filePath.isDirectory()) {
			String s[] = filePath.list();
			for (String fileName : s) {
				(new File(filePath + "/" + fileName)).delete();
			}
		}
		// For a path that is a plain file the loop is skipped and only this delete runs. A path
		// that does not exist just makes delete return false.
		filePath.delete();
	}
	
	/**
	 * Setters like this write state shared by every HttpUtility instance. Request methods copy the
	 * values into their pairs when they are called, not when the task runs, so changing a value
	 * later does not affect a request already queued.
	 */
	public static void setToken(String token) {
		sToken = token;
	}
	
	public static void setAuon(boolean aIsAuon) {
		isAuon = aIsAuon;
	}
	
	public static boolean getAuon(){
		return isAuon;
	}
	
	public static void setUserId(String UserId){
		mUserId = UserId;
	}
	
	public static String getUserId(){
		return mUserId;
	}

	public static String getToken() {
		return sToken;
	}

	public static String getPrivateFilePath() {
		return privateFilePath;
	}

	/**
	 * The assignment names the class because the parameter shadows the static field; the same
	 * pattern repeats in the setters below.
	 */
	public static void setPrivateFilePath(String privateFilePath) {
		HttpUtility.privateFilePath = privateFilePath;
	}
	
	public static String getChannelID() {
		return channelID;
	}

	public static void setChannelID(String channelID) {
		HttpUtility.channelID = channelID;
	}
	
	public static String getDeviceID() {
		return deviceID;
	}

	public static void setDeviceID(String deviceID){
		HttpUtility.deviceID = deviceID;
	}

	public static long getStartTime() {
		return startTime;
	}

	/**
	 * Sets the reference time for cache expiry. A value from System.currentTimeMillis() at session
	 * start gives the twelve-hour window checked in the constructor.
	 */
	public static void setStartTime(long startTime) {
		HttpUtility.startTime = startTime;
	}



	public static String getClientID() {
		return clientID;
	}

	public static void setClientID(String clientID) {
		HttpUtility.clientID = clientID;
	}

	public static String getTvBoxMark() {
		return tvBoxMark;
	}

	public static void setTvBoxMark(String tvBoxMark) {
		HttpUtility.tvBoxMark = tvBoxMark;
	}
	
	

	public static String getCategoryID() {
		return categoryID;
	}
	
	public static void setCategoryID(String categoryID) {
		HttpUtility.categoryID = categoryID;
	}



	public static boolean isClickable() {
		return clickable;
	}



	public static void setClickable(boolean clickable) {
		HttpUtility.clickable = clickable;
	}



	public static String getsDeviceManufacturer() {
		return sDeviceManufacturer;
	}



	public static void setsDeviceManufacturer(String sDeviceManufacturer) {
		HttpUtility.sDeviceManufacturer = sDeviceManufacturer;
	}



	public static String getsDeviceModel() {
		return sDeviceModel;
	}



	public static void setsDeviceModel(String sDeviceModel) {
		HttpUtility.sDeviceModel = sDeviceModel;
	}



	/**
	 * Runs synchronously on the calling thread, which is CommonPostTask's background thread. It
	 * posts the pairs as a UTF-8 form-encoded body and reads the whole response entity as a UTF-8
	 * string. It returns null when there is no client or when any exception is thrown. The status
	 * code is not consulted, so whatever body the server returns comes back as the result.
	 */
	private String doHttpPost(String url, List<NameValuePair> list) {
		String res = null;
		if (sHttpClient == null) {
			return null;
		}
		HttpPost httpPost = new HttpPost(url);
		try {
			// A null list sends a POST with no body. doInBackground passes null when it gets no
			// pairs or when the first pair is null.
			if (list != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			}
			HttpResponse httpResp = sHttpClient.execute(httpPost);
			res = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * A null response becomes an empty Message that carries only what, so handlers tell failure
	 * from success by whether the RESPONSE string is present. Handler.sendMessage may be called
	 * from the background thread and delivers on the handler's own Looper thread. A null handler
	 * drops the result without notice.
	 */
	private void sendResponse(Handler handler, int what, String response) {
		if (handler == null) {
			return;
		}
		if (response == null){
			handler.sendEmptyMessage(what);
		}else{
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString(RESPONSE, response);
			msg.setData(bundle);
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
	/**
	 * One of three cached requests. It passes the Context and true, so CommonPostTask first looks
	 * for a stored reply and posts only when none exists. Every field value is part of the cache
	 * key, so changing the manufacturer, device, channel, box or model value leads to a different
	 * cache file.
	 */
	@SuppressLint("NewApi")
	public void getCatList(Context context, Handler handler, int what){
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getColumnList");
		task = new CommonPostTask(context,handler, url, what,true);  //是否缓存
		
		// These five shared device and channel fields are the whole request. Their order matters
		// for cached calls, because the cache key joins names and values in array order.
		BasicNameValuePair data[] = new BasicNameValuePair[5];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);		
		data[1] = new BasicNameValuePair("device_id", deviceID);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[4] = new BasicNameValuePair("device_model", sDeviceModel);
		// From Honeycomb on, plain execute queues tasks on a single serial thread.
		// executeOnExecutor with THREAD_POOL_EXECUTOR lets several requests run at once instead.
		// Both branches pass the same pairs, in the same order, to doInBackground.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	/**
	 * Sends the same fields as getCatList and is cached the same way, but to a different endpoint.
	 * Because the URL starts the cache key, the two replies are stored in separate files.
	 */
	@SuppressLint("NewApi")
	public void getRecList(Context context, Handler handler, int what) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getRecommendProgramList");
		task = new CommonPostTask(context,handler, url, what,true);
		
		BasicNameValuePair data[] = new BasicNameValuePair[5];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);		
		data[1] = new BasicNameValuePair("device_id", deviceID);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[4] = new BasicNameValuePair("device_model", sDeviceModel);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	/**
	 * Cached per column: columnId is the last part of the key, so column "5" and column "6" hash
	 * different strings and get separate files. A null columnId adds the text "null" to the key,
	 * because string concatenation turns a null value into "null".
	 */
	@SuppressLint("NewApi")
	public void getProgramListByColumnId(Context context, Handler handler, int what, String columnId) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getProgramListByColumnId");
		task = new CommonPostTask(context,handler, url, what,true);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("column_id", columnId);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	/**
	 * Not cached, since the short task constructor is used. The token field is added only when a
	 * token is set, giving seven fields with a token and six without; otherwise the two branches
	 * are the same.
	 */
	@SuppressLint("NewApi")
	public void getProgramById(Handler handler, int what, String programId) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getProgramById");
		task = new CommonPostTask(handler, url, what);
		
		if (sToken != null) {
			BasicNameValuePair data[] = new BasicNameValuePair[7];
			data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
			data[1] = new BasicNameValuePair("device_model", sDeviceModel);
			data[2] = new BasicNameValuePair("device_id", deviceID);
			data[3] = new BasicNameValuePair("channel_id",channelID);
			data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
			data[5] = new BasicNameValuePair("program_id", programId);
			data[6] = new BasicNameValuePair("token",sToken);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
			}else{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
			}
		} else {
			BasicNameValuePair data[] = new BasicNameValuePair[6];
			data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
			data[1] = new BasicNameValuePair("device_model", sDeviceModel);
			data[2] = new BasicNameValuePair("device_id", deviceID);
			data[3] = new BasicNameValuePair("channel_id",channelID);
			data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
			data[5] = new BasicNameValuePair("program_id", programId);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
			}else{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
			}
		}
	}


	@SuppressLint("NewApi")
	public void getNoticeMessage(Handler handler, int what, final String id) {
		// Queries the user info endpoint with a fixed method value and the five device fields. No
		// token is sent, unlike getUserInfoServlet, which uses the same endpoint.
		CommonPostTask task;
		final String url = String.format(SERVER_URL, "userInfoServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id", channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("method", "get_notice_urgent");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void userLogin(Handler handler, int what, final String userName,
			final String session_key, String sessionID) {
		// Sends the session_key argument as the "password" field, together with the static push
		// client id and category id, so setClientID and setCategoryID should run first when those
		// values are wanted. Nothing in this class takes a token from the reply; only setToken
		// changes sToken.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userLogin");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[10];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("user_name", userName);
		data[5] = new BasicNameValuePair("password", session_key);
		data[6] = new BasicNameValuePair("push_client_id",clientID);
		data[7] = new BasicNameValuePair("category_id", categoryID);  //种类ID
		data[8] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[9] = new BasicNameValuePair("session_id",sessionID);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void messagePushID(Handler handler, int what, final String clientID) {
		// Posts to the same login endpoint with no user name or password, only the device fields,
		// a push client id and the category id. The parameter shadows the static clientID, so the
		// argument is sent and the stored field stays as it was.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userLogin");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("push_client_id",clientID);
		data[5] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[6] = new BasicNameValuePair("category_id", categoryID);  //种类ID
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void userNameExists(Handler handler, int what,  final String userName) {
		// Sends only the device fields and the user name to the endpoint that checks whether a
		// name exists. Each reply is told apart by the what code the caller passes.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userNameExists");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("user_name", userName);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void userRegister(Handler handler, int what,  final String userName) {
		// Registers without a caller-supplied password. It sends the hash of a fixed literal, made
		// by CommonUtility.generateMd5, plus the method value "bind", which the other userRegister
		// overloads do not send.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userRegister");
		task = new CommonPostTask(handler, url, what);
		String u_pass = CommonUtility.generateMd5("1111");
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("device_manufacturer", sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id", channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("user_name", userName);
		data[6] = new BasicNameValuePair("password", u_pass);
		data[7] = new BasicNameValuePair("method", "bind");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}


	@SuppressLint("NewApi")
	public void userRegister(Handler handler, int what,  final String userName,
			final String pwdMd5) {
		// This overload sends the caller's password value unchanged. Its name says it is already a
		// hash; nothing here hashes it, and no method field is added.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userRegister");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("user_name", userName);
		data[6] = new BasicNameValuePair("password", pwdMd5);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void userRegister(Handler handler, int what,  final String userName,
			final String pwdMd5, int flag) {
		// Adds ignore_validation as the decimal text of flag, so 1 is sent as "1" and 0 as "0".
		// Otherwise the fields are the same as in the two-argument password overload.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userRegister");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("device_id", deviceID);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("user_name", userName);
		data[6] = new BasicNameValuePair("password", pwdMd5);
		data[7] = new BasicNameValuePair("ignore_validation",flag+"");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	
	@SuppressLint("NewApi")
	public void requestActivationCode(Handler handler, int what, final String phoneNum) {
		// Sends phoneNum as user_name to the validation endpoint with no validation_code field.
		// validateActivationCode, getUserValidation and verifyUserValidation use the same endpoint
		// and differ only in which fields they include.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userValidation");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",
				sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);	
		data[2] = new BasicNameValuePair("user_name", phoneNum);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[5] = new BasicNameValuePair("device_id",deviceID);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void validateActivationCode(Handler handler, int what, final String phoneNum,
			String activationCode) {
		// Adds validation_code and leaves out the device manufacturer and model. The fields are
		// the same as verifyUserValidation's, in a different order.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userValidation");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[5];
		data[0] = new BasicNameValuePair("user_name", phoneNum);		
		data[1] = new BasicNameValuePair("validation_code", activationCode);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[4] = new BasicNameValuePair("device_id",deviceID);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void resetNewPassword(Handler handler, int what, String phoneNum,
			String activationCode, String pwdMd5) {
		// Sends the new password value as given, together with the code received from the
		// validation endpoint and the phone number as user_name.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userResetPassword");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("user_name", phoneNum);		
		data[1] = new BasicNameValuePair("new_password", pwdMd5);
		data[2] = new BasicNameValuePair("validation_code", activationCode);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("device_id",deviceID);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getSystemById(Handler handler, int what, int systemID) {
		// create parameter
		CommonPostTask task;
		// Turns the int id into decimal text, so 3 is sent as "3". No token and no device
		// manufacturer or model are sent.
		String url = String.format(SERVER_URL, "getSystemById");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[4];
		data[0] = new BasicNameValuePair("channel_id",channelID);
		data[1] = new BasicNameValuePair("device_id", deviceID);
		data[2] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[3] = new BasicNameValuePair("id", String.valueOf(systemID));
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void getFreshExpressList(Handler handler, int what) {
		// Sends the five device fields only, with no token, so the reply cannot depend on a
		// logged-in user.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getFreshExpressList");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[5];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void getFavoriteList(Handler handler, int what) {
		// Sends the token field even when sToken is null, so a request made before setToken still
		// goes out.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getFavoriteList");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("token", sToken);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void setFavoriteStatus(Handler handler, int what,  String programid,String status) {
		// Passes programid and status through unchanged. Which status values the server accepts is
		// not defined here.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "setFavoriteStatus");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("program_id", programid);
		data[1] = new BasicNameValuePair("token", sToken);		
		data[2] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[3] = new BasicNameValuePair("device_model", sDeviceModel);
		data[4] = new BasicNameValuePair("channel_id",channelID);
		data[5] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[6] = new BasicNameValuePair("device_id", deviceID);
		data[7] = new BasicNameValuePair("status", status);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void getOrderList(Handler handler, int what)  {
		// Sends the order list request with no method field; getLastOrderList posts to the same
		// endpoint and adds one.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getOrderList");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("token", sToken);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getLastOrderList(Handler handler, int what, int mode)  {
		// Any mode other than 0, for example 1 or -1, selects "clear"; only 0 selects "recent".
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getOrderList");
		String method;
		if(mode == 0)
			method = "recent";
		else
			method = "clear";
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("token", sToken);
		data[6] = new BasicNameValuePair("method",method);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getLastAppVersion(Handler handler, int what)  {
		CommonPostTask task;
		// Sends a fixed type value of "0" with the device fields.
		String url = String.format(SERVER_URL, "getLastAppVersion");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[6];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[5] = new BasicNameValuePair("type", "0");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	/**
	 * @param what
	 * @param programId   视频ID
	 * @param time
	 */
	@SuppressLint("NewApi")
	public void setProgramVideoServlet(Handler handler, int what,  String programId,String time) {
		// Sends programId as video_id and time as play_time with method "set".
		// getProgramVideoServlet ("get") and setVideoPlayLog ("log") post to the same endpoint,
		// and the method field picks the action.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "programVideoServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[9];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "set");
		data[6] = new BasicNameValuePair("video_id", programId);
		data[7] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[8] = new BasicNameValuePair("play_time", time);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	/**
	 * getProgramVideoPlayTime  视屏播放时间
	 * @param what
	 * @param programId  视频ID
	 */
	@SuppressLint("NewApi")
	public void getProgramVideoPlayTime(Handler handler, int what,  String programId) {
		// Posts to the program-by-id endpoint, not the video endpoint, with method "play_time".
		// The id goes in the video_id field rather than program_id.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getProgramById");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "play_time");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("video_id", programId);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	/**
	 * getProgramVideoServlet
	 * @param what
	 * @param programId  视频ID
	 */
	@SuppressLint("NewApi")
	public void getProgramVideoServlet(Handler handler, int what,  String programId) {
		// Reads from the video endpoint that setProgramVideoServlet writes to, with method "get"
		// and the same video_id field.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "programVideoServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("token", sToken);
		data[5] = new BasicNameValuePair("method", "get");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("video_id", programId);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	/**
	 * setVideoPlayLog
	 * @param what
	 * @param programId  视频ID
	 */
	@SuppressLint("NewApi")
	public void setVideoPlayLog(Handler handler, int what,  String programId) {
		// Same fields as getProgramVideoServlet; only the method value "log" differs.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "programVideoServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("token", sToken);
		data[5] = new BasicNameValuePair("method", "log");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("video_id", programId);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getRelatedPrograms(Handler handler, int what,  String programId,
			String column_id) {
		// Uses the program-by-id endpoint with method "get_related" and sends both the program id
		// and the column id, so the column can narrow the related list.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getProgramById");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[9];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("token", sToken);		
		data[5] = new BasicNameValuePair("method", "get_related");
		data[6] = new BasicNameValuePair("program_id", programId);
		data[7] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[8] = new BasicNameValuePair("column_id", column_id);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void setUserInfoServlet(Handler handler, int what, String nikeName,
			String gender, String address, String birthday, String email) {
		// Builds twelve fields with method "set". The nikeName argument goes out under the field
		// name "nike_name". A null argument still becomes a pair with a null value.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userInfoServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[12];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "set");
		data[6] = new BasicNameValuePair("nike_name", nikeName);
		data[7] = new BasicNameValuePair("gender", gender);
		data[8] = new BasicNameValuePair("address", address);
		data[9] = new BasicNameValuePair("birthday", birthday);
		data[10] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[11] = new BasicNameValuePair("email", email);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9],data[10],data[11]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void getUserInfoServlet(Handler handler, int what) {
		// Reads the profile that setUserInfoServlet writes, using the same endpoint with method
		// "get".
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userInfoServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[6] = new BasicNameValuePair("method", "get");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void deleteUserPlayServlet(Handler handler, int what,  String id) {
		// Uses method "delete" on the play endpoint. The id identifies the entry to remove and is
		// passed through unchanged.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userPlayServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "delete");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("id", id);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void getUserPlayServlet(Handler handler, int what) {
		// Uses method "get" on the same play endpoint that deleteUserPlayServlet and
		// addScoreForScan post to.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userPlayServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[1] = new BasicNameValuePair("device_model", sDeviceModel);
		data[2] = new BasicNameValuePair("channel_id",channelID);
		data[3] = new BasicNameValuePair("device_id", deviceID);
		data[4] = new BasicNameValuePair("token", sToken);
		data[5] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[6] = new BasicNameValuePair("method", "get");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getPayQRCodeAli(Handler handler, int what,  String productid) {
		// The order endpoint is shared by createOrder, getPayQRCodeWechat, getPayPriceByScore,
		// getProducts and payByScore; the method field picks the operation. This one also sends a
		// fixed NewVersion value of "1".
		CommonPostTask task;
		String url = String.format(SERVER_URL, "orderServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[9];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "get_qrc_ali");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("product_id", productid);
		data[8] = new BasicNameValuePair("NewVersion", "1");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void createOrder(Handler handler, int what,  String productid, String time) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "orderServlet");
		// item_type is a fixed value. Appending an empty string to time leaves the same text, so
		// item_time is sent unchanged.
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[10];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "create");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("item_type", "4");
		data[8] = new BasicNameValuePair("item_id", productid);
		data[9] = new BasicNameValuePair("item_time", time+"");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getPayQRCodeWechat(Handler handler, int what,  String productid) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "orderServlet");
		// Like getPayQRCodeAli but with method "get_qrc_wx" and an extra is_image field set to
		// "false".
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[10];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "get_qrc_wx");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("product_id", productid);
		data[8] = new BasicNameValuePair("is_image", "false");
		data[9] = new BasicNameValuePair("NewVersion", "1");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getPayPriceByScore(Handler handler, int what,  String productid) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "orderServlet");
		// Same field layout as getPayQRCodeAli; only the method value "get_qrc_jf" differs.
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[9];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "get_qrc_jf");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("product_id", productid);
		data[8] = new BasicNameValuePair("NewVersion", "1");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	/**
	 * 用户检查 服务
	 * @param what 
	 * @param userName 用户名
	 */
	@SuppressLint("NewApi")
	public void getUserValidation(Handler handler, int what,  String userName) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userValidation");
		// The smallest validation request: the channel, device and box fields plus the user name,
		// with no device manufacturer or model.
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[4];
		data[0] = new BasicNameValuePair("channel_id",channelID);
		data[1] = new BasicNameValuePair("device_id", deviceID);
		data[2] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[3] = new BasicNameValuePair("user_name", userName);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getProducts(Handler handler, int what,  String programid) {
		// Reads the instance field product_id, which getThemeProducts sets and
		// getFamilyPackageProducts clears. A direct call therefore sends whatever value those two
		// methods last left on this instance. The value is copied into the pairs here, so later
		// changes do not reach a task already started.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "orderServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[10];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "get_product");
		data[6] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[7] = new BasicNameValuePair("program_id", programid);
		data[8] = new BasicNameValuePair("product_id", product_id);
		data[9] = new BasicNameValuePair("is_anon", "1");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void getFamilyPackageProducts(Handler handler, int what) {
		// Clearing the field first stops a product id left by an earlier getThemeProducts call
		// from being sent. The program id passed on is the fixed "0".
		this.product_id = null;
		getProducts(handler, what, "0");
	}
	
	
	/**
	 * A per-instance field, not a static one, so a value set on one HttpUtility does not affect
	 * requests made through another.
	 */
	private String product_id = null;
	@SuppressLint("NewApi")
	public void getThemeProducts(Handler handler, int what,  String product_id) {
		// The field is not reset afterwards, so a later direct getProducts call on this instance
		// sends the same product id.
		this.product_id = product_id;
		getProducts(handler, what, "0");
	}
	
	@SuppressLint("NewApi")
	public void verifyUserValidation(Handler handler, int what,  String userName, String validationCode) {
		// Same endpoint and fields as validateActivationCode, in a different order. The validation
		// code is the last field.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userValidation");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[5];
		data[0] = new BasicNameValuePair("channel_id",channelID);
		data[1] = new BasicNameValuePair("device_id", deviceID);
		data[2] = new BasicNameValuePair("user_name", userName);
		data[3] = new BasicNameValuePair("tv_box_mark",tvBoxMark);
		data[4] = new BasicNameValuePair("validation_code", validationCode);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	
	@SuppressLint("NewApi")
	public void addScoreForScan(Handler handler, int what,  String programid) {
		// Uses method "point" on the play endpoint, with the program id as the item being scored.
		CommonPostTask task;
		String url = String.format(SERVER_URL, "userPlayServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[8];
		data[0] = new BasicNameValuePair("token", sToken);		
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "point");
		data[6] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[7] = new BasicNameValuePair("program_id", programid);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void payByScore(Handler handler, int what, int itemtype, String itemtime, String itemid, int point) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "orderServlet");
		// Converts the int arguments to decimal text, so an itemtype of 2 is sent as "2" and a
		// point of 150 as "150". The string arguments are sent unchanged.
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[12];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("method", "pay_point");
		data[6] = new BasicNameValuePair("item_type", String.valueOf(itemtype));
		data[7] = new BasicNameValuePair("item_time", itemtime);
		data[8] = new BasicNameValuePair("item_id", itemid);
		data[9] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[10] = new BasicNameValuePair("point", String.valueOf(point));
		data[11] = new BasicNameValuePair("NewVersion", "1");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9],data[10],data[11]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	@SuppressLint("NewApi")
	public void deviceMacIDSubmit(Handler handler, int what) {
		// Sends method "enter" to the log endpoint. exitApplication sends the same seven fields
		// with method "exit".
		CommonPostTask task;
		String url = String.format(SERVER_URL, "logServlet");
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[6] = new BasicNameValuePair("method", "enter");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void exitApplication(Handler handler, int what) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "logServlet");
		// Sends the same fields as deviceMacIDSubmit; only the method value differs.
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[6] = new BasicNameValuePair("method", "exit");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}

	@SuppressLint("NewApi")
	public void getSecondStartImage(Handler handler, int what) {
		CommonPostTask task;
		String url = String.format(SERVER_URL, "getSystemById");
		// Uses the same endpoint as getSystemById, but the id is fixed instead of supplied by the
		// caller. It also sends the token and the device manufacturer and model, which
		// getSystemById does not.
		task = new CommonPostTask(handler, url, what);
		BasicNameValuePair data[] = new BasicNameValuePair[7];
		data[0] = new BasicNameValuePair("token", sToken);
		data[1] = new BasicNameValuePair("device_manufacturer",sDeviceManufacturer);
		data[2] = new BasicNameValuePair("device_model", sDeviceModel);
		data[3] = new BasicNameValuePair("channel_id",channelID);
		data[4] = new BasicNameValuePair("device_id", deviceID);
		data[5] = new BasicNameValuePair("tv_box_mark", tvBoxMark);
		data[6] = new BasicNameValuePair("id", "11");
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(data[0],data[1],data[2],data[3],data[4],data[5],data[6]);
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data);
		}
	}
	
	/** Writes a cached response into the data cache directory under the app's files dir. */
	public void writeFileData(Context context, String fileName, String message) {
		try {
			// String.getBytes() uses the platform default charset, which is UTF-8 on Android, so
			// the bytes match the UTF-8 decoding in readFileData. Every exception, including a
			// missing cache directory or a null message, is printed and swallowed. The caller sees
			// no failure, and the next request misses the cache and posts again.
			FileOutputStream fout = new FileOutputStream(context.getFilesDir() + dataCacheFileName + fileName);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a cached response from the data cache directory; null if it can't be read.
	 */
	public String readFileData(Context context, String fileName) {
		String res = null;
		try {
			// A missing file throws FileNotFoundException, which is caught and gives null;
			// doInBackground treats that as a cache miss. For a local file, available() gives the
			// remaining length, and one read fills the buffer. An empty file yields "" rather than
			// null, which counts as a hit.
			FileInputStream fin = new FileInputStream(context.getFilesDir() + dataCacheFileName + fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, HTTP.UTF_8);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * An inner, non-static class, so it calls doHttpPost, sendResponse, readFileData and
	 * writeFileData on the HttpUtility that created it and shares that object's client.
	 * doInBackground returns 1 when a fresh reply was handed to the handler, 0 when there was no
	 * handler, and null for a cache hit.
	 */
	private class CommonPostTask extends AsyncTask<BasicNameValuePair, Integer, Long> {
		private Handler mHandler = null;
		private String mUrl = null;
		private int mWhat = 0;
		/**
		 * The three-argument constructor leaves this false and mContext null. Only tasks built
		 * with the five-argument form ever read or write the cache, and both values must be set
		 * for the cache to be used.
		 */
		private boolean mIsCache = false;
		private Context mContext = null;
		
		public CommonPostTask(Context context, Handler handler, String url,
				int what, boolean isCache) {
			super();
			mHandler = handler;
			mUrl = url;
			mWhat = what;
			mContext = context;
			mIsCache = isCache;
		}
		
		public CommonPostTask(Handler handler, String url, int what) {
			super();
			mHandler = handler;
			mUrl = url;
			mWhat = what;
		}

		/**
		 * Only calls super. The Long result is not used, because the reply was already delivered
		 * from doInBackground through the handler.
		 */
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
		}

		@Override
		protected Long doInBackground(BasicNameValuePair... data) {
			String res = null;
			List<NameValuePair> nameValuePairs = null;
			long i = 0;
			// The key starts with the URL, and each pair adds its name and then its value, with no
			// separator. Example: a URL U with pairs (channel_id, "7") and (device_id, "ab") gives
			// U + "channel_id7device_idab", and a null value adds "null".
			String keyStr = mUrl;
			boolean cacheFound = false;

			// Only the array and its first element are checked. If either is null, nameValuePairs
			// stays null, doHttpPost sends no body, and the cache key is just the URL.
			if (data != null && data[0] != null) {
				nameValuePairs = new ArrayList<NameValuePair>();
				for (BasicNameValuePair nameValuePair : data) {
					nameValuePairs.add(nameValuePair);
					keyStr += nameValuePair.getName() + nameValuePair.getValue();
				}
			}
			if (mIsCache && mContext != null) {
				// Hashing the key gives a file name of fixed length whatever the number of fields,
				// and ".txt" is added to it.
				String fileName = CommonUtility.generateMd5(keyStr) + ".txt";
				// A non-null result, even an empty string, is used as the reply. It keeps being
				// reused until the constructor's expiry check deletes the directory.
				res = readFileData(mContext, fileName);
				if (res != null) {
					cacheFound = true;
				}
			}
			if (!cacheFound) {
				// On a cache miss the network call runs here, on the background thread, so the UI
				// thread is never blocked.
				res = doHttpPost(mUrl, nameValuePairs);
				if (mIsCache && mContext != null) {
					String fileName = CommonUtility.generateMd5(keyStr) + ".txt";
					// When the post failed, res is null. writeFileData then throws inside its own
					// try block, so no file is written and the next identical request goes to the
					// network again.
					writeFileData(mContext, fileName, res);
				}
				if (mHandler != null) {
					// sendResponse turns a null result into an empty message, so the handler is
					// told even when the post failed.
					sendResponse(mHandler, mWhat, res);
					i++;
				} else {
					Log.w(TAG, "mHandler == null, what = " + mWhat);
				}
				return i;
			} else {
				// Builds the same kind of Message that sendResponse builds for a non-null reply,
				// so handlers cannot tell a cached reply from a fresh one. Unlike the miss branch,
				// mHandler is used here without a null check, so cached requests need a non-null
				// handler. This branch returns null instead of a count.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString(RESPONSE, res);
				msg.setData(bundle);
				msg.what = mWhat;
				mHandler.sendMessage(msg);
				return null;
			}
		}
	}
}
