// Stand-in for the Lenovo STV pay SDK's Lenovo ID QR sign-in screen
// com.lenovo.stv.payment.activity.QrcodeLoginActivity. There is no Lenovo ID service here, so sign-in
// cannot happen: it closes at once and tells the registered pay callback the order was not paid.
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.stv.payment.lepay.LenovoPayment;

public class QrcodeLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LenovoPayment.PayCallBack callBack = LenovoPayment.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.onPayFail(1, "It hasn't been paid yet.");
        }
        finish();
    }
}
