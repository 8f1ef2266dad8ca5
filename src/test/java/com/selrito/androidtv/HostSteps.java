package com.selrito.androidtv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import app.card.LabelCell;
import app.card.LabelRow;
import card.CardCell;
import card.CardRow;
import java.time.Duration;
import java.util.function.Supplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;

/** Steps on the host (Robolectric) that the app's tests share: the app's clock, started screens, rows on screen. */
public final class HostSteps {
    private HostSteps() {
    }

    /** The stand-in backends on this machine, and every program's server setting pointed at them. */
    public static void startBackend() throws java.io.IOException {
        standin.StandInServer.start();
        String base = standin.StandInServer.baseUrl();
        System.setProperty("app.server.host", base);
        System.setProperty("app.g2.server.url", base + "g2/");
        System.setProperty("app.g1.server.url", base + "g1/%s");
        System.setProperty("app.alipay.gateway", base + "g2/pay/alipay?");
        System.setProperty("app.wechat.pay.url", base + "g2/pay/wechat");
    }

    /** Runs the main looper (the app's clock) in 100 ms steps, with real time in between for the app's threads. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run until value is non-null (about 30 s of app time). */
    public static <T> T waitFor(Supplier<T> value) {
        return waitFor(value, () -> "");
    }

    public static <T> T waitFor(Supplier<T> value, Supplier<String> state) {
        for (int i = 0; i < 300; i++) {
            T v = value.get();
            if (v != null) return v;
            idle(100);
        }
        T v = value.get();
        assertNotNull("timed out " + state.get(), v);
        return v;
    }

    /** A key on the screen's window, down and up; a DPAD key nothing handles moves the focus, as the window does. */
    public static void press(Activity activity, int code) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View decor = activity.getWindow().getDecorView();
        boolean handled = decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = decor.findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null && next != focused) next.requestFocus(direction);
        }
        idle(500);
    }

    /** The next activity the screen started, leaving out the host's own (the permission prompt); null if none. */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The items of the rows on screen (cells included), as text. */
    public static String rowsOf(Fragment fragment) {
        StringBuilder text = new StringBuilder();
        if (fragment == null || fragment.getView() == null) return "";
        VerticalGridView grid = findGrid(fragment.getView());
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            Object item = ((ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).getItem();
            if (item instanceof CardRow) {
                for (CardCell cell : ((CardRow) item).getCells()) text.append(cell.getData()).append('\n');
            } else if (item instanceof LabelRow) {
                for (LabelCell cell : ((LabelRow) item).getCells()) text.append(cell.getData()).append('\n');
            } else {
                text.append(item).append('\n');
            }
        }
        return text.toString();
    }

    public static VerticalGridView findGrid(View view) {
        if (view instanceof VerticalGridView) return (VerticalGridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VerticalGridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The answer of an app's network call (ApiService), waited for on this thread. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Deferred<? extends T> d) {
        try {
            return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> d.await((kotlin.coroutines.Continuation) cont));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
