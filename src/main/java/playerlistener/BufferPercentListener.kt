/*
 * Mirrors the player's buffer percentage onto the seek bar; when the seek bar is missing, the
 * update does nothing.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView

/**
 * The buffered share, in percent, is the seek bar's secondary progress.
 */
class BufferPercentListener(private val view: FullPlayerView) : (Int) -> Unit {
    override fun invoke(percent: Int) {
        view.player_seek?.secondaryProgress = percent
    }
}
