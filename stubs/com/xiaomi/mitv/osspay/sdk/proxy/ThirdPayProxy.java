// Stand-in for the Xiaomi TV pay SDK's com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy, which no public
// registry serves. It reports the pay feature as present, and every order ends unpaid through
// PayCallback.onError.
package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

public class ThirdPayProxy {
    private boolean usePreview;

    public static ThirdPayProxy instance(Context context) {
        return new ThirdPayProxy();
    }

    public void setUsePreview(boolean usePreview) {
        this.usePreview = usePreview;
    }

    public boolean isSupportFeature() {
        return true;
    }

    public void createOrderAndPay(long appId, String customerOrderId, String productName, long price,
                                  String orderDesc, String extraData, PayCallback callback) {
        callback.onError(-1, "unpaid");
    }
}
