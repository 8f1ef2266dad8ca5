/*
 * Moves the on-screen position along with the player's reports and counts those reports toward
 * hiding the controls.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView

/**
 * About once a second while playing: the bar and the time follow the position unless the user is
 * seeking, the channel record and the watch-time points are fed, and the controls hide after five
 * reports without an interaction.
 */
class PlayProgressListener(private val view: FullPlayerView) : (Long, Boolean) -> Unit {
    override fun invoke(time: Long, nearEnd: Boolean) {
        // While the user is seeking, the bar and the time text belong to SeekBarListener and are
        // left alone.
        if (!view.isSeeking) {
            // Until DurationListener has stored a length, the bar is not moved.
            if (view.duration > 0) {
                view.player_seek?.progress = view.progressPercent(time)
            }
            view.setCurrentDurationText(time)
        }
        view.sendRecord(true, time)
        view.sendPoint()
        if (view.controlsVisible && ++view.controlsTimer >= 5) {
            view.hideControls()
        }
    }
}
