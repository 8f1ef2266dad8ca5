/*
 * Shows a program's detail card: a visit count, a star rating drawn through a drawable level, an
 * HTML description, and praise, collect and study buttons. Praise taps are counted on the device
 * and sent to the server in one request when the praise button loses focus. Favorite and purchase
 * state arrive later through the event bus. A PlayEvent updates the favorite state and the collect
 * button's art, and a ColumnEvent, which the study button's order flow posts, hands the item to
 * the presenter listener when its columns match. The click and focus listeners, both subscriptions
 * and the like request set up in bind are released in unbind.
 */
package app.presenter2

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.channel.ChannelConfig
import app.common.EventBus
import app.common.Logger
import app.common.ToastHelper
import app.util.AppUtils
import app.util.LoginManager
import com.selrito.androidtv.mvp.data.ProgramBaseInfo
import com.selrito.androidtv.ui.widget.love.HeartLayout
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.setTouchClickListener
import com.syvivel.leisureTime.R
import rx.Subscription
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import model.ColumnEvent
import model.PlayEvent
import network.ApiService

class VideoInfoPresenter : CardPresenter() {

    override fun getLayoutId(): Int {
        return R.layout.video_info_view
    }

    override fun createHolder(cellView: View): BaseViewHolder {
        return VideoInfoViewHolder(cellView)
    }

    class VideoInfoViewHolder(cellView: View) : BaseViewHolder(cellView) {

        private val hotTextView: TextView? = cellView.findViewById(R.id.viv_tv_hot)
        private val starIcon: ImageView? = cellView.findViewById(R.id.viv_iv_star)
        private val descriptionText: TextView? = cellView.findViewById(R.id.viv_tv_description)
        private val praiseView: View? = cellView.findViewById(R.id.viv_v_praise)
        private val collectView: View? = cellView.findViewById(R.id.viv_v_collect)
        private val studyView: View? = cellView.findViewById(R.id.viv_v_study)
        private val heartLayout: HeartLayout? = cellView.findViewById(R.id.viv_hl_praise)

        /**
         * Counts praise taps not yet reported. It is reset to zero only after a like request
         * succeeds.
         */
        private var goodCount = 0
        /**
         * Holds the like request in progress, if any, so a second request is not started while it
         * is still active.
         */
        private var likeJob: Job? = null

        private var favoriteSubscription: Subscription? = null
        private var buySubscription: Subscription? = null
        private val scope= MainScope()
        override fun bind(item: Any?) {
            // The collect button is hidden before the type check, so this applies even when the
            // item is not a ProgramBaseInfo.
            if (ChannelConfig.config.hidePerson) {
                collectView?.gone()
            }
            if (item is ProgramBaseInfo) {
                // Each tap adds a heart and raises the count but sends nothing. is_good is set at
                // once so the focus-loss handler picks the liked background.
                praiseView?.setOnClickListener {
                    this.heartLayout?.addHeart()
                    goodCount++
                    item.is_good = 1
                }

                praiseView?.setTouchClickListener()
                praiseView?.setOnFocusChangeListener { v,hasFocus ->
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.praise_focus)
                    } else {
                        val isGood = item.is_good
                        val background =
                            if (isGood == 1) R.drawable.praise_s else R.drawable.praise_n
                        v.setBackgroundResource(background)
                        // Report the accumulated likes once the praise button loses focus
                        if (goodCount != 0) {
                            // Only one request runs at a time, so if one is still active no new
                            // request starts. For example, three taps followed by moving away send
                            // likeProgram(id, 3).
                            if (likeJob == null || !likeJob!!.isActive) {
                                likeJob = scope.launch {
                                    try {
                                        val result =
                                            ApiService.likeProgram(
                                                item.id,
                                                goodCount
                                            ).await()
                                        Logger.infoWithTag(
                                            "LikeProgram",
                                            "点赞数：" + result.getReturn_msg()
                                        )
                                        // On success the count resets and the listener is called
                                        // with clickType 1, which keeps a like distinct from a
                                        // collect tap (clickType 2).
                                        goodCount = 0
                                        item.clickType = 1
                                        presenterListener?.onItemClick(item)
                                    } catch (e: Exception) {
                                        // On failure the error is reported and goodCount is kept,
                                        // so the next focus loss sends the same total again, plus
                                        // any new taps.
                                        ApiService.reportError(e)
                                    }
                                }
                            }
                        }
                    }
                }
                if (item.is_good == 1) {
                    praiseView?.setBackgroundResource(R.drawable.praise_s)
                }

