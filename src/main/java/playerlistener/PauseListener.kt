/*
 * Shows the play button and the controls again, then saves the paused position through
 * updateRecord and logs a pause operation.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView
import com.selrito.androidtv.utils.show

/**
 * Paused at position: the play button and the controls show, and the position is recorded.
 */
class PauseListener(private val view: FullPlayerView) : (Long) -> Unit {
    override fun invoke(position: Long) {
        view.player_btn?.show()
        view.showControls()
        view.updateRecord(position)
        view.updatePlayOpt("暂停")
    }
}
