/*
 * Requests an OAuth access token by POSTing the client credentials, authorization code and
 * redirect URI to the accesstoken endpoint, then reads the outcome from the parsed JSON reply.
 * Callers must call setParams, then doWork, and only then the getters. Each getter re-checks the
 * status field on its own, so every read reflects the same stored response.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;

import com.quadatec.accountauthsdk.Utils;

import org.json.JSONObject;

public class GetAccessTokenRunner extends BaseRunner {
    private static final String reqUrl = "/oauthopen/accesstoken";

    public GetAccessTokenRunner(Context context) {
        super(getIptvServiceAddr(context, "https://") + reqUrl, context);
    }

    @Override
    public void doWork() {
        // The POST is sent with the parameters collected by setParams, so setParams must run
        // first.
        doPostWork();
    }

    public void setParams(String clientID, String clientSecret, String code, String redirectURI) {
        mTransport.setParam("client_id", clientID);
        mTransport.setParam("client_secret", clientSecret);
        mTransport.setParam("code", code);
        mTransport.setParam("redirect_uri", redirectURI);
    }

    public boolean getStatus() {
        String statusStr = mTransport.getStrResponse("status");
        // The status counts as success only when it parses to 1. Any other parsed value makes
        // every string getter below return "".
        return Utils.safeInteger(statusStr) == 1; // 1 means success
    }

    public int getErrorCode() {
        if(!getStatus()) {
            String errCodeStr = getErrCode();
            return Utils.safeInteger(errCodeStr);
        }
        // -1 means the request succeeded, not a server error, so check getStatus before reading
        // the error code.
        return -1;
    }

    public String getAccessToken() {
        if(getStatus()) {
            // Token fields sit inside the nested "result" object. The uid comes from its letv_uid
            // key.
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "access_token");
        } else return "";
    }

    public String getUid() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "letv_uid");
        } else return "";
    }

    public String getRefreshToken() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "refresh_token");
        } else return "";
    }
}
