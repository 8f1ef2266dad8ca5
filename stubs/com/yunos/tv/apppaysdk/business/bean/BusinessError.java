// Stand-in for the YunOS app-pay SDK's error bean com.yunos.tv.apppaysdk.business.bean.BusinessError.
package com.yunos.tv.apppaysdk.business.bean;

public class BusinessError {
    public String errorMsg;

    public BusinessError(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
