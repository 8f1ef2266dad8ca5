/*
 * Presenter for a card that plays a small video on its own surface, using a SmallVideoPlayer
 * passed in and shared by every holder it creates. Each bind points the player at this holder's
 * SurfaceView and registers pause, progress, prepared, first-frame and limit callbacks. These
 * callbacks toggle the cover overlay and upload the play position through ApiService in the
 * holder's main scope. Unbind stops the player, disposes the images and cancels pending uploads.
 */
package app.presenter2

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.common.ImageLoaderHelper
import app.common.Logger
import model.RecommendVideoItem
import app.util.AppUtils
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.setTouchClickListener
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import network.ApiService
import player.PlayProgressCache
import player.SmallVideoPlayer
import rx.Subscription

class DetailsVideoPresenter(private val tag: String, private val playerModule: SmallVideoPlayer) : CardPresenter() {
    /**
     * Holds only the most recently created holder; createHolder overwrites it.
     */
    private var viewHolder: MyViewHolder? = null

    override fun createHolder(view: View): BaseViewHolder {
        val holder = MyViewHolder(view)
        viewHolder = holder
        return holder
    }

    override fun getLayoutId(): Int {
        return R.layout.focus_video_view
    }

    inner class MyViewHolder(view: View) : BaseViewHolder(view) {

        private val frameLayout: ListenerFocusLineFeedFrameLayout? = view.findViewById(R.id.fvv_fl_parent)
        private val surfaceView: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverImage: ImageView = view.findViewById(R.id.focus_video_cover)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val labelView: TextView = view.findViewById(R.id.detail_video_label)
        private val fullScreenTip: ImageView = view.findViewById(R.id.full_screen_tip)
        private var playerSubscription: Subscription? = null
        private var coverSubscription: Subscription? = null
        private val scope = MainScope()

        override fun bind(item: Any?) {
            if (item !is RecommendVideoItem) return

            this.frameLayout?.setPresenterListener(presenterListener)
            // 传进去surfaceView
            playerModule.setSurfaceView(this.surfaceView)
            // 暂停时触发，pos是当前暂停时的位置
            playerModule.setOnPaused { pos ->
                this.updateFullScreenTip(true)
                // Pause and limit both show the cover, and pause also records the paused position;
                // the progress, prepared and first-frame callbacks hide the cover.
                this.updateRecord(pos)
            }
            // 播放进度监听
            playerModule.setOnProgress { sub, _, _ ->
                this.updateFullScreenTip(false)
                this.updateRecord(sub)
            }
            // 准备好了
            playerModule.setOnPrepared {
                this.updateFullScreenTip(false)
                // Prepared uploads position 0 before any progress arrives.
                this.updateRecord(0)
            }
            // 第一帧的处理
            playerModule.setOnFirstFrame {
                this.updateFullScreenTip(false)
            }
            // 观看限制触发
            playerModule.setOnLimitReached {
                this.updateFullScreenTip(true)
            }
            // The cover starts shown on every bind and stays shown until the player reports
            // progress, preparation or a first frame.
            this.updateFullScreenTip(true)
            this.view.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus){
                    view.setBackgroundResource(R.drawable.focus_background)
                } else {
                    view.setBackground(null)
                }
            }
            // 标签
            if (item.isLabelHidden) {
                this.labelView.gone()
            }
            else if (item.labelType == "0") {
                if (item.isNew) {
                    this.labelView.show()
                    this.labelView.setText(R.string.label_new)
                }
            }
            else {
                this.labelView.show()
                this.labelView.setText(R.string.label_free)
            }
            ImageLoaderHelper.INSTANCE.loadFitUri(this.coverImage, item.coverUrl)
            // Registers the root view under the presenter's tag, so a ScrollRequestEvent with that
            // target refocuses this card.
            this.setFocusView(this.view, tag)
            this.view.setOnClickListener { presenterListener?.onItemClick(item) }
            this.view?.setTouchClickListener()
        }

        override fun unbind() {
            this.coverSubscription?.unsubscribe()
            this.playerSubscription?.unsubscribe()
            this.view.setOnClickListener(null)
            this.view.onFocusChangeListener = null
            this.frameLayout?.setPresenterListener(null)
            // Stops the player that every holder of this presenter shares, not only the playback
            // on this card's surface.
            playerModule.stop()
            ImageLoaderHelper.INSTANCE.dispose(this.coverImage)
            ImageLoaderHelper.INSTANCE.dispose(this.fullScreenTip)
            // Only the running uploads are cancelled, so the scope can still launch uploads after
            // the holder is bound again.
            this.scope.coroutineContext.cancelChildren()
        }

        /**
         * true shows the cover group with img_full_play_click, as on pause or limit; false hides
         * the cover and sets img_full_play.
         */
        fun updateFullScreenTip(isPlaying: Boolean) {
            if (isPlaying) {
                this.coverGroup.show()
                this.fullScreenTip.setImageResource(R.drawable.img_full_play_click)
            } else {
                this.coverGroup.gone()
                this.fullScreenTip.setImageResource(R.drawable.img_full_play)
            }
        }

        fun updateRecord(pos: Long) {
            // Nothing is uploaded unless the player has a source whose detail carries both a
            // programID and a columnID.
            val source = playerModule.source ?: return
            val detail = source.detail ?: return
            val programId = detail.programID ?: return
            val columnId = detail.columnID ?: return
            val oldPos = PlayProgressCache.INSTANCE.getPosition(programId) //取当前视频id的历史观看时长
            scope.launch {
                try {
                    // oldPos == null marks a program with no cached position; for example, a first
                    // pause at 5000 sends (programId, columnId, 5000, true, detail.id).
                    val response = ApiService.uploadPlayRecord(programId,
                        columnId,
                        pos,
                        oldPos == null,
                        detail.id
                    )
                        .await()
                    // On success the code flags a refresh and logs return_msg; any Exception from
                    // the call goes to ApiService.handleError.
                    AppUtils.setNeedsRefresh(true)
                    Logger.infoWithTag("Record", response.return_msg)
                } catch (error: Exception) {
                    ApiService.handleError(error)
                }
            }
        }
    }
    /**
     * Holds one mutable behavior value, 0 unless given; equality and copy go by that value.
     */
    data class DetailsAction(var behavior: Int = 0) {
        companion object
    }

}
