/*
 * Records the finished episode's full length, then moves on through sourceList by index.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView

/**
 * An episode played to its end: the record is updated and the next episode starts from the
 * beginning; after the last one the screen closes.
 */
class CompleteListener(private val view: FullPlayerView) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        view.updateRecord(duration)
        val next = view.getCurrentEpisode() + 1
        // With 3 sources, finishing index 2 gives 3, which is not below 3, so the activity closes.
        if (next < view.sourceList.size) {
            view.startVideo(next, 0)
        } else {
            view.finishActivity()
        }
    }
}
