/*
 * Pairs a set-up step that takes a context with a later release.
 */
package channel

import android.content.Context

/**
 * A channel's own push service, beside the Umeng push that UmPushUtil registers.
 */
interface PushProvider {
    fun initPush(context: Context)

    fun release()
}
