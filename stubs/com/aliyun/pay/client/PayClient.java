// Stand-in for the YunOS / Aliyun TV pay client (com.aliyun.pay.client.PayClient), which no
// public registry serves. No payment can be made on this machine: every call answers unpaid.
package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

public class PayClient {

    public YunOSPayResult YunPay(Context context, String order, String sign, Bundle extras) {
        if (order == null || sign == null) {
            return new YunOSPayResult(false, "order or sign missing");
        }
        return new YunOSPayResult(false, "pay service not available");
    }
}
