// Stand-in for the YunOS app-pay SDK's status bean com.yunos.tv.apppaysdk.business.bean.OrderPayStatus.
package com.yunos.tv.apppaysdk.business.bean;

public class OrderPayStatus {
    public String orderStatus;
}
