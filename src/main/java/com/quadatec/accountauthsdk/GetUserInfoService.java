/*
 * Runs the account SDK's token and profile requests on an IntentService worker thread, one queued
 * intent at a time. Static starters put arguments into an explicit intent and start the service;
 * onHandleIntent picks a branch by action and calls getAccessToken, getUserBasicInfo,
 * getUserTopInfo or updateAccessToken, and each of these hands a callback to the SDK manager.
 * Those callbacks turn server error codes into SDK result codes and report them through static
 * callbacks held by the SDK class. They also store a successful profile in the shared mUserInfo
 * map and in the saved account record. A profile request that fails with error 1006 or 1009 falls
 * back to updateAccessToken, whose success repeats the profile request unless refreshTokenOnly is
 * set.
 */
package com.quadatec.accountauthsdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quadatec.accountauthsdk.transport.GetAccessTokenTask;
import com.quadatec.accountauthsdk.transport.GetUserInfoTask;
import com.quadatec.accountauthsdk.transport.GetUserTopInfoTask;
import com.quadatec.accountauthsdk.transport.RefreshTokenTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService queues the intents and handles them in order on one worker thread, then stops
 * itself when the queue is empty, so mUserInfo and refreshTokenOnly live only as long as this
 * instance.
 */
public class GetUserInfoService extends IntentService {
    
    /**
     * onHandleIntent matches these action strings. Every static starter also calls setClass, which
     * makes the intent explicit, so it reaches this service no matter which action it carries.
     */
    private static final String ACTION_GET_ACCESS_TOKEN= "com.letv.accountauthsdk.get_access_token";
    private static final String ACTION_REFRESH_TOKEN= "com.letv.accountauthsdk.refresh_token";
    private static final String ACTION_GET_USER_INFO= "com.letv.accountauthsdk.get_user_info";
    private static final String ACTION_GET_USER_TOP_INFO= "com.letv.accountauthsdk.get_user_top_info";
    
    
    private static final String ACTION_GET_USER_TOKEN_THROUGH_CODE= "com.letv.accountauthsdk.get_user_token_through_code";
    /**
     * Public so other code can register a receiver for it. sendCloseAccountBroadcast sends it with
     * no extras and no target component, so any receiver registered for this action gets it.
     */
    public static final String ACTION_CLOSE_AUTH_ACTIVITY= "com.letv.account_close_auth_acticity";
    private static final String ACTION_CHECK_USER_TOKEN= "com.letv.accountauthsdk.check_user_token";
    
    /**
     * Extra keys that the static starters write and onHandleIntent reads back. If a key does not
     * match, getStringExtra returns null and that null is passed straight on to the request.
     */
    private static final String KEY_AUTH_CODE_FROM_APP = "auth_code_from_app";
    private static final String KEY_UID_FROM_APP = "uid_from_app";
    private static final String KEY_ACCESS_TOKEN_FROM_APP = "access_token_from_app";
    private static final String KEY_REFRESH_TOKEN_FROM_APP = "refresh_token_from_app";
    
    
    /**
     * Field names inside the stored account record that the check-token branch reads. getString
     * throws JSONException when any of them is missing, and that ends the branch without a
     * callback.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_UID = "userid";
    private static final String KEY_REFRESH_TOKEN= "refresh_token";
    
    
    
    /**
     * Extra key for the auth code in the get-token-through-code intent. It is public, unlike the
     * other keys.
     */
    public static final String KEY_AUTHCODE = "com.letv.authcode";
    /**
     * Appends the SDK's version constant, so every log line from this service carries it.
     */
    private static final String TAG = "GetUserInfoService"+LetvAccountAuthSDK.VERSION;

    /**
     * Profile map given to the user-info callback on every outcome. It holds whatever the last
     * setUserInfo stored, and failure paths pass it as it stands, which can mean empty or an
     * earlier profile.
     */
    final HashMap<String, Object> mUserInfo= new HashMap<String, Object>();
    /**
     * Set to true only by ACTION_REFRESH_TOKEN and cleared at the start of each intent. While it is
     * set, a successful refresh goes to mRefreshTokenCallback instead of re-fetching user info.
     */
    private boolean refreshTokenOnly = false;

