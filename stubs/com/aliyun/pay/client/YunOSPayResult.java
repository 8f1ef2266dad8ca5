// Stand-in for the YunOS / Aliyun TV pay client's result (com.aliyun.pay.client.YunOSPayResult),
// which no public registry serves: the outcome PayClient.YunPay reports.
package com.aliyun.pay.client;

public class YunOSPayResult {

    private final boolean payResult;
    private final String payFeedback;

    public YunOSPayResult(boolean payResult, String payFeedback) {
        this.payResult = payResult;
        this.payFeedback = payFeedback;
    }

    public boolean getPayResult() {
        return payResult;
    }

    public String getPayFeedback() {
        return payFeedback;
    }
}
