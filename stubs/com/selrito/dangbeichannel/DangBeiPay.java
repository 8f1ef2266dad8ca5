// Stand-in for com.selrito.dangbeichannel.DangBeiPay, the DANGBEI channel's pay provider from the
// channel's pay library (not in the app; PayChannel.DANGBEI names it and ThirdPayHelper creates it).
// A billing service: it takes the order the app created and answers it unpaid, as a pay screen left
// without paying does. An order only becomes paid on the backend (a test's own call on the stand-in
// server); the app learns of it from its own server.
package com.selrito.dangbeichannel;

import android.content.Context;

import pay.PayCallback;
import pay.PayProvider;

public class DangBeiPay extends PayProvider {
    /** The code the pay screen reports when it closes without a payment. */
    public static final int NOT_PAID = 2;

    @Override
    public void startPay(Context context, String order, PayCallback payCallback) {
        payCallback.onCancel(NOT_PAID, "未支付");
    }
}
