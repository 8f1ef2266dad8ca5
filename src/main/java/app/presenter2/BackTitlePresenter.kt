/*
 * Shows a BackTitleEvent as a clickable icon with a title. The CardPresenter base gets the layout
 * and the holder through getLayoutId and createHolder. The holder's bind sends icon clicks to
 * presenterListener and can move the title. It can also move focus to the icon.
 */
package app.presenter2

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import app.model.BackTitleEvent
import app.util.AppUtils
import com.selrito.androidtv.utils.setTouchClickListener
import com.syvivel.leisureTime.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BackTitlePresenter : CardPresenter() {

    override fun getLayoutId(): Int {
        return R.layout.back_title_view
    }

    override fun createHolder(view: View): BaseViewHolder {
        return BackTitleViewHolder(view)
    }

    inner class BackTitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val iconView: View? = itemView.findViewById(R.id.btv_iv_image)
        val titleView: TextView? = itemView.findViewById(R.id.btv_tv_title)

        override fun bind(item: Any?) {
            // Items of any other type leave the views as they are, including a click listener from
            // an earlier bind.
            if (item !is BackTitleEvent) return
            iconView?.setOnClickListener { presenterListener?.onItemClick(item) }
            iconView.setTouchClickListener()
            titleView?.text = item.title
            // Only layoutType 1 replaces the title's params: wrap content, a top margin of
            // AppUtils.scale(64) and end gravity. unbind does not reset them, so a reused holder
            // keeps these params.
            if (item.layoutType == 1) {
                val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                params.topMargin = AppUtils.scale(64)
                params.gravity = Gravity.END
                titleView?.layoutParams = params
            }
            if (item.shouldFocus) {
                // The request waits 100 ms. shouldFocus is cleared only after the icon asks for
                // focus.
                MainScope().launch {
                    delay(100)
                    iconView?.requestFocus()
                    item.shouldFocus = false
                }
            }
        }

        override fun unbind() {
            titleView?.text = null
            iconView?.setOnClickListener(null)
        }
    }
}
