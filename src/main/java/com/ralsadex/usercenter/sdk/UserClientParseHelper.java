/*
 * Turns JSON response bodies from a user-center service into values on caller-supplied holder
 * objects and lists. It also wraps the HTTP and HTTPS POST calls and the MD5 hashing used around
 * those responses. Most parsers follow one path: parse the body into a JSONObject, copy selected
 * fields from a nested section such as "user", "device" or "license" through the holder's setters,
 * then turn the nested "error" object into a status string. That string is "false" when the error
 * code is 0, a message built from the code and info otherwise, and empty when the body has no
 * "error" key. Some parsers catch JSONException and return whatever they had built, while others
 * let it propagate; the nested TLS classes hand every check to the platform's default verifier and
 * trust manager.
 */
package com.ralsadex.usercenter.sdk;

import android.util.Log;

import com.ralsadex.usercenter.sdk.common.fredGroup;
import com.ralsadex.usercenter.sdk.common.st_device_config_info;
import com.ralsadex.usercenter.sdk.common.st_device_info;
import com.ralsadex.usercenter.sdk.common.st_device_license;
import com.ralsadex.usercenter.sdk.common.st_message_info;
import com.ralsadex.usercenter.sdk.common.st_out_info;
import com.ralsadex.usercenter.sdk.common.st_user_avatar;
import com.ralsadex.usercenter.sdk.common.st_user_info;
import com.ralsadex.usercenter.sdk.common.st_user_license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserClientParseHelper {

	private HttpClient httpclient;

	/* 获取设备状态信息协议解析 */
	public String parser_test_device(String out_string) throws JSONException {
		// Starting from an empty string means a body without an "error" key returns "", which
		// callers must tell apart from "false" for success and from a failure message.
		String error_code = new String();
		JSONObject my_object = new JSONObject(out_string);

		// The nested error value is read as text and parsed again as its own JSONObject; if that
		// text is not a JSON object the constructor throws JSONException, which leaves this method
		// uncaught.
		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				// Example: {"error":{"code":7,"info":"denied"}} sets "error_code:7error_info:"
				// here, and the info step makes it "error_code:7error_info:denied"; there is no
				// space between the number and "error_info". Code 0 sets "false", and the info is
				// then skipped.
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				// The identity comparison with "false" holds because the success branch assigns
				// that same literal and Java interns string literals. When "code" is missing, the
				// empty start value remains, so the info text alone becomes the result.
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取用户设备使用许可证 */
	public String parser_user_license_data(String out_string,
			st_user_license out_user_license_info) throws JSONException {

		// Fills the license holder's type and data before reading the status, so those setters may
		// already have run even when the returned status reports a failure.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		// Each license key is copied only when present, so a key the response leaves out keeps
		// whatever value the holder already had.
		if (my_object.has("license")) {
			String license = my_object.getString("license");
			JSONObject license_object = new JSONObject(license);
			if (license_object.has("type")) {
				out_user_license_info.set_license_type(license_object
						.getString("type"));
			}
			if (license_object.has("data")) {
				out_user_license_info.set_license_data(license_object
						.getString("data"));
			}
		}

		if (my_object.has("error")) {
			String error = my_object.getString("error");
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				// This variant uses the prefix "error_code = ", so code 12 with info "x" gives
				// "error_code = 12error_info:x". Callers matching on the prefix must accept both
				// this form and the "error_code:" form used by other parsers in the class.
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code = " + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 设备登录协议解析 */
	public String parser_test_device_login(String out_string)
			throws JSONException {
		// Only the status is read. A body that is not a JSON object makes the first constructor
		// throw JSONException to the caller, because nothing here catches it.
		String error_code = new String();
		JSONObject my_object = new JSONObject(out_string);

		// Any other top-level keys in the body are ignored; only "error" affects the result.
		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取设备配置信息报文解析 */
	public String parser_device_config_data(String out_string,
			st_device_license out_license_info) throws JSONException {

		// Reads the same "license" type and data keys as parser_user_license_data but writes them
		// into a st_device_license holder, and it shares that method's "error_code = " prefix.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		// Without a "license" key the holder is left untouched and only the status is produced.
		if (my_object.has("license")) {
			String license = my_object.getString("license");
			JSONObject license_object = new JSONObject(license);
			if (license_object.has("type")) {
				out_license_info.set_license_type(license_object
						.getString("type"));
			}
			if (license_object.has("data")) {
				out_license_info.set_license_data(license_object
						.getString("data"));
			}
		}

		if (my_object.has("error")) {
			String error = my_object.getString("error");
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code = " + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 修改用户密码报文解析 */
	public String parser_update_user_pwd(String out_http_msg) {
		// Catches JSONException itself, so a malformed body or error section is printed as a stack
		// trace and the method returns the status built so far. That is the empty string when
		// parsing fails before the code is read.
		String error_code = new String();
		JSONObject my_object;
		try {
			my_object = new JSONObject(out_http_msg);

			if (my_object.has("error")) {
				String error = my_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}

		} catch (JSONException e) {
			// Swallowing the exception here means a caller cannot tell a parse failure from a body
			// that simply had no "error" key; both give "".
			e.printStackTrace();
		}

		return error_code;
	}

	/* 设备激活报文解析 */
	public String parser_device_active_data(String out_string,
			st_device_info out_device_info) throws IOException {
		// Also catches JSONException internally. A failure while reading the device section skips
		// the status step entirely, leaving an empty result even though earlier setters may have
		// run.
		JSONObject my_object;
		String error_code = new String();
		try {
			my_object = new JSONObject(out_string);
			// Logs the whole raw response body at info level before any field is read.
			Log.i("my_object", out_string);
			// dnum goes to the device number and activekey to the active key; either may be absent
			// and is then left unchanged on the holder.
			if (my_object.has("device")) {
				String device = my_object.getString("device");
				JSONObject device_object = new JSONObject(device);
				if (device_object.has("dnum")) {
					out_device_info.setdevice_num(device_object.getString("dnum"));
				}
				if (device_object.has("activekey")) {
					out_device_info.setactive_key(device_object
							.getString("activekey"));
				}
			}

			if (my_object.has("error")) {
				String error = my_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error_code;
	}

	/* 用户自动登陆报文解析 */
	public String parser_auto_login_data(String out_string,
			st_user_info out_user_info) throws IOException {
		// Copies huanid and token from the "user" section. Unlike parser_user_login_data it does
		// not read tid, and JSON errors are caught below rather than thrown.
		String error_code = new String();

		try {
			JSONObject my_object = new JSONObject(out_string);
			if (my_object.has("user")) {
				String user = my_object.getString("user");

				JSONObject user_object = new JSONObject(user);

				// Each user key is optional; a missing huanid or token leaves the holder's
				// previous value in place.
				if (user_object.has("huanid"))
					out_user_info.set_huan_id(user_object.getString("huanid"));

				if (user_object.has("token"))
					out_user_info.set_user_token(user_object.getString("token"));

			}

			if (my_object.has("error")) {
				String error = my_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error_code;
	}

	/* 退出登录解析 */
	public String parser_user_logout_data(String out_http_msg) {
		// A status-only parser with its own JSONException handling, so any parse failure yields
		// the empty string rather than an exception.
		String error_code = new String();
		JSONObject my_object;
		try {
			my_object = new JSONObject(out_http_msg);

			if (my_object.has("error")) {
				String error = my_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error_code;
	}

	/* 用户登录消息报文解析 */
	public String parser_user_login_data(String out_string,
			st_user_info out_user_info) throws IOException {
		// Copies token, huanid and tid from the "user" section. Each is set only when present, and
		// the status is built afterwards from the same parsed object.
		String error_code = new String();
		try {
			JSONObject my_object = new JSONObject(out_string);

			if (my_object.has("user")) {
				String user = my_object.getString("user");

				JSONObject user_object = new JSONObject(user);

				if (user_object.has("token"))
					out_user_info.set_user_token(user_object.getString("token"));

				if (user_object.has("huanid"))
					out_user_info
							.set_huan_id(user_object.getString("huanid"));

				// tid is the one field here that the auto-login parser does not copy.
				if (user_object.has("tid"))
					out_user_info.set_tid(user_object.getString("tid"));
			}

			if (my_object.has("error")) {
				String error = my_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error_code;
	}

	/**
	 * Copies the same two user fields as the auto-login parser, token and huanid, but lets
	 * JSONException escape. A caller therefore sees a parse failure as an exception instead of an
	 * empty status.
	 */
	public String parser_multi_user_login(String out_string,
			st_user_info out_user_info) throws JSONException, IOException {
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("user")) {
			String user = my_object.getString("user");

			JSONObject user_object = new JSONObject(user);

			if (user_object.has("token"))
				out_user_info.set_user_token(user_object.getString("token"));

			if (user_object.has("huanid"))
				out_user_info.set_huan_id(user_object.getString("huanid"));
		}

		if (my_object.has("error")) {
			String error = my_object.getString("error");
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code = " + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 用户登录消息报文解析 */
	public String parser_tcl_user_login(String out_string,
			st_user_info out_user_info) throws JSONException, IOException {
		// Copies the widest user set of the login parsers: token, huanid, tid, loginput and
		// default. All of them are read as strings and each one is optional.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("user")) {
			String user = my_object.getString("user");

			JSONObject user_object = new JSONObject(user);

			if (user_object.has("token"))
				out_user_info.set_user_token(user_object.getString("token"));

			if (user_object.has("huanid"))
				out_user_info.set_huan_id(user_object.getString("huanid"));

			if (user_object.has("tid"))
				out_user_info.set_tid(user_object.getString("tid"));

			if (user_object.has("loginput"))
				out_user_info.set_loginput(user_object.getString("loginput"));

			// The "default" key is stored through set_default_login as text, not converted to a
			// number or boolean.
			if (user_object.has("default"))
				out_user_info
						.set_default_login(user_object.getString("default"));
		}

		if (my_object.has("error")) {
			String error = my_object.getString("error");
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code = " + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 用户注册消息解析 */
	public String parser_user_register_data(String out_string,
			st_user_info out_user_info) {
		// Copies huanid and token from "user" and catches JSONException internally, so a malformed
		// body returns the empty status.
		String error_code = new String();

		try {
			JSONObject my_object = new JSONObject(out_string);
			if (my_object.has("user")) {
				String user = my_object.getString("user");

				JSONObject user_object = new JSONObject(user);

				if (user_object.has("huanid")) {
					String huanid = user_object.getString("huanid");
					out_user_info.set_huan_id(huanid);
				}

				if (user_object.has("token")) {
					String token = user_object.getString("token");
					out_user_info.set_user_token(token);
				}

			}

			if (my_object.has("error")) {
				String error = my_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					// This variant writes "error_info" with no colon. Its info step assigns rather
					// than appends, so code 5 with info "taken" returns just "taken", while code 5
					// without info returns "error_code = 5error_info".
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						// Assigning here discards the code prefix built above, so the numeric code
						// is lost whenever the server also sends info.
						error_code = error_object.getString("info");
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error_code;
	}

	/* 设备登录消息解析 */
	public String parser_device_login_data(String out_string,
			st_device_info out_device_info) throws IOException {
		// Takes only activekey from the "device" section and logs the final status before
		// returning it. JSON errors are printed and swallowed.
		String error_code = new String();
		JSONObject out_object;
		try {
			out_object = new JSONObject(out_string);
			if (out_object.has("device")) {
				String device = out_object.getString("device");
				JSONObject device_object = new JSONObject(device);
				if (device_object.has("activekey"))
					out_device_info.setactive_key(device_object
							.getString("activekey"));
			}

			if (out_object.has("error")) {
				String error = out_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}
			// Reached only when parsing succeeded; a JSONException jumps past this log straight to
			// the catch.
			Log.i("error_code:", error_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return error_code;
	}

	/* 设备、用户登录消息解析 */
	public String parser_tcl_deviceuser_login_data(String out_string,
			st_device_info out_device_info, st_user_info out_user_info)
			throws IOException {
		// Fills two holders from one response: the device holder's activekey and the user holder's
		// huanid, tid, loginput, token and default. The device section is applied first, so a
		// failure in the user section still leaves the device holder updated.
		String error_code = new String();
		JSONObject out_object;
		try {
			out_object = new JSONObject(out_string);
			if (out_object.has("device")) {
				String device = out_object.getString("device");
				JSONObject device_object = new JSONObject(device);
				if (device_object.has("activekey"))
					out_device_info.setactive_key(device_object
							.getString("activekey"));
			}

			// The user section is independent of the device section; either may be missing without
			// affecting the other.
			if (out_object.has("user")) {
				String user = out_object.getString("user");
				JSONObject user_object = new JSONObject(user);

				if (user_object.has("huanid"))
					out_user_info.set_huan_id(user_object.getString("huanid"));

				if (user_object.has("tid"))
					out_user_info.set_tid(user_object.getString("tid"));

				if (user_object.has("loginput"))
					out_user_info.set_loginput(user_object
							.getString("loginput"));

				// token is read after tid and loginput, so a JSONException on an earlier user key
				// leaves the token unchanged.
				if (user_object.has("token"))
					out_user_info.set_user_token(user_object.getString("token"));
				if (user_object.has("default"))
					out_user_info.set_default_login(user_object
							.getString("default"));
			}

			if (out_object.has("error")) {
				String error = out_object.getString("error");
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code = " + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}
			Log.i("error_code:", error_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return error_code;
	}

	/* 重置密码消息解析 */
	public String parser_tcl_reset_password(String out_string,
			st_user_info out_user_info) throws JSONException {
		// Status only, throwing JSONException on malformed input. The user holder passed in is not
		// written by this body.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("error")) {
			String error = my_object.getString("error");
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					// Assigning rather than appending means a nonzero code with info returns only
					// the info text; without info the caller gets "error_code:N error_info:" with
					// N in place of the code and no space.
					error_code = error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取用户ID解析 */
	public String parser_get_user_id(String out_string,
			st_user_info out_user_info) throws JSONException {
		// Copies the "userid" key from the "user" section into the holder's user id, then builds
		// the status with the "error_code:" prefix.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("user")) {
			String user = my_object.getString("user");
			JSONObject user_object = new JSONObject(user);

			if (user_object.has("userid"))
				out_user_info.set_user_id(user_object.getString("userid"));
		}

		if (my_object.has("error")) {
			String error = my_object.getString("error");
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 测试用户登陆消息解析 */
	public String parser_test_user_login(String out_string,
			st_user_info out_user_info) throws JSONException {
		// Copies userid as text and logintype as an int from the "user" section.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("user")) {
			String user = new String(my_object.getString("user"));
			JSONObject user_object = new JSONObject(user);

			if (user_object.has("userid"))
				out_user_info.set_user_id(user_object.getString("userid"));

			// getInt throws JSONException when logintype cannot be read as a number, and that
			// exception leaves the method.
			if (user_object.has("logintype"))
				out_user_info.set_logintype(user_object.getInt("logintype"));
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 用户认证播放消息解析 */
	public String parser_authentic_play_info(String out_string)
			throws JSONException {
		// Status only; the body beyond "error" is ignored and a malformed body throws
		// JSONException to the caller.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code = " + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取设备配置消息解析 */
	public String parser_get_device_config(String out_string,
			st_device_config_info out_device_config_info) throws JSONException {
		// Copies three integer flags from "deviceconfig": regable, bindable and unbindusable, each
		// only when present.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("deviceconfig")) {
			String deviceconfig = new String(
					my_object.getString("deviceconfig"));
			JSONObject deviceconfig_object = new JSONObject(deviceconfig);

			// The flags are read with getInt, so a value that cannot be read as a number throws
			// and stops the method before the status is built.
			if (deviceconfig_object.has("regable"))
				out_device_config_info.set_regable(deviceconfig_object
						.getInt("regable"));

			if (deviceconfig_object.has("bindable"))
				out_device_config_info.set_bindable(deviceconfig_object
						.getInt("bindable"));

			if (deviceconfig_object.has("unbindusable"))
				out_device_config_info.set_unbindusable(deviceconfig_object
						.getInt("unbindusable"));
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 添加设备管理员消息解析 */
	public String parser_add_device_administer(String out_string)
			throws JSONException {
		// Status only; a successful call returns "false" and carries no other data.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取设备管理员列表消息解析 */
	public String parser_get_device_user_list(String out_string,
			ArrayList<st_user_info> users_list) {
		// Appends one new st_user_info per element of the "users" array to the caller's list
		// without clearing it first, so reusing the same list across calls accumulates entries.
		String error_code = new String();

		JSONObject my_object;
		try {
			my_object = new JSONObject(out_string);

			if (my_object.has("users")) {
				String users = my_object.getString("users");

				JSONArray users_array = new JSONArray(users);

				for (int i = 0; i < users_array.length(); i++) {
					// Each element must carry all nine keys read below. A missing key throws
					// JSONException, which the catch swallows; the users added before it stay in
					// the list and the method returns the empty status.
					JSONObject obj = users_array.getJSONObject(i);
					st_user_info user_info = new st_user_info();
					user_info.set_huan_id(obj.getString("huanid"));
					user_info.set_user_nickname(obj.getString("nickname"));
					user_info.set_user_mobile(obj.getString("mobile"));
					user_info.set_user_email(obj.getString("email"));
					user_info.set_logname(obj.getString("logname"));
					user_info.set_avatarid(obj.getInt("avatarid"));
					user_info.set_user_role(obj.getInt("userrole"));
					user_info.set_hold_pwd(obj.getInt("holdpwd"));
					user_info.set_auto_login(obj.getInt("autologin"));

					// Entries are added in array order, and only after all nine setters succeed,
					// so the list never holds a partly filled user.
					users_list.add(user_info);

				}
			}

			if (my_object.has("error")) {
				String error = new String(my_object.getString("error"));
				JSONObject error_object = new JSONObject(error);
				if (error_object.has("code")) {
					int retv = error_object.getInt("code");
					if (retv == 0)
						error_code = "false";
					else
						error_code = "error_code:" + retv + "error_info:";
				}

				if (error_object.has("info")) {
					if (error_code != "false") {
						error_code += error_object.getString("info");
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return error_code;
	}

	/* 获取用户头像列表消息解析 */
	public String parser_get_user_avatarlist(String out_string,
			ArrayList<st_user_avatar> users_avatar_list) throws JSONException {
		// Builds one st_user_avatar per "avatar" element with its id and four URLs, appending to
		// the caller's list without clearing it.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("avatar")) {
			String avatar = my_object.getString("avatar");

			JSONArray avatar_array = new JSONArray(avatar);

			// All five keys are required on every element. A missing one throws JSONException out
			// of the method after earlier avatars were already appended.
			for (int i = 0; i < avatar_array.length(); i++) {
				JSONObject obj = avatar_array.getJSONObject(i);
				st_user_avatar user_avatar = new st_user_avatar();
				user_avatar.set_avatarid(obj.getInt("avatarid"));
				user_avatar.set_headurl(obj.getString("headurl"));
				user_avatar.set_halfurl(obj.getString("halfurl"));
				user_avatar.set_fullurl(obj.getString("fullurl"));
				user_avatar.set_avatarurl(obj.getString("avatarurl"));

				users_avatar_list.add(user_avatar);
			}
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 更新设备信息消息解析 */
	public String parser_update_device_config(String out_string)
			throws JSONException {
		// Status only; JSONException from a malformed body propagates to the caller.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 获取用户信息报文解析 */
	public String parser_get_user_info(String out_string,
			st_user_info out_user_info) throws JSONException {
		// Copies profile fields found under "user". Avatar URLs come from a nested "avatar"
		// object, while avatarurl sits directly on the user object.
		String error_code = new String();

		JSONObject my_object = new JSONObject(out_string);
		if (my_object.has("user")) {
			String user = new String(my_object.getString("user"));
			JSONObject user_object = new JSONObject(user);

			if (user_object.has("huanid")) {

				out_user_info.set_huan_id(user_object.getString("huanid"));
			}

			if (user_object.has("avatarid")) {

				out_user_info.set_avatarid(user_object.getInt("avatarid"));
			}

			// The avatar value is re-parsed as its own object; any of headurl, halfurl and fullurl
			// may be missing and is then left unchanged.
			if (user_object.has("avatar")) {
				JSONObject avatar_object = new JSONObject(
						user_object.getString("avatar"));
				if (avatar_object.has("headurl")) {
					out_user_info.set_headurl(avatar_object
							.getString("headurl"));
				}
				if (avatar_object.has("halfurl")) {
					out_user_info.set_halfurl(avatar_object
							.getString("halfurl"));
				}

				if (avatar_object.has("fullurl")) {
					out_user_info.set_fullurl(avatar_object
							.getString("fullurl"));
				}
			}

			if (user_object.has("avatarurl")) {

				out_user_info.set_avatarurl(user_object.getString("avatarurl"));
			}

			if (user_object.has("logname")) {

				out_user_info.set_logname(user_object.getString("logname"));
			}

			if (user_object.has("nickname")) {
				out_user_info
						.set_user_nickname(user_object.getString("nickname"));
			}

			// gender and avatarid are read as ints; the other profile keys here are read as
			// strings.
			if (user_object.has("gender")) {

				out_user_info.set_gender(user_object.getInt("gender"));
			}

			if (user_object.has("birthday")) {
				out_user_info
						.set_user_birthday(user_object.getString("birthday"));
			}

			if (user_object.has("mobile")) {
				out_user_info.set_user_mobile(user_object.getString("mobile"));
			}

			if (user_object.has("phone")) {
				out_user_info.set_user_telephone(user_object.getString("phone"));
			}

			if (user_object.has("email")) {
				out_user_info.set_user_email(user_object.getString("email"));
			}

			if (user_object.has("sign")) {
				out_user_info.set_usersign(user_object.getString("sign"));
			}

			if (user_object.has("homeaddr")) {
				out_user_info.set_user_realAddress(user_object
						.getString("homeaddr"));
			}

		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 获取用户信息报文解析 */
	public String parser_get_user_personinfo(String out_string,
			st_user_info out_user_info) throws JSONException {
		// Reads the same fields as parser_get_user_info, plus realname, citizenid and a filtered
		// address list. It also reformats a birthday that is not empty.
		String error_code = new String();

		JSONObject my_object = new JSONObject(out_string);
		if (my_object.has("user")) {
			String user = new String(my_object.getString("user"));
			JSONObject user_object = new JSONObject(user);

			if (user_object.has("huanid")) {

				out_user_info.set_huan_id(user_object.getString("huanid"));
			}

			if (user_object.has("avatarid")) {

				out_user_info.set_avatarid(user_object.getInt("avatarid"));
			}

			if (user_object.has("avatar")) {
				JSONObject avatar_object = new JSONObject(
						user_object.getString("avatar"));
				if (avatar_object.has("headurl")) {
					out_user_info.set_headurl(avatar_object
							.getString("headurl"));
				}
				if (avatar_object.has("halfurl")) {
					out_user_info.set_halfurl(avatar_object
							.getString("halfurl"));
				}

				if (avatar_object.has("fullurl")) {
					out_user_info.set_fullurl(avatar_object
							.getString("fullurl"));
				}
			}

			if (user_object.has("avatarurl")) {

				out_user_info.set_avatarurl(user_object.getString("avatarurl"));
			}

			if (user_object.has("logname")) {

				out_user_info.set_logname(user_object.getString("logname"));
			}

			if (user_object.has("nickname")) {

				out_user_info
						.set_user_nickname(user_object.getString("nickname"));
			}

			if (user_object.has("gender")) {

				out_user_info.set_gender(user_object.getInt("gender"));
			}

			if (user_object.has("birthday")) {
				// Logs the raw birthday under an empty tag before it is stored.
				Log.d("", "  birthday:" + user_object.getString("birthday"));
				// Only a birthday that is not empty goes through TCloudHelper.formRepayDateType
				// before storing; an empty value is stored as it came.
				if (user_object.getString("birthday") != ""
						&& !user_object.getString("birthday").isEmpty()) {
					String birthday = TCloudHelper.formRepayDateType(user_object
							.getString("birthday"));
					out_user_info.set_user_birthday(birthday);
				} else {
					out_user_info.set_user_birthday(user_object
							.getString("birthday"));
				}
			}

			if (user_object.has("mobile")) {
				out_user_info.set_user_mobile(user_object.getString("mobile"));
			}

			if (user_object.has("phone")) {
				out_user_info.set_user_telephone(user_object.getString("phone"));
			}

			if (user_object.has("email")) {
				out_user_info.set_user_email(user_object.getString("email"));
			}

			if (user_object.has("sign")) {
				out_user_info.set_usersign(user_object.getString("sign"));
			}

			if (user_object.has("homeaddr")) {
				out_user_info.set_user_realAddress(user_object
						.getString("homeaddr"));
			}

			if (user_object.has("realname")) {
				out_user_info
						.set_user_realname(user_object.getString("realname"));
			}

			if (user_object.has("citizenid")) {
				out_user_info
						.set_user_personid(user_object.getString("citizenid"));
			}

			// otheraddr is an array of objects, and only entries whose name equals "localposition"
			// contribute their addr, in array order. Example:
			// [{"name":"localposition","addr":"A"},{"name":"x","addr":"B"}] stores ["A"]; an array
			// with no match stores an empty list.
			if (user_object.has("otheraddr")) {
				String otheraddr = user_object.getString("otheraddr");
				JSONArray addrAddr = new JSONArray(otheraddr);
				ArrayList<String> receiverArray = new ArrayList<String>();
				for (int i = 0; i < addrAddr.length(); i++) {
					JSONObject obj = addrAddr.getJSONObject(i);
					// Every entry must have a name key, and each matching entry an addr key, or
					// JSONException ends the method before the status is read.
					if (obj.getString("name").equals("localposition")) {
						receiverArray.add(obj.getString("addr"));
					}
				}
				out_user_info.set_receiver(receiverArray);
			}

		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 更新用户信息消息解析 */
	public String parser_update_user_profile(String out_string)
			throws JSONException {
		// Status only; a body without "error" returns the empty string.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/**
	 * Copies the "userconfig" settings: holdhuanid, holdpwd, autologin and fredauth as ints, and
	 * pwdq, pwda, fredq and freda as strings, each only when present.
	 */
	public String parser_get_user_config(String out_string,
			st_user_info out_user_info) throws JSONException {
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("userconfig")) {
			String userconfig = new String(my_object.getString("userconfig"));
			JSONObject userconfig_obj = new JSONObject(userconfig);

			if (userconfig_obj.has("holdhuanid")) {
				out_user_info.set_hold_huan_id(userconfig_obj
						.getInt("holdhuanid"));
			}

			if (userconfig_obj.has("holdpwd")) {

				out_user_info.set_hold_pwd(userconfig_obj.getInt("holdpwd"));
			}

			if (userconfig_obj.has("autologin")) {

				out_user_info.set_auto_login(userconfig_obj.getInt("autologin"));
			}

			if (userconfig_obj.has("pwdq")) {

				out_user_info.set_pwdq(userconfig_obj.getString("pwdq"));
			}
			if (userconfig_obj.has("pwda")) {

				out_user_info.set_pwda(userconfig_obj.getString("pwda"));
			}

			if (userconfig_obj.has("fredauth")) {

				out_user_info.set_fredauth(userconfig_obj.getInt("fredauth"));
			}
			if (userconfig_obj.has("fredq")) {

				out_user_info.set_fredq(userconfig_obj.getString("fredq"));
			}

			if (userconfig_obj.has("freda")) {

				out_user_info.set_freda(userconfig_obj.getString("freda"));
			}
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/**
	 * Status only, using the "error_code:" prefix and appending info, as in the other update
	 * parsers.
	 */
	public String parser_update_user_config(String out_string)
			throws JSONException {
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 向手机发送验证码 报文解析 **/
	public String parserSendMobileVerifycode(String outMessage)
			throws JSONException {

		// A status parser whose info step replaces the prefix. Code 3 with info "busy" returns
		// "busy"; code 3 without info returns "error_code:3error_info:".
		JSONObject mObject = new JSONObject(outMessage);

		String errorCode = new String();

		if (mObject.has("error")) {
			String error = new String(mObject.getString("error"));
			JSONObject errorObject = new JSONObject(error);
			if (errorObject.has("code")) {
				int retv = errorObject.getInt("code");
				if (retv == 0)
					errorCode = "false";
				else
					errorCode = "error_code:" + retv + "error_info:";
			}

			if (errorObject.has("info")) {
				if (errorCode != "false") {
					// Assignment here drops the numeric code, so callers only see the server's
					// text when info is present.
					errorCode = errorObject.getString("info");
				}
			}
		}
		return errorCode;
	}

	/* 获取消息列表消息解析 */
	public String parser_get_message_list(String out_string,
			ArrayList<st_message_info> messages_list) throws JSONException {

		// Appends one st_message_info per message to the caller's list, then builds the status.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		// msgcount is required, since getInt throws JSONException when it is missing. A body
		// carrying only an "error" section therefore never reaches the status step.
		if (my_object.getInt("msgcount") > 0) {
			String messages = my_object.getString("messages");
			JSONArray messages_array = new JSONArray(messages);

			// The loop runs msgcount times rather than over the array length, so msgcount must not
			// exceed the entries in "messages" or getJSONObject throws. With msgcount 2, only the
			// first two entries are read.
			for (int i = 0; i < my_object.getInt("msgcount"); i++) {
				JSONObject obj = messages_array.getJSONObject(i);
				st_message_info message_info = new st_message_info();
				// All six keys are required on each message; msgtype is an int and the rest are
				// strings.
				message_info.set_msgtype(obj.getInt("msgtype"));
				message_info.set_shuanid(obj.getString("shuanid"));
				message_info.set_nickname(obj.getString("nickname"));
				message_info.set_title(obj.getString("title"));
				message_info.set_content(obj.getString("content"));
				message_info.set_sendtime(obj.getString("sendtime"));

				messages_list.add(message_info);
			}
		}
		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;

	}

	/* 添加好友请求消息解析 */
	public String parser_add_friend_req(String out_string,
			st_user_info out_user_info) throws JSONException {
		// Copies fredauth as an int and fredq as a string from the "friend" section into the user
		// holder, then builds the status.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("friend")) {
			String friend = new String(my_object.getString("friend"));
			JSONObject friend_obj = new JSONObject(friend);

			if (friend_obj.has("fredauth")) {

				out_user_info.set_fredauth(friend_obj.getInt("fredauth"));
			}

			if (friend_obj.has("fredq")) {

				out_user_info.set_fredq(friend_obj.getString("fredq"));
			}
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 添加好友消息解析 */
	public String parser_add_friend(String out_string, st_out_info res)
			throws JSONException {
		// Stores the top-level "result" int into the output holder when present, regardless of
		// what the error section says.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("result")) {
			res.set_result(my_object.getInt("result"));
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 添加好友消息解析 */
	public String parser_add_friendreply(String out_string) throws JSONException {
		// Status only; "false" means the server reported code 0.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 删除好友消息解析 */
	public String parser_del_friend(String out_string) throws JSONException {
		// Status only; the info text is appended after the code prefix.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/* 移动好友消息解析 */
	public String parser_move_friend(String out_string) throws JSONException {
		// Status only; a body without "error" yields the empty string.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/**
	 * Status only, with the same "error_code:" prefix and appended info as the other friend
	 * operations.
	 */
	public String parser_set_friend_name(String out_string)
			throws JSONException {
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取好友列表消息解析 */
	public String parser_get_friend_list(String out_string,
			ArrayList<fredGroup> friendList) throws JSONException {

		// Rebuilds the friend groups as fredGroup objects, each holding its own st_user_info list,
		// and appends them to the caller's list.
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();
		// gpcount is required and drives the outer loop. When it is positive, fredcount and
		// friends must also be present, because fredcount is read for the log.
		if (my_object.getInt("gpcount") > 0) {
			Log.i("my_object_fredcount",
					Integer.toString(my_object.getInt("fredcount")));
			String friends = my_object.getString("friends");
			Log.i("my_object_friends", my_object.getString("friends"));
			JSONArray friends_array = new JSONArray(friends);
			// gpcount must not exceed the friends array length, or getJSONObject throws. Example:
			// gpcount 2 reads friends[0] and friends[1], and each group's users array is walked
			// over its full length.
			for (int i = 0; i < my_object.getInt("gpcount"); i++) {
				ArrayList<st_user_info> friendinGroup = new ArrayList<st_user_info>();
				fredGroup friendg = new fredGroup();
				JSONObject obj = new JSONObject();
				obj = friends_array.getJSONObject(i);
				friendg.set_gpid(obj.getInt("gpid"));
				friendg.set_gpname(obj.getString("gpname"));
				Log.i("gpname", obj.getString("gpname"));
				String users = obj.getString("users");
				JSONArray users_array = new JSONArray(users);
				for (int j = 0; j < users_array.length(); j++) {
					st_user_info user_info = new st_user_info();
					JSONObject user_obj = new JSONObject();
					user_obj = users_array.getJSONObject(j);
					// Seven keys are required for each friend; avatarid and fredtype are ints, the
					// rest strings.
					user_info.set_user_id(user_obj.getString("userid"));
					user_info.set_huan_id(user_obj.getString("huanid"));
					user_info.set_fredname(user_obj.getString("fredname"));
					user_info
							.set_user_nickname(user_obj.getString("nickname"));
					user_info.set_avatarid(user_obj.getInt("avatarid"));
					user_info.set_usersign(user_obj.getString("sign"));
					user_info.set_fredtype(user_obj.getInt("fredtype"));
					friendinGroup.add(user_info);
				}
				friendg.set_friendingroup(friendinGroup);
				// A group is appended only after all its users have parsed, so a failure mid-group
				// leaves earlier groups in the list but never the partial one.
				friendList.add(friendg);
			}
		}
		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/**
	 * Copies the new group's gpid from the "group" section into the output holder, then builds the
	 * status.
	 */
	public String parser_add_group(String out_string, st_out_info out_list)
			throws JSONException {

		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("group")) {
			String group = new String(my_object.getString("group"));
			JSONObject group_object = new JSONObject(group);
			if (group_object.has("gpid")) {

				out_list.set_gpid(group_object.getInt("gpid"));
			}
		}

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}

		return error_code;
	}

	/**
	 * Status only; JSONException from a malformed body is thrown to the caller.
	 */
	public String parser_del_group(String out_string) throws JSONException {
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/**
	 * Status only, following the same code and info rules as parser_del_group.
	 */
	public String parser_rename_group(String out_string) throws JSONException {
		JSONObject my_object = new JSONObject(out_string);
		String error_code = new String();

		if (my_object.has("error")) {
			String error = new String(my_object.getString("error"));
			JSONObject error_object = new JSONObject(error);
			if (error_object.has("code")) {
				int retv = error_object.getInt("code");
				if (retv == 0)
					error_code = "false";
				else
					error_code = "error_code:" + retv + "error_info:";
			}

			if (error_object.has("info")) {
				if (error_code != "false") {
					error_code += error_object.getString("info");
				}
			}
		}
		return error_code;
	}

	/* 获取密码重置密钥报文 **/
	public String parserGetPwdResetKey(String outMessage) throws JSONException {

		// Status only. A nonzero code with info returns just the info text, because the info step
		// assigns rather than appends.
		JSONObject mObject = new JSONObject(outMessage);

		String errorCode = new String();

		if (mObject.has("error")) {
			String error = new String(mObject.getString("error"));
			JSONObject errorObject = new JSONObject(error);
			if (errorObject.has("code")) {
				int retv = errorObject.getInt("code");
				if (retv == 0)
					errorCode = "false";
				else
					errorCode = "error_code:" + retv + "error_info:";
			}

			if (errorObject.has("info")) {
				if (errorCode != "false") {
					errorCode = errorObject.getString("info");
				}
			}
		}
		return errorCode;
	}

	/**
	 * Status only, in the same replace-with-info form as parserGetPwdResetKey.
	 */
	public String parserReSetPwdByKey(String outMessage) throws JSONException {

		JSONObject mObject = new JSONObject(outMessage);

		String errorCode = new String();

		if (mObject.has("error")) {
			String error = new String(mObject.getString("error"));
			JSONObject errorObject = new JSONObject(error);
			if (errorObject.has("code")) {
				int retv = errorObject.getInt("code");
				if (retv == 0)
					errorCode = "false";
				else
					errorCode = "error_code:" + retv + "error_info:";
			}

			if (errorObject.has("info")) {
				if (errorCode != "false") {
					errorCode = errorObject.getString("info");
				}
			}
		}
		return errorCode;
	}

	// 获取用户登录名报文解析
	public String parserGetUserLoginName(String outMessage,
			st_user_info in_user_info) throws JSONException {

		// Writes logname and huanid from "user" into in_user_info. The returned status uses the
		// replace-with-info form.
		JSONObject mObject = new JSONObject(outMessage);
		String errorCode = new String();
		if (mObject.has("user")) {
			String user = new String(mObject.getString("user"));
			JSONObject userObject = new JSONObject(user);
			if (userObject.has("logname")) {
				in_user_info.set_logname(userObject.getString("logname"));
			}

			if (userObject.has("huanid")) {
				in_user_info.set_huan_id(userObject.getString("huanid"));
			}
		}
		if (mObject.has("error")) {
			String error = new String(mObject.getString("error"));
			JSONObject errorObject = new JSONObject(error);
			if (errorObject.has("code")) {
				int retv = errorObject.getInt("code");
				if (retv == 0)
					errorCode = "false";
				else
					errorCode = "error_code:" + retv + "error_info:";
			}

			if (errorObject.has("info")) {
				if (errorCode != "false") {
					errorCode = errorObject.getString("info");
				}
			}
		}
		return errorCode;
	}

	/* 判断注册信息时候可用报文 **/
	public int parserCheckRegAvailable(String outMessage) throws JSONException {

		// Returns the top-level "result" int, or 0 when the key is absent, so an absent result and
		// a server result of 0 look the same. The error section is not read.
		JSONObject mObject = new JSONObject(outMessage);
		int result = 0;
		if (mObject.has("result")) {
			result = mObject.getInt("result");
		}

		return result;
	}

	/* 检测密码报文 **/
	public String parserCheckPassword(String outMessage, int result)
			throws JSONException {

		// The status follows the replace-with-info form: code 0 gives "false", while a nonzero
		// code with info gives only the info text.
		JSONObject mObject = new JSONObject(outMessage);

		String errorCode = new String();
		if (mObject.has("result")) {
			result = mObject.getInt("result");
		}

		if (mObject.has("error")) {
			String error = new String(mObject.getString("error"));
			JSONObject errorObject = new JSONObject(error);
			if (errorObject.has("code")) {
				int retv = errorObject.getInt("code");
				if (retv == 0)
					errorCode = "false";
				else
					errorCode = "error_code:" + retv + "error_info:";
			}

			if (errorObject.has("info")) {
				if (errorCode != "false") {
					errorCode = errorObject.getString("info");
				}
			}
		}
		return errorCode;
	}

	/**
	 * Copies token, huanid, tid and loginput from a broadcast's "user" section and returns
	 * nothing, so callers learn of a malformed broadcast only through JSONException.
	 */
	public void parse_LongConnectBroadcast_Content(String out_string,
			st_user_info out_user_info) throws JSONException, IOException {
		JSONObject my_object = new JSONObject(out_string);

		if (my_object.has("action")) {
			String action = my_object.getString("action");
		}

		if (my_object.has("user")) {

			String user = my_object.getString("user");

			JSONObject user_object = new JSONObject(user);

			if (user_object.has("token"))
				out_user_info.set_user_token(user_object.getString("token"));

			if (user_object.has("huanid"))
				out_user_info.set_huan_id(user_object.getString("huanid"));

			if (user_object.has("tid"))
				out_user_info.set_tid(user_object.getString("tid"));

			if (user_object.has("loginput"))
				out_user_info.set_loginput(user_object.getString("loginput"));
		}

	}

	/* MD5加密 */
	public String get_md5_from_string(String in_string) {
		// Builds the lowercase hex form of the MD5 digest, two characters per byte, for 32
		// characters in all. It stays empty if MD5 is unavailable.
		StringBuffer out_string = new StringBuffer("");

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so characters outside ASCII hash
			// according to how that charset encodes them.
			messageDigest.update(in_string.getBytes());
			byte b[] = messageDigest.digest();

			int i;
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed; adding 256 maps -1 to 255, which prints as "ff".
				if (i < 0)
					i += 256;
				// Values below 16 print as one hex digit, so a zero is prepended: 10 becomes "0a"
				// rather than "a".
				if (i < 16)
					out_string.append("0");
				out_string.append(Integer.toHexString(i));
			}

			Log.i("32bit encrypt:", out_string.toString());
			// Logs the first 24 hex characters; substring cannot go out of range because the
			// digest string has 32.
			Log.i("16 bit encrypt:", out_string.toString().substring(0, 24));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return out_string.toString();
	}

	/* 发送HTTPS请求 */
	public String do_https_request(String url, String strSendMsg)
			throws Exception {

		// Logs the outgoing body, then POSTs it with 30-second connect and read timeouts, and
		// returns the response lines joined with no separator.
		Log.i("strsend", strSendMsg);

		URL pathurl = new URL(url);
		HttpsURLConnection conn;
		// The cast needs an https URL; an http URL yields a connection that is not an
		// HttpsURLConnection, and the cast throws ClassCastException.
		conn = (HttpsURLConnection) pathurl.openConnection();

		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);

		conn.setDoInput(true);
		conn.setDoOutput(true);

		conn.setRequestMethod("POST");

		conn.connect();

		// The body is encoded with the platform default charset, while the response below is
		// decoded as UTF-8.
		conn.getOutputStream().write(strSendMsg.getBytes());

		String result = "";
		InputStreamReader inr = new InputStreamReader(conn.getInputStream(),
				"utf-8");
		BufferedReader br = new BufferedReader(inr);
		String temp;

		// readLine strips line terminators, so a reply spread over several lines comes back as one
		// line.
		while ((temp = br.readLine()) != null) {
			result += temp;
		}

		return result;

	}

	/* 发送HTTP请求 */
	public String do_http_request(String url, String strSendMsg)
			throws Exception {

		// POSTs the body as UTF-8 with an application/xml content type and 30-second timeouts,
		// reads the whole reply as UTF-8, then disconnects.
		StringBuilder result = new StringBuilder();
		URL serviceUrl = new URL(url);
		HttpURLConnection urlCon = (HttpURLConnection) serviceUrl
				.openConnection();
		urlCon.setDoOutput(true);
		urlCon.setDoInput(true);
		urlCon.setConnectTimeout(30 * 1000);
		urlCon.setReadTimeout(30 * 1000);
		urlCon.setRequestMethod("POST");
		urlCon.setRequestProperty("Content-Type", "application/xml");

		urlCon.connect();

		// Writing after connect() is allowed because setDoOutput(true) was set before connecting.
		// The output stream must be written before getInputStream, which completes the request and
		// waits for the reply.
		urlCon.getOutputStream().write(strSendMsg.getBytes("utf-8"));

		urlCon.getOutputStream().flush();
		// An HTTP status of 400 or above makes getInputStream throw an IOException, which
		// propagates out of this method.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				urlCon.getInputStream(), "utf-8"));

		String line;
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		reader.close();

		if (urlCon != null) {
			urlCon.disconnect();
		}

		return result.toString();

	}

	/* 发送HTTP请求 */
	public String do_http_request_test(String url, String strSendMsg)
			throws Exception {

		// Follows the same flow as do_http_request, but waits up to 60 seconds to connect and to
		// read.
		StringBuilder result = new StringBuilder();
		URL serviceUrl = new URL(url);
		HttpURLConnection urlCon = (HttpURLConnection) serviceUrl
				.openConnection();
		urlCon.setDoOutput(true);
		urlCon.setDoInput(true);
		urlCon.setConnectTimeout(60 * 1000);
		urlCon.setReadTimeout(60 * 1000);
		urlCon.setRequestMethod("POST");
		// The body is labelled as form data but is sent exactly as given, so strSendMsg must
		// already be in key=value form.
		urlCon.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");

		urlCon.connect();

		urlCon.getOutputStream().write(strSendMsg.getBytes("utf-8"));

		urlCon.getOutputStream().flush();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				urlCon.getInputStream(), "utf-8"));

		String line;
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		reader.close();

		if (urlCon != null) {
			urlCon.disconnect();
		}

		return result.toString();

	}

	// 使用平台默认的主机名校验
	public static class TrustAnyHostnameVerifier implements HostnameVerifier {

		/**
		 * Captured once when the class initializes, so a default verifier installed later through
		 * HttpsURLConnection.setDefaultHostnameVerifier is not picked up.
		 */
		private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection
				.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Every hostname decision is delegated to that captured verifier.
			return PLATFORM_VERIFIER.verify(hostname, session);
		}

	}

	/* 使用平台默认的证书校验 */

	public static class TrustAnyTrustManager implements X509TrustManager {

		/**
		 * Resolved once per instance at construction; construction fails with
		 * IllegalStateException if the platform offers no X509 trust manager.
		 */
		private final X509TrustManager platformTrustManager = platformTrustManager();

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Throws CertificateException exactly when the platform manager rejects the client
			// chain.
			platformTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Throws CertificateException exactly when the platform manager rejects the server
			// chain.
			platformTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return platformTrustManager.getAcceptedIssuers();
		}

		/**
		 * Passing a null KeyStore to init makes the factory use the platform's default trusted
		 * certificates, and the first X509TrustManager it returns is used.
		 */
		private static X509TrustManager platformTrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				// Factory errors are wrapped in an unchecked exception so the field initializer
				// can call this method.
				throw new IllegalStateException(e);
			}
			throw new IllegalStateException("No X509TrustManager available");
		}

	}

}
