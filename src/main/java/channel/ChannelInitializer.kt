/*
 * Runs once at start-up and returns nothing. A channel without a statistics class only produces
 * the log line, and a lookup failure never propagates; it is only written to the error log.
 */
package channel

import app.channel.ChannelConfig
import app.common.Logger

/**
 * Channel set-up at the end of App.onCreate.
 */
object ChannelInitializer {
    private const val TAG = "ChannelInitializer"

    /**
     * Logs the resolved channel and column, and creates the channel's statistics class when the
     * Channel table names one (only XIAOMI does). That class belongs to the channel's own library;
     * when the app does not include it, this is logged and skipped.
     */
    fun initChannel() {
        val channel = ChannelConfig.channel
        Logger.infoWithTag(
            TAG,
            "initChannel ${channel.name} id=${channel.id} name=${channel.channelName} " +
                "pay=${channel.payMethod} column=${ChannelConfig.channelId}"
        )
        val statisticsClass = channel.statisticsClass
        if (!statisticsClass.isNullOrBlank()) {
            try {
                // Only the no-argument constructor is called and the new instance is dropped, so
                // any effect comes from that constructor alone. A missing class, a missing
                // constructor or a constructor that throws all end in the catch below.
                Class.forName(statisticsClass).getDeclaredConstructor().newInstance()
            } catch (e: Exception) {
                Logger.errorWithTag(TAG, "statistics $statisticsClass not available: $e")
            }
        }
    }
}
