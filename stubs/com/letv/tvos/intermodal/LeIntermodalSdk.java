// Stand-in for the LeTV intermodal pay SDK's com.letv.tvos.intermodal.LeIntermodalSdk, which no public
// registry serves. There is no LeTV pay service and no LeTV account here: payCp builds the order
// parameters and answers onLePayFailure, so the order stays unpaid.
package com.letv.tvos.intermodal;

import android.content.Context;

import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;

public class LeIntermodalSdk {
    private static final LeIntermodalSdk INSTANCE = new LeIntermodalSdk();
    private boolean debug;

    public static LeIntermodalSdk getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context) {
    }

    public void payCp(Context context, CpCreateOrderParameter parameter, OnLePayListener listener) {
        parameter.combineParams();
        listener.onLePayFailure(-1, "未登录乐视帐号，订单未支付");
    }
}
