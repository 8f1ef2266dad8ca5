/*
 * Passive holder for payment signing data: ali-prefixed strings and an aliPrice, a wcUrl, and
 * separate time, price, signContent, content and type fields. Nothing here parses, builds, signs
 * or checks any value. Each getter returns what its setter last stored, and unset fields are null,
 * 0.0 or 0.
 */
package com.selrito.androidtv.entity;

public class SignInfo {
    //ali
    private String aliSign;
    /**
     * Kept as an unparsed String, so its format is whatever the caller stored.
     */
    private String aliTimestamp;
    private String aliInputCharset;
    private String aliBizType;
    private String aliBizData;
    private String aliTradeType;
    private String aliNeedAddress;
    private String aliGoodsInfo;
    private String aliId;
    private String aliName;
    /**
     * aliPrice and price are separate doubles; setting one never changes the other.
     */
    private double aliPrice;
    private String aliDesc;
    private String aliNotifyUrl;
    private String aliSignType;
    private String aliService;
    private String aliPartner;
    private String aliMethod;
    private String aliCharset;
    private String aliUrl;
    /**
     * Reached through two accessor pairs, getWCUrl/setWCUrl and getWcUrl/setWcUrl, which read and
     * write this same field, so a value set through either is seen by both getters.
     */
    private String wcUrl;
    private String time;
    private double price;
    /**
     * signContent and content are independent strings; neither is derived from the other or from
     * the ali fields here.
     */
    private String signContent;
    private String content;
    /**
     * A bare int with no constants defined in this class, which gives no meaning to its values.
     */
    private int type;

    /**
     * Returns the stored double unchanged; no rounding or currency formatting is applied here.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWCUrl() {
        return wcUrl;
    }

    /**
     * Writes the same field that setWcUrl writes.
     */
    public void setWCUrl(String wcUrl) {
        this.wcUrl = wcUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAliSign() {
        return aliSign;
    }

    public void setAliSign(String aliSign) {
        this.aliSign = aliSign;
    }

    public String getAliTimestamp() {
        return aliTimestamp;
    }

    public void setAliTimestamp(String aliTimestamp) {
        this.aliTimestamp = aliTimestamp;
    }

    public String getAliInputCharset() {
        return aliInputCharset;
    }

    public void setAliInputCharset(String aliInputCharset) {
        this.aliInputCharset = aliInputCharset;
    }

    public String getAliBizType() {
        return aliBizType;
    }

    public void setAliBizType(String aliBizType) {
        this.aliBizType = aliBizType;
    }

    public String getAliBizData() {
        return aliBizData;
    }

    public void setAliBizData(String aliBizData) {
        this.aliBizData = aliBizData;
    }

    public String getAliTradeType() {
        return aliTradeType;
    }

    public void setAliTradeType(String aliTradeType) {
        this.aliTradeType = aliTradeType;
    }

    public String getAliNeedAddress() {
        return aliNeedAddress;
    }

    public void setAliNeedAddress(String aliNeedAddress) {
        this.aliNeedAddress = aliNeedAddress;
    }

    public String getAliGoodsInfo() {
        return aliGoodsInfo;
    }

    public void setAliGoodsInfo(String aliGoodsInfo) {
        this.aliGoodsInfo = aliGoodsInfo;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getAliName() {
        return aliName;
    }

    public void setAliName(String aliName) {
        this.aliName = aliName;
    }

    public double getAliPrice() {
        return aliPrice;
    }

    public void setAliPrice(double aliPrice) {
        this.aliPrice = aliPrice;
    }

    public String getAliDesc() {
        return aliDesc;
    }

    public void setAliDesc(String aliDesc) {
        this.aliDesc = aliDesc;
    }

    public String getAliNotifyUrl() {
        return aliNotifyUrl;
    }

    public void setAliNotifyUrl(String aliNotifyUrl) {
        this.aliNotifyUrl = aliNotifyUrl;
    }

    public String getAliSignType() {
        return aliSignType;
    }

    public void setAliSignType(String aliSignType) {
        this.aliSignType = aliSignType;
    }

    public String getAliService() {
        return aliService;
    }

    public void setAliService(String aliService) {
        this.aliService = aliService;
    }

    public String getAliPartner() {
        return aliPartner;
    }

    public void setAliPartner(String aliPartner) {
        this.aliPartner = aliPartner;
    }

    public String getAliMethod() {
        return aliMethod;
    }

    public void setAliMethod(String aliMethod) {
        this.aliMethod = aliMethod;
    }

    public String getAliCharset() {
        return aliCharset;
    }

    public void setAliCharset(String aliCharset) {
        this.aliCharset = aliCharset;
    }

    public String getAliUrl() {
        return aliUrl;
    }

    public void setAliUrl(String aliUrl) {
        this.aliUrl = aliUrl;
    }

    public String getWcUrl() {
        return wcUrl;
    }

    public void setWcUrl(String wcUrl) {
        this.wcUrl = wcUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
