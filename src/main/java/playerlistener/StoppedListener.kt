/*
 * Saves the stop position first, then lets an optional stop listener act on the episode index and
 * the position.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView

/**
 * The player stopped at position: it is recorded and handed to the stop listener with the episode.
 */
class StoppedListener(private val view: FullPlayerView) : (Long) -> Unit {
    override fun invoke(position: Long) {
        view.updateRecord(position)
        view.playerViewStopListener?.invoke(view.getCurrentEpisode(), position)
    }
}
