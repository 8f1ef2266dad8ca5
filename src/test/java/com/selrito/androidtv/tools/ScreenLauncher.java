/*
 * Runs an app's activity in a Robolectric sandbox set up like a TV device, drives it with a script
 * of keys, and writes screenshots and view-tree dumps. start() prepares the environment (graphics,
 * media, touch mode, Wi-Fi, the launch activity), then reads the keys from a property or a file
 * and hands each one to press, type, waitFor or shot. Before every key, follow() builds, pauses,
 * resumes and destroys the activities the app started or finished, in the order a device would.
 * settle() and device() advance the main looper, let HostSteps act on the shown windows and answer
 * permission requests. The static collections controllers, paused, callers, started, answered and
 * players hold state shared by all these steps for the whole run.
 */
package com.selrito.androidtv.tools;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/**
 * Not a test: "starts" a program on the host (scripts/start runs it). Launches an activity of the
 * manifest (-Dactivity=class, by default the launcher) under its program's Application (-Dapp=class,
 * by default the manifest's; android.app.Application for G1), plays keys, writes screenshots (PNG) and
 * a text dump of the view tree. The stand-in backend (stubs/standin) is started first and the app's server
 * settings (system properties app.server.host, app.g2.server.url, app.g1.server.url) point at it.
 *
 *   mvn -q test -Dtest=ScreenLauncher [-Dactivity=..] [-Dapp=..] [-Dkeys=DOWN,DOWN,SHOT,CENTER] [-Dscreen.out=target/screen]
 *
 * keys: DPAD names (UP DOWN LEFT RIGHT CENTER), BACK or any KEYCODE_ name, TEXT:words (typed into the
 * focused field), WAIT:ms (app time; the network gets real time in between), SHOT (screenshot now). Keys go to the top window (a dialog when one shows).
 * A file of keys (one or more per line, # comments) can be given with -Dkeys=@file; there MORE waits until keys
 * are appended to the file (a code the start's output showed, as a user reads it on the phone).
 */
