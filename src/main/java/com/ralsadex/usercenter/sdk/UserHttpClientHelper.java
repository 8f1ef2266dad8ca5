/*
 * Builds JSON requests for a user-center web service, sends them through the shared
 * UserClientParseHelper and returns whatever that helper's matching parser returns. Every method
 * follows the same path: fill a root object with an "action" name plus nested "device", "user" and
 * "param" objects, serialise it, post it with do_http_request or do_https_request, log the reply,
 * then pass the raw reply string and any caller-supplied out object to one parser. Device-bound
 * calls prove the device with a didtoken, the MD5 of the device id followed by the active key.
 * User-bound calls send huanid and token instead. Instances keep only the helper, while both URLs
 * are static and shared.
 */
package com.ralsadex.usercenter.sdk;

import android.util.Log;

import com.ralsadex.usercenter.UserManagerActivity;
import com.ralsadex.usercenter.sdk.common.fredGroup;
import com.ralsadex.usercenter.sdk.common.st_authentic_play_info;
import com.ralsadex.usercenter.sdk.common.st_device_config_info;
import com.ralsadex.usercenter.sdk.common.st_device_info;
import com.ralsadex.usercenter.sdk.common.st_device_license;
import com.ralsadex.usercenter.sdk.common.st_message_info;
import com.ralsadex.usercenter.sdk.common.st_os_info;
import com.ralsadex.usercenter.sdk.common.st_out_info;
import com.ralsadex.usercenter.sdk.common.st_user_avatar;
import com.ralsadex.usercenter.sdk.common.st_user_info;
import com.ralsadex.usercenter.sdk.common.st_user_license;
import com.tencent.ktcp.vipsdk.AccountBaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method returns only after the helper hands back the reply string, and each declares throws
 * Exception. Failures from the helper or from JSON building therefore reach the caller, except in
 * the few methods that catch JSONException themselves. Results come back in two ways: the returned
 * string from the parser, and the fields the parser writes into the out objects the caller passes
 * in.
 */
public class UserHttpClientHelper {

	/**
	 * Endpoint for the calls sent through do_http_request: TestDevice, GetUserID,
	 * GetUserAvatarList, SendMobileVerifycode, both GetUserFromMobile lookups and
	 * CheckRegAvailable. It is public, static and non-final, so assigning it changes the target
	 * for every instance at once.
	 */
	public static String httpurl = "http://usercenter.example/uc/json";
	/**
	 * Endpoint for every other call, sent through do_https_request. It is shared across instances
	 * in the same way as httpurl, so a change here redirects all authenticated traffic.
	 */
	public static String httpsurl = "https://usercenter.example/uc/json";

	public static void setUrl() {
	}

	/**
	 * One helper does both transport and response parsing for every method. Its parsers therefore
	 * decide what each returned string means and which fields of the out objects get filled.
	 */
	private UserClientParseHelper common = new UserClientParseHelper();

	/**
	 * Log tag used by the methods that log through TAG. The other methods pass their own ad hoc
	 * tag strings.
	 */
	private String TAG = "userCenterLog";

	/**
	 * test device
	 * 
	 * @param in_device_info
	 */
	public String device_test(st_device_info in_device_info) throws Exception {
		// Sends the device id, model and MAC under "device" with action TestDevice. No token or
		// hash is involved, and the string from parser_test_device is returned unchanged.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "TestDevice");
		new_child_obj.put("deviceid", in_device_info.getdevice_id());
		new_child_obj.put("devmodel", in_device_info.getModel());
		new_child_obj.put("devmac", in_device_info.getdevice_mac());
		my_object.put("device", new_child_obj);

		String message = new String(my_object.toString());
		Log.i("test device login send", message);
		// This request goes over httpurl through do_http_request, unlike the authenticated calls
		// further down.
		out_http_msg = common.do_http_request(httpurl, message);
		Log.i("test device login", out_http_msg);
		return common.parser_test_device(out_http_msg);
	}

