// Stand-in for the YunOS (Alibaba TV) app-pay SDK's com.yunos.tv.apppaysdk.business.AppPaySDK, which no
// public registry serves. init accepts any key pair; there is no YunOS pay service, so every order is
// refused through CreateOrderCallBack.createOrderFailed and stays unpaid.
package com.yunos.tv.apppaysdk.business;

import android.content.Context;

import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

public class AppPaySDK {
    private static final AppPaySDK INSTANCE = new AppPaySDK();

    public static boolean init(Context context, String appKey, String appSecret) {
        return true;
    }

    public static AppPaySDK getInstance() {
        return INSTANCE;
    }

    public void createOrder(CreateOrderParams params, CreateOrderCallBack callBack) {
        callBack.createOrderFailed(new BusinessError("unpaid: no YunOS pay service"));
    }

    public void destroy() {
    }
}
