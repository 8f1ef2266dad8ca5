/*
 * Builds the parameters for an order whose type is fixed to the cancel-monthly value of
 * OrderTypeEnum, using inherited fields plus one extra order number.
 */
package com.yunos.tv.apppaysdk.business.parameters;

public final class CancelMonthlyOrderParams extends BaseOrderParams {

    private String originalOrderNo;

    public CancelMonthlyOrderParams() {
        super();
        // Sets the inherited orderType at construction, so a new instance already carries the
        // cancel-monthly type.
        this.orderType = OrderTypeEnum.CANCEL_MONTHLY_ORDER.orderType;
    }

    /**
     * These setters write inherited fields and return this, so calls can be chained.
     */
    public CancelMonthlyOrderParams setBuyer(String buyer) {
        this.buyer = buyer;
        return this;
    }

    public CancelMonthlyOrderParams setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public CancelMonthlyOrderParams setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public CancelMonthlyOrderParams setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public CancelMonthlyOrderParams setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain.
     */
    public void setOriginalOrderNo(String originalOrderNo) {
        this.originalOrderNo = originalOrderNo;
    }

    public String getBuyer() {
        return this.buyer;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    /**
     * Reads the enum constant, not the inherited orderType field, so it reports the cancel-monthly
     * type even if that field changes.
     */
    public int getOrderType() {
        return OrderTypeEnum.CANCEL_MONTHLY_ORDER.orderType;
    }

    public String getOriginalOrderNo() {
        return this.originalOrderNo;
    }
}
