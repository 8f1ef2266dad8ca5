/*
 * Base for leanback card holders that lets a listener transform each item before the subclass's
 * bind sees it, and refocuses a chosen view when a scroll request naming its tag arrives on the
 * event bus. Presenters call bindItem, which resolves the item, subscribes to ScrollRequestEvent,
 * then calls bind; setFocusView supplies the view and tag that the subscription checks.
 */
package app.presenter2

import android.view.View
import android.widget.ImageView
import app.common.EventBus
import app.common.ImageLoaderHelper
import app.event.ScrollRequestEvent
import app.presenter.ItemListener
import androidx.leanback.widget.Presenter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Subscription

abstract class BaseViewHolder(view: View) : Presenter.ViewHolder(view) {
    /** The card's root view, under the name the holders use (leanback calls it [view]). */
    @JvmField
    val itemView: View = view

    abstract fun bind(item: Any?)
    abstract fun unbind()
    var presenterListener: ItemListener? = null
    private var focusView: View? = null
    var focusSubscriber: Subscription? = null
        private set

    /**
     * Stores the view and writes focusTag into its tag; the bus callback in bindItem reads the tag
     * when each event arrives, so a call made after bindItem still takes effect.
     */
    fun setFocusView(view: View?, focusTag: String) {
        this.focusView = view
        view?.tag = focusTag
    }

    /**
     * Returns null when no listener is set or when the listener's transform gives null.
     */
    private fun resolveItem(item: Any?): Any? {
        val transform = presenterListener?.transform(item)
        return transform
    }

    fun bindItem(item: Any?) {
        val it = this.resolveItem(item)
        // 事件目标与焦点view的tag一致时，稍后让该view获取焦点
        this.focusSubscriber = EventBus.instance.subscribe(ScrollRequestEvent::class.java) { event ->
            if (event.target == this.focusView?.tag.toString())
                // Launched on the main dispatcher, so focus is requested 10 ms later rather than
                // inside the bus callback.
                MainScope().launch {
                    delay(10)
                    focusView?.requestFocus()
                }
        }
        // Falls back to the raw item when transform returns null.
        this.bind(it ?: item)
    }

    fun loadColumnLabels(
        column_label_images: List<String>,
        first: ImageView?,
        second: ImageView?,
        third: ImageView?
    ) {
        // Only the first three images are used; with two images, for example, the first two slots
        // load them and the third is hidden. Null slots are skipped.
        when (column_label_images.size) {
            0 -> {
                first?.visibility = View.GONE
                second?.visibility = View.GONE
                third?.visibility = View.GONE
            }
            1 -> {
                // Slots that do receive an image are made visible again, since an earlier bind may
                // have hidden them.
                first?.visibility = View.VISIBLE
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(first, column_label_images[0], 0)
                second?.visibility = View.GONE
                third?.visibility = View.GONE
            }
            2 -> {
                first?.visibility = View.VISIBLE
                second?.visibility = View.VISIBLE
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(first, column_label_images[0], 0)
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(second, column_label_images[1], 0)
                third?.visibility = View.GONE
            }
            else -> {
                first?.visibility = View.VISIBLE
                second?.visibility = View.VISIBLE
                third?.visibility = View.VISIBLE
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(first, column_label_images[0], 0)
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(second, column_label_images[1], 0)
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(third, column_label_images[2], 0)
            }
        }
    }
}
