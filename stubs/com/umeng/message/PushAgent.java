// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which no public registry serves.
// There is no Umeng push server here: register() keeps the callback and answers nothing, and the
// message handler is kept as given; nothing is ever delivered by the SDK itself.
package com.umeng.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushAgent {
    private static PushAgent instance;

    /** Every callback passed to register, in order. */
    public final List<IUmengRegisterCallback> registerCallbacks = Collections.synchronizedList(new ArrayList<>());
    public volatile UmengMessageHandler messageHandler;
    public final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        registerCallbacks.add(callback);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }
}
