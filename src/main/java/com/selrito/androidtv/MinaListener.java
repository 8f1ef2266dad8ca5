/*
 * A single callback with no arguments; the implementer has to fetch whatever the message concerns
 * by itself.
 */
package com.selrito.androidtv;

/**
 * Told when the push service brings a message from the server (PushBroadcastReceiver calls it on
 * the page MainActivity holds as its listener).
 */
public interface MinaListener {

	void doServerCallBack();

}
