// Stand-in for the KKPay (selnolix) TV pay SDK's request bean com.selnolix.tvpay.data.Request, not in the
// tree's partial copy: the request fields as a map under the SDK's wire names, and the checks that a
// required field is set.
package com.selnolix.tvpay.data;

import java.util.Map;
import java.util.TreeMap;

public class Request {
    private final Map<String, String> data = new TreeMap<String, String>();

    private void set(String key, String value) { data.put(key, value); }

    private void require(String key) {
        if (data.get(key) == null || data.get(key).length() == 0) {
            throw new IllegalArgumentException(key + " can not be null!");
        }
    }

    public Map<String, String> getRequestData() {
        Map<String, String> copy = new TreeMap<String, String>(data);
        copy.remove("sign");
        return copy;
    }

    public void setAccessToken(String v) { set("access_token", v); }
    public void setOpenId(String v) { set("open_id", v); }
    public void setDeviceId(String v) { set("device_id", v); }
    public void setRandomNum(String v) { set("random_num", v); }
    public void setSign(String v) { set("sign", v); }
    public void setAndroidId(String v) { set("android_id", v); }
    public String getAndroidId() { return data.get("android_id"); }
    public void setWifi_mac(String v) { set("wifi_mac", v); }
    public String getWifi_mac() { return data.get("wifi_mac"); }
    public void setCpId(String v) { set("cp_id", v); }
    public void setAppId(String v) { set("app_id", v); }
    public void setGoodsId(String v) { set("goods_id", v); }
    public void setGoodsName(String v) { set("goods_name", v); }
    public String getGoodsName() { return data.get("goods_name"); }
    public void setCpOrderId(String v) { set("cp_order_id", v); }
    public void setPrice(String v) { set("price", v); }
    public void setPayAmount(int v) { set("pay_amount", String.valueOf(v)); }
    public int getPayAmount() { return data.containsKey("pay_amount") ? Integer.parseInt(data.get("pay_amount")) : 0; }
    public void setAppUserId(String v) { set("app_user_id", v); }
    public void setDistributionChannels(String v) { set("distribution_channels", v); }
    public String getDistributionChannels() { return data.get("distribution_channels"); }
    public void setCpPrivateInfo(String v) { set("cp_private_info", v); }
    public void setNotifyUrl(String v) { set("notify_url", v); }
    public void setUseSelnolixUserSys(String v) { set("use_selnolix_user_sys", v); }

    public void validateCpId() { require("cp_id"); }
    public void validateAppId() { require("app_id"); }
    public void validateGoodsId() { require("goods_id"); }
    public void validateGoodsName() { require("goods_name"); }
    public void validatePrice() { require("price"); }
    public void validatePayAmount() { require("pay_amount"); }
    public void validateUseSelnolixUserSys() { require("use_selnolix_user_sys"); }
    public void validateDistributionChannels() { require("distribution_channels"); }
    public void validateCpOrderId() { require("cp_order_id"); }
    public void validateSign() { require("sign"); }
}
