// Stand-in for the Getui (igexin) push SDK's com.igexin.sdk.PushManager, which no public registry
// serves. It reaches no push service: it gives this install a client id on initialize and keeps
// the push switch and the feedback receipts in memory.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId = null;
    private boolean pushOn = false;
    private final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The client id is set here at once, while the Getui SDK gets it from its server afterwards
     * and hands it to the app's receiver.
     */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        pushOn = true;
    }

    /** Null until initialize ran, as the SDK answers before it has registered. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = clientId != null;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized void stopService(Context context) {
        pushOn = false;
        clientId = null;
    }

    /** Receipt for a delivered message; refused while the service is not initialised. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (clientId == null || taskId == null || messageId == null) {
            return false;
        }
        feedbacks.add(taskId + ";" + messageId + ";" + actionId);
        return true;
    }
}
