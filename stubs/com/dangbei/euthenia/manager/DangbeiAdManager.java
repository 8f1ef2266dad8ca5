// Stand-in for the Dangbei ad SDK's com.dangbei.euthenia.manager.DangbeiAdManager, which no public
// registry serves. It has no ads: every splash container fails when opened.
package com.dangbei.euthenia.manager;

import android.app.Activity;
import android.content.Context;

import com.dangbei.euthenia.ui.IAdContainer;

public class DangbeiAdManager {
    private static final DangbeiAdManager INSTANCE = new DangbeiAdManager();

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static DangbeiAdManager getInstance() {
        return INSTANCE;
    }

    public IAdContainer createSplashAdContainer(Activity activity) {
        return new IAdContainer() {
            private OnAdDisplayListener listener;

            @Override
            public void setOnAdDisplayListener(OnAdDisplayListener l) {
                listener = l;
            }

            @Override
            public void open() {
                if (listener != null) {
                    listener.onFailed(new IllegalStateException("no ad"));
                }
            }
        };
    }
}
