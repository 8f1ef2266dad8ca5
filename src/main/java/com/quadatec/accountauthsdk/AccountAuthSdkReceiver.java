/*
 * Turns account-authorization broadcasts into calls on the static callbacks held by
 * LetvAccountAuthSDK. Login cancel or failure broadcasts pass their errorCode extra straight
 * through. An auth-code broadcast reads the code and appid through Utils.getAccountAuthCode and
 * checks that appid against the SDK's own. With a matching appid, success and auth type 2, the
 * code is exchanged for a token through GetUserInfoService. Otherwise, success goes to the
 * auth-code callback and failures are reported as 20103 or 20104. In every branch the auth-code
 * callback is checked before the access-token callback.
 */
package com.quadatec.accountauthsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class AccountAuthSdkReceiver extends BroadcastReceiver{
	
	private static final String TAG =  "AccountAuthSdkReceiver" + LetvAccountAuthSDK.VERSION;

	public static final String ACTION_SEND_AUTHCODE = "com.letv.account_send_authcode";

	public static final String KEY_AUTHCODE_ERRORCODE = "com.letv.authcode_errorcode";

	public static final String KEY_AUTHCODE_SUCCESS = "com.letv.authcode_success";

	private static final String ACTION_LOGIN_CANCEL = "com.quadatec.login.cancel";

	private static final String ACTION_LOGIN_FAILED = "com.quadatec.login.failed";

	private static final int NO_ERROR = 0;

	private static final int APP_NO_PERMISSION = 20103; // 应用没有申请该权限，应用端需申请好该权限，请检测应用是否没有该权限

	private static final int AUTHORIZE_FAIL = 20104; // 用户授权失败

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_LOGIN_CANCEL.equals(action) || ACTION_LOGIN_FAILED.equals(action)) {
			// Defaults to -1 when the extra is absent and is passed on unmapped, unlike the
			// auth-code path below, which narrows failures to two codes.
			int errorCode = intent.getIntExtra("errorCode", -1);

			if (null != LetvAccountAuthSDK.mGetAuthCodeCallback) {
				LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(errorCode, "");
			} else if (null != LetvAccountAuthSDK.mGetAccessTokenCallback) {
				LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(errorCode, "", "", "");
			}

		} else if (ACTION_SEND_AUTHCODE.equals(action)) {

			// Both extras are optional: a missing success flag counts as success, and a missing
			// error code counts as -1.
			boolean success = true;
			if (intent.hasExtra(KEY_AUTHCODE_SUCCESS)) {
				success = intent.getBooleanExtra(KEY_AUTHCODE_SUCCESS, true);
			}
			int errorCode = -1;
			if (intent.hasExtra(KEY_AUTHCODE_ERRORCODE)) {
				errorCode = intent.getIntExtra(KEY_AUTHCODE_ERRORCODE, -1);
			}

			// Index 0 holds the code and index 1 the appid it was issued for.
			String[] datas = Utils.getAccountAuthCode(context);
			String code = datas[0];
			String appid = datas[1];

			Log.d(TAG, "== AccountAuthSdkReceiver == " + "===SDK.appid===="
					+ LetvAccountAuthSDK.appid + "===appid=====" + appid + "===success===" + success);

			// Both appids must be non-empty and equal ignoring case; an empty SDK appid therefore
			// sends every broadcast to the mismatch branch.
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(LetvAccountAuthSDK.appid)
					&& appid.equalsIgnoreCase(LetvAccountAuthSDK.appid)) {
			
				// For auth type 2 the code is handed to GetUserInfoService and no callback fires
				// here; the return skips the dispatch below.
				if (success && LetvAccountAuthSDK.getAuthType() == 2) {
					Log.d(TAG, "=== ==get token success======");
					GetUserInfoService.getUserTokenThroughCode(context, code);
					return;
				}
			
				if (success && (null != LetvAccountAuthSDK.mGetAuthCodeCallback)) {
					Log.d(TAG, "==== ==authorize success======");
					LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(NO_ERROR, code);

				} else {

					// Reached on failure, or on success with no auth-code callback; in the latter
					// case the access-token callback gets AUTHORIZE_FAIL unless the broadcast
					// carried 20103.
					if (null != LetvAccountAuthSDK.mGetAuthCodeCallback) {

						// Any error code other than 20103, including the default -1, is reported
						// as 20104.
						if (errorCode == APP_NO_PERMISSION) {
							Log.d(TAG, "==get auth code callback====SDK_ERROR_APP_NO_PERMISSION======");
							LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(AccountAuthSdkReceiver.APP_NO_PERMISSION, "");
						} else {
							Log.d(TAG, "==get auth code callback====authorize fail======");
							LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(AccountAuthSdkReceiver.AUTHORIZE_FAIL, "");
						}

					} else if (null != LetvAccountAuthSDK.mGetAccessTokenCallback) {
						
						if (errorCode == APP_NO_PERMISSION) {
							Log.d(TAG, "==get access token callback== ==SDK_ERROR_APP_NO_PERMISSION======");
							LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(APP_NO_PERMISSION, "", "", "");
						} else {
							Log.d(TAG, "===get access token callback===authorize fail======");
							LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(AUTHORIZE_FAIL, "", "", "");
						}
					} else {
						// Neither callback is registered, so the result is only logged.
						Log.d(TAG, "== AccountAuthSdkReceiver == " + "==wrong else======");
					}
				}

			} else {
				Log.d(TAG, "== AccountAuthSdkReceiver == " + "==authorize fail=====");

				// On an appid mismatch the failure goes to the auth-code callback, or else to the
				// access-token callback.
				if (null != LetvAccountAuthSDK.mGetAuthCodeCallback) {

					if (errorCode == APP_NO_PERMISSION) {
						Log.d(TAG, "== AccountAuthSdkReceiver == " + "==SDK_ERROR_APP_NO_PERMISSION===2222===");
						LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(AccountAuthSdkReceiver.APP_NO_PERMISSION, "");
					} else {
						Log.d(TAG, "== AccountAuthSdkReceiver == " + "==authorize fail===2222===");
						LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(AccountAuthSdkReceiver.AUTHORIZE_FAIL, "");
					}
				} else if (null != LetvAccountAuthSDK.mGetAccessTokenCallback) {
					// Same mapping in one expression: 20103 stays as it is, while -1 or any other
					// code becomes 20104.
					LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(errorCode == APP_NO_PERMISSION ? APP_NO_PERMISSION : AUTHORIZE_FAIL, "", "", "");
				} else {
					Log.d(TAG, "== AccountAuthSdkReceiver == " + "==mGetAuthCodeCallback===is null===");

				}
			}
		}
	}

}
