/*
 * Hides the play button, turns recording on and logs a play operation, the reverse of what
 * PauseListener shows.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView
import com.selrito.androidtv.utils.gone

/**
 * Playback started or resumed: the play button goes, and play records are sent from now on.
 */
class StartListener(private val view: FullPlayerView) : () -> Unit {
    override fun invoke() {
        view.player_btn?.gone()
        view.isRecording = true
        view.updatePlayOpt("播放")
    }
}
