/*
 * The tracker is looked up once, on the first getRecordTracker call, from the class name the
 * current channel carries: the class is loaded by name, built with its no-argument constructor,
 * and kept only if it implements RecordTracker (as? gives null otherwise). A blank name, a logged
 * load or construction failure, or a class of another type all give null, and that null is cached
 * as well, so callers must handle null on every call.
 */
package app.channel

import app.common.Logger

/**
 * The distribution channel's own play-record tracker: the statistics class the Channel table names
 * for this build (only XIAOMI names one), when that class is in the app and keeps play records.
 * Every other channel has none, and the players record nothing there.
 */
object ChannelManager {
    private const val TAG = "ChannelManager"

    private val tracker: RecordTracker? by lazy {
        val name = ChannelConfig.channel.statisticsClass
        if (name.isNullOrBlank()) {
            null
        } else {
            try {
                Class.forName(name).getDeclaredConstructor().newInstance() as? RecordTracker
            } catch (e: Exception) {
                Logger.errorWithTag(TAG, "record tracker $name not available: $e")
                null
            }
        }
    }

    fun getRecordTracker(): RecordTracker? = tracker
}

/**
 * Play records for the channel: record at the start of a play, recordWithDuration when it stops or
 * progresses (the last two values as the caller gives them).
 */
interface RecordTracker {
    fun record(programId: String, programName: String, videoId: String, videoName: String, episode: Int, url: String, time: Long)

    fun recordWithDuration(programId: String, programName: String, videoId: String, videoName: String, episode: Int, url: String, time: Long, duration: Long)
}
