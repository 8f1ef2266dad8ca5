/*
 * Subscribes callers to broadcast intents by action string. Each MessageHandler is wrapped in a
 * BroadcastReceiver that is registered on the stored Context and receives the intent's extras.
 * receiverMap keys each receiver by its action, so subscribing twice to one action has no effect
 * and cancleReceiveMessage can find the exact receiver to unregister.
 */
package com.yunos.baseservice.cmnsclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

public class CMNSClient {
    private Context mContext;
    /**
     * Holds one receiver per action; an entry is added on registration and removed on
     * cancellation.
     */
    private HashMap<String, BroadcastReceiver> receiverMap = new HashMap<String, BroadcastReceiver>();

    public CMNSClient(Context mContext) {
        this.mContext = mContext;
    }

    public void receiveMessage(final String myIntent, final MessageHandler msgHandler) {
        // The first handler for an action stays in place; a later call with a different handler
        // for the same action is ignored.
        if (!receiverMap.containsKey(myIntent)) {
            BroadcastReceiver mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(myIntent)) {
                        msgHandler.onMessage(intent.getExtras());
                    }
                }
            };
            receiverMap.put(myIntent, mReceiver);
    
            IntentFilter filter = new IntentFilter();
            filter.addAction(myIntent);
            mContext.registerReceiver(mReceiver, filter);
        }
    }
    
    public void cancleReceiveMessage(String myIntentName) {
        if(receiverMap.containsKey(myIntentName)) {
            // The receiver is unregistered before its entry is dropped, so the map never loses a
            // receiver that is still registered.
            mContext.unregisterReceiver(receiverMap.get(myIntentName));
            receiverMap.remove(myIntentName);
        }
    }
}
