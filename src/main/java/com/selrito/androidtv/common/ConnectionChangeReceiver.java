/*
 * Receives broadcasts and does nothing; CommonActivity subclasses it to act on connectivity
 * changes.
 */
package com.selrito.androidtv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
