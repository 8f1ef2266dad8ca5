/*
 * A dialog with a bare ProgressBar as its content, no title, and a transparent window background
 * so that only the spinner shows.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A spinner over the screen while a request runs. Not cancelable by back or an outside touch
 * until the owner says otherwise.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
