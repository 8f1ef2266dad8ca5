// Stand-in for the Xiaomi TV pay SDK's callback com.xiaomi.mitv.osspay.sdk.proxy.PayCallback.
package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

public interface PayCallback {
    void onSuccess(PayOrder payOrder);
    void onError(int code, String errorMsg);
}
