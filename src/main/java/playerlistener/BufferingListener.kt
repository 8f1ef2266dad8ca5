/*
 * Maps the player's buffering flag onto the loading view: true shows it, false hides it with gone,
 * and nothing happens if the view is missing.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.show

/**
 * The loading circle shows while the player buffers.
 */
class BufferingListener(private val view: FullPlayerView) : (Boolean) -> Unit {
    override fun invoke(buffering: Boolean) {
        if (buffering) {
            view.player_loading?.show()
        } else {
            view.player_loading?.gone()
        }
    }
}
