/*
 * Turns the pay activity's result into exactly one call on a PayCallback, then logs the code and
 * message. The result intent's "pay_code" picks success, cancel or failure, and only failure
 * passes along "pay_message". invoke lets the object serve wherever a one-argument function is
 * expected.
 */
package com.selrito.androidtv.utils;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.common.Logger;

import pay.PayCallback;

public final class PayResultCallback extends Lambda implements Function1 {
    /**
     * May be null, in which case the result is only logged.
     */
    private final PayCallback callback;

    public PayResultCallback(PayCallback callback) {
        super(1);

        this.callback = callback;
    }

    public final void onResult(ActivityResult activityResult) {
        Intrinsics.checkNotNullParameter(activityResult, "activityResult");

        Intent intent = activityResult.getData();
        // A missing result intent leaves code null and a missing extra gives -1; both fall through
        // to failure.
        Integer code = intent != null ? intent.getIntExtra("pay_code", -1) : null;

        intent = activityResult.getData();
        String msg = intent != null ? intent.getStringExtra("pay_message") : null;

        // 0 means paid, 2 means cancelled, anything else is a failure
        if (code != null && code == 0) {
            PayCallback payCallback = callback;
            // Success and cancel pass no message through.
            if (payCallback != null) payCallback.onSuccess(0, null);
        } else if (code != null && code == 2) {
            PayCallback payCallback = callback;
            if (payCallback != null) payCallback.onCancel(0, null);
        } else {
            PayCallback payCallback = callback;
            if (payCallback != null) payCallback.onFailure(-1, msg);
        }

        Logger.infoWithTag("DefaultPay", "DefaultPayResult:code" + code + " " + msg);
    }

    /**
     * Casts its argument to ActivityResult, so any other type throws ClassCastException.
     */
    @Override
    public Object invoke(Object result) {
        onResult((ActivityResult) result);
        return Unit.INSTANCE;
    }
}
