// Stand-in for the Coocaa pay SDK's order bean com.coocaa.ccapi.OrderData (setters the app calls).
package com.coocaa.ccapi;

public class OrderData {
    String appCode, productName, productSubName, productType, specialType, tradeId;
    double amount;

    public void setappcode(String v) { appCode = v; }
    public void setProductName(String v) { productName = v; }
    public void setProductsubName(String v) { productSubName = v; }
    public void setProductType(String v) { productType = v; }
    public void setSpecialType(String v) { specialType = v; }
    public void setTradeId(String v) { tradeId = v; }
    public void setamount(double v) { amount = v; }
}
