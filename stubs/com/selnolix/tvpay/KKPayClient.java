// Stand-in for the KKPay (selnolix) TV pay SDK's client com.selnolix.tvpay.KKPayClient, which no public
// registry serves. pay() checks the order and hands it to the KKPay cashier app; that app is not
// installed here, so pay() throws ActivityNotFoundException (the caller ends the order unpaid).
// KKPayResult reads the cashier's result: "status" 0 = paid, 1 = failed, anything else = cancelled.
package com.selnolix.tvpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.selnolix.tvpay.data.builder.RequestBuilder;

import java.util.Map;

public class KKPayClient {
    public static final String ACTION_PAY = "com.selnolix.tvpay.action.PAY";
    public static final int REQUEST_CODE = 0x4b4b;

    public KKPayClient(Context context) {
    }

    public void pay(Activity activity, RequestBuilder builder) {
        builder.validate();
        Intent intent = new Intent(ACTION_PAY);
        for (Map.Entry<String, String> e : builder.getRequest().getRequestData().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("KKPay cashier not installed");
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public abstract static class KKPayResult {
        public KKPayResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            String orderId = data == null ? null : data.getStringExtra("cp_order_id");
            String msg = data == null ? null : data.getStringExtra("msg");
            int status = data == null ? -1 : data.getIntExtra("status", -1);
            if (resultCode == Activity.RESULT_OK && status == 0) {
                onPaySucceed(orderId, msg);
            } else if (resultCode == Activity.RESULT_OK && status == 1) {
                onPayFailure(orderId, msg);
            } else {
                onPayCancel(orderId, msg);
            }
        }

        public abstract void onPaySucceed(String cp_order_id, String msg);
        public abstract void onPayFailure(String cp_order_id, String msg);
        public abstract void onPayCancel(String cp_order_id, String msg);
    }
}
