// Stand-in for the Coocaa (Skyworth) TV pay SDK entry class com.coocaa.ccapi.CcApi, which no public
// registry serves. There is no Coocaa pay service here: every purchase ends unpaid (result code 1).
package com.coocaa.ccapi;

import android.content.Context;

public class CcApi {
    public interface PurchaseCallBack {
        void pBack(int resultCode, String platformOrderId, String tradeId, String message, double amount,
                   String productName, String extra);
    }

    public CcApi(Context context) {
    }

    public void purchase(OrderData order, PurchaseCallBack callBack) {
        // Calls back before returning; the SDK awaits its pay screen.
        callBack.pBack(1, null, order.tradeId, "unpaid", order.amount, order.productName, null);
    }
}
