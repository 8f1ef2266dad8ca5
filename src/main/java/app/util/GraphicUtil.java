/*
 * Graphics helpers: one switches a view to a software layer only when DeviceBrandUtil reports
 * isTclDevice(), and the other loads a drawable through the application instance and gives it
 * bounds so it can be drawn directly.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.selrito.androidtv.App;

import app.channel.DeviceBrandUtil;
import app.common.Logger;

import kotlin.jvm.internal.Intrinsics;

/**
 * 图形处理
 */
public final class GraphicUtil {
    public static final GraphicUtil instance = new GraphicUtil();

    /**
     * On any other device the view's layer type is left as it was and nothing is logged.
     */
    public static final void disableHardwareLayer(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (DeviceBrandUtil.instance.isTclDevice()) {
            Logger.errorWithTag("GraphicUtil", "关闭硬件加速");
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public final Drawable loadDrawable(@DrawableRes int id) {
        Context context = App.Companion.getInstance();
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // Throws if the id yields no drawable, so callers never receive null.
        Intrinsics.checkNotNull(drawable);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
