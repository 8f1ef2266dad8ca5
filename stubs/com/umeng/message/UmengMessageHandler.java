// Stand-in for the Umeng push SDK's message handler (com.umeng.message), which no public registry
// serves. The app sets it as a lambda, so here it is a one-method interface.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UmengMessageHandler {
    void dealWithCustomMessage(Context context, UMessage message);
}
