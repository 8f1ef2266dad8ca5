/*
 * Shows a RecommendVideoItem as a focusable card that draws the output of a SmallVideoPlayer. Each
 * bind gives the player this holder's SurfaceView. It also registers callbacks that toggle the
 * cover: shown on bind and pause, hidden on prepared, first frame or progress. Bind also sets the
 * focus background, sends clicks to presenterListener and can set a down-focus target that
 * NextFocusEvent updates. unbind removes these listeners, stops the player and cancels pending
 * focus requests, so bind and unbind are meant to alternate.
 */
package app.presenter2

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.EventBus
import app.common.ImageLoaderHelper
import app.common.Logger
import model.NextFocusEvent
import model.RecommendVideoItem
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.setTouchClickListener
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import rx.Subscription
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.SmallVideoPlayer

/**
 * Every holder this presenter creates uses the same playerModule, and each bind registers that
 * holder's surface and callbacks with it. tag is passed to setFocusView on every bind.
 */
class FocusVideoPresenter(val tag : String

    , val playerModule: SmallVideoPlayer
) : CardPresenter() {

    /**
     * Each createHolder call overwrites this, so it holds the most recently created holder.
     */
    private var holder : FocusVideoViewHolder? = null

    override fun getLayoutId() : Int {
        return R.layout.focus_video_view
    }

    override fun createHolder(view: View) : BaseViewHolder {
        holder = FocusVideoViewHolder(view)
        return holder!!
    }

    inner class FocusVideoViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val focusLayout : ListenerFocusLineFeedFrameLayout? = itemView.findViewById(R.id.fvv_fl_parent)
        val surfaceView : SurfaceView = itemView.findViewById(R.id.focus_video_surface)
        val coverGroup : FrameLayout = itemView.findViewById(R.id.cover_group)
        val coverImage : ImageView = itemView.findViewById(R.id.focus_video_cover)
        var subscription : Subscription? = null
        /**
         * Each holder owns one main-thread scope for its delayed focus request.
         */
        val scope = MainScope()

        fun setCoverVisible(visable : Boolean) {
            if (visable) coverGroup.show() else coverGroup.gone()
        }

        override fun bind(item: Any?) {
            if (item !is RecommendVideoItem) return
            Logger.infoWithTag("RecommendVideo", "Bind")
            focusLayout?.setPresenterListener(presenterListener)
            playerModule.setSurfaceView(surfaceView)
            playerModule.setOnPaused { setCoverVisible(true) }
            playerModule.setOnProgress { _, _, _ ->
                setCoverVisible(false)
            }
            // The cover is hidden once the player reports prepared, its first frame or progress.
            // It is shown on pause.
            playerModule.setOnPrepared { setCoverVisible(false) }
            playerModule.setOnFirstFrame { setCoverVisible(false) }
            // The cover shows from the start of each bind until one of the player callbacks above
            // hides it.
            setCoverVisible(true)
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) itemView.setBackgroundResource(R.drawable.focus_background)
                else itemView.background = null
            }
            itemView.setTouchClickListener()
            ImageLoaderHelper.INSTANCE.loadAny2(coverImage, item.coverUrl, 0)
            setFocusView(itemView, tag)
            itemView.setOnClickListener { presenterListener?.onItemClick(item) }
            itemView.setTouchClickListener()
            // The down target starts from ProgramListFragment.layoutMode. Each later
            // NextFocusEvent overwrites it for as long as the subscription lives.
            if (item.focusSubColumn) {
                itemView.nextFocusDownId = ProgramListFragment.layoutMode
                // The subscription is stored so unbind can end it. Until then each NextFocusEvent
                // sets nextFocusDownId to that event's nextFocusId.
                subscription = EventBus.instance.subscribe(NextFocusEvent::class.java) {
                    itemView.nextFocusDownId = it.nextFocusId
                }
            }
            if (item.shouldFocus) {
                // shouldFocus is cleared before the 300 ms delay, so a rebind of the same item
                // during the wait does not launch a second request.
                item.shouldFocus = false
                scope.launch {
                    delay(300)
                    itemView.requestFocus()
                }
            }
        }

        override fun unbind() {
            Logger.infoWithTag("RecommendVideo", "Unbind")
            subscription?.unsubscribe()
            itemView.setOnClickListener(null)
            itemView.setOnFocusChangeListener(null)
            playerModule.stop()
            focusLayout?.setPresenterListener(null)
            // cancelChildren cancels a focus request that is still waiting but leaves the scope
            // active. The next bind can launch in it again.
            scope.coroutineContext.cancelChildren()
        }
    }
}
