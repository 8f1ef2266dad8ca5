// Stand-in for the YunOS app-pay SDK's callback com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack.
package com.yunos.tv.apppaysdk.business.listener;

import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;

public interface CreateOrderCallBack {
    void requestFailure(String errorMsg, Exception e);
    void createOrderSuccess(String yunNo);
    void createOrderFailed(BusinessError businessError);
    void orderPayStatus(OrderPayStatus orderPayStatus);
}
