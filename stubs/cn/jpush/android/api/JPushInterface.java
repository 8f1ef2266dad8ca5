// Stand-in for cn.jpush.android.api.JPushInterface of the JPush push SDK, which no public registry
// serves. It connects nowhere: init, debug mode and the alias are kept in memory, the alias callback
// is answered at once with 0 (success). receiveCustomMessage broadcasts a custom message to the app
// the way the SDK's service does (action ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE / EXTRA_EXTRAS),
// so the app's own receiver can be driven by a test.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRAS = "cn.jpush.android.EXTRA";

    public static volatile boolean debugMode;
    public static volatile boolean inited;
    public static volatile String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = true;
    }

    public static void setAlias(Context context, String aliasName, TagAliasCallback callback) {
        alias = aliasName;
        if (callback != null) {
            callback.gotResult(0, aliasName, null);
        }
    }

    /** Delivers a custom (in-app) message to the app's receivers, as the push service would. */
    public static void receiveCustomMessage(Context context, String title, String message, String extras) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRAS, extras);
        context.sendBroadcast(intent);
    }
}
