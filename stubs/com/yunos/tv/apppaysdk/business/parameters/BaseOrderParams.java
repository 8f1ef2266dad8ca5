// Stand-in for the YunOS app-pay SDK's base class com.yunos.tv.apppaysdk.business.parameters.BaseOrderParams
// (the fields its subclasses set).
package com.yunos.tv.apppaysdk.business.parameters;

public abstract class BaseOrderParams {
    protected String buyer;
    protected String orderNo;
    protected String productId;
    protected String productName;
    protected String callbackUrl;
    protected int orderType;
}
