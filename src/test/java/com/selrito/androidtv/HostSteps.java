/*
 * Shared Robolectric helpers for the app's host tests. They point every server setting at
 * StandInServer and drive the paused main looper in small slices, so the app's own threads also
 * get real time. They also press keys, pick up started screens, play the device's part for
 * surfaces and video players, and read rows or coroutine results back. actAsDevice keeps per-view
 * state in two weak maps between calls, so it is meant to be called repeatedly as a test advances;
 * each call moves a playing video on by the app time since the previous call.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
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
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Steps on the host (Robolectric) that the app's tests share: the app's clock, started screens, rows on screen. */
public final class HostSteps {
    private HostSteps() {
    }

    /** The stand-in backends on this machine, and every program's server setting pointed at them. */
    public static void startBackend() throws java.io.IOException {
        standin.StandInServer.start();
        String base = standin.StandInServer.baseUrl();
        // Each server setting is a system property built from the same base URL plus its own path;
        // the g1 value keeps a %s as written.
        System.setProperty("app.server.host", base);
        System.setProperty("app.g2.server.url", base + "g2/");
        System.setProperty("app.g1.server.url", base + "g1/%s");
        System.setProperty("app.alipay.gateway", base + "g2/pay/alipay?");
        System.setProperty("app.wechat.pay.url", base + "g2/pay/wechat");
    }

    /** Runs the main looper (the app's clock) in 100 ms steps, with real time in between for the app's threads. */
    public static void idle(long ms) {
        // ms is covered in whole 100 ms steps, rounded up: 250 gives three steps, so 300 ms of app
        // time, and 0 or less gives none. Each step also sleeps 40 ms of real time, so 8000 ms of
        // app time costs about 3.2 s.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run until value is non-null (about 30 s of app time). */
    public static <T> T waitFor(Supplier<T> value) {
        return waitFor(value, () -> "");
    }

    public static <T> T waitFor(Supplier<T> value, Supplier<String> state) {
        // 300 tries of 100 ms give about 30 s of app time. value is read before each step, so a
        // value already set returns without any idling.
        for (int i = 0; i < 300; i++) {
            T v = value.get();
            if (v != null) return v;
            idle(100);
        }
        // One more read after the last step, so a value set during that step still counts;
        // otherwise the failure message carries state's text.
        T v = value.get();
        assertNotNull("timed out " + state.get(), v);
        return v;
    }

    /** A key on the screen's window, down and up; a DPAD key nothing handles moves the focus, as the window does. */
    public static void press(Activity activity, int code) {
        // Out of touch mode, views take focus from keys as they do with a remote.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View decor = activity.getWindow().getDecorView();
        // Only the down event's result decides whether the app handled the key; the up event is
        // always sent so the app sees a whole press.
        boolean handled = decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Each DPAD arrow maps to its focus direction; any other key gives 0, which never moves
        // focus.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = decor.findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            // Focus moves only to a different view; a search that finds nothing or the same view
            // leaves focus where it is.
            if (next != null && next != focused) next.requestFocus(direction);
        }
        // Half a second of app time lets whatever the key started run before the caller checks.
        idle(500);
    }

