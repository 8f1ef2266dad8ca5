/*
 * Plays a video inside a list card through a SmallVideoPlayer supplied by the caller, with a cover
 * image over the video surface. Binding connects the player's surface and its pause, prepare and
 * first-frame callbacks so they show or hide the cover. It also sets up focus and click handling,
 * can follow focus-routing events from the event bus, and can take focus after a delay. Unbinding
 * undoes that setup and stops the player, so bind and unbind are expected to alternate for each
 * holder.
 */
package app.presenter2

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.EventBus
import app.common.ImageLoaderHelper
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.setTouchClickListener
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import rx.Subscription
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.NextFocusEvent
import model.RecommendVideoItem
import player.SmallVideoPlayer

class FocusVideoPresenter2(
    val focusTag: String,
    val playerModule: SmallVideoPlayer
) : CardPresenter() {
    /**
     * Holds only the holder made by the most recent createHolder call, because each call replaces
     * it.
     */
    private var viewHolder: FocusVideoViewHolder? = null
    override fun getLayoutId(): Int {
        return R.layout.focus_video_view
    }

    override fun createHolder(viewHolder: View): BaseViewHolder {
        this.viewHolder = FocusVideoViewHolder(viewHolder)
        return this.viewHolder!!
    }

    inner class FocusVideoViewHolder(view: View) : BaseViewHolder(view) {
        val scope= MainScope()
        var subscription: Subscription? = null
        private val parentLayout: ListenerFocusLineFeedFrameLayout? = view.findViewById(R.id.fvv_fl_parent)
        private val surfaceView: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val coverView: ImageView = view.findViewById(R.id.focus_video_cover)

        /**
         * Items of any other type leave the holder untouched. The player callbacks are registered
         * on playerModule, which every holder of this presenter shares.
         */
        override fun bind(item: Any?) {
            if (item !is RecommendVideoItem) return
            parentLayout?.setPresenterListener(presenterListener)
            playerModule.setSurfaceView(surfaceView)
            playerModule.setOnPaused { updateCover(true) }
            playerModule.setOnPrepared { updateCover(false) }
            playerModule.setOnFirstFrame { updateCover(false) }

            // The cover stays visible until the player reports that it is prepared or has drawn a
            // first frame, and a pause shows it again.
            updateCover(true)
            itemView.apply {
                setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) v.setBackgroundResource(R.drawable.focus_background)
                    else v.background = null
                }
                ImageLoaderHelper.INSTANCE.loadAny2(coverView, item.coverUrl, 0)
                setFocusView(this,focusTag)
                setOnClickListener {
                    presenterListener?.onItemClick(item)
                }
                setTouchClickListener()
                // The first down target comes from ProgramListFragment.layoutMode. Each later
                // NextFocusEvent overwrites it with the event's id for as long as the subscription
                // lasts.
                if (item.focusSubColumn) {
                    nextFocusDownId = ProgramListFragment.layoutMode
                    subscription = EventBus.instance.subscribe(NextFocusEvent::class.java) {
                        itemView.nextFocusDownId = it.nextFocusId
                    }
                }
                if (item.shouldFocus) {
                    // The flag is cleared before focus is requested, so a later bind of the same
                    // item does not pull focus again.
                    item.shouldFocus = false

                    // Give the list time to lay out before taking focus
                    scope.launch {
                        delay(300)
                        itemView.requestFocus()
                    }
                }
            }
        }

        override fun unbind() {
            // Unsubscribing first stops NextFocusEvent updates from reaching a view that may be
            // rebound to another item.
            subscription?.unsubscribe()
            itemView.setOnClickListener(null)
            itemView.setOnFocusChangeListener(null)
            // This stops the player that every holder of this presenter shares, not just playback
            // for this holder.
            playerModule.stop()
            parentLayout?.setPresenterListener(null)
            // Only pending jobs are cancelled, so the scope can still be launched into when the
            // holder is bound again.
            scope.coroutineContext.cancelChildren()
        }

        private fun updateCover(visible: Boolean) {
            if (visible) coverGroup.show()
            else coverGroup.gone()
        }
    }
}
