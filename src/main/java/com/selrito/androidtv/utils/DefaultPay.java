/*
 * Starts a payment by decoding the product JSON into a Price and opening DefaultPayActivity
 * through the host activity's result launcher. The host must be an AbstractActivity, and its
 * result callback is set to a PayResultCallback before launch, so the returned result becomes a
 * call on the caller's PayCallback.
 */
package com.selrito.androidtv.utils;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.google.gson.Gson;
import com.selrito.androidtv.mvp.data.Price;
import com.selrito.androidtv.ui.activity.DefaultPayActivity;
import com.selrito.commonlib.ui.AbstractActivity;

import pay.PayCallback;
import pay.PayProvider;

public final class DefaultPay extends PayProvider {
    public ActivityResultLauncher<Intent> payLauncher;

    @Override
    public void startPay(Context context, String product, PayCallback payCallback) {
        super.startPay(context, product, payCallback);

        Price payProduct = new Gson().fromJson(product, Price.class);

        if (context instanceof AbstractActivity) {
            AbstractActivity abstractActivity = (AbstractActivity) context;
            payLauncher = abstractActivity.getActivityResultLauncher();
            // Installed before the launch so that the coming result is routed to this PayCallback.
            abstractActivity.setActivityResultCallback(new PayResultCallback(payCallback));
        } else {
            throw new RuntimeException("Context is Not AbstractActivity");
        }

        Intent intent = new Intent(context, DefaultPayActivity.class);
        intent.putExtra("product", payProduct);

        // With no launcher the pay screen never opens and the PayCallback is never invoked.
        if (payLauncher != null) payLauncher.launch(intent);
    }
}
