/*
 * Card presenter whose holder shows one image from a DetailArr and sets up focus, click and
 * default-focus behaviour from the item's string fields. Each bind first restores the margins and
 * the frame's focus flags to their layout values, then picks a click action by item_type: types 51
 * and 52 pass the item to the presenter listener, and other types route through Navigator unless
 * focusable is "0". A delayed focus request runs in the holder's own main scope; unbind cancels
 * pending requests and disposes the image.
 */
package app.presenter2

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.ImageLoaderHelper
import app.util.AppUtils
import app.util.Navigator
import com.selrito.androidtv.mvp.data.DetailArr
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import com.selrito.androidtv.utils.setTouchClickListener
import com.syvivel.leisureTime.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomPresenter : CardPresenter() {

    override fun createHolder(view: View): BaseViewHolder {
        return CustomViewHolder(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.presenter_custom_dialog
    }

    class CustomViewHolder(view: View) : BaseViewHolder(view) {
        private val frameLayout: ListenerFocusLineFeedFrameLayout = view.findViewById(R.id.custom_presenter_parent)
        private val imageView: ImageView = view.findViewById(R.id.custom_presenter_img)
        /**
         * Captured once from the inflated layout, so each bind can undo the changes that a
         * focusable "0" item made to a recycled frame.
         */
        private val defaultFocusable = frameLayout.isFocusable
        private val defaultFocusableInTouchMode = frameLayout.isFocusableInTouchMode
        private val defaultClickable = frameLayout.isClickable
        private val scope = MainScope()

        override fun bind(item: Any?) {
            this.frameLayout.setPresenterListener(this.presenterListener)
            this.frameLayout.setTouchClickListener()
            // Margins are set to the border dimension on every bind, so the image sits inset by
            // that amount inside the frame.
            var layout = this.imageView.layoutParams as FrameLayout.LayoutParams
            val border = this.view.context.resources.getDimensionPixelSize(R.dimen.border)
            layout.setMargins(border, border, border, border)
            this.imageView.layoutParams = layout
            this.frameLayout.isFocusable = defaultFocusable
            this.frameLayout.isFocusableInTouchMode = defaultFocusableInTouchMode
            this.frameLayout.isClickable = defaultClickable
            if (item is DetailArr) {
                // parseInt throws NumberFormatException for a non-numeric item_type, and that
                // exception propagates out of bind.
                val type = Integer.parseInt(item.item_type)
                when (type) {
                    51 -> {
                        this.setFocusImageListener(item)
                        this.frameLayout.setOnClickListener(){ presenterListener?.onItemClick(item) }
                    }
                    52 ->{
                        this.setFocusImageListener(item)
                        this.frameLayout.setOnClickListener(){ presenterListener?.onItemClick(item) }
                    }
                    else -> {
                        this.setFocusImageListener(item)
                        // focusable "0" turns the frame into a static, non-interactive image; the
                        // flags are reset to their layout defaults at the start of each bind.
                        if (item.focusable == "0") {
                            this.frameLayout.isFocusable = false
                            this.frameLayout.isFocusableInTouchMode = false
                            this.frameLayout.isClickable = false
                        } else {
                            this.frameLayout.setOnClickListener(){
                                Navigator.instance.routeItem(this.view.context, item.item_type, item.item_content, item.item_ext)
                                // After routing, close_click "1" also passes the Int 51 to
                                // onItemClick, not the item.
                                if(item.close_click == "1"){
                                    presenterListener?.onItemClick(51)
                                }
                            }
                        }
                    }
                }
                ImageLoaderHelper.INSTANCE.loadPlaceholderUri(this.imageView, item.normal_image, 0)
                if (item.default_focus == "1") {
                    // Runs after 300 ms on the main thread; unbind cancels it if the holder is
                    // recycled first.
                    scope.launch {
                        delay(300)
                        this@CustomViewHolder.frameLayout.requestFocus()
                    }
                }
            }
        }

        /**
         * A blank focus_image leaves the image fixed and applies AppUtils.applyFocusState on the
         * root view; otherwise the frame swaps between focus_image and normal_image as it gains
         * and loses focus.
         */
        private fun setFocusImageListener(item: DetailArr) {
            if (item.focus_image.isBlank()) {
                this.view.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
                    AppUtils.applyFocusState(view, hasFocus)
                }
            } else {
                this.frameLayout.setOnFocusChangeListener { _: View, hasFocus: Boolean ->
                    if (hasFocus) {
                        ImageLoaderHelper.INSTANCE.loadPlaceholderUri(this.imageView, item.focus_image, 0)
                    } else {
                        ImageLoaderHelper.INSTANCE.loadPlaceholderUri(this.imageView, item.normal_image, 0)
                    }
                }
            }
        }

        /**
         * Cancels only the scope's children, so a later bind can still launch a focus request in
         * the same scope.
         */
        override fun unbind() {
            this.frameLayout.setPresenterListener(null)
            ImageLoaderHelper.INSTANCE.dispose(this.imageView)
            this.scope.coroutineContext.cancelChildren()
        }
    }
}
