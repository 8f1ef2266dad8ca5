/*
 * Turns the JSON reply to an order request into an object holding the order ID, sign content,
 * notify URL and system time, on top of the common result fields kept by the base class. paserjson
 * fills everything from the root object and returns the same instance, so a caller can parse and
 * use it in one expression.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class AliOrderData extends CommonEntity {

    private String orderID;
    private String signContent;
    private String notifyURL;
    private String systemTime;

    @Override
    public AliOrderData paserjson(JSONObject root){
        try{
        	setCommonResult(root);
        	// Runs after setCommonResult and sets the code and message again directly from the
        	// root. Its defaults, -1000 and the generic error text, make a reply that lacks them
        	// read as a failure.
        	setReturnCode(JsonData.getInt(root, "return_code", Constant.ERROR_CODE_UNKOWN));
        	setReturnMsg(JsonData.getString(root, "return_msg", Constant.ERROR_MESSAGE_UNKOWN));
            setOrderID(JsonData.getString(root, "order_id", null));
            setSignContent(JsonData.getString(root, "sign_content", null));
            setNotifyURL(JsonData.getString(root, "notify_url", null));
            setSystemTime(JsonData.getString(root, "system_time", null));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached even after an exception, which is only printed, so fields set before the failure
        // keep their values and the rest stay null.
        return this;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }
}
