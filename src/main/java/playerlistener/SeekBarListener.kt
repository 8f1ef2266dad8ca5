/*
 * Links the seek bar to the player: it previews times while the bar is dragged and hands the seek
 * to the view on release.
 */
package playerlistener

import android.widget.SeekBar
import com.selrito.androidtv.player.view.FullPlayerView
import player.PlayProgressCache

/**
 * While the bar is moved by keys, gestures or touch the time shown follows it; letting go of a
 * touch seeks to it.
 */
class SeekBarListener(private val view: FullPlayerView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made by code during normal playback are skipped, since PlayProgressListener sets
        // the time text itself.
        if (fromUser || view.isSeeking) {
            view.setCurrentDurationText(PlayProgressCache.INSTANCE.percentOf(progress, view.duration))
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        view.showControls()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        view.seekUp()
    }
}
