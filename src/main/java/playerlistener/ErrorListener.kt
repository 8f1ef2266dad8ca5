/*
 * Hides the loading circle so it does not spin over the error, then passes the code and message on
 * and logs the operation with an error label.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView
import com.selrito.androidtv.utils.gone

/**
 * A playback error is reported to the server and tracked once per source.
 */
class ErrorListener(private val view: FullPlayerView) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        view.player_loading?.gone()
        view.reportError(code, msg)
        view.updatePlayOpt("播放错误")
    }
}
