/*
 * A WebView that is always built on a context created from a new, empty Configuration, whatever
 * configuration the caller's context carries; the second constructor fills in default arguments
 * chosen by a bit mask.
 */
package app.flip;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import kotlin.jvm.internal.DefaultConstructorMarker;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class CompatWebView extends WebView {
    public CompatWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 以新建的空 Configuration 创建上下文
        super(context.createConfigurationContext(new Configuration()), attrs, defStyleAttr, defStyleRes);
    }

    public CompatWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker constructorMarker) {
        // Each set mask bit replaces one argument: bit 2 passes null attrs, bit 4 a zero
        // defStyleAttr and bit 8 a zero defStyleRes, so mask 6 keeps only the given defStyleRes.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }
}
