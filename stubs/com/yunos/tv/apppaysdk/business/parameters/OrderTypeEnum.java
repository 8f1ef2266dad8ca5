// Stand-in for the YunOS app-pay SDK's com.yunos.tv.apppaysdk.business.parameters.OrderTypeEnum
// (the one type the tree's copy names).
package com.yunos.tv.apppaysdk.business.parameters;

public enum OrderTypeEnum {
    CANCEL_MONTHLY_ORDER(3);

    public final int orderType;

    OrderTypeEnum(int orderType) {
        this.orderType = orderType;
    }
}
