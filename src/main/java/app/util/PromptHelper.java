/*
 * Shows the bind prompt over the FragmentActivity found by unwrapping the given context. The
 * static overload is the default-argument bridge for Kotlin callers that leave out the title.
 */
package app.util;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.selrito.androidtv.ui.dialog.BindPhoneDialog;

import entity.BindPhoneData;

/**
 * <pre>
 *     desc   : 提示用户用手机扫码完成绑定
 * </pre>
 */
public final class PromptHelper {
    public static final PromptHelper INSTANCE = new PromptHelper();

    /**
     * Default-argument bridge: bit 2 of mask gives titleRes its default, 0, which leaves the
     * dialog's own title.
     */
    public static void showLoginPrompt(PromptHelper helper, Context context, int titleRes, int bindRes, int mask, Object marker) {
        // For example, mask 2 with titleRes 5 still shows the dialog's default title, because 0
        // replaces the 5.
        if ((mask & 2) != 0) {
            titleRes = 0;
        }

        helper.showLoginPrompt(context, titleRes, bindRes);
    }

    /**
     * Shows the scan-to-bind dialog over the activity behind context with bindRes as its text; a
     * titleRes of 0 keeps the dialog's default title. With no activity behind context nothing is
     * shown.
     */
    public final void showLoginPrompt(Context context, @StringRes int titleRes, @StringRes int bindRes) {
        Context current = context;
        // Stops at the first FragmentActivity or at the first context that is not a wrapper; a
        // null context ends the loop at once and then fails the check below.
        while (current instanceof ContextWrapper && !(current instanceof FragmentActivity)) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (!(current instanceof FragmentActivity)) {
            return;
        }

        BindPhoneDialog dialog = new BindPhoneDialog();
        dialog.showSafely(((FragmentActivity) current).getSupportFragmentManager());
        // A titleRes of 0 becomes null in BindPhoneData, which tells the dialog to keep its own
        // title; the data is posted after showSafely.
        dialog.postData(new BindPhoneData(titleRes != 0 ? titleRes : null, bindRes));
    }
}
