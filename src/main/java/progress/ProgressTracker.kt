/*
 * Counts time on the main looper with a Runnable that posts itself again, guarded by the running
 * flag; start, stop, reset and seekTo only change that flag and the count.
 */
package progress

import android.os.Handler
import android.os.Looper

/**
 * Playback clock of a player module: while started it calls the tick listener on the main thread
 * every intervalMillis with the position it has counted (from 0, or from the last seekTo). The
 * modules read the player's own position in the listener, so the count only paces the reports.
 */
class ProgressTracker {
    /** Milliseconds between ticks. */
    var intervalMillis = 1000L

    /** The counted position in milliseconds. */
    var positionMillis = 0L
        private set

    private var tickListener: ((Long) -> Unit)? = null
    private var running = false
    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            // The count grows before each report, so starting from 0 the first tick reports
            // intervalMillis, for example 1000 after one second.
            positionMillis += intervalMillis
            tickListener?.invoke(positionMillis)
            // Checked again because the listener may call stop(); without this check the tick
            // would post itself again and keep running.
            if (running) {
                handler.postDelayed(this, intervalMillis)
            }
        }
    }

    fun setTickListener(listener: (Long) -> Unit) {
        tickListener = listener
    }

    /** Starts ticking; a second start while running is ignored. */
    fun start() {
        if (running) return
        running = true
        // The first tick comes one interval later, not at once.
        handler.postDelayed(tick, intervalMillis)
    }

    /** Stops ticking and keeps the counted position. */
    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    /** Sets the counted position back to 0. */
    fun reset() {
        // Does not stop ticking; the next tick reports intervalMillis.
        positionMillis = 0L
    }

    /** Moves the counted position to positionMillis. */
    fun seekTo(positionMillis: Long) {
        this.positionMillis = positionMillis
    }
}
