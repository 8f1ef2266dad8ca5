/*
 * Every overload ends in ToastUtils.showShort, by text or by resource id; the context argument is
 * never read, and showToast, showToastMessage and showToastRes only forward to show.
 */
package app.common;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts through ToastUtils, so they take the position App.initToast sets for every toast.
 * ToastUtils shows on the main thread whatever thread calls, and resolves string resources with
 * the application, so the context may be null.
 */
public final class ToastHelper {
    /**
     * Holds no state; it lets callers reach the static methods through an instance.
     */
    public static final ToastHelper instance = new ToastHelper();

    public static void show(Context context, String message) {
        ToastUtils.showShort(message);
    }

    public static void show(Context context, int resId) {
        ToastUtils.showShort(resId);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastMessage(Context context, String message) {
        show(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}