    /**
     * IntentService uses this name for its worker thread.
     */
    public GetUserInfoService() {
        super(TAG);
    }

    /**
     * Queues a basic-profile request. The refresh token goes along so that an expired access token
     * can be renewed inside the service without another call from the app.
     */
    public static void GetUserInfo(Context paramContext,String uid,String access_token,String refresh_token){
    
        Intent localIntent = new Intent(ACTION_GET_USER_INFO);
        localIntent.setClass(paramContext, GetUserInfoService.class);
        localIntent.putExtra(KEY_UID_FROM_APP, uid);
        localIntent.putExtra(KEY_ACCESS_TOKEN_FROM_APP, access_token);
        localIntent.putExtra(KEY_REFRESH_TOKEN_FROM_APP, refresh_token);
        paramContext.startService(localIntent);
    }

    /**
     * Same as GetUserInfo, but the handler calls getUserTopInfo, whose response also fills mobile
     * and email.
     */
    public static void GetUserTopInfo(Context paramContext,String uid,String access_token,String refresh_token){
    
        Intent localIntent = new Intent(ACTION_GET_USER_TOP_INFO);
        localIntent.setClass(paramContext, GetUserInfoService.class);
        localIntent.putExtra(KEY_UID_FROM_APP, uid);
        localIntent.putExtra(KEY_ACCESS_TOKEN_FROM_APP, access_token);
        localIntent.putExtra(KEY_REFRESH_TOKEN_FROM_APP, refresh_token);
        paramContext.startService(localIntent);
    }

    /**
     * The refresh token comes first here, then the uid. The handler for this action sets
     * refreshTokenOnly, so a successful refresh goes only to the refresh callback and no profile
     * is fetched.
     */
    public static void RefreshToken(Context paramContext,String refresh_token,String uid){

        Intent localIntent = new Intent(ACTION_REFRESH_TOKEN);
        localIntent.setClass(paramContext, GetUserInfoService.class);
        localIntent.putExtra(KEY_REFRESH_TOKEN_FROM_APP, refresh_token);
        localIntent.putExtra(KEY_UID_FROM_APP, uid);
        paramContext.startService(localIntent);
    }

    /**
     * Only the uid is sent. The tokens for the profile request come from the stored account
     * record, and only after that uid matches the device's uid.
     */
    public static void checkUserToken(Context paramContext,String uid) {
    
        Intent localIntent = new Intent(ACTION_CHECK_USER_TOKEN);
        localIntent.setClass(paramContext, GetUserInfoService.class);
        localIntent.putExtra(KEY_UID_FROM_APP, uid);
        paramContext.startService(localIntent);
    }
    
    /**
     * Writes an empty string under each of the nine keys that setUserInfo uses, instead of
     * removing them, so every key stays present in the map.
     */
    private void clearUserInfo(){
        
        mUserInfo.put("letv_uid", "");
        mUserInfo.put("nickname", "");
        mUserInfo.put("access_token", "");
        mUserInfo.put("file_300*300", "");
        mUserInfo.put("file_200*200", "");
        mUserInfo.put("file_70*70", "");
        mUserInfo.put("file_50*50", "");
        
        mUserInfo.put("mobile", "");
        mUserInfo.put("email", "");
    }

    /**
     * The literals are equal to ACTION_GET_ACCESS_TOKEN and KEY_AUTH_CODE_FROM_APP, so the intent
     * reaches the same handler branch as those constants. Both this and getUserTokenThroughCode
     * end in getAccessToken(String). They differ only in the action and the extra key.
     */
    public static void getAccessToken(Context paramContext,String paramString) {

        Intent localIntent = new Intent("com.letv.accountauthsdk.get_access_token");
        localIntent.setClass(paramContext, GetUserInfoService.class);
        localIntent.putExtra("auth_code_from_app", paramString);
        paramContext.startService(localIntent);

    }

