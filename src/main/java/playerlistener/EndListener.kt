/*
 * Only forwards the event; when no limit listener is set, reaching the limit does nothing.
 */
package playerlistener

import com.selrito.androidtv.player.view.FullPlayerView

/**
 * Playback reached the source's limit: the limit listener decides what follows.
 */
class EndListener(private val view: FullPlayerView) : () -> Unit {
    override fun invoke() {
        view.limitListener?.invoke()
    }
}
