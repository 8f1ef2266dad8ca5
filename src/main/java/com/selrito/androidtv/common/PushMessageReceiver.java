/*
 * Turns a JPush custom-message broadcast into an app broadcast carrying the message text and, when
 * present, the extras string. Any other action, or an intent with no extras, is ignored.
 */
package com.selrito.androidtv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush receiver: a custom message from the push service is passed on to the open screens as
 * Constant.MESSAGE_RECEIVED_ACTION with its message and extras (CommonActivity.MessageReceiver
 * takes it as a forced logout).
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null && JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent msgIntent = new Intent(Constant.MESSAGE_RECEIVED_ACTION);
			// If JPush sent no message text, the extra is null.
			msgIntent.putExtra(Constant.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRAS);
			// A missing or empty extras string is left out, so receivers find no KEY_EXTRAS extra
			// at all rather than an empty one.
			if (extras != null && extras.length() > 0) {
				msgIntent.putExtra(Constant.KEY_EXTRAS, extras);
			}
			context.sendBroadcast(msgIntent);
		}
	}
}