    /**
     * The auth code travels under the public KEY_AUTHCODE key, not under KEY_AUTH_CODE_FROM_APP.
     */
    public static void getUserTokenThroughCode(Context context, String authcode) {
    
        Intent localIntent = new Intent(ACTION_GET_USER_TOKEN_THROUGH_CODE);
        localIntent.setClass(context, GetUserInfoService.class);
        localIntent.putExtra(KEY_AUTHCODE, authcode);
        context.startService(localIntent);
    
    }

    /**
     * Exchanges an auth code for tokens and reports them through the access-token callback. On
     * success the callback gets code 0 and the three values. On failure error 1000 becomes 20106
     * and any other error, for example 1003, becomes 20105, with empty strings for the uid and
     * both tokens. This path neither fetches a profile nor saves an account record.
     */
    public void getAccessToken(String authCode) {
    
        GetAccessTokenTask.AccesssTokenGotCallback localAccesssTokenGotCallback = new GetAccessTokenTask.AccesssTokenGotCallback() {
            @Override
            public void onAccesssTokenGot(boolean success, int errorCode, String uid, String access_token, String refresh_token) {

                if (success) {
                    if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
                        Log.i(TAG,"==mGetAccessTokenCallback===RESPONSE_NO_ERROR=======");
                        LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(0, uid, access_token, refresh_token);
                    } else {
                        Log.i(TAG,"==mGetAccessTokenCallback==is null=======");
                    }
                } else {
                    if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
                        // The close broadcast goes out before the result callback on failure, and
                        // it goes out even when no callback is registered. On success no broadcast
                        // is sent.
                        sendCloseAccountBroadcast(getApplicationContext());
                        if (errorCode == 1000) {
                            Log.i(TAG,"==mGetAccessTokenCallback===SDK_ERROR_VERSION_EXPIRED==========ERROR_PARAMS==");
                            LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(20106, "", "", "");
                        } else {
                            Log.i(TAG,"==mGetAccessTokenCallback===SDK_ERROR_VERSION_EXPIRED==========SDK_ERROR_TOKEN_EXPIRED==");
                            LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(20105, "", "", "");
                        }
                    }else{
                        sendCloseAccountBroadcast(getApplicationContext());
                        Log.i(TAG,"==mGetAccessTokenCallback==status wrong=====callback null==");
                    }
                }

            }
        };

        // The app id, secret and redirect URI are read from static fields on the SDK class at the
        // moment of this call.
        LetvAothSDKManager.GetAccessToken(GetUserInfoService.this, LetvAccountAuthSDK.appid, LetvAccountAuthSDK.appsecret,
                authCode, LetvAccountAuthSDK.redirect_uri, localAccesssTokenGotCallback);
    }


    /**
     * Fetches the basic profile. Only the uid and access token are sent to the server.
     * refresh_token is kept for the saved record and for the refresh fallback when the access
     * token is rejected.
     */
    public void getUserBasicInfo(String uid,String access_token,String refresh_token){

        GetUserInfoTask.UserInfoGotCallback localUserInfoGotCallback = new GetUserInfoTask.UserInfoGotCallback() {

            @Override
            public void onUserInfoGot(boolean success, int errorCode, String letvUid,
                    String nickname, String accessToken, String file_300, String file_200,
                    String file_70, String file_50) {
                if (success) {
                    // The basic response has no mobile or email, so those keys are set to empty
                    // strings rather than keeping values from an earlier top-info result.
                    setUserInfo(letvUid, nickname, accessToken, file_300, file_200, file_70, file_50, "", "");
                    if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                        Log.i(TAG,"==mGetUserInfoCallback===RESPONSE_NO_ERROR=====");
                        // The callback gets the live map, not a copy, so a later setUserInfo in
                        // this instance changes what the callback holds.
                        LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(0, mUserInfo);
                    } else{
                        Log.i(TAG,"==mGetUserInfoCallback====callback null==");
                    }
                    // Saves the record after the callback. It uses the uid and access token from
                    // the response and the refresh token that came in with the request, because
                    // this response carries no refresh token.
                    ConfigureManager.getInstance().saveAccountRecord(GetUserInfoService.this, letvUid, accessToken, refresh_token, nickname);
                } else if (errorCode == 1009
                        || errorCode == 1006) {
                    //   刷新access_token;
                    Log.i(TAG,"==updateAccessToken=====");
                    // No user-info callback fires on this path. Its result comes from
                    // updateAccessToken's callback. The close broadcast at the end of this method
                    // still runs after the call returns.
                    updateAccessToken(refresh_token, uid);
                }else{
                    if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                        // Maps server codes to SDK codes: 1000 becomes 20106, 1007 becomes 20103
                        // and 1008 becomes 20107. Anything else, for example 1003, becomes 20105.
                        // Codes 1006 and 1009 never reach this point.
                        if (errorCode == 1000) {
                            Log.i(TAG,"==mGetUserInfoCallback===ERROR_PARAMS=====");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20106, mUserInfo);
                        } else if (errorCode == 1007) {
                            Log.i(TAG,"==mGetUserInfoCallback===ERROR_NO_API_AUTHENTICATION=====");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20103, mUserInfo);

                        } else if (errorCode == 1008) {
                            Log.i(TAG,"==mGetUserInfoCallback===ERROR_USER_NOT_EXISTENT=====");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20107, mUserInfo);
                        } else{
                            Log.i(TAG,"==mGetUserInfoCallback===else====SDK_ERROR_TOKEN_EXPIRED=");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20105, mUserInfo);
                        }
                    }else{
                        Log.i(TAG,"==mGetUserInfoCallback====status wrong=====callback null==");
                    }
                }
                // Runs on every outcome, success included, and also after the refresh fallback has
                // been started.
                sendCloseAccountBroadcast(getApplicationContext());
            }
        };
        
        // The app id comes from the SDK's static config, next to the caller's uid and access
        // token.
        LetvAothSDKManager.GetUserInfo(GetUserInfoService.this, LetvAccountAuthSDK.appid, uid,
                access_token, localUserInfoGotCallback);
    }

    /**
     * Same flow and error mapping as getUserBasicInfo, but it calls the top-info endpoint, whose
     * response also fills mobile and email. It reports through the same user-info callback.
     */
    public void getUserTopInfo(String uid,String access_token,String refresh_token){

        GetUserTopInfoTask.UserTopInfoGotCallback localUserInfoGotCallback = new GetUserTopInfoTask.UserTopInfoGotCallback() {
            @Override
            public void onUserTopInfoGot(boolean success, int errorCode, String letvUid,
                    String nickname, String accessToken, String file_300, String file_200,
                    String file_70, String file_50, String mobile, String email) {
                if (success) {
                    setUserInfo(letvUid, nickname, accessToken, file_300, file_200, file_70, file_50, mobile, email);
                    if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                        Log.i(TAG,"==UserTopInfoGotCallback===RESPONSE_NO_ERROR=====");
                        LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(0, mUserInfo);
                    } else{
                        Log.i(TAG,"==UserTopInfoGotCallback====callback null==");
                    }
                    // The saved record has the same fields as on the basic path. Mobile and email
                    // are not stored.
                    ConfigureManager.getInstance().saveAccountRecord(GetUserInfoService.this, letvUid, accessToken, refresh_token, nickname);
                } else if (errorCode == 1009
                        || errorCode == 1006) {
                    //   刷新access_token;
                    Log.i(TAG,"==updateAccessToken=====");

                    // The follow-up request after a refresh picks top or basic info from the SDK's
                    // request-type setting, not from which method failed.
                    updateAccessToken(refresh_token, uid);
                }else{
                    if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                        // Uses the same code mapping as the basic-info callback, for example 1008
                        // becomes 20107.
                        if (errorCode == 1000) {
                            Log.i(TAG,"==UserTopInfoGotCallback===ERROR_PARAMS=====");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20106, mUserInfo);
                        } else if (errorCode == 1007) {
                            Log.i(TAG,"==UserTopInfoGotCallback===ERROR_NO_API_AUTHENTICATION=====");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20103, mUserInfo);

                        } else if (errorCode == 1008) {
                            Log.i(TAG,"==UserTopInfoGotCallback===ERROR_USER_NOT_EXISTENT=====");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20107, mUserInfo);
                        } else{
                            Log.i(TAG,"==UserTopInfoGotCallback===else====SDK_ERROR_TOKEN_EXPIRED=");
                            LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                    20105, mUserInfo);
                        }
                    }else{
                        Log.i(TAG,"==UserTopInfoGotCallback====status wrong=====callback null==");
                    }
                }
                // Runs on every outcome, as in getUserBasicInfo.
                sendCloseAccountBroadcast(getApplicationContext());
            }
        };

        LetvAothSDKManager.GetUserTopInfo(GetUserInfoService.this, LetvAccountAuthSDK.appid, uid,
                access_token, localUserInfoGotCallback);
    }

    /**
     * Runs on the IntentService worker thread. An intent whose action matches none of the
     * branches, including a null action, does nothing, because constant.equals(null) is false.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Without this reset, a refresh-only intent would leave the flag set. A later profile
        // request that falls back to a refresh would then report to the refresh callback instead
        // of fetching the profile again.
        refreshTokenOnly = false;


        if (ACTION_GET_USER_TOKEN_THROUGH_CODE.equals(intent.getAction())) {
        
            String authCode = intent.getStringExtra(KEY_AUTHCODE);
            getAccessToken(authCode);

        } else if (ACTION_CHECK_USER_TOKEN.equals(intent.getAction())) {
            String uid = intent.getStringExtra(KEY_UID_FROM_APP);
            // The uid that Utils.getSystemUseId returns for this context. If it is empty, the
            // user-info callback gets 20109.
            String localUid = Utils.getSystemUseId(this);
            if (!TextUtils.isEmpty(localUid)) {
                // The comparison ignores case. If the intent uid is empty or does not match, the
                // callback gets 20102 and no request is made.
                if (!TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(localUid)) {
                    
                    // If the stored record is empty, or it fails to parse, nothing is reported to
                    // any callback. For a record like
                    // {"userid":"42","access_token":"a","refresh_token":"r"} the next call is
                    // getUserBasicInfo("42","a","r"), so the stored uid is used, not the intent's.
                    String ret = ConfigureManager.getInstance().loadAccountRecords(this);
                    try {
                        if(!TextUtils.isEmpty(ret)){
                            JSONObject jb = new JSONObject(ret);
                            String uid_local = jb.getString(KEY_UID);
                            String access_token = jb.getString(KEY_ACCESS_TOKEN);
                            String refresh_token = jb.getString(KEY_REFRESH_TOKEN);
                            
                            // This branch always asks for basic info. Only a refresh fallback
                            // consults the request-type setting and may switch to top info.
                            getUserBasicInfo(uid_local, access_token, refresh_token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    
                    
                } else {
                    if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                        Log.i(TAG,"==mGetUserInfoCallback===CHECK_USER_TOKEN======ERROR_ILLEGAL_AUTHORIZE_CODE=====");
                        LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                20102, mUserInfo);
                    } else{
                        Log.i(TAG,"=====CHECK_USER_TOKEN======ERROR_ILLEGAL_AUTHORIZE_CODE===call back is null==");
                    }
                }
            } else {
                if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                    Log.i(TAG,"==mGetUserInfoCallback===CHECK_USER_TOKEN======SDK_ERROR_SYSTEM_NO_UID=====");
                    LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                            20109, mUserInfo);
                } else {
                    Log.i(TAG,"=====CHECK_USER_TOKEN======calback is null=====");
                }
            }

        } else if (ACTION_GET_ACCESS_TOKEN.equals(intent.getAction())) {
            String paramString = intent.getStringExtra(KEY_AUTH_CODE_FROM_APP);
            getAccessToken(paramString);

        } else if(ACTION_REFRESH_TOKEN.equals(intent.getAction())){
            String refresh_token = intent.getStringExtra(KEY_REFRESH_TOKEN_FROM_APP);
            String paramString = intent.getStringExtra(KEY_UID_FROM_APP);
            
            // Set before updateAccessToken so its callback reads true and sends the new tokens to
            // the refresh callback.
            refreshTokenOnly = true;
            
            // updateAccessToken takes the refresh token first, then the uid, the same order as the
            // RefreshToken starter.
            updateAccessToken(refresh_token, paramString);
            
        } else if (ACTION_GET_USER_INFO.equals(intent.getAction())) {
            String paramString = intent.getStringExtra(KEY_UID_FROM_APP);
            String access_token = intent.getStringExtra(KEY_ACCESS_TOKEN_FROM_APP);
            String refresh_token = intent.getStringExtra(KEY_REFRESH_TOKEN_FROM_APP);
            // The profile request goes out as given. Token renewal happens only if the server
            // rejects the access token.
            getUserBasicInfo(paramString, access_token, refresh_token);

        } else if (ACTION_GET_USER_TOP_INFO.equals(intent.getAction())) {
            String paramString = intent.getStringExtra(KEY_UID_FROM_APP);
            String access_token = intent.getStringExtra(KEY_ACCESS_TOKEN_FROM_APP);
            String refresh_token = intent.getStringExtra(KEY_REFRESH_TOKEN_FROM_APP);
            getUserTopInfo(paramString, access_token, refresh_token);
        }
    }
    
    /**
     * Sends an implicit broadcast with no extras. Any receiver registered for
     * ACTION_CLOSE_AUTH_ACTIVITY gets it.
     */
    public void sendCloseAccountBroadcast(Context paramContext) {
    
        Log.i(TAG,"==send broadcast=======ACTION_CLOSE_AUTH_ACTIVITY=");
        Intent localIntent = new Intent(ACTION_CLOSE_AUTH_ACTIVITY);
        paramContext.sendBroadcast(localIntent);
    }

    /**
     * Overwrites all nine keys on every call, so no field from an earlier profile survives. The
     * basic path passes empty strings for mobile and email.
     */
    public void setUserInfo(String letvUid,String nickname,String accessToken
            ,String file_300,String file_200,String file_70,String file_50,String mobile,String email){
        
        mUserInfo.put("letv_uid", letvUid);
        mUserInfo.put("nickname", nickname);
        mUserInfo.put("access_token", accessToken);
        mUserInfo.put("file_300*300", file_300);
        mUserInfo.put("file_200*200", file_200);
        mUserInfo.put("file_70*70", file_70);
        mUserInfo.put("file_50*50", file_50);
        
        mUserInfo.put("mobile", mobile);
        mUserInfo.put("email", email);
    }

    /**
     * Renews the tokens with the refresh token. The callback's uid parameter hides the outer uid,
     * so any follow-up profile request uses the uid from the refresh response. On failure the
     * refresh callback is checked first, whatever refreshTokenOnly says. If both callbacks are
     * registered, a failed fallback refresh is reported there and not to the user-info callback.
     */
    public void updateAccessToken(String refresh_token,final String uid) {
    
        RefreshTokenTask.RefreshedTokenGotCallback localCallback = new RefreshTokenTask.RefreshedTokenGotCallback() {
            public void onRefreshedTokenGot(boolean success, int errorCode, String uid,
                    String access_token, String refresh_token) {
                if (success) {
                    // Reads the field when the callback runs, not when the refresh was started.
                    if(!refreshTokenOnly){
                        Log.i(TAG,"==RefreshToken====and get user info==");
                        
                        // The new tokens go to the profile request. They are saved only when that
                        // request succeeds, through its saveAccountRecord call.
                        if(LetvAccountAuthSDK.REQUEST_INFO_TYPE == LetvAccountAuthSDK.REQUEST_TOP_INFO){
                            getUserTopInfo(uid, access_token, refresh_token);
                        }else{
                            getUserBasicInfo(uid, access_token, refresh_token);
                        }
                    }else{
                        // On the refresh-only path no account record is saved and no close
                        // broadcast is sent. The caller gets the new tokens directly.
                        if (LetvAccountAuthSDK.mRefreshTokenCallback != null) {
                            Log.i(TAG,"==mRefreshTokenCallback=======RESPONSE_NO_ERROR=");
                            LetvAccountAuthSDK.mRefreshTokenCallback.onAccessTokenGot(0, uid, access_token, refresh_token);
                        }else{
                            Log.i(TAG,"==mRefreshTokenCallback====callback null==");
                        
                        }
                    }
                } else{
                    if (LetvAccountAuthSDK.mRefreshTokenCallback != null) {
                    
                        // With the refresh callback, 1000 becomes 20106 and 1003 becomes 20103.
                        // Every other code, 1006 included, becomes 20105 with empty strings.
                        if (errorCode == 1000) {
                            Log.i(TAG,"===updateAccessToken===mRefreshTokenCallback=======ERROR_PARAMS=");
                            LetvAccountAuthSDK.mRefreshTokenCallback.onAccessTokenGot(
                                    20106, "", "", "");
                            
                        }else if(errorCode==1003){
                            
                            Log.i(TAG,"====updateAccessToken===mRefreshTokenCallback=======ERROR_CLIENT_AUTHENTICATION_FAIL=");
                            LetvAccountAuthSDK.mRefreshTokenCallback.onAccessTokenGot(
                                    20103, "", "", "");
                            
                        }else{
                            // 1006 and the remaining codes both end in 20105. Only the log line
                            // differs.
                            if (errorCode == 1006) {
                                Log.i(TAG,"=====updateAccessToken====mRefreshTokenCallback=======ERROR_UNACCEPTABLE_TOKEN=");
    
                            }else{
                                Log.i(TAG,"====updateAccessToken===mRefreshTokenCallback===else====SDK_ERROR_TOKEN_EXPIRED=");
                            }
                            LetvAccountAuthSDK.mRefreshTokenCallback.onAccessTokenGot(
                                    20105, "", "", "");
                        }
                    
                    }else{
                        // Used only when no refresh callback is registered. It has the same
                        // mapping as the profile callbacks, for example 1007 becomes 20103, and it
                        // passes mUserInfo as it stands.
                        if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                            
                            if (errorCode == 1000) {
                                Log.i(TAG,"=updateAccessToken====mGetUserInfoCallback===ERROR_PARAMS=====");
                                LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                        20106, mUserInfo);
                            }else if (errorCode == 1007) {
                                Log.i(TAG,"===updateAccessToken=====mGetUserInfoCallback===ERROR_NO_API_AUTHENTICATION=====");
                                LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                        20103,mUserInfo);
        
                            } else if (errorCode == 1008) {
                                Log.i(TAG,"====updateAccessToken===mGetUserInfoCallback===ERROR_USER_NOT_EXISTENT=====");
                                LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                        20107, mUserInfo);
                            } else{
                                Log.i(TAG,"====updateAccessToken===mGetUserInfoCallback===else====SDK_ERROR_TOKEN_EXPIRED======");
                                LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(
                                        20105, mUserInfo);
                            }
                        
                        }else{
                            Log.i(TAG,"==mRefreshTokenCallback=====status wrong=====callback null==");
                            
                        }
                    }
                   
                }
                
            }

        };
        
        // the refresh token itself is kept out of the log
        Log.d(TAG, "====refreshToken====****====uid=="+uid);
        // The refresh request also carries the app id and the redirect URI from the SDK's static
        // config.
        LetvAothSDKManager.RefreshToken(GetUserInfoService.this, LetvAccountAuthSDK.appid,refresh_token,uid,
                 LetvAccountAuthSDK.redirect_uri, localCallback);
        
    }
}
