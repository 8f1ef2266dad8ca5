/*
 * getPushProvider always returns null, so every caller has to handle the case where there is no
 * provider.
 */
package channel

/**
 * Services that a channel library brings along. None of the channel libraries this app is built
 * with brings a push service (no Channel or PayChannel entry names one), so there is no push
 * provider and App skips the channel push steps.
 */
object ChannelSdk {
    fun getPushProvider(): PushProvider? = null
}
