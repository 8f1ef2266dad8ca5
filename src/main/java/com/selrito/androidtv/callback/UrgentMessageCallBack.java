/*
 * Single-method callback interface; implementers define what doUrgentMessageCallBack does.
 */
package com.selrito.androidtv.callback;

public interface UrgentMessageCallBack {
	
	public void doUrgentMessageCallBack();

}