	/**
	 * get user id by huan id
	 * 
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String get_user_id(st_user_info in_user_info,
			st_user_info out_user_info) throws Exception {
		// Looks the user up by huanid alone, with no token. parser_get_user_id writes what it
		// finds into out_user_info, so the caller must pass a live object to receive the result.
		JSONObject my_object = new JSONObject();
		JSONObject my_child_obj = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetUserID");
		my_child_obj.put("huanid", in_user_info.get_huan_id());
		my_object.put("user", my_child_obj);

		String message = new String(my_object.toString());
		Log.i("getuserid", message);
		out_http_msg = common.do_http_request(httpurl, message);
		Log.i("receiveUserID", out_http_msg);
		return common.parser_get_user_id(out_http_msg, out_user_info);
	}

	/**
	 * test device login
	 * 
	 * @param in_device_info
	 */
	public String test_device_login(st_device_info in_device_info)
			throws Exception {
		// Authenticates the device with action AuthDevice and an empty "source". Only dnum and the
		// didtoken are sent; the raw active key is not.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		my_object.put("action", "AuthDevice");
		my_object.put("source", "");
		new_child_obj.put("dnum", in_device_info.getdevice_num());

		// The didtoken input is the device id immediately followed by the active key, with no
		// separator. For example, id "D1" and key "K9" are hashed as "D1K9". toString is called on
		// the id, so a null device id throws here before any request is made.
		in_string_md5 = in_device_info.getdevice_id().toString();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		Log.i("in_string_md5:", in_string_md5);

		// The hash is sent in the case get_md5_from_string produces. user_login and the later
		// login calls lowercase it first, so a change in the helper's hex case affects these two
		// groups differently.
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		new_child_obj.put("didtoken", md5_string);
		my_object.put("device", new_child_obj);

		String message = new String(my_object.toString());
		Log.i("test device login send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("test device login", out_http_msg);
		return common.parser_test_device_login(out_http_msg);
	}

	/**
	 * test user login
	 * 
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String test_user_login(st_user_info in_user_info,
			st_user_info out_user_info) throws Exception {
		// Checks an existing session by sending huanid and token with action AuthUser.
		// parser_test_user_login writes any returned user data into out_user_info.
		JSONObject my_object = new JSONObject();
		JSONObject my_child_obj = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "AuthUser");
		my_object.put("source", "");
		my_child_obj.put("huanid", in_user_info.get_huan_id());
		my_child_obj.put("token", in_user_info.get_user_token());
		my_object.put("user", my_child_obj);

		String message = my_object.toString();
		Log.i("verifymessage", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("receiveverifylogin", out_http_msg);
		return common.parser_test_user_login(out_http_msg, out_user_info);
	}

	/**
	 * device login interface
	 * 
	 * @param in_device_info
	 * @param in_os_info
	 * @param out_device_info
	 */
	public String device_login(st_device_info in_device_info,
			st_os_info in_os_info, st_device_info out_device_info)
			throws Exception {
		// Logs the device in. dnum, didtoken and the raw active key go under "device", and the OS
		// description from st_os_info goes under "param".
		JSONObject object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		object.put("action", "DeviceLogin");
		new_child_obj.put("dnum", in_device_info.getdevice_num());

		in_string_md5 = in_device_info.getdevice_id().toString();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		Log.i("in_string_md5:", in_string_md5);

		// The hash is computed before the try block, so an exception here propagates to the caller
		// instead of being swallowed below.
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		// A JSONException from any put inside this block is printed and swallowed. In that case
		// out_http_msg stays the empty string and no request is made, but the parser still runs on
		// "" and its result is returned.
		try {
			new_child_obj.put("didtoken", md5_string);
			// Unlike the other didtoken calls, this one also sends the active key itself next to
			// its hash.
			new_child_obj.put("activekey", in_device_info.getactive_key());

			// Each st_os_info getter becomes one key in "param". The combined device-and-user
			// login below builds the identical block, so an OS field added here must be added
			// there too.
			new_child_obj_two.put("ostype", in_os_info.get_ostype());
			new_child_obj_two.put("osversion", in_os_info.get_osversion());
			new_child_obj_two
					.put("kernelversion", in_os_info.get_kernelversion());
			new_child_obj_two.put("webinfo", in_os_info.get_webinfo());
			new_child_obj_two.put("javainfo", in_os_info.get_javainfo());
			new_child_obj_two.put("flashinfo", in_os_info.get_flashinfo());

			object.put("param", new_child_obj_two);
			object.put("device", new_child_obj);
			Log.i("device login sendmessage", object.toString());

			out_http_msg = common.do_https_request(httpsurl, object.toString());
			Log.i("out_http_msg:", out_http_msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return common.parser_device_login_data(out_http_msg, out_device_info);
	}
	/**
	 * device_active: active device and get active key
	 * 
	 * @param in_device_info
	 * @param out_device_info
	 */
	public String set_device_active(st_device_info in_device_info,
			st_device_info out_device_info) throws Exception {

		// Activates the device. locale goes at the root, and id, model and serial go under
		// "device"; no didtoken is sent. parser_device_active_data fills out_device_info from the
		// reply.
		JSONObject object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		String out_http_msg = new String();
		object.put("action", "DeviceActive");
		object.put("locale", in_device_info.getlocal_info());
		new_child_obj.put("deviceid", in_device_info.getdevice_id());
		new_child_obj.put("devmodel", in_device_info.getModel());
		new_child_obj.put("devserial", in_device_info.getdevserial());
		object.put("device", new_child_obj);

		Log.i("sendjons", object.toString());
		String send = object.toString();
		out_http_msg = common.do_https_request(httpsurl, send);
		return common.parser_device_active_data(out_http_msg, out_device_info);
	}

	/**
	 * auto login interface, returns "" when device id or active key is empty
	 * 
	 * @param in_device_info
	 * @param out_user_info
	 */
	public String auto_login_user(st_device_info in_device_info,
			st_user_info out_user_info) throws Exception {
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		// Only empty strings are caught here. If either the device id or the active key is "", the
		// method returns "" at once, without a request and without calling the parser.
		if ("".equals(in_device_info.getdevice_id()) || "".equals(in_device_info.getactive_key())) {
			Log.i("error:device_id or active_key is null", "");
			return "";
		} else {
			JSONObject object = new JSONObject();
			JSONObject new_child_obj = new JSONObject();

			object.put("action", "AutoLoginUser");
			new_child_obj.put("dnum", in_device_info.getdevice_num());

			// Same didtoken recipe as the other device calls (id then key, hashed). The result is
			// lowercased before it is put into the request.
			in_string_md5 = in_device_info.getdevice_id().toString();
			in_string_md5 = in_string_md5 + in_device_info.getactive_key();
			md5_string = common.get_md5_from_string(in_string_md5).toString();
			// This message is built only for the log and contains the raw device id and active
			// key. It is not the request body.
			String message = "did = " + in_device_info.getdevice_id() + "\n"
					+ "ak = " + in_device_info.getactive_key() + "\n"
					+ "didtoken = " + md5_string;
			Log.i("message = ", message);
			// The lowercasing happens after the hash was logged, so the logged didtoken can differ
			// in case from the one actually sent.
			md5_string = md5_string.toLowerCase();
			Log.i("message", message);
			new_child_obj.put("didtoken", md5_string);
			object.put("device", new_child_obj);

			Log.i("send_message", object.toString());

			out_http_msg = common.do_https_request(httpsurl, object.toString());
			Log.i("auto_login out_http_message", out_http_msg);
		}
		// This line is reached only on the non-empty branch, so here the parser always receives a
		// reply from do_https_request.
		return common.parser_auto_login_data(out_http_msg, out_user_info);
	}

	/**
	 * tcl_deviceuser_login
	 * 
	 * @param in_device_info
	 * @param in_os_info
	 * @param out_device_info
	 * @param out_user_info
	 */
	public String tcl_deviceuser_login(st_device_info in_device_info,
			st_os_info in_os_info, st_device_info out_device_info,
			st_user_info out_user_info) throws Exception {
		// Combined device-and-user login. It builds the same device and OS payload as
		// device_login, then one parser fills both out_device_info and out_user_info from a single
		// reply.
		JSONObject object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		object.put("action", "TCLDeviceUserLogin");
		new_child_obj.put("dnum", in_device_info.getdevice_num());

		in_string_md5 = in_device_info.getdevice_id().toString();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		Log.i("in_string_md5:", in_string_md5);

		md5_string = common.get_md5_from_string(in_string_md5).toString();

		Log.i(TAG,
				"tcl_deviceuser_login device_id() = "
						+ in_device_info.getdevice_id());
		Log.i(TAG,
				"tcl_deviceuser_login active_key() = "
						+ in_device_info.getactive_key());
		Log.i(TAG, "tcl_deviceuser_login didtoken 111 = " + md5_string);
		// Stores the computed didtoken in the static UserManagerActivity.didToken, state shared
		// with other code. It is written before the request, so it holds this token even if the
		// request or the parsing later fails.
		UserManagerActivity.didToken = md5_string;

		// As in device_login, a JSONException here leaves out_http_msg empty, and the parser is
		// still called with "".
		try {
			new_child_obj.put("didtoken", md5_string);
			new_child_obj.put("activekey", in_device_info.getactive_key());

			new_child_obj_two.put("ostype", in_os_info.get_ostype());
			new_child_obj_two.put("osversion", in_os_info.get_osversion());
			new_child_obj_two
					.put("kernelversion", in_os_info.get_kernelversion());
			new_child_obj_two.put("webinfo", in_os_info.get_webinfo());
			new_child_obj_two.put("javainfo", in_os_info.get_javainfo());
			new_child_obj_two.put("flashinfo", in_os_info.get_flashinfo());

			object.put("param", new_child_obj_two);
			object.put("device", new_child_obj);
			Log.i("TCLDeviceUserLogin sendmessage", object.toString());
			Log.d(TAG, "tcl_deviceuser_login  httpsurl:" + httpsurl);
			out_http_msg = common.do_https_request(httpsurl, object.toString());
			Log.i("out_http_msg:", out_http_msg);
			Log.i(TAG, "***************out_http_msg = " + out_http_msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return common.parser_tcl_deviceuser_login_data(out_http_msg,
				out_device_info, out_user_info);
	}

	/**
	 * user_register: create a user
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String user_register(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Registers an account. locale goes at the root, the device credentials under "device",
		// and the profile plus login preferences under "user".
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		my_object.put("action", "UserRegister");
		my_object.put("locale", in_device_info.getlocal_info());
		new_child_obj.put("dnum", in_device_info.getdevice_num());
		in_string_md5 = in_device_info.getdevice_id().toString();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		// The didtoken is lowercased here, matching the other login-style calls rather than
		// test_device_login and device_login.
		md5_string = md5_string.toLowerCase();

		Log.i(TAG, "did = " + in_device_info.getdevice_id());
		Log.i(TAG, "activy = " + in_device_info.getactive_key());
		Log.i(TAG, "didtoken = " + md5_string);

		new_child_obj.put("didtoken", md5_string);
		// The password is sent only as its MD5 hash from the helper, the same step used by every
		// login method in this class.
		new_child_obj_two.put("pwd",
				common.get_md5_from_string(in_user_info.get_user_pwd())); // md5
		new_child_obj_two.put("mobile", in_user_info.get_user_mobile());
		new_child_obj_two.put("phone", in_user_info.get_user_telephone());
		new_child_obj_two.put("logname", in_user_info.get_logname());
		new_child_obj_two.put("avatarid", in_user_info.get_avatarid());
		new_child_obj_two.put("nickname", in_user_info.get_user_nickname());
		new_child_obj_two.put("gender", in_user_info.get_gender());
		new_child_obj_two.put("birthday", in_user_info.get_user_birthday());
		new_child_obj_two.put("email", in_user_info.get_user_email());

		// holdhuanid, holdpwd, autologin and loginstatus are copied unchanged from in_user_info.
		// This method supplies no defaults for them.
		new_child_obj_two
				.put("holdhuanid", in_user_info.get_hold_huan_id());
		new_child_obj_two.put("holdpwd", in_user_info.get_hold_pwd());
		new_child_obj_two.put("autologin", in_user_info.get_auto_login());
		new_child_obj_two.put("loginstatus", in_user_info.get_login_status());
		// src comes from get_register_src. verifycode is whatever get_verify_code holds at call
		// time, so any code must already be set on in_user_info.
		new_child_obj_two.put("src", in_user_info.get_register_src());
		new_child_obj_two.put("verifycode", in_user_info.get_verify_code());

		my_object.put("device", new_child_obj);
		my_object.put("user", new_child_obj_two);
		Log.i("user_register_sendmessage", my_object.toString());
		Log.i("user_register_sendmessage  httpsurl:", httpsurl);
		String register_message = my_object.toString();
		out_http_msg = common.do_https_request(httpsurl, register_message);
		Log.i("register-out_http_msg", out_http_msg);
		// other_user_register uses the same parser_user_register_data, so both registration paths
		// report results in one format and fill out_user_info the same way.
		return common.parser_user_register_data(out_http_msg, out_user_info);
	}

	/**
	 * TCL Reset user password
	 * 
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String tcl_reset_password(st_user_info in_user_info,
			st_user_info out_user_info) throws Exception {
		// Resets a password by mobile number and verifycode, with no huanid or token. newpwd is
		// put exactly as get_newpwd returns it; this method has no hashing step, unlike
		// reSetPwdByKey.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "ResetPwdByMobile");
		new_child_obj_two.put("mobile", in_user_info.get_user_mobile());
		new_child_obj_two.put("verifycode", in_user_info.get_verify_code());
		new_child_obj_two.put("newpwd", in_user_info.get_newpwd());

		my_object.put("user", new_child_obj_two);

		String message = new String(my_object.toString());
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.d(TAG, "tcl_reset_password  out_http_msg:" + out_http_msg);
		return common.parser_tcl_reset_password(out_http_msg, out_user_info);
	}
	/**
	 * other user register
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String other_user_register(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Registers with action UserRegisterTC. The device is identified only by the devinfo
		// string from getdevice_info, not by dnum and didtoken.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "UserRegisterTC");
		my_object.put("locale", in_device_info.getlocal_info());

		new_child_two.put("devinfo", in_device_info.getdevice_info());

		// Same MD5 step for the password as user_register. The remaining profile fields are copied
		// as they are.
		new_child_three.put("pwd",
				common.get_md5_from_string(in_user_info.get_user_pwd())); // md5
		new_child_three.put("phone", in_user_info.get_user_telephone());
		new_child_three.put("mobile", in_user_info.get_user_mobile());
		new_child_three.put("logname", in_user_info.get_logname());
		new_child_three.put("nickname", in_user_info.get_user_nickname());
		new_child_three.put("avatarid", in_user_info.get_avatarid());
		new_child_three.put("gender", in_user_info.get_gender());
		new_child_three.put("birthday", in_user_info.get_user_birthday());
		new_child_three.put("email", in_user_info.get_user_email());
		new_child_three.put("loginstatus", in_user_info.get_login_status());

		my_object.put("device", new_child_two);
		my_object.put("user", new_child_three);

		String message = new String(my_object.toString());
		Log.i("other register send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("other register reveive", out_http_msg);
		return common.parser_user_register_data(out_http_msg, out_user_info);
	}

	/**
	 * other user login
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String other_user_login(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Logs in by huanid and hashed password, identifying the device only by devinfo. The reply
		// goes to parser_user_login_data, the same parser user_login uses.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "UserLoginTC");
		new_child_two.put("devinfo", in_device_info.getdevice_info());

		new_child_three.put("huanid", in_user_info.get_huan_id());
		new_child_three.put("pwd",
				common.get_md5_from_string(in_user_info.get_user_pwd()));
		new_child_three.put("loginstatus", in_user_info.get_login_status());

		my_object.put("device", new_child_two);
		my_object.put("user", new_child_three);

		String message = new String(my_object.toString());
		Log.i("other login send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("other login reveive", out_http_msg);
		return common.parser_user_login_data(out_http_msg, out_user_info);
	}

	/**
	 * register a user with a QQ account
	 * 
	 * @param mAccountInfo
	 * @param dnum
	 * @param didToken
	 * @param out_user_info
	 */
	public String qq_regist(AccountBaseInfo mAccountInfo, String dnum,
			String didToken, st_user_info out_user_info) throws Exception {
		// Registers from an AccountBaseInfo: its openId, nick and face become openid, nickname and
		// avatarurl. The locale and every flag below are fixed literals rather than caller input.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "UserRegQQ");
		my_object.put("locale", "zh_CN");

		new_child_obj_two.put("dnum", dnum);
		// dnum and didToken arrive ready-made from the caller and no hash is computed here.
		// didToken must already be in the form the other device calls produce.
		new_child_obj_two.put("didtoken", didToken);

		new_child_obj_three.put("openid", mAccountInfo.openId);
		new_child_obj_three.put("nickname", mAccountInfo.nick);
		new_child_obj_three.put("avatarurl", mAccountInfo.face);
		// gender, holdhuanid, autologin and loginstatus are always "1" and holdpwd is always "0".
		// Changing these defaults means editing the literals here.
		new_child_obj_three.put("gender", "1");
		new_child_obj_three.put("holdhuanid", "1");
		new_child_obj_three.put("holdpwd", "0");
		new_child_obj_three.put("autologin", "1");
		new_child_obj_three.put("loginstatus", "1");

		my_object.put("device", new_child_obj_two);
		my_object.put("user", new_child_obj_three);

		String message = new String(my_object.toString());
		Log.d(TAG, "UserRegQQ-send-message:" + message);
		Log.d(TAG, "UserRegQQ-send-httpsurl:" + httpsurl);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.d(TAG, "UserRegQQ-out_http_msg:" + out_http_msg);
		// The reply is read by parser_tcl_user_login, the parser of the logintype/loginput login
		// below, so out_user_info is filled the same way for both.
		return common.parser_tcl_user_login(out_http_msg, out_user_info);
	}
	/**
	 * UserLogin: user login interface
	 */
	public String user_login(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Logs in by huanid and MD5 password, with dnum and a lowercased didtoken identifying the
		// device.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();
		// The whole build-and-send sequence is inside one try block. A JSONException leaves
		// out_http_msg empty, and the parser still runs on "".
		try {
			my_object.put("action", "UserLogin");
			new_child_obj.put("dnum", in_device_info.getdevice_num());

			in_string_md5 = in_device_info.getdevice_id().toString();
			in_string_md5 = in_string_md5 + in_device_info.getactive_key();
			md5_string = common.get_md5_from_string(in_string_md5).toString();
			md5_string = md5_string.toLowerCase();
			new_child_obj.put("didtoken", md5_string);
			new_child_obj_two.put("huanid", in_user_info.get_huan_id());
			new_child_obj_two
					.put("pwd", common.get_md5_from_string(in_user_info
							.get_user_pwd()));

			new_child_obj_two.put("holdhuanid",
					in_user_info.get_hold_huan_id());
			new_child_obj_two.put("holdpwd", in_user_info.get_hold_pwd());

			new_child_obj_two.put("autologin", in_user_info.get_auto_login());
			new_child_obj_two
					.put("loginstatus", in_user_info.get_login_status());

			my_object.put("device", new_child_obj);
			my_object.put("user", new_child_obj_two);
			String user_login = my_object.toString();

			out_http_msg = common.do_https_request(httpsurl, user_login);
			// The outgoing request is logged only after the send, so a send that throws leaves no
			// log record of what was sent.
			Log.i("userlogin", user_login);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return common.parser_user_login_data(out_http_msg, out_user_info);
	}

	/**
	 * user_login for TCL
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String tcl_user_login(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Logs in with a logintype and loginput pair instead of huanid, and also sends src from
		// get_login_src.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		my_object.put("action", "UserLoginTCL");
		new_child_obj_two.put("dnum", in_device_info.getdevice_num());

		in_string_md5 = in_device_info.getdevice_id().toString();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		md5_string = md5_string.toLowerCase();
		// These log lines record the device id, active key, the concatenated hash input and the
		// final didtoken, under the shared TAG.
		Log.i(TAG, "in_device_info.getdevice_id() 33-in = "
				+ in_device_info.getdevice_id());
		Log.i(TAG, "n_device_info.getactive_key() 33-in = "
				+ in_device_info.getactive_key());
		Log.i(TAG, "in_string_md5 33-in = " + in_string_md5);
		Log.i(TAG, "tcl_user_login didtoken 33-in = " + md5_string);

		new_child_obj_two.put("didtoken", md5_string);

		// Only this method and multi_user_login send logintype and loginput. They differ in that
		// this one adds src and parses with parser_tcl_user_login.
		new_child_obj_three.put("logintype", in_user_info.get_logintype());
		new_child_obj_three.put("loginput", in_user_info.get_loginput());
		new_child_obj_three
				.put("pwd", common.get_md5_from_string(in_user_info
						.get_user_pwd()));
		new_child_obj_three.put("holdhuanid", in_user_info.get_hold_huan_id());
		new_child_obj_three.put("holdpwd", in_user_info.get_hold_pwd());
		new_child_obj_three.put("autologin", in_user_info.get_auto_login());
		new_child_obj_three.put("loginstatus", in_user_info.get_login_status());
		new_child_obj_three.put("src", in_user_info.get_login_src());

		my_object.put("device", new_child_obj_two);
		my_object.put("user", new_child_obj_three);

		String message = new String(my_object.toString());
		Log.d(TAG, "UserLoginTCL-send-message:" + message);
		Log.d(TAG, "UserLoginTCL-send-httpsurl:" + httpsurl);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.d(TAG, "UserLoginTCL-out_http_msg:" + out_http_msg);

		return common.parser_tcl_user_login(out_http_msg, out_user_info);
	}
	/**
	 * multi user login
	 */
	public String multi_user_login(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Builds the same request as the previous login but without src, sends it as UserLoginMT
		// and parses it with parser_multi_user_login into out_user_info. It logs nothing.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		my_object.put("action", "UserLoginMT");
		new_child_obj_two.put("dnum", in_device_info.getdevice_num());
		in_string_md5 = in_device_info.getdevice_id().toString();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		md5_string = md5_string.toLowerCase();
		new_child_obj_two.put("didtoken", md5_string);
		new_child_obj_three.put("logintype", in_user_info.get_logintype());
		new_child_obj_three.put("loginput", in_user_info.get_loginput());
		new_child_obj_three
				.put("pwd", common.get_md5_from_string(in_user_info
						.get_user_pwd()));
		new_child_obj_three.put("holdhuanid", in_user_info.get_hold_huan_id());
		new_child_obj_three.put("holdpwd", in_user_info.get_hold_pwd());
		new_child_obj_three.put("autologin", in_user_info.get_auto_login());
		new_child_obj_three.put("loginstatus", in_user_info.get_login_status());

		my_object.put("device", new_child_obj_two);
		my_object.put("user", new_child_obj_three);

		String message = new String(my_object.toString());

		out_http_msg = common.do_https_request(httpsurl, message);
		return common.parser_multi_user_login(out_http_msg, out_user_info);
	}
	/**
	 * update user_pwd: user can reset the password.
	 * 
	 * @param in_user_info
	 */
	public String update_user_pwd(st_user_info in_user_info) throws Exception {
		// Changes a password using the session huanid and token. Both oldpwd and newpwd are
		// MD5-hashed under "param", and the result comes only from parser_update_user_pwd, with no
		// out object.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String sendmsg = new String();
		String out_http_msg = new String();
		
		my_object.put("action", "UpdateUserPassword");
		new_child_obj_two.put("huanid", in_user_info.get_huan_id());
		new_child_obj_two.put("token", in_user_info.get_user_token());
		new_child_obj_three
				.put("oldpwd", common.get_md5_from_string(in_user_info
						.get_oldpwd()));
		new_child_obj_three
				.put("newpwd", common.get_md5_from_string(in_user_info
						.get_newpwd()));

		my_object.put("user", new_child_obj_two);
		my_object.put("param", new_child_obj_three);

		sendmsg = my_object.toString();
		out_http_msg = common.do_https_request(httpsurl, sendmsg);
		Log.i("out_http_msg", out_http_msg);
		return common.parser_update_user_pwd(out_http_msg);
	}

	/**
	 * get device license
	 * 
	 * @param in_device_info
	 * @param in_license_info
	 * @param out_license_info
	 */
	public String get_device_license(st_device_info in_device_info,
			st_device_license in_license_info, st_device_license out_license_info)
			throws Exception {
		// Requests a device license of the type from get_license_type, sent under "param". The
		// didtoken here is not lowercased, and the reply is parsed by parser_device_config_data
		// into out_license_info.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();
		String sendmsg = new String();

		my_object.put("action", "GetDeviceLicense");
		new_child_obj.put("dnum", in_device_info.getdevice_num());
		// There is no toString call here, so a null device id is concatenated as the text "null":
		// id null with key "K9" hashes "nullK9" instead of throwing.
		in_string_md5 = in_device_info.getdevice_id();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		new_child_obj.put("didtoken", md5_string);
		new_child_obj_two.put("licensetype",
				in_license_info.get_license_type());

		my_object.put("device", new_child_obj);
		my_object.put("param", new_child_obj_two);
		sendmsg = my_object.toString();

		out_http_msg = common.do_https_request(httpsurl, sendmsg);
		return common.parser_device_config_data(out_http_msg,
				out_license_info);
	}

	/**
	 * get_user_license: get each license for user authentic.
	 * 
	 * @param in_user_info
	 * @param out_user_license_info
	 */
	public String get_user_license(st_user_info in_user_info,
			st_user_license out_user_license_info) throws Exception {
		// Fetches user licenses. The session goes under "user" and licensetype, taken from
		// in_user_info, under "param". parser_user_license_data fills out_user_license_info.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		String sendmsg = new String();
		String out_http_msg = new String();

		my_object.put("action", "GetUserLicense");
		new_child_obj.put("huanid", in_user_info.get_huan_id());
		new_child_obj.put("token", in_user_info.get_user_token());
		new_child_obj_two.put("licensetype", in_user_info.get_license_type());

		my_object.put("user", new_child_obj);
		my_object.put("param", new_child_obj_two);
		sendmsg = my_object.toString();

		out_http_msg = common.do_https_request(httpsurl, sendmsg);
		return common.parser_user_license_data(out_http_msg,
				out_user_license_info);
	}

	/**
	 * user_logout
	 * 
	 * @param in_user_info
	 * @param in_device_info
	 */
	public String user_logout(st_user_info in_user_info,
			st_device_info in_device_info) throws Exception {
		// Ends the session and sends fixed ServerConstants values for holdhuanid, holdpwd and
		// autologin under "param", rather than values from the caller.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		JSONObject new_child_obj_four = new JSONObject();
		String message = new String();
		String out_http_msg = new String();

		my_object.put("action", "UserLogout");
		new_child_obj_two.put("huanid", in_user_info.get_huan_id());
		new_child_obj_two.put("token", in_user_info.get_user_token());
		new_child_obj_three.put("dnum", in_device_info.getdevice_num());
		// The device is identified by dnum alone, with no didtoken; the session huanid and token
		// authenticate the call.
		new_child_obj_four.put("holdhuanid",
				ServerConstants.ASSOCIATED_WITH_DEVICE);
		new_child_obj_four.put("holdpwd",
				ServerConstants.NOT_REMEMBER_PASSWORD);
		new_child_obj_four.put("autologin",
				ServerConstants.NOT_KEEP_LOGIN_STATE_AND_AUTO_LOGIN_DEFAULT);

		my_object.put("user", new_child_obj_two);
		my_object.put("device", new_child_obj_three);
		my_object.put("param", new_child_obj_four);
		message = my_object.toString();
		Log.i("logout_sendmsg", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("logout_out_http_msg", out_http_msg);
		return common.parser_user_logout_data(out_http_msg);
	}

	/**
	 * apply_for_authentic: authentic for user.
	 * 
	 * @param in_user_info
	 * @param in_authentic_play_info
	 */
	public String apply_authentic_play(st_user_info in_user_info,
			st_authentic_play_info in_authentic_play_info) throws Exception {
		// Sends the session plus the payment-application details. Only paypwd is hashed; mobile,
		// citizenid, email and realname are sent as given.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "ApplyPayFunction");
		new_child_obj_two.put("huanid", in_user_info.get_huan_id());
		new_child_obj_two.put("token", in_user_info.get_user_token());
		new_child_obj_three.put("mobile", in_authentic_play_info.get_mobile());
		new_child_obj_three.put("citizenid",
				in_authentic_play_info.get_citizen_id());
		new_child_obj_three.put("paypwd", common
				.get_md5_from_string(in_authentic_play_info.get_pay_pwd()));
		new_child_obj_three.put("email", in_authentic_play_info.get_email());
		new_child_obj_three.put("realname",
				in_authentic_play_info.get_realname());
		my_object.put("user", new_child_obj_two);
		my_object.put("param", new_child_obj_three);
		String message = my_object.toString();
		// Logs only the action name, not the message, which carries the hashed pay password and
		// the personal fields.
		Log.i("apply", "ApplyPayFunction");
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("receivemsg", out_http_msg);
		return common.parser_authentic_play_info(out_http_msg);
	}

	/**
	 * get device config
	 * 
	 * @param in_user_info
	 * @param in_device_info
	 * @param out_device_config_info
	 */
	public String get_device_config(st_user_info in_user_info,
			st_device_info in_device_info,
			st_device_config_info out_device_config_info) throws Exception {
		// Reads the device config using dnum for the device and huanid plus token for the user.
		// parser_get_device_config fills out_device_config_info.
		JSONObject my_object = new JSONObject();
		JSONObject child_obj_two = new JSONObject();
		JSONObject child_obj_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetDeviceConfig");
		child_obj_two.put("dnum", in_device_info.getdevice_num());
		child_obj_three.put("huanid", in_user_info.get_huan_id());
		child_obj_three.put("token", in_user_info.get_user_token());

		my_object.put("device", child_obj_two);
		my_object.put("user", child_obj_three);
		String message = my_object.toString();

		Log.i("senddeviceconfig", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("receivedeviceconfig", out_http_msg);
		return common.parser_get_device_config(out_http_msg,
				out_device_config_info);
	}

	/**
	 * update device config
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 * @param in_device_config
	 */
	public String update_device_config(st_device_info in_device_info,
			st_user_info in_user_info, st_device_config_info in_device_config)
			throws Exception {
		// Writes regable, bindable and unbindusable from in_device_config under "param". Only a
		// status string from parser_update_device_config comes back.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		JSONObject new_child_obj_four = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "UpdateDeviceConfig");
		new_child_obj_two.put("dnum", in_device_info.getdevice_num());
		new_child_obj_three.put("huanid", in_user_info.get_huan_id());
		new_child_obj_three.put("token", in_user_info.get_user_token());
		new_child_obj_four.put("regable", in_device_config.get_regable());
		new_child_obj_four.put("bindable", in_device_config.get_bindable());
		new_child_obj_four.put("unbindusable",
				in_device_config.get_unbindusable());

		my_object.put("device", new_child_obj_two);
		my_object.put("user", new_child_obj_three);
		my_object.put("param", new_child_obj_four);

		String message = my_object.toString();
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("update device", out_http_msg);
		return common.parser_update_device_config(out_http_msg);
	}

	/**
	 * add device administer
	 * 
	 * @param in_user_info
	 * @param in_device_info
	 */
	public String add_device_administer(st_user_info in_user_info,
			st_device_info in_device_info) throws Exception {
		// Sends AddDeviceOwner with dnum and the session user. The request is logged, but the
		// reply is not logged here.
		JSONObject my_object = new JSONObject();
		JSONObject child_obj_two = new JSONObject();
		JSONObject child_obj_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "AddDeviceOwner");
		child_obj_two.put("dnum", in_device_info.getdevice_num());
		child_obj_three.put("huanid", in_user_info.get_huan_id());
		child_obj_three.put("token", in_user_info.get_user_token());

		my_object.put("device", child_obj_two);
		my_object.put("user", child_obj_three);

		String message = my_object.toString();
		Log.i("addmanager", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		return common.parser_add_device_administer(out_http_msg);
	}

	/**
	 * get device user list
	 * 
	 * @param in_device_info
	 * @param users_list
	 */
	public String get_device_user_list(st_device_info in_device_info,
			ArrayList<st_user_info> users_list) throws Exception {
		// Lists the device's users by dnum and a didtoken that is not lowercased.
		// parser_get_device_user_list fills the caller's users_list.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		String in_string_md5 = new String();
		String md5_string = new String();
		String out_http_msg = new String();

		my_object.put("action", "GetDeviceUserList");
		new_child_obj.put("dnum", in_device_info.getdevice_num());
		// As in get_device_license, a null device id is concatenated as "null" rather than
		// throwing.
		in_string_md5 = in_device_info.getdevice_id();
		in_string_md5 = in_string_md5 + in_device_info.getactive_key();
		md5_string = common.get_md5_from_string(in_string_md5).toString();
		new_child_obj.put("didtoken", md5_string);
		my_object.put("device", new_child_obj);

		String message = my_object.toString();
		Log.i("get list", message);
		out_http_msg = common.do_https_request(httpsurl, message);

		Log.i("receive list", out_http_msg);
		return common.parser_get_device_user_list(out_http_msg, users_list);
	}

	/**
	 * get user info
	 * 
	 * @param in_user_info
	 * @param huanid
	 * @param out_user_info
	 */
	public String get_user_info(st_user_info in_user_info, String huanid,
			st_user_info out_user_info) throws Exception {
		// The session user's huanid and token authenticate the call. The separate huanid argument
		// under "param" names whose profile is fetched, and the result goes into out_user_info.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetUserProfile");
		new_child_obj_two.put("huanid", in_user_info.get_huan_id());
		new_child_obj_two.put("token", in_user_info.get_user_token());
		new_child_obj_three.put("huanid", huanid);

		my_object.put("user", new_child_obj_two);
		my_object.put("param", new_child_obj_three);

		String message = new String(my_object.toString());
		Log.i("getuserinfo send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("getuserinfo reveive", out_http_msg);
		return common.parser_get_user_info(out_http_msg, out_user_info);
	}

	/**
	 * get user personinfo: information for user account number
	 * 
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String get_user_personinfo(st_user_info in_user_info,
			st_user_info out_user_info) throws Exception {
		// Fetches the session user's own account information, sending only the "user" object with
		// no "param".
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj_two = new JSONObject();
		JSONObject new_child_obj_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetUserInfo");
		new_child_obj_two.put("huanid", in_user_info.get_huan_id());
		new_child_obj_two.put("token", in_user_info.get_user_token());

		my_object.put("user", new_child_obj_two);
		String message = new String(my_object.toString());
		Log.i("getuserpersoninfo send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("getuserpersoninfo reveive", out_http_msg);
		return common.parser_get_user_personinfo(out_http_msg, out_user_info);
	}

	/**
	 * get user avatar list
	 * 
	 * @param users_avatar_list
	 */
	public String get_user_avatarlist(
			ArrayList<st_user_avatar> users_avatar_list) throws Exception {
		// Sends no credentials at all, only the action, over httpurl. parser_get_user_avatarlist
		// fills users_avatar_list.
		JSONObject my_object = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetUserAvatarList");
		String message = my_object.toString();
		Log.i("getuseravatarlist send", message);
		out_http_msg = common.do_http_request(httpurl, message);
		Log.i("getuseravatarlist reveive", out_http_msg);
		return common.parser_get_user_avatarlist(out_http_msg, users_avatar_list);
	}

	/**
	 * update user info
	 * 
	 * @param in_user_info
	 */
	public String update_user_profile(st_user_info in_user_info)
			throws Exception {
		// Updates the profile with every field from in_user_info under "param", including
		// verifycode from get_user_mobileVerifyCode and the citizen id from get_user_personid.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "UpdateUserProfile");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("logname", in_user_info.get_logname());
		new_child_three.put("avatarid", in_user_info.get_avatarid());
		new_child_three.put("nickname", in_user_info.get_user_nickname());
		new_child_three.put("gender", in_user_info.get_gender());
		new_child_three.put("birthday", in_user_info.get_user_birthday());
		new_child_three.put("mobile", in_user_info.get_user_mobile());
		new_child_three.put("phone", in_user_info.get_user_telephone());
		new_child_three.put("email", in_user_info.get_user_email());
		new_child_three.put("sign", in_user_info.get_usersign());
		new_child_three.put("homeaddr", in_user_info.get_user_realAddress());
		new_child_three.put("realname", in_user_info.get_user_realname());
		new_child_three.put("citizenid", in_user_info.get_user_personid());
		new_child_three.put("verifycode", in_user_info.get_user_mobileVerifyCode());
		JSONArray receiver_array = new JSONArray();
		ArrayList<String> receiver_list = new ArrayList<String>();
		// size() is called on this list, so get_receiver must not return null or the method throws
		// before any request is made.
		ArrayList<String> receiverArray = in_user_info.get_receiver();
		// Each address becomes an object whose name is always "localposition", stored at index i.
		// Two addresses a and b give [{name:localposition,addr:a},{name:localposition,addr:b}]. An
		// empty list sends an empty otheraddr array.
		for (int i = 0; i < receiverArray.size(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("name", "localposition");
			obj.put("addr", receiverArray.get(i));
			receiver_array.put(i, obj);
		}
		new_child_three.put("otheraddr", receiver_array);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);
		String message = new String(my_object.toString());
		Log.i("updateuserinfo send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("updateuserinfo reveive", out_http_msg);
		return common.parser_update_user_profile(out_http_msg);
	}

	/**
	 * get user config
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 * @param out_user_info
	 */
	public String get_user_config(st_device_info in_device_info,
			st_user_info in_user_info, st_user_info out_user_info)
			throws Exception {
		// Reads per-device user settings using dnum plus the session. parser_get_user_config
		// writes them into out_user_info.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetUserConfig");
		new_child_two.put("dnum", in_device_info.getdevice_num());
		new_child_three.put("huanid", in_user_info.get_huan_id());
		new_child_three.put("token", in_user_info.get_user_token());

		my_object.put("device", new_child_two);
		my_object.put("user", new_child_three);
		String message = new String(my_object.toString());
		Log.i("get userconfig send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("get userconfig reveive", out_http_msg);
		return common.parser_get_user_config(out_http_msg, out_user_info);
	}

	/**
	 * update user config
	 * 
	 * @param in_device_info
	 * @param in_user_info
	 */
	public String update_user_config(st_device_info in_device_info,
			st_user_info in_user_info) throws Exception {
		// Writes the hold, auto-login, password-question and fredauth settings from in_user_info
		// under "param". pwda and freda are sent as plain values, without a hashing step.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		JSONObject new_child_four = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "UpdateUserConfig");
		new_child_two.put("dnum", in_device_info.getdevice_num());
		new_child_three.put("huanid", in_user_info.get_huan_id());
		new_child_three.put("token", in_user_info.get_user_token());
		new_child_four.put("holdhuanid", in_user_info.get_hold_huan_id());
		new_child_four.put("holdpwd", in_user_info.get_hold_pwd());
		new_child_four.put("autologin", in_user_info.get_auto_login());
		new_child_four.put("pwdq", in_user_info.get_pwdq());
		new_child_four.put("pwda", in_user_info.get_pwda());
		new_child_four.put("fredauth", in_user_info.get_fredauth());
		new_child_four.put("fredq", in_user_info.get_fredq());
		new_child_four.put("freda", in_user_info.get_freda());
		my_object.put("device", new_child_two);
		my_object.put("user", new_child_three);
		my_object.put("param", new_child_four);
		String message = new String(my_object.toString());
		Log.i("updateuserconfig send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("updateuserconfig reveive", out_http_msg);
		return common.parser_update_user_config(out_http_msg);
	}

	/**
	 * send mobile verifycode
	 * 
	 * @param mobile
	 */
	public String sendMobileVerifycode(String mobile) throws Exception {
		// Puts mobile at the root rather than in a child object and sends it over httpurl. The
		// string from parserSendMobileVerifycode is returned.
		JSONObject mObject = new JSONObject();
		mObject.put("action", "SendMobileVerifycode");
		mObject.put("mobile", mobile);
		String message = new String(mObject.toString());
		Log.i(TAG, "sendMobileVerifycode send message = " + message);
		String outHttpMsg = common.do_http_request(httpurl, message);
		Log.i(TAG, "sendMobileVerifycode reveive = " + outHttpMsg);
		return common.parserSendMobileVerifycode(outHttpMsg);
	}

	/**
	 * look up the user bound to the mobile; returns "false" on code 0,
	 * otherwise the error info
	 * 
	 * @param mobile
	 */
	public String getUserFromMobile(String mobile) throws Exception {
		// Parses the reply itself instead of through the helper. If the reply has no "error" key,
		// it returns the empty string.
		JSONObject mObject = new JSONObject();
		mObject.put("action", "GetUserFromMobile");
		mObject.put("mobile", mobile);
		String message = new String(mObject.toString());
		Log.i(TAG, "getUserFromMobile send message = " + message);
		String outHttpMsg = common.do_http_request(httpurl, message);
		Log.i(TAG, "getUserFromMobile reveive = " + outHttpMsg);
		// The reply must be a JSON object text. Otherwise the JSONObject constructor throws a
		// JSONException out of this method.
		JSONObject my_object_out = new JSONObject(outHttpMsg);
		String error_code = new String();
		if (my_object_out.has("error")) {
			String error = my_object_out.getString("error");
			// The error value is read as a string and then parsed again into its own object before
			// code and info are checked.
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				// Code 0 yields "false". Any other code, for example 5, first gives
				// "error_code:5error_info:", with no separator between the two parts.
				if (retv == 0) {
					error_code = "false";
				} else {
					error_code = "error_code:"+retv+"error_info:";
				}
			}
			// When the code was non-zero or absent and an info field exists, the info text
			// replaces the whole value: code 5 with info "x" returns just "x". A code of 0 keeps
			// "false".
			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code = error_object.getString("info");
				}
			}
		}
		
		return error_code;
	}

	/**
	 * get message list
	 * 
	 * @param in_user_info
	 * @param messages_list
	 */
	public String get_message_list(st_user_info in_user_info,
			ArrayList<st_message_info> messages_list) throws Exception {
		// Lists messages for the session user. parser_get_message_list fills messages_list.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_obj = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetMessageList");
		new_child_obj.put("huanid", in_user_info.get_huan_id());
		new_child_obj.put("token", in_user_info.get_user_token());
		my_object.put("user", new_child_obj);

		String message = new String(my_object.toString());
		Log.i("GetMessageList send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("GetMessageList reveive", out_http_msg);
		return common.parser_get_message_list(out_http_msg, messages_list);
	}

	/**
	 * add friend req
	 * 
	 * @param in_user_info
	 * @param huanid
	 * @param out_user_info
	 */
	public String add_friend_req(st_user_info in_user_info, String huanid,
			st_user_info out_user_info) throws Exception {
		// Sends a friend request from the session user to the given huanid. out_user_info is
		// passed to parser_add_friend_req for the reply data.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "AddFriendReq");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("huanid", huanid);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("AddFriendReq send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("AddFriendReq reveive", out_http_msg);
		return common.parser_add_friend_req(out_http_msg, out_user_info);
	}

	/**
	 * add friend
	 * 
	 * @param in_user_info
	 * @param friend_info
	 * @param res
	 */
	public String add_friend(st_user_info in_user_info,
			st_user_info friend_info, st_out_info res) throws Exception {
		// Adds friend_info's huanid together with its fredtype, fredmsg and freda. Result details
		// go to the st_out_info res through parser_add_friend.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "AddFriend");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("huanid", friend_info.get_huan_id());
		new_child_three.put("fredtype", friend_info.get_fredtype());
		new_child_three.put("fredmsg", friend_info.get_fredmsg());
		new_child_three.put("freda", friend_info.get_freda());

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("AddFriend send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("AddFriend reveive", out_http_msg);
		return common.parser_add_friend(out_http_msg, res);
	}

	/**
	 * reply friend add
	 * 
	 * @param in_user_info
	 * @param friend_info
	 */
	public String add_friend_reply(st_user_info in_user_info,
			st_user_info friend_info) throws Exception {
		// Answers a pending request from friend_info's huanid with the value of get_reply. The
		// only result is the string from parser_add_friendreply.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "AddFriendReply");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("huanid", friend_info.get_huan_id());
		new_child_three.put("reply", friend_info.get_reply());

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		// Reuses the AddFriend log labels, so in the log this call's traffic is indistinguishable
		// from add_friend's.
		Log.i("AddFriend send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("AddFriend reveive", out_http_msg);
		return common.parser_add_friendreply(out_http_msg);
	}

	/**
	 * delete friend
	 * 
	 * @param in_user_info
	 * @param huanid
	 * @param both
	 */
	public String del_friend(st_user_info in_user_info, String huanid, int both)
			throws Exception {
		// Removes huanid from the session user's friends. both is put as a JSON number rather than
		// a string.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "DelFriend");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("huanid", huanid);
		new_child_three.put("both", both);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("delFriend send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("delFriend reveive", out_http_msg);
		return common.parser_del_friend(out_http_msg);
	}

	/**
	 * move friend
	 * 
	 * @param in_user_info
	 * @param huanid
	 * @param gpid
	 */
	public String move_friend(st_user_info in_user_info, String huanid,
			int gpid) throws Exception {
		// Moves huanid into group gpid. gpid is sent as a number, and parser_move_friend returns
		// the result.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "MoveFriend");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("huanid", huanid);
		new_child_three.put("gpid", gpid);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("MoveFriend send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("MoveFriend reveive", out_http_msg);
		return common.parser_move_friend(out_http_msg);
	}

	/**
	 * set friend name
	 * 
	 * @param in_user_info
	 * @param huanid
	 * @param fredname
	 */
	public String set_friend_name(st_user_info in_user_info, String huanid,
			String fredname) throws Exception {
		// Sets the display name fredname for friend huanid of the session user. Only a status
		// string comes back.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "SetFriendName");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("huanid", huanid);
		new_child_three.put("fredname", fredname);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("SetFriendName send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("SetFriendName reveive", out_http_msg);
		return common.parser_set_friend_name(out_http_msg);
	}

	/**
	 * get friend list
	 * 
	 * @param in_user_info
	 * @param friendList
	 */
	public String Get_Friend_List(st_user_info in_user_info,
			ArrayList<fredGroup> friendList) throws Exception {
		// Fetches the session user's friends. parser_get_friend_list fills friendList with
		// fredGroup entries.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "GetFriendList");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());

		my_object.put("user", new_child_two);

		String message = new String(my_object.toString());
		Log.i("GetFriendList send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("GetFriendList reveive", out_http_msg);
		return common.parser_get_friend_list(out_http_msg, friendList);
	}

	/**
	 * add group
	 * 
	 * @param in_user_info
	 * @param gpname
	 * @param out_list
	 */
	public String add_group(st_user_info in_user_info, String gpname,
			st_out_info out_list) throws Exception {
		// Creates a group named gpname. Any data returned by the server reaches the caller through
		// out_list via parser_add_group.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "AddGroup");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("gpname", gpname);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("AddGroup send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("AddGroup reveive", out_http_msg);
		return common.parser_add_group(out_http_msg, out_list);
	}

	/**
	 * delete group
	 * 
	 * @param in_user_info
	 * @param gpid
	 */
	public String del_group(st_user_info in_user_info, int gpid)
			throws Exception {
		// Deletes group gpid, sent as a number. Only a status string comes back.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "DelGroup");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("gpid", gpid);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("DelGroup send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("DelGroup reveive", out_http_msg);
		return common.parser_del_group(out_http_msg);
	}

	/**
	 * rename group
	 * 
	 * @param in_user_info
	 * @param gpid
	 * @param gpname
	 */
	public String rename_group(st_user_info in_user_info, int gpid,
			String gpname) throws Exception {
		// Renames group gpid to gpname. parser_rename_group returns the result string.
		JSONObject my_object = new JSONObject();
		JSONObject new_child_two = new JSONObject();
		JSONObject new_child_three = new JSONObject();
		String out_http_msg = new String();

		my_object.put("action", "RenameGroup");
		new_child_two.put("huanid", in_user_info.get_huan_id());
		new_child_two.put("token", in_user_info.get_user_token());
		new_child_three.put("gpid", gpid);
		new_child_three.put("gpname", gpname);

		my_object.put("user", new_child_two);
		my_object.put("param", new_child_three);

		String message = new String(my_object.toString());
		Log.i("RenameGroup send", message);
		out_http_msg = common.do_https_request(httpsurl, message);
		Log.i("RenameGroup reveive", out_http_msg);
		return common.parser_rename_group(out_http_msg);
	}

	/**
	 * get pwd reset key
	 * 
	 * @param type
	 *            "1" answer, "2" mobile, "3" email
	 * @param getMode
	 * @param huanID
	 */
	public String getPwdResetKey(String type, String getMode, String huanID)
			throws Exception {
		// Asks for a password reset key for huanID. getMode carries the value that matches type,
		// and the parser's string is returned for use in reSetPwdByKey.
		JSONObject mObject = new JSONObject();
		JSONObject childObjOne = new JSONObject();
		JSONObject childObjTwo = new JSONObject();
		mObject.put("action", "GetPwdResetKey");
		childObjOne.put("huanid", huanID);
		childObjTwo.put("type", type);
		// Type "1" sends getMode as pwda, "2" as mobile and "3" as email. Any other type sends
		// only "type", and a null type throws at equals.
		if (type.equals("1")) {
			childObjTwo.put("pwda", getMode);
		}
		if (type.equals("2")) {
			childObjTwo.put("mobile", getMode);
		}
		if (type.equals("3")) {
			childObjTwo.put("email", getMode);
		}
		mObject.put("user", childObjOne);
		mObject.put("param", childObjTwo);

		String message = new String(mObject.toString());
		Log.i("getPwdResetKey send", message);
		String outHttpMsg = common.do_https_request(httpsurl, message);
		Log.i("getPwdResetKey reveive", outHttpMsg);
		return common.parserGetPwdResetKey(outHttpMsg);
	}

	/**
	 * reset the pwd by key
	 * 
	 * @param huanID
	 * @param reSetKey
	 * @param newPwd
	 */
	public String reSetPwdByKey(String huanID, String reSetKey, String newPwd)
			throws Exception {
		JSONObject mObject = new JSONObject();
		JSONObject childObjOne = new JSONObject();
		JSONObject childObjTwo = new JSONObject();
		mObject.put("action", "ReSetPwdByKey");
		childObjOne.put("huanid", huanID);
		childObjTwo.put("resetkey", reSetKey);
		// Unlike ResetPwdByMobile, the new password is MD5-hashed here before sending, and it is
		// paired with the reset key under "param".
		childObjTwo.put("newpwd", common.get_md5_from_string(newPwd));
		mObject.put("user", childObjOne);
		mObject.put("param", childObjTwo);
		String message = new String(mObject.toString());

		Log.i("reSetPwdByKey send", message);
		String outHttpMsg = common.do_https_request(httpsurl, message);
		Log.i("reSetPwdByKey reveive", outHttpMsg);
		return common.parserReSetPwdByKey(outHttpMsg);
	}

	/**
	 * get user login name from the mobile
	 * 
	 * @param mobile
	 * @param in_user_info
	 */
	public String getUserLoginName(String mobile, st_user_info in_user_info)
			throws Exception {
		// Sends the same GetUserFromMobile request as getUserFromMobile, but lets
		// parserGetUserLoginName read the reply. in_user_info acts as the output object here.
		JSONObject mObject = new JSONObject();
		mObject.put("action", "GetUserFromMobile");
		mObject.put("mobile", mobile);
		String message = new String(mObject.toString());
		Log.i("GetUserFromMobile send", message);
		String outHttpMsg = common.do_http_request(httpurl, message);
		Log.i("GetUserFromMobile reveive", outHttpMsg);
		return common.parserGetUserLoginName(outHttpMsg, in_user_info);
	}

	/**
	 * check whether the name is allowed
	 * 
	 * @param userName
	 */
	public int CheckRegAvailable(String userName) throws Exception {
		JSONObject mObject = new JSONObject();
		JSONObject childObjOne = new JSONObject();
		// type is always "1" here; the caller chooses only the input text that is checked.
		childObjOne.put("input", userName);
		childObjOne.put("type", "1");

		mObject.put("action", "CheckRegAvailable");
		mObject.put("user", childObjOne);
		String message = new String(mObject.toString());
		Log.i("CheckRegAvailable send", message);
		String outHttpMsg = common.do_http_request(httpurl, message);
		Log.i("CheckRegAvailable reveive", outHttpMsg);
		// Returns the parser's int directly, unlike the other methods, which return strings.
		return common.parserCheckRegAvailable(outHttpMsg);
	}

	/**
	 * check password
	 * 
	 * @param in_user_info
	 * @param result
	 */
	public String CheckPassword(st_user_info in_user_info, int result)
			throws Exception {
		JSONObject mObject = new JSONObject();
		JSONObject childObjOne = new JSONObject();
		childObjOne.put("huanid", in_user_info.get_huan_id());
		childObjOne.put("token", in_user_info.get_user_token());

		mObject.put("action", "CheckPassword");
		mObject.put("user", childObjOne);
		// pwd sits at the root next to "user", not inside it as in the login calls.
		mObject.put("pwd",
				common.get_md5_from_string(in_user_info.get_user_pwd()));
		String message = new String(mObject.toString());
		// Logs only the action name, not the message that carries the password hash.
		Log.i("CheckPassword send", "CheckPassword");
		String outHttpMsg = common.do_https_request(httpsurl, message);
		Log.i("CheckPassword reveive", outHttpMsg);
		return common.parserCheckPassword(outHttpMsg, result);
	}
}
