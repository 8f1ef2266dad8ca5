// Stand-in for the LeTV intermodal pay SDK's listener com.letv.tvos.intermodal.pay.listener.OnLePayListener.
package com.letv.tvos.intermodal.pay.listener;

public interface OnLePayListener {
    void onLePaySuccess();
    void onLePayFailure(int code, String info);
}
