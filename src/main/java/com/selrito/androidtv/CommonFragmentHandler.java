/*
 * Forwards each message to a fragment's handleMessage through a weak reference, so queued messages
 * do not keep the fragment alive. Once the fragment is collected, messages are dropped.
 */
package com.selrito.androidtv;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommonFragmentHandler extends Handler {

    private final WeakReference<CommonFragment> mFragment;

    public CommonFragmentHandler(CommonFragment fragment) {
        mFragment = new WeakReference<CommonFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        CommonFragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.handleMessage(msg);
        }
    }

}
