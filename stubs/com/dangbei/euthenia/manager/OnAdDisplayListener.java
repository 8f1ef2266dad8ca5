// Stand-in for the Dangbei ad SDK's listener com.dangbei.euthenia.manager.OnAdDisplayListener.
package com.dangbei.euthenia.manager;

public interface OnAdDisplayListener {
    void onDisplaying();
    void onFailed(Throwable e);
    void onFinished();
    void onClosed();
    void onTerminated();
    void onSkipped();
    void onTriggered();
}
