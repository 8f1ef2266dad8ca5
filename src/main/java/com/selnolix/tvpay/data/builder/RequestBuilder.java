/*
 * Base of the payment request builders: each owns one Request, created in its constructor, filled
 * by setters and returned by getRequest; subclasses add fields and a validate check.
 */
package com.selnolix.tvpay.data.builder;

import android.text.TextUtils;

import com.selnolix.tvpay.data.Request;
import com.selnolix.tvpay.utils.Signature;

import java.util.Map;

public abstract class RequestBuilder {
    protected Request request;

    public RequestBuilder() {
        request = new Request();
    }

    public void setAccessToken(String token){
        request.setAccessToken(token);
    }

    public void setOpenId(String openId){
        request.setOpenId(openId);
    }

    /**
     * Null or empty ids are ignored; exactly 32 characters still passes.
     */
    public void setDeviceId(String deviceId) throws Exception {
    	if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		if (deviceId.length()>32) {
			throw new IllegalArgumentException("deviceId.length() can not be greater than 32!");
		}
        request.setDeviceId(deviceId);
    }

    public void setRandomNum(String randomstr){
        request.setRandomNum(randomstr);
    }

    public Request getRequest(){
        return request;
    }

    /**
     * The signature is computed once from the current request data and stored; later setters do
     * not update it.
     */
    public void sign(String md5key) {
        Map<String, String> params = request.getRequestData();
        String sign = Signature.doSign(params, md5key, "UTF-8");
        request.setSign(sign);
    }

    public abstract boolean validate();
}