@RunWith(ScreenLauncher.DeviceOrder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ScreenLauncher {
    /** The device's order: the manifest's content providers are created before the Application's onCreate. */
    public static class DeviceOrder extends RobolectricTestRunner {
        public DeviceOrder(Class<?> test) throws org.junit.runners.model.InitializationError {
            super(test);
        }

        @Override
        protected void beforeTest(org.robolectric.internal.bytecode.Sandbox sandbox, org.junit.runners.model.FrameworkMethod method,
                java.lang.reflect.Method bootstrapped) throws Throwable {
            // The environment is only known as an Object here, so the setter is looked up and
            // called by reflection.
            Object environment = ((org.robolectric.internal.AndroidSandbox) sandbox).getTestEnvironment();
            // The flag must be set before super.beforeTest creates the Application, so that the
            // providers exist when its onCreate runs.
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrapped);
        }
    }

    /** Takes the Application class from -Dapp (found by Robolectric through META-INF/services). */
    @javax.annotation.Priority(1)
    public static class AppFromProperty implements org.robolectric.pluginapi.config.GlobalConfigProvider {
        @Override
        public Config get() {
            // An empty property gives an empty Config, which leaves the Application the manifest
            // names.
            String app = System.getProperty("app", "");
            if (app.isEmpty()) return new Config.Builder().build();
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Application> cls =
                        (Class<? extends android.app.Application>) Class.forName(app);
                return new Config.Builder().setApplication(cls).build();
            } catch (ClassNotFoundException e) {
                // An unknown class name stops the configuration and reports the name that was
                // given.
                throw new IllegalArgumentException("no Application class " + app, e);
            }
        }
    }

    /**
     * Counts the shots taken: the first writes to out, and later ones to out-2, out-3 and so on.
     */
    private int shots;
    /**
     * How many shown toasts earlier shots already dumped, so each shot lists only the new ones.
     */
    private int toastsShot;
    /**
     * Base path for the written files, taken from screen.out.
     */
    private String out;

    /** The app's backends, before the Application reads its server settings: the stand-in servers on this machine. */
    @org.junit.BeforeClass
    public static void backend() throws Exception {
        // Runs as @BeforeClass, so the backend is up before any Application reads its server
        // settings.
        com.selrito.androidtv.HostSteps.startBackend();
    }

    @Test
    public void start() throws Exception {
        out = System.getProperty("screen.out", "target/screen");
        // the graphics runtime looks up its buffer classes once, here on the main thread: looked up first by
        // an app's worker thread whose image download just failed (G1), the lookup fails and the runtime aborts
        if (ShadowView.useRealGraphics()) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        }
        String q = System.getProperty("screen.qualifiers");
        // A screen.qualifiers property replaces the qualifiers of the @Config annotation for this
        // run.
        if (q != null) org.robolectric.RuntimeEnvironment.setQualifiers(q);

        // media the app plays (G1 background music, videos): a ten-minute clip for any source, fully buffered
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo clip = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600_000, 0);
            // At offset 0 of every clip, HostSteps.buffered is called with 100, so each player is
            // reported as buffered from the start.
            clip.scheduleEventAtOffset(0, (player, shadow) -> com.selrito.androidtv.HostSteps.buffered(player, 100));
            return clip;
        });
        // Every MediaPlayer created is recorded, so dumpTree can find the one that plays on a
        // SurfaceView.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // a TV has no touch screen: leave touch mode, else DPAD focus skips plain focusable views
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Context ctx = ApplicationProvider.getApplicationContext();
        // a TV box is on Wi-Fi: its active network is a connected Wi-Fi one
        shadowOf((android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // a Letv build runs on a Letv TV, which has its account app (without it G2 turns the channel's pay off)
        Object channel = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.get("BYLIFE_CHANNEL");
        // String.valueOf makes an Integer or a String metadata value compare alike, and a missing
        // key becomes "null", which matches nothing. Adding the activity makes that component
        // resolvable through the package manager.
        if ("1005".equals(String.valueOf(channel))) shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.quadatec.t2.account", "com.quadatec.t2.account.activity.AccountGuideActivity"));
        // Limited to the app's own package, so the launcher query finds only this app's
        // activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
            // When several activities match, the first one the package manager returns is
            // launched.
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(ctx, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start and resume until it is visible.
        // Recording it in started and controllers lets follow() pause, resume and destroy it
        // later.
        org.robolectric.android.controller.ActivityController<? extends Activity> first = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = first.get();
        started.add(activity);
        controllers.put(activity, first);
        settle();

        String keys = System.getProperty("keys", "");
        // A leading @ means a file path. A non-null file is also what enables MORE.
        java.nio.file.Path file = keys.startsWith("@") ? Paths.get(keys.substring(1)) : null;
        if (file != null) keys = new String(Files.readAllBytes(file), "UTF-8");
        // Comments are removed up to the end of the line, then the text is split on commas and
        // whitespace. For example "DOWN, SHOT # look\nCENTER" gives DOWN, SHOT, CENTER. Leading
        // whitespace gives an empty first token, which the loop skips.
        java.util.Deque<String> queue = new java.util.ArrayDeque<>(java.util.Arrays.asList(keys.replaceAll("#[^\n]*", "").split("[,\\s]+")));
        while (!queue.isEmpty()) {
            String k = queue.poll();
            if (k.isEmpty()) continue;
            // The key goes to whatever screen is current after started and finished activities are
            // followed.
            activity = follow(activity);
            if (k.equals("MORE") && file != null) {
                // the user appends keys to the file, e.g. with a code the start's output showed
                String all;
                while ((all = new String(Files.readAllBytes(file), "UTF-8")).length() <= keys.length()) Thread.sleep(500);
                // keys holds all the file text read so far, so only the new suffix is queued. For
                // example, a file that grows from 20 to 31 characters queues the tokens in
                // characters 20 to 30. Polling every 500 ms blocks in real time and advances no
                // app time.
                queue.addAll(java.util.Arrays.asList(all.substring(keys.length()).replaceAll("#[^\n]*", "").split("[,\\s]+")));
                // The whole text becomes the new baseline, so a later MORE waits for further
                // growth.
                keys = all;
            } else if (k.equals("SHOT")) shot(activity);
            else if (k.startsWith("TEXT:")) type(k.substring(5));
            else if (k.startsWith("WAIT:")) waitFor(Long.parseLong(k.substring(5)));
            else press(activity, k);
        }
        // A last shot always follows the keys, so an empty key list still gives one screenshot and
        // dump.
        shot(follow(activity));
    }

    /**
     * Robolectric only records the activities an activity starts: start the app's own, as the device would
     * (the screen below pauses), and when one finishes, pause it, hand its result back to the screen that
     * asked for it, resume the screen below, then stop and destroy it (it stays, unshown: see windows()).
     */
    private static Activity follow(Activity activity) {
        // Loops until no controlled activity is finishing and the current one has started nothing
        // more. Each change is settled before the next check.
        while (true) {
            Activity gone = null;
            for (Activity a : started) {
                // Only an activity that has no start of its own still pending is taken down, so
                // the screens it started are built first.
                if (gone == null && a.isFinishing() && controllers.containsKey(a)
                        && shadowOf(a).peekNextStartedActivityForResult() == null) gone = a;
            }
            if (gone != null) {
                org.robolectric.android.controller.ActivityController<? extends Activity> leaving = controllers.remove(gone);
                // paused.remove is true when follow() already paused it under another screen,
                // which keeps it from being paused twice.
                if (!paused.remove(gone)) leaving.pause();
                Object[] caller = callers.remove(gone);
                if (caller != null) {
                    // The original intent is handed back so the shadow can match the result to its
                    // request.
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1],
                            shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                }
                Activity below = null;
                // Scans started in order, so below ends as the most recently started screen that
                // is still live.
                for (Activity a : started) if (!a.isFinishing() && controllers.containsKey(a)) below = a;
                // The screen below is resumed only if follow() paused it, and before the leaving
                // one stops, as on a device.
                if (below != null && paused.remove(below)) controllers.get(below).resume();
                // The destroyed activity stays in started, and windows() hides it because it is
                // finishing.
                leaving.stop().destroy();
                // When the current screen left, keys go to the one below from now on. Otherwise
                // the current screen stays.
                if (gone == activity && below != null) activity = below;
                settle();
                // A delivered result or a resume may finish or start further screens, so the scan
                // runs again.
                continue;
            }
            // This consumes the next start recorded for the current activity only.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next == null) return activity;
            // An intent without a component is dropped, and the loop polls the next recorded
            // start.
            if (next.intent.getComponent() == null) continue;  // the host's own screens (permission prompt)
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                Activity parent = activity;
                // paused.add is true only the first time, so a parent that starts several screens
                // is paused once.
                if (controllers.containsKey(parent) && paused.add(parent)) controllers.get(parent).pause();
                org.robolectric.android.controller.ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, next.intent).setup();
                activity = opened.get();
                started.add(activity);
                controllers.put(activity, opened);
                // A request code of 0 or more marks a start for a result. A plain start records
                // -1, so no caller is kept.
                if (next.requestCode >= 0) callers.put(activity, new Object[] {parent, next.intent});
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("started activity not in the build: " + next.intent, e);
            }
            settle();
        }
    }

    /** The screens started and not yet destroyed, and those of them paused under another. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    /**
     * Screens that follow() paused under another, which follow() alone resumes.
     */
    private static final java.util.Set<Activity> paused = new java.util.HashSet<>();
    /**
     * Maps a screen started for a result to its parent and the intent that started it, for
     * receiveResult.
     */
    private static final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();

    /** App time passes in steps, with real time between them for the app's network threads. */
    private static void waitFor(long ms) throws InterruptedException {
        // Runs in 100 ms steps and rounds up: WAIT:250 runs three steps, so 300 ms of app time
        // passes, with about 60 ms of sleep. A value of 0 or less does nothing.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            device();
            // The real sleep lets the app's background threads do network work between looper
            // steps.
            Thread.sleep(20);
        }
    }

    private static void settle() {
        // Runs the tasks due within the next half second, such as delayed posts and animations,
        // then those due now. device() may post more, hence the last idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
        device();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's part: surfaces and media of the windows shown, and an answer to each permission request. */
    private static void device() {
        // HostSteps acts on the windows currently shown.
        com.selrito.androidtv.HostSteps.actAsDevice(windows());
        for (Activity a : new java.util.ArrayList<>(started)) {
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            // The last request stays on the shadow after it is answered, so answered makes each
            // request get exactly one answer.
            if (asked == null || !answered.add(asked)) continue;
            // a user who allows what the manifest declares; the system denies the rest
            java.util.List<String> declared;
            try {
                String[] all = a.getPackageManager().getPackageInfo(a.getPackageName(),
                        android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
                // A manifest without permissions gives an empty list, so every requested
                // permission is denied.
                declared = all == null ? java.util.List.of() : java.util.Arrays.asList(all);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                boolean allowed = declared.contains(asked.requestedPermissions[i]);
                // The grant is made on the Application's shadow, so later permission checks also
                // see it.
                if (allowed) shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions[i]);
                results[i] = allowed ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
            }
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            // the request is over, as the system's answer ends it (else the screen refuses its next request)
            org.robolectric.util.ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Permission requests already answered, across all activities.
     */
    private static final java.util.Set<Object> answered = new java.util.HashSet<>();

    /** Key down/up through the window; unhandled DPAD moves focus as ViewRootImpl would. */
    private static void press(Activity activity, String name) {
        // Maps key names to key codes. DOWN becomes KEYCODE_DPAD_DOWN, CENTER becomes
        // KEYCODE_DPAD_CENTER, BACK becomes KEYCODE_BACK, and KEYCODE_MENU is used as it stands.
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name
                : name.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "KEYCODE_DPAD_" + name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key " + name);
        // Keys go to the top window, so a dialog gets them while it shows.
        View decor = topWindow(activity);
        boolean handled = decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // The up event is always sent, but only the result of the down event decides whether focus
        // moves.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // dir stays 0 for keys that are not arrows, and those never move focus.
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!handled && dir != 0) {
            View focused = decor.findFocus();
            // With nothing focused, the search starts from the window root with no current view.
            View next = focused != null ? focused.focusSearch(dir)
                    : ((ViewGroup) decor).focusSearch(null, dir);
            // as the window does, a search that keeps the focus where it is moves nothing (a view may have moved it)
            if (next != null && next != focused) next.requestFocus(dir);
        }
        settle();
    }

    /** The media players the app made (the dump shows what each plays on its surface). */
    private static final java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();

    /**
     * Every activity started, in order. None is ever removed, so finished ones are filtered where
     * they matter.
     */
    private static final java.util.List<Activity> started = new java.util.ArrayList<>();

    /** The window views (activity, dialogs, popups) of activities not finishing, bottom first. */
    private static java.util.List<View> windows() {
        android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
        java.util.List<View> views = new java.util.ArrayList<>();
        for (String n : wm.getViewRootNames()) {
            View v = wm.getRootView(n);
            boolean finished = false;
            // A window is dropped when it is the decor of a finishing activity, so screens that
            // have left stay out of key targets and shots.
            for (Activity a : started) finished |= a.isFinishing() && a.getWindow().getDecorView() == v;
            // Roots that are null or not shown are also skipped.
            if (v != null && v.isShown() && !finished) views.add(v);
        }
        return views;
    }

    private static View topWindow(Activity activity) {
        java.util.List<View> w = windows();
        // When nothing is shown, the activity's own decor is used.
        return w.isEmpty() ? activity.getWindow().getDecorView() : w.get(w.size() - 1);
    }

    /** Types text into the focused field of the top window. */
    private static void type(String text) {
        java.util.List<View> w = windows();
        View focused = w.isEmpty() ? null : w.get(w.size() - 1).findFocus();
        // Any TextView counts, including edit fields. Anything else stops the run.
        if (!(focused instanceof TextView)) throw new IllegalStateException("no focused text field for " + text);
        ((TextView) focused).append(text);
        settle();
    }

    private void shot(Activity activity) throws Exception {
        // The post-increment makes the first call use out as it is. The second call sees shots at
        // 2 and writes target/screen-2.
        String base = out + (shots++ == 0 ? "" : "-" + shots);
        new File(base).getAbsoluteFile().getParentFile().mkdirs();
        StringBuilder dump = new StringBuilder();
        for (View w : windows()) {
            // Windows whose params are not WindowManager ones get an empty title.
            dump.append("== window ").append(w.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    ? ((android.view.WindowManager.LayoutParams) w.getLayoutParams()).getTitle() : "").append('\n');
            dumpTree(w, "", dump);
        }
        // the toasts shown since the last shot
        java.util.List<android.widget.Toast> toasts = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getShownToasts();
        // Only the toasts added since toastsShot are dumped.
        for (android.widget.Toast t : toasts.subList(toastsShot, toasts.size())) {
            dump.append("== toast\n");
            // A toast with a custom view is dumped as a tree. A text toast has its text read from
            // the shadow's field.
            if (t.getView() != null) dumpTree(t.getView(), "", dump);
            else dump.append('"').append((String) org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text")).append("\"\n");
        }
        toastsShot = toasts.size();
        Files.write(Paths.get(base + ".txt"), dump.toString().getBytes("UTF-8"));
        // Without native graphics there is nothing to draw into, so only the text dump is written.
        if (!ShadowView.useRealGraphics()) {
            System.out.println("[screen] no real graphics: wrote only " + base + ".txt");
            return;
        }
        // UiAutomation.takeScreenshot() would also draw dialogs, but Robolectric 4.18.1 calls
        // List.getFirst() there (Java 21 API): NoSuchMethodError on Java 17. Draw the top screen (the last
        // activity window not finishing), then the windows over it (dialogs).
        java.util.List<View> shown = windows();
        // top ends at the last base application window, and the windows after it are drawn over
        // it. With no such window, top stays 0.
        int top = 0;
        for (int i = 0; i < shown.size(); i++) {
            if (((android.view.WindowManager.LayoutParams) shown.get(i).getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) top = i;
        }
        View decor = shown.isEmpty() ? activity.getWindow().getDecorView() : shown.get(top);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        // Math.min keeps the sublist empty when top is already the last window.
        for (View w : shown.subList(Math.min(top + 1, shown.size()), shown.size())) {
            // placed by its gravity and offsets, as the window manager would (a dialog centred)
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) w.getLayoutParams();
            android.graphics.Rect at = new android.graphics.Rect();
            // A gravity of 0 is treated as centred. For example, a 400x300 dialog with x and y of
            // 0 on a 1920x1080 decor lands at (760, 390).
            android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.CENTER : lp.gravity, w.getWidth(), w.getHeight(),
                    new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight()), lp.x, lp.y, at);
            // save and restore keep each window's translation from adding to the next one.
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(base + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[screen] wrote " + base + ".png (" + bmp.getWidth() + "x" + bmp.getHeight()
                + ") and " + base + ".txt");
    }

    private static void dumpTree(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids without a resource entry make the lookup throw, and those are printed as hex
            // instead.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (RuntimeException e) { sb.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        // Left and top are relative to the parent view, and sizes are in pixels.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.isFocused()) sb.append(" FOCUSED");
        if (v.getVisibility() != View.VISIBLE) sb.append(" hidden");
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        // what plays on a video surface: state, position/duration
        if (v instanceof android.widget.VideoView && shadowOf((android.widget.VideoView) v).getVideoURIString() != null) {
            android.widget.VideoView video = (android.widget.VideoView) v;
            sb.append(video.isPlaying() ? " playing " : " stopped ").append(video.getCurrentPosition() / 1000).append('/').append(video.getDuration() / 1000).append(" s");
        } else if (v instanceof android.view.SurfaceView) {
            for (android.media.MediaPlayer p : players) {
                org.robolectric.shadows.ShadowMediaPlayer player = shadowOf(p);
                // A player is matched to this surface through its private holder field. Only the
                // listed states are shown, so idle or failed players are omitted. A playing
                // ten-minute clip shows as n/600 s.
                if (org.robolectric.util.ReflectionHelpers.getField(p, "mSurfaceHolder") == ((android.view.SurfaceView) v).getHolder()
                        && java.util.EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED).contains(player.getState())) {
                    sb.append(' ').append(player.getState().name().toLowerCase()).append(' ').append(player.getCurrentPositionRaw() / 1000)
                            .append('/').append(player.getDurationRaw() / 1000).append(" s");
                }
            }
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are dumped depth first, two spaces deeper for each level.
            for (int i = 0; i < g.getChildCount(); i++) dumpTree(g.getChildAt(i), indent + "  ", sb);
        }
    }
}
