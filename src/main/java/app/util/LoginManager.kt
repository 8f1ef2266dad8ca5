/*
 * Every dialog entry point first resolves the FragmentManager, then creates the dialog, attaches
 * its listener before showSafely, and posts the data after it. Because of this order, a listener
 * is always in place before the dialog is shown. The @JvmOverloads functions give Java callers
 * shorter forms that keep the Kotlin defaults. openPage and openGoldInfo hand off to Navigator and
 * PromptHelper instead of building a dialog here.
 */
package app.util

import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.common.Logger
import app.presenter.DataObserver
import com.selrito.androidtv.mvp.data.FlipCardData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.SignInData
import com.selrito.androidtv.ui.dialog.AppUpdateDialog
import com.selrito.androidtv.ui.dialog.CustomDialog
import com.selrito.androidtv.ui.dialog.InviteDialog
import com.selrito.androidtv.ui.dialog.JackpotDialog
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog
import com.selrito.androidtv.ui.dialog.OrderDialog
import com.selrito.androidtv.ui.dialog.PrizeDialog
import com.selrito.androidtv.ui.dialog.SignInDialog
import update.AppUpdateInfo

/**
 * Opens the dialogs of the login, order, update, sign-in and custom-window flows over the current
 * screen. Every dialog needs a FragmentActivity behind the given context; with none (or a null
 * context) nothing is shown and no callback runs.
 */
object LoginManager {
    private const val TAG = "LoginManager"

    /**
     * Login dialog; login true opens it on the login page, false on the register page.
     * withLoading receives the user data loaded after a successful login, and success runs once
     * logged in.
     */
    @JvmOverloads
    fun showLogin(
        context: Context?,
        login: Boolean = true,
        withLoading: DataObserver<PersonData>? = null,
        success: (() -> Unit)? = null
    ) {
        // Returns early without a dialog, so neither withLoading nor success ever runs when no
        // activity is found.
        val manager = fragmentManagerOf(context) ?: return
        val dialog = LoginRegisterDialog()
        // The dialog's single user callback tells withLoading first and then runs success.
        dialog.setUserCallback(object : DataObserver<PersonData> {
            override fun onSuccess(t: PersonData) {
                withLoading?.onSuccess(t)
                success?.invoke()
            }
        })
        dialog.showSafely(manager)
        dialog.postData(login)
    }

    /**
     * Order dialog for one product (productId) or for a list of products (productIds, with a null
     * productId); callback receives whether the order was paid.
     */
    @JvmOverloads
    fun orderProduct(
        context: Context?,
        productId: String?,
        columnId: String? = null,
        programId: String? = null,
        productIds: String? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        val manager = fragmentManagerOf(context) ?: return
        val dialog = OrderDialog()
        // Without a callback no listener is set, so the payment outcome does not reach the caller.
        if (callback != null) {
            dialog.setResultListener(callback)
        }
        dialog.showSafely(manager)
        // All four ids are passed to the dialog as given, nulls included.
        dialog.showOrder(productId, columnId, programId, productIds)
    }

    /**
     * Update dialog for a newer app version; onDismiss runs when the dialog closes, however it
     * closes.
     */
    @JvmOverloads
    fun showUpdateDialog(context: Context?, info: AppUpdateInfo, onDismiss: (() -> Unit)? = null) {
        val manager = fragmentManagerOf(context) ?: return
        val dialog = AppUpdateDialog()
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss)
        }
        dialog.showSafely(manager)
        dialog.postData(info)
    }

    /**
     * Custom window dialogId (the enter intercept, or an item of type 50); onDismiss runs when it
     * closes.
     */
    @JvmOverloads
    fun showIntercept(context: Context?, dialogId: String?, onDismiss: (() -> Unit)? = null) {
        val manager = fragmentManagerOf(context) ?: return
        val dialog = CustomDialog()
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss)
        }
        dialog.showSafely(manager)
        // dialogId is passed on unchanged, even when it is null.
        dialog.postData(dialogId)
    }

    /**
     * The user's own page (personal info, page 13 of FragmentActivity) for the item types that
     * open it.
     */
    fun openPage(context: Context?) {
        // A null context returns without navigating; Navigator receives the context as given, not
        // the activity behind it.
        Navigator.instance.openPage13(context ?: return)
    }

    /**
     * The invite dialog (the gold-bean share task): the app shared with friends.
     */
    fun openShare(context: Context?) {
        val manager = fragmentManagerOf(context) ?: return
        // Shown with no listener, so the caller learns nothing about what happens in the share
        // dialog.
        InviteDialog().showSafely(manager)
    }

    /**
     * The scan-to-bind prompt of a gold-bean task: bindRes is its text; titleRes 0 keeps the
     * dialog's own title.
     */
    @JvmOverloads
    fun openGoldInfo(context: Context?, @StringRes titleRes: Int = 0, @StringRes bindRes: Int) {
        // Unlike the other functions, this passes the context straight on; PromptHelper does its
        // own activity lookup and shows nothing when it finds none.
        PromptHelper.INSTANCE.showLoginPrompt(context, titleRes, bindRes)
    }

    /**
     * The sign activity: the card flip. callback(true) runs once a card has been flipped and its
     * result confirmed.
     */
    fun showSignActivity(context: Context?, callback: (Boolean) -> Unit) {
        val manager = fragmentManagerOf(context) ?: return
        val dialog = PrizeDialog()
        // The listener is attached only after an activity is found, so it never runs when none
        // exists.
        dialog.setOnResultListener(callback)
        dialog.showSafely(manager)
    }

    /**
     * Result of a card flip; onConfirm runs when the result dialog closes.
     */
    fun showFlipCardResult(context: Context?, data: FlipCardData, onConfirm: () -> Unit) {
        val manager = fragmentManagerOf(context) ?: return
        val dialog = JackpotDialog()
        // onConfirm is set as the dismiss listener, so it runs however the dialog is closed.
        dialog.setOnDismissListener(onConfirm)
        dialog.showSafely(manager)
        dialog.postData(data)
    }

    /**
     * Result of today's sign-in; onConfirm runs after its confirm button closes it.
     */
    fun showSignInResult(context: Context?, data: SignInData, onConfirm: () -> Unit) {
        val manager = fragmentManagerOf(context) ?: return
        val dialog = SignInDialog()
        dialog.setOnConfirmListener(onConfirm)
        dialog.showSafely(manager)
        dialog.postData(data)
    }

    /**
     * The FragmentActivity behind context (views may carry a wrapper of it), or null.
     */
    private fun fragmentManagerOf(context: Context?): FragmentManager? {
        var current = context
        // Walks down through baseContext links. For example, a ContextThemeWrapper around the
        // activity yields the activity's manager after one step, while a plain Context or null
        // ends the loop at once.
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                return current.supportFragmentManager
            }
            current = current.baseContext
        }
        // Logged at info level with the context's string form, which is "null" for a null context.
        Logger.infoWithTag(TAG, "no activity to show a dialog over: $context")
        return null
    }
}