    /** The next activity the screen started, leaving out the host's own (the permission prompt); null if none. */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // getNextStartedActivity removes each intent it returns, so skipped intents are gone
            // and the loop ends at the next intent with a component, or at null.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * What a device does for the windows shown: each SurfaceView shown gets its surface (created, changed) and
     * loses it when hidden; each VideoView given a source prepares, reports buffering, plays on the app clock
     * while started and completes at its end (a MediaPlayer with the source's media info stands behind it).
     */
    public static void actAsDevice(java.util.List<View> windows) {
        java.util.List<View> views = new java.util.ArrayList<>();
        // All views of the given windows are gathered depth first, so each surface and video can
        // be checked against what is on screen now.
        for (View w : windows) collect(w, views);
        // Surfaces known from earlier calls that are no longer in these windows, or no longer
        // shown, lose their surface. The key set is copied because the loop removes from the map.
        for (SurfaceView s : new java.util.ArrayList<>(surfaces.keySet())) {
            if (views.contains(s) && s.isShown()) continue;
            surfaces.remove(s);
            // The callback list is copied before calling, so a callback that changes the holder's
            // list does not disturb the loop.
            for (SurfaceHolder.Callback c : new java.util.ArrayList<>(shadowOf(s).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceDestroyed(s.getHolder());
            }
        }
        for (View v : views) {
            if (v instanceof VideoView) {
                if (v.isShown()) play((VideoView) v);
            } else if (v instanceof SurfaceView && v.isShown() && surfaces.put((SurfaceView) v, true) == null) {
                for (SurfaceHolder.Callback c : new java.util.ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                    c.surfaceCreated(((SurfaceView) v).getHolder());
                }
                // The changed event carries the view's current size in RGBA_8888, after the
                // created events.
                shadowOf((SurfaceView) v).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
    }

    /**
     * Weak keys let the views of finished screens drop out without any call removing them; the
     * value only marks that a view is present.
     */
    private static final java.util.Map<SurfaceView, Boolean> surfaces = new java.util.WeakHashMap<>();
    /** Per VideoView: its source, its player, the app time and position of the last step. */
    private static final java.util.Map<VideoView, Object[]> videos = new java.util.WeakHashMap<>();

    private static void collect(View v, java.util.List<View> into) {
        // v is added before its children and every ViewGroup is recursed into, so into ends up in
        // depth-first order.
        into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    private static void play(VideoView view) {
        ShadowVideoView s = shadowOf(view);
        // A URI source takes precedence over a path; a view with neither is left untouched.
        String source = s.getVideoURIString() != null ? s.getVideoURIString() : s.getVideoPath();
        if (source == null) return;
        Object[] last = videos.get(view);
        long now = SystemClock.uptimeMillis();
        // A first or changed source gets a freshly prepared MediaPlayer; the same source only
        // advances below.
        if (last == null || !source.equals(last[0])) {
            // a new source starts at 0 unless the app seeked since the last step
            if (last != null && view.getCurrentPosition() == (int) last[3]) ReflectionHelpers.setField(s, "currentPosition", 0);
            // The prepared player reads the source's media info, so its duration becomes the
            // view's duration; a failed prepare fails the test.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(source);
                player.prepare();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            s.setDuration(player.getDuration());
            // The stored state is the source, the player, this step's app time and the position
            // after any reset. last is reassigned so the START branch measures from this new
            // state.
            videos.put(view, last = new Object[] {source, player, now, view.getCurrentPosition()});
            // onPrepared hands the new player to the app first, because that is the only place the
            // app can set its buffering listener on it; 100 then reports the whole media as
            // loaded.
            if (s.getOnPreparedListener() != null) s.getOnPreparedListener().onPrepared(player);
            buffered(player, 100);
        }
        if (s.getCurrentVideoState() == ShadowVideoView.START) {
            // The position advances by the app time since the last step, capped at the duration.
            // For example, position 1000, last step at 5000 and now 5500 give 1500. A source just
            // prepared has last[2] equal to now, so it does not advance on that step.
            int at = (int) Math.min(view.getDuration(), view.getCurrentPosition() + now - (long) last[2]);
            ReflectionHelpers.setField(s, "currentPosition", at);
            // Reaching the end stops the view and calls the completion listener once; the STOP
            // state keeps later calls from advancing or completing again.
            if (at >= view.getDuration()) {
                ReflectionHelpers.setField(s, "currentState", ShadowVideoView.STOP);
                if (s.getOnCompletionListener() != null) s.getOnCompletionListener().onCompletion((MediaPlayer) last[1]);
            }
        }
        // Time and position are stored even while paused, so a paused span is not counted when
        // play resumes. A seek shows up next time as a position different from last[3].
        last[2] = now;
        last[3] = view.getCurrentPosition();
    }

    /** Reports a player's buffered share to the listener the app gave it, as a device's player does. */
    public static void buffered(MediaPlayer player, int percent) {
        // The listener is read from the player's private field by reflection, as MediaPlayer has
        // no getter for it; with none set nothing is reported.
        MediaPlayer.OnBufferingUpdateListener l = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        if (l != null) l.onBufferingUpdate(player, percent);
    }

    /** The items of the rows on screen (cells included), as text. */
    public static String rowsOf(Fragment fragment) {
        StringBuilder text = new StringBuilder();
        // A null fragment or a fragment without a view gives an empty string.
        if (fragment == null || fragment.getView() == null) return "";
        VerticalGridView grid = findGrid(fragment.getView());
        // Only the grid's attached children are read, meaning the rows currently laid out; a view
        // with no grid gives an empty string.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            // The cast expects the grid's adapter to be an ItemBridgeAdapter. Card and label rows
            // are written cell by cell from each cell's data, and any other item by its toString.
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
        // Depth-first search that checks the view itself first and returns the first
        // VerticalGridView; null when there is none.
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
            // runBlocking blocks this thread until the Deferred completes and returns its value,
            // and a failed Deferred throws its exception here. The lambda hands the blocking
            // coroutine's continuation straight to the suspend await.
            return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> d.await((kotlin.coroutines.Continuation) cont));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
