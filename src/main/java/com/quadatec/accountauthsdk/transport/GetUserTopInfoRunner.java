/*
 * Fetches a user's profile by GET from the usertop endpoint, using the client id, uid and access
 * token as query parameters. The getters then read the nested "result" object of the JSON reply:
 * uid, nickname, four avatar URLs keyed by pixel size, mobile and email. Call setParams, then
 * doWork, then the getters. Each getter checks the status first and returns "" when it is not 1.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;

import com.quadatec.accountauthsdk.Utils;

import org.json.JSONObject;

public class GetUserTopInfoRunner extends BaseRunner {
    private static final String reqUrl = "/oauthopen/usertop";

    public GetUserTopInfoRunner(Context context) {
        super(getIptvServiceAddr(context, "https://") + reqUrl, context);
    }

    @Override
    public void doWork() {
        // This is a GET, so the parameters, including access_token, travel in the query string.
        // HttpTransport masks that value in its logs.
        doGetWork();
    }

    public void setParams(String clientID, String uid, String accessToken) {
        mTransport.setParam("client_id", clientID);
        mTransport.setParam("uid", uid);
        mTransport.setParam("access_token", accessToken);
    }

    public boolean getStatus() {
        String statusStr = mTransport.getStrResponse("status");
        // Only a parsed status of 1 is success. Every field getter below depends on this check.
        return Utils.safeInteger(statusStr) == 1; // 1 means success
    }

    public int getErrorCode() {
        if(!getStatus()) {
            String errCodeStr = getErrCode();
            return Utils.safeInteger(errCodeStr);
        }
        // Returned for a successful request, so -1 is not a server error.
        return -1;
    }

    public String getUid() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            // The uid is read from the letv_uid key, not "uid".
            return Utils.getJSONString(result, "letv_uid");
        } else return "";
    }

    public String getNickname() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "nickname");
        } else return "";
    }

    public String getFile300() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            // The avatar keys include the size literally, for example "file_300*300". The 200, 70
            // and 50 getters follow the same pattern.
            return Utils.getJSONString(result, "file_300*300");
        } else return "";
    }

    public String getFile200() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "file_200*200");
        } else return "";
    }

    public String getFile70() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "file_70*70");
        } else return "";
    }

    public String getFile50() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "file_50*50");
        } else return "";
    }

    public String getMobile() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            // Mobile and email are read only by GetUserTopInfoTask, and they follow the same
            // status rule as the other fields.
            return Utils.getJSONString(result, "mobile");
        } else return "";
    }

    public String getEmail() {
        if(getStatus()) {
            JSONObject result = mTransport.getJSONObjResponse("result");
            return Utils.getJSONString(result, "email");
        } else return "";
    }
}
