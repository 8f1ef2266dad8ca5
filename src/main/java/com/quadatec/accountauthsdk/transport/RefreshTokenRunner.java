/*
 * Asks a refresh-token endpoint for new tokens and reads the reply. The request URL is the HTTPS
 * service address found through the context, plus a fixed path. Callers must call setParams, then
 * doWork to send the POST, then the getters. Each getter checks the reply's status field, and a
 * status other than 1 means failure.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;

import com.quadatec.accountauthsdk.Utils;

import org.json.JSONObject;

public class RefreshTokenRunner extends BaseRunner {

    private static final String reqUrl = "/oauthopen/refreshtoken";
    public RefreshTokenRunner(Context context) {
        super(getIptvServiceAddr(context, "https://") + reqUrl, context);
    }

    @Override
    public void doWork() {
        doPostWork();
    }

    public String getAccessToken() {
        String ret = "";
        // Fields are read from the "result" object only when status is 1; on any other status an
        // empty string is returned.
        if (getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            ret = Utils.getJSONString(result, "access_token");
        }
        return ret;
    }

    public int getErrorCode() {
        if (!getStatus()) {
            // On failure the server's error code is returned as an int; on success the value is
            // always -1.
            return Utils.safeInteger(getErrCode());
        } else {
            return -1;
        }
    }

    public String getUid() {
        String ret = "";
        if (getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            ret = Utils.getJSONString(result, "letv_uid");
        }
        return ret;
    }

    public String getRefreshToken() {
        String ret = "";
        if (getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            ret = Utils.getJSONString(result, "refresh_token");
        }
        return ret;
    }

    public boolean getStatus() {
        // Success means the reply's "status" field converts to exactly 1.
        int status = Utils.safeInteger(mTransport.getStrResponse("status"));
        return (status == 1);
    }

    public void setParams(String clientId, String refreshToken, String userId, String redirectUri) {
        mTransport.setParam("client_id", clientId);
        mTransport.setParam("refreshtoken", refreshToken);
        mTransport.setParam("uid", userId);
        mTransport.setParam("redirect_uri", redirectUri);
    }
}
