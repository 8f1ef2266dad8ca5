/*
 * Runs once the length is known; storing duration here is what lets PlayProgressListener and
 * SeekBarListener turn positions into bar percentages.
 */
package playerlistener

import app.util.TextFormatter
import com.selrito.androidtv.player.view.FullPlayerView
import com.selrito.androidtv.utils.gone

/**
 * The player is ready and knows the total length: it is kept for the progress percentages and
 * shown beside the bar, with the name of the source now playing.
 */
class DurationListener(private val view: FullPlayerView) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        view.duration = duration
        view.player_duration_tv?.text = TextFormatter.instance.formatDuration(duration)
        // getOrNull leaves the name null instead of failing when the episode index is outside
        // sourceList.
        view.player_name?.text = view.sourceList.getOrNull(view.getCurrentEpisode())?.name
        view.player_loading?.gone()
    }
}