                collectView?.setOnClickListener {
                    item.clickType = 2
                    presenterListener?.onItemClick(item)
                }
                collectView?.setTouchClickListener()
                // The event bus delivers favorite changes for any video, and only events whose
                // videoId matches this item are applied. The new art depends on both the new state
                // and the current focus, the same way as in the focus handler below, and the
                // refresh flag is raised through AppUtils.
                favoriteSubscription = EventBus.instance.subscribe(PlayEvent::class.java) {
                    if (item.id != it.videoId) return@subscribe
                    item.is_favorite = it.favorite
                    val context = itemView.context
                    if (item.is_favorite == 1) {
                        if (collectView?.isFocused == true) {
                            collectView.setBackgroundResource(R.drawable.cancel_collect)
                        } else {
                            collectView?.setBackgroundResource(R.drawable.have_collect)
                        }
                        ToastHelper.showToast(context, context.resources.getString(R.string.program_favorite_favorited))
                    } else {
                        if (collectView?.isFocused == true) {
                            collectView.setBackgroundResource(R.drawable.collect_focus)
                        } else {
                            collectView?.setBackgroundResource(R.drawable.collect)
                        }
                        ToastHelper.showToast(context, context.resources.getString(R.string.program_favorite_cancle))
                    }
                    AppUtils.setNeedsRefresh(true)
                }

                buySubscription = EventBus.instance.subscribe(ColumnEvent::class.java) {
                    // column_ids is a semicolon-separated list. For example, "12;34" splits into
                    // ["12", "34"], so an event with columnId "34" matches and the item is passed
                    // to transform.
                    val columnIds = item.column_ids
                    val idArray = columnIds.split(";")
                    val bought = idArray.any { id -> id == it.columnId }
                    if (bought) {
                        presenterListener?.transform(item)
                    }
                    item.is_buy = 1
                }

                // A favorited item shows cancel_collect when focused and have_collect otherwise;
                // any other item shows collect_focus and collect.
                collectView?.setOnFocusChangeListener {v, focus ->
                    if (item.is_favorite == 1) {
                        val background = if (focus) R.drawable.cancel_collect else R.drawable.have_collect
                        v.setBackgroundResource(background)
                    } else {
                        val background = if (focus) R.drawable.collect_focus else R.drawable.collect
                        v.setBackgroundResource(background)
                    }
                }

                // Once the order dialog reports a paid order, a ColumnEvent is posted for this
                // item's column, which the buy subscription above picks up.
                studyView?.setOnClickListener {v->
                    val context = v.context
                    LoginManager.orderProduct(context, null, item.column_id, item.id) {
                        EventBus.instance.post(ColumnEvent(item.column_id))
                    }
                }

                studyView?.setTouchClickListener()
                studyView?.setOnFocusChangeListener { v, focus ->
                    v.setBackgroundResource(if (focus) R.drawable.to_study_focus else R.drawable.to_study)
                }

                // Sets the starting collect art. Later changes come from the PlayEvent
                // subscription and the focus handler.
                if (item.is_favorite == 1) {
                    collectView?.setBackgroundResource(R.drawable.have_collect)
                } else {
                    collectView?.setBackgroundResource(R.drawable.collect)
                }

                hotTextView?.text = item.total_visit
                // Maps the star value to a drawable level. For example, star 3 gives 45, and any
                // value outside 1 to 6 gives 20. The mapping does not rise with the star value: 4
                // gives 50, but 5 gives 30.
                val level = when (item.star.toInt()) {
                    1 -> 35
                    2 -> 40
                    3 -> 45
                    4 -> 50

                    5 -> 30
                    6 -> 25
                    else -> 20
                }
                starIcon?.drawable?.level = level
                descriptionText?.text = Html.fromHtml(AppUtils.unescapeText(item.description))
            }
        }

        /**
         * Resets the heart layout, clears the text, removes the button listeners, stops event
         * delivery and cancels any pending like request, so a recycled holder does not act on the
         * previous item.
         */
        override fun unbind() {
            heartLayout?.reset()
            hotTextView?.text = null
            descriptionText?.text = null
            praiseView?.setOnFocusChangeListener(null)
            praiseView?.setOnClickListener(null)
            collectView?.setOnFocusChangeListener(null)
            collectView?.setOnClickListener(null)
            studyView?.setOnFocusChangeListener(null)
            studyView?.setOnClickListener(null)

            favoriteSubscription?.unsubscribe()
            buySubscription?.unsubscribe()
            likeJob?.cancel()
        }
    }
}
