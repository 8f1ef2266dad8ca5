// Stand-in for the Xiaomi TV pay SDK's result bean com.xiaomi.mitv.osspay.sdk.data.PayOrder.
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
    private final String miOrderId;
    private final String customerOrderId;

    public PayOrder(String miOrderId, String customerOrderId) {
        this.miOrderId = miOrderId;
        this.customerOrderId = customerOrderId;
    }

    public String getMiOrderId() {
        return miOrderId;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }
}
