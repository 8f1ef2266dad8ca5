package app.util

/**
 * Buffering state shared by every player module of the process.
 */
object BufferingState {
    /**
     * Set once a MediaPlayer reported a buffering percentage over 100; from then on buffering
     * reports are ignored.
     */
    var isPercentOverflow = false
}
