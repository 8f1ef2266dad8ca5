// Stand-in for the YunOS app-pay SDK's com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams.
package com.yunos.tv.apppaysdk.business.parameters;

public class CreateOrderParams extends BaseOrderParams {
    private String price;

    public CreateOrderParams setBuyer(String buyer) { this.buyer = buyer; return this; }
    public CreateOrderParams setOrderNo(String orderNo) { this.orderNo = orderNo; return this; }
    public CreateOrderParams setProductId(String productId) { this.productId = productId; return this; }
    public CreateOrderParams setProductName(String productName) { this.productName = productName; return this; }
    public CreateOrderParams setPrice(String price) { this.price = price; return this; }
    public CreateOrderParams setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; return this; }
}
