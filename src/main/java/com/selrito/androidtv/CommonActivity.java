/*
 * onCreate creates the handler bound to this activity, and subclasses override handleMessage,
 * which does nothing here, to act on the messages. mHandler stays null until onCreate has run.
 */
package com.selrito.androidtv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the main screen: gives it mHandler, whose messages (the server's answers) come to
 * handleMessage on the main thread.
 */
public class CommonActivity extends FragmentActivity {

	protected Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new CommonActivityHandler(this);
	}

	public void handleMessage(Message msg) {
	}

	/** Holds the activity weakly, like CommonFragmentHandler; messages are dropped once it is collected. */
	private static class CommonActivityHandler extends Handler {

		private final WeakReference<CommonActivity> mActivity;

		CommonActivityHandler(CommonActivity activity) {
			// The weak reference keeps pending messages from holding a finished activity in
			// memory.
			mActivity = new WeakReference<CommonActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommonActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}

}
