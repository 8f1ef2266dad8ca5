/*
 * Resolves the provider lazily on the first call and caches the result for the life of the
 * process, including a null result.
 */
package channel

import app.channel.ChannelConfig
import app.common.Logger
import pay.PayProvider

/**
 * The third-party pay provider of the current channel: the class PayChannel.className names,
 * created once. Channels that pay through the app's own payment page (className null, as for
 * COMMON) have none, and neither does a channel whose pay library is not in the app.
 */
object ThirdPayHelper {
    private const val TAG = "ThirdPayHelper"
    private var payProvider: PayProvider? = null
    /**
     * Set before the lookup, so a failed lookup is never retried and later calls return the cached
     * null.
     */
    private var resolved = false

    /**
     * Synchronized so that two first calls cannot both create a provider.
     */
    @Synchronized
    fun getPayProvider(): PayProvider? {
        if (!resolved) {
            resolved = true
            val className = ChannelConfig.config.payMethod.className
            if (!className.isNullOrBlank()) {
                payProvider = try {
                    // When the class is not a PayProvider, the cast fails and also lands in the
                    // catch.
                    Class.forName(className).getDeclaredConstructor().newInstance() as PayProvider
                } catch (e: Exception) {
                    Logger.errorWithTag(TAG, "pay provider $className not available: $e")
                    null
                }
            }
        }
        return payProvider
    }
}
