/*
 * Both lazy values read the manifest meta-data through ManifestUtil on first access and keep the
 * result for the life of the process, so later reads never consult the manifest again; config
 * returns the very object channel holds.
 */
package app.channel

import app.common.Logger
import com.selrito.baselib.Channel
import manifest.ManifestUtil

/**
 * The distribution channel this build is for, and the column the build opens on. Both come from
 * the manifest meta-data and are read once, on first use (after App.onCreate has started).
 */
object ChannelConfig {
    private const val TAG = "ChannelConfig"

    /**
     * Meta-data BYLIFE_CHANNEL holds the channel id. The first Channel with that id is taken, so
     * id 1013 gives DANGBEI, never OTHER. A missing, non-numeric or unknown id gives DEFAULT.
     */
    val channel: Channel by lazy {
        // trim before toIntOrNull lets a padded value such as " 1013 " still parse.
        val id = ManifestUtil.getMetaValue("BYLIFE_CHANNEL")?.trim()?.toIntOrNull()
        val found = Channel.values().firstOrNull { it.id == id } ?: Channel.DEFAULT
        // Logged once per process, as the lazy block runs only on first access.
        Logger.infoWithTag(TAG, "channel id=$id -> $found")
        found
    }

    /**
     * The per-channel settings (pay method, shop, agreement, hidden screens) are those of the
     * channel itself.
     */
    val config: Channel
        get() = channel

    /**
     * Meta-data CATEGORY_CODE holds the column id the build is made for: 30 is the full app with
     * every column, 1001 to 1016 are the single-column builds. A missing or non-numeric value
     * gives 30.
     */
    val channelId: Int by lazy {
        ManifestUtil.getMetaValue("CATEGORY_CODE")?.trim()?.toIntOrNull() ?: 30
    }
}
