/*
 * Reports pay-channel events as a single label that joins the configured pay method's key with the
 * enabled flag.
 */
package app.util

import app.channel.ChannelConfig

/**
 * Statistics of the order flow, sent through AnalysisUtil.
 */
object StatsReporter {
    /**
     * A payment started on a third-party channel: its key and whether that channel is enabled.
     */
    fun reportPayChannel(enabled: Boolean) {
        // The label is the key, a colon and the flag, so a key k that is enabled gives "k:true";
        // the first argument is always null.
        AnalysisUtil.trackEvent(null, "pay_channel", "${ChannelConfig.config.payMethod.key}:$enabled")
    }
}
