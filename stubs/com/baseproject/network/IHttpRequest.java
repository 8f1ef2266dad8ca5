// Stand-in for com.baseproject.network.IHttpRequest of the Lenovo pay SDK's base library (its callback).
package com.baseproject.network;

public interface IHttpRequest {
    interface IHttpRequestCallBack {
        void onSuccess(HttpRequestManager requestManager);
        void onFailed(String failReason, int responseCode, String responseMessage);
    }
}
