/*
 * Drives an android.media.MediaPlayer behind the BasePlayer interface, where playback can begin
 * only once both a URL and a ready surface exist. start sets playWhenReady and calls
 * initVideoAndPlay, which returns early until the surface callback registered in setSurfaceView
 * reports the surface as created; it then configures the player and calls prepareAsync.
 * handlePrepared marks the player prepared, starts it if playWhenReady is set and applies any seek
 * saved while unprepared. releaseVideo, reached from stop, release and surface destruction,
 * discards the player so the next initVideoAndPlay builds a new one, and the static handle methods
 * turn player callbacks into PlaybackListener calls.
 */
package player2;

import static app.common.Logger.errorWithTag;
import static app.common.Logger.infoWithTag;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.BufferingState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

import player.BasePlayer;
import player.PlayerOptions;

import app.player.PlaybackListener;

import kotlin.Unit;

import progress.ProgressTracker;

public final class MediaPlayerModule extends BasePlayer {
    public final Context context;
    public MediaPlayer mediaPlayer;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    public final PlayerOptions options;
    public String videoUrl;
    public String lastPlayUrl;
    /**
     * Seek target in milliseconds saved by seekTo while unprepared and applied once in
     * handlePrepared; 0 means none.
     */
    public long pendingSeekTime;

    /**
     * Window in milliseconds that isBufferedEnough adds to the current position.
     */
    public final int bufferThresholdMs = 10000;
    /**
     * Set only by handlePrepared and cleared by setup, data source changes, completion and
     * release; seekTo and start choose their path by it.
     */
    public boolean isPrepared;
    public boolean isSeeking;
    public boolean isSurfaceReady;
    /**
     * Set by start and cleared by releaseVideo; handlePrepared starts playback only while it is
     * set.
     */
    public boolean playWhenReady;
    public final String tag;

    public final ProgressTracker progressTracker;

    public MediaPlayerModule(Context context, PlayerOptions options) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(options, "options");
        this.context = context;
        this.options = options;
        this.tag = "MediaPlayerModule";
        this.progressTracker = new ProgressTracker();
        infoWithTag("MediaPlayerModule", "init");
        // No player is created here; the first one is made by initVideoAndPlay. The LongRef starts
        // at 0 and holds the last whole second PositionReporter reported.
        Ref.LongRef ref = new Ref.LongRef();
        this.progressTracker.setTickListener(new PositionReporter(ref));
    }

    @Override
    public void release() {
        infoWithTag(tag, "release");
        releaseVideo();
    }

    @Override
    public void pause() {
        // Pauses only a player that is actually playing, but sends onPause whenever a player
        // exists; the tracker is stopped even without one.
        setState(2);
        if (mediaPlayer != null) {
            MediaPlayer current = mediaPlayer;
            if (current != null) {
                if (current.isPlaying()) {
                    current.pause();
                }

                PlaybackListener listener = getListener();
                if (listener != null) {
                    listener.onPause();
                }
            }
        }

        progressTracker.stop();
        infoWithTag(tag, "stop Pause");
    }

    @Override
    public void setDataSource(String url) {
        // Only stores the URL when no player exists yet, leaving initVideoAndPlay to use it once
        // the surface is ready. With a player, it resets it, clears isPrepared and prepares the
        // new source asynchronously; playback then starts from handlePrepared only if
        // playWhenReady is set.
        try {
            Intrinsics.checkNotNullParameter(url, "url");
            infoWithTag(tag, "setVideo url");
            videoUrl = url;
            if (mediaPlayer != null) {
                MediaPlayer current = mediaPlayer;
                if (current != null) {
                    current.reset();
                    isPrepared = false;

                    lastPlayUrl = videoUrl;
                    // android.resource URIs need the Context overload of setDataSource; anything
                    // else is passed as a path or URL string.
                    boolean isSource = videoUrl != null && StringsKt.startsWith(videoUrl, "android.resource://", false);
                    MediaPlayer player = this.mediaPlayer;
                    if (isSource) {
                        if (player != null) {
                            player.setDataSource(context, Uri.parse(videoUrl));
                        }
                    } else if (player != null) {
                        player.setDataSource(videoUrl);
                    }

                    player = this.mediaPlayer;
                    if (player != null) {
                        player.prepareAsync();
                    }
                }
            }

        } catch (Throwable thrown) {
            // Any throwable, checked ones from setDataSource included, reaches the caller
            // unchanged without this method declaring it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void seekTo(long time) {
        infoWithTag(tag, "seekTo time=" + time + ",isPrepare=" + isPrepared);
        // Before preparation a seek cannot be applied, so only the latest requested time is kept;
        // a request of 0 clears an earlier one, since handlePrepared skips values that are not
        // positive.
        if (!isPrepared) {
            pendingSeekTime = time;
            return;
        }
        if (mediaPlayer != null) {
            MediaPlayer current = mediaPlayer;
            if (current != null) {
                // MediaPlayer takes milliseconds as an int, so the long is narrowed.
                current.seekTo((int) time);
            }
        }

        progressTracker.seekTo(time);
    }

    // Reports the playback position to the listener once per elapsed second.
    private final class PositionReporter extends Lambda implements Function1 {
        final Ref.LongRef ref;

        PositionReporter(Ref.LongRef ref) {
            super(1);
            this.ref = ref;
        }

        /**
         * Reads the position from the player, floors it to whole seconds and reports only when
         * that second differs from ref: with ref at 4000, positions 4010 to 4999 send nothing,
         * while 5020 sends onSeekTo(5020) and sets ref to 5000.
         */
        private void report(long msec) {
            MediaPlayer current = MediaPlayerModule.this.mediaPlayer;
            if (current != null) {
                long currentMsec = current.getCurrentPosition();
                long flagMaxPosition = currentMsec / 1000L * 1000L;
                if (ref.element != flagMaxPosition) {
                    PlaybackListener listener = MediaPlayerModule.this.getListener();
                    if (listener != null) {
                        listener.onSeekTo(currentMsec);
                    }

                    ref.element = flagMaxPosition;
                }

            }
        }

        @Override
        public Object invoke(Object obj) {
            report(((Number) obj).longValue());
            return Unit.INSTANCE;
        }
    }

    @Override
    public long getDuration() {
        MediaPlayer current = mediaPlayer;
        return current != null ? current.getDuration() : 0L;
    }

    @Override
    public long getPosition() {
        MediaPlayer current = mediaPlayer;
        return current != null ? current.getCurrentPosition() : 0L;
    }

    @Override
    public void setSurfaceView(SurfaceView renderView) {
        infoWithTag(tag, "setRenderView");
        // Each call adds one more callback to the given view's holder; a null view leaves
        // surfaceHolder null and adds none.
        this.surfaceView = renderView;
        this.surfaceHolder = surfaceView != null ? surfaceView.getHolder() : null;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    infoWithTag(tag, "surfaceCreated");
                    // Surface creation is one of the two triggers for initVideoAndPlay, so a start
                    // that came before the surface was ready is carried out here.
                    isSurfaceReady = true;
                    initVideoAndPlay();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    infoWithTag(tag, "surfaceChanged format=" + format + ",width=" + width + ",height=" + height);
                    MediaPlayer current = mediaPlayer;
                    if (current != null) {
                        // Rebinds the display to the holder whenever its format or size changes.
                        current.setDisplay(holder);
                    }

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    infoWithTag(tag, "surfaceDestroyed");
                    // Clearing the flag makes later initVideoAndPlay calls return early; because
                    // releaseVideo also clears playWhenReady, a recreated surface prepares the
                    // video without starting it.
                    isSurfaceReady = false;
                    releaseVideo();
                }
            });
        }

    }

    @Override
    public void start() {
        infoWithTag(tag, "start," + "isPrepare=" + isPrepared + ", (mediaPlayer == null):" + (mediaPlayer == null));
        playWhenReady = true;
        // Without a prepared player the whole setup runs and handlePrepared does the starting;
        // with one, playback resumes directly.
        if (mediaPlayer == null || !isPrepared) {
            initVideoAndPlay();
        } else {
            startVideo();
        }

    }

    @Override
    public void stop() {
        infoWithTag(tag, "stop Stop");
        releaseVideo();
    }

    /**
     * Does nothing unless the surface is ready, the URL is neither null nor blank, and the player
     * is not already in state 1 on that same URL. Otherwise it reuses or creates the player,
     * resets it, applies looping, audio attributes, callbacks and display, sets the data source
     * and calls prepareAsync, leaving the rest to handlePrepared.
     */
    public final void initVideoAndPlay() {
        infoWithTag(tag, StringsKt.trimIndent("\n                initVideoAndPlay::\n                isSurfaceCreated=" + isSurfaceReady + ",\n                state=" + getState() + ",\n                videoUrl=" + videoUrl + ",\n                lastPlayUrl=" + lastPlayUrl + ",               \n            "));
        if (isSurfaceReady) {
            if (videoUrl != null && !StringsKt.isBlank(videoUrl) ? false : true) {
                return;
            } else if (getState() == 1 && Intrinsics.areEqual(videoUrl, lastPlayUrl)) {
                return;
            } else {
                if (mediaPlayer == null) {
                    isPrepared = false;
                    this.mediaPlayer = new MediaPlayer();
                }

                progressTracker.reset();
                // State 0 marks the player as being set up, so the state 1 guard does not fire
                // again until startVideo runs.
                setState(0);
                MediaPlayer current = mediaPlayer;
                if (current != null) {
                    current.reset();
                }

                current = mediaPlayer;
                if (current != null) {
                    // Any nonzero loop option, 1 or 2 alike, turns on looping.
                    current.setLooping(options.getLoop() != 0);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    current = mediaPlayer;
                    if (current != null) {
                        // Content type 2 is AudioAttributes.CONTENT_TYPE_MUSIC; before API 21 the
                        // matching setting is stream type 3, AudioManager.STREAM_MUSIC.
                        AudioAttributes attributes = (new AudioAttributes.Builder()).setContentType(2).build();
                        current.setAudioAttributes(attributes);
                    }
                } else {
                    current = mediaPlayer;
                    if (current != null) {
                        current.setAudioStreamType(3);
                    }
                }

                current = mediaPlayer;
                if (current != null) { MediaPlayerModule owner = this;
                    // Each callback goes through a static method that receives this module
                    // explicitly.
                    current.setOnPreparedListener((player) -> handlePrepared(owner, player));
                }

                current = mediaPlayer;
                if (current != null) { MediaPlayerModule owner = this;
                    current.setOnCompletionListener((player) -> handleCompletion(owner, player));
                }

                current = mediaPlayer;
                if (current != null) { MediaPlayerModule owner = this;
                    current.setOnErrorListener((player, what, extra) -> handleError(owner, player, what, extra));
                }

                current = mediaPlayer;
                if (current != null) { MediaPlayerModule owner = this;
                    current.setOnBufferingUpdateListener((player, percent) -> handleBufferingUpdate(owner, player, percent));
                }

                current = mediaPlayer;
                if (current != null) {
                    current.setDisplay(surfaceHolder);
                }

                try {
                    MediaPlayer player = this.mediaPlayer;
                    // lastPlayUrl is recorded before setDataSource, so the state 1 guard compares
                    // against the URL last attempted even if setting it fails.
                    lastPlayUrl = videoUrl;
                    boolean isSource = videoUrl != null && StringsKt.startsWith(videoUrl, "android.resource://", false);
                    if (isSource) {
                        if (player != null) {
                            player.setDataSource(context, Uri.parse(videoUrl));
                        }
                    } else if (player != null) {
                        player.setDataSource(videoUrl);
                    }

                    player = this.mediaPlayer;
                    if (player != null) {
                        player.prepareAsync();
                    }
                } catch (Exception e) {
                    errorWithTag(tag, "videoPlay e:" + e);
                }

            }
        }
    }

    /**
     * Playback starts before the pending seek, so a saved position is applied to a player already
     * running; listeners then get the duration through onProgress and finally onPrepared.
     */
    public static final void handlePrepared(MediaPlayerModule module, MediaPlayer it) {
        Intrinsics.checkNotNullParameter(module, "module");
        infoWithTag(module.tag, "onPrepared");
        module.isPrepared = true;
        if (module.playWhenReady) {
            module.startVideo();
        }
        // Applies a seek that was requested before preparation, then clears it so it runs once.
        if (module.pendingSeekTime > 0L) {
            it.seekTo((int) module.pendingSeekTime);
            module.progressTracker.seekTo(module.pendingSeekTime);
            module.pendingSeekTime = 0L;
        }

        PlaybackListener listener = module.getListener();
        if (listener != null) {
            listener.onProgress(it.getDuration());
        }

        listener = module.getListener();
        if (listener != null) {
            listener.onPrepared();
        }

    }

    public static final void handleCompletion(MediaPlayerModule module, MediaPlayer it) {
        Intrinsics.checkNotNullParameter(module, "module");
        infoWithTag(module.tag, "OnCompletion");
        // Clearing isPrepared and moving to state 2 means the next start re-runs initVideoAndPlay,
        // which prepares the same URL again from the beginning instead of stopping at the state 1
        // guard.
        module.isPrepared = false;
        module.setState(2);
        PlaybackListener listener = module.getListener();
        if (listener != null) {
            listener.onComplete();
        }

    }

    public static final boolean handleError(MediaPlayerModule module, MediaPlayer player, int what, int extra) {
        Intrinsics.checkNotNullParameter(module, "module");
        infoWithTag(module.tag, "onError what=" + what + ",extra=" + extra);
        PlaybackListener listener = module.getListener();
        if (listener != null) {
            listener.onError(what, String.valueOf(extra));
        }

        // Returning true marks the error as handled, so MediaPlayer does not follow it with an
        // OnCompletion callback.
        return true;
    }

    /**
     * Once any update exceeds 100 percent, the shared BufferingState flag is set and, since this
     * class never clears it, every later update is ignored. Otherwise, while playing, a true
     * isBufferedEnough result is sent as onBuffering and a false one as onPrepared, and every
     * accepted update also goes to onSpeedChanged with the percentage.
     */
    public static final void handleBufferingUpdate(MediaPlayerModule module, MediaPlayer mp, int percent) {
        Intrinsics.checkNotNullParameter(module, "module");
        infoWithTag(module.tag, "percent=" + percent);
        if (percent > 100) {
            BufferingState.INSTANCE.setPercentOverflow(true);
        }

        PlaybackListener listener;
        if (!BufferingState.INSTANCE.isPercentOverflow()) {
            if (mp.isPlaying()) {
                if (module.isBufferedEnough(percent, mp.getCurrentPosition(), mp.getDuration())) {
                    listener = module.getListener();
                    if (listener != null) {
                        PlaybackListener.PlaybackListenerDefaults.onBuffering(listener, percent, 0.0F, 2, null);
                    }
                } else {
                    listener = module.getListener();
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            }

            listener = module.getListener();
            if (listener != null) {
                listener.onSpeedChanged(percent);
            }
        }
    }

    /**
     * With a percentage of at most 100 and no seek in progress, the buffered point is that
     * percentage of the duration. The result is true only if percent is below 100 and the position
     * plus 10000 ms is both before the end and past the buffered point. For duration 100000 and
     * percent 50 the buffered point is 50000: at position 45000 the sum 55000 passes it and the
     * result is true, while at 30000 the sum 40000 falls short and the result is false.
     */
    public final boolean isBufferedEnough(int percent, int currentPosition, int duration) {
        boolean enough = false;
        if (percent <= 100 && !isSeeking) {
            double value = (double) percent;
            double progress = value * 0.01;
            value = (double) duration;
            progress *= value;
            int targetPosition = (int) progress;
            infoWithTag(tag, "onBufferingUpdate....percent=" + percent + ",currentPosition=" + currentPosition + ",progress=" + targetPosition);
            if (percent < 100 && currentPosition + bufferThresholdMs < duration && currentPosition + bufferThresholdMs > targetPosition) {
                enough = true;
            }

            return enough;
        } else {
            infoWithTag(tag, "onBufferingUpdate..无效..percent=" + percent + ",currentPosition=" + currentPosition);
            if (percent > bufferThresholdMs) {
                return true;
            }
        }

        return false;
    }

    /**
     * All steps share one try, so an exception from stop, reset or release skips the nulling of
     * mediaPlayer and the tracker reset and is only logged.
     */
    public final void releaseVideo() {
        errorWithTag(tag, "releaseVideo");
        // Cleared first so no later preparation starts playback until start is called again.
        playWhenReady = false;

        try {
            setState(4);
            isPrepared = false;
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                // onResume is sent only when a playing player is stopped here.
                if (player.isPlaying()) {
                    player.stop();

                    PlaybackListener listener = this.getListener();
                    if (listener != null) {
                        listener.onResume();
                    }
                }

                player.reset();
                player.release();
                // After release, the prepared, completion and buffering callbacks are swapped for
                // the no-op ignore methods.
                player.setOnPreparedListener((released) -> ignorePrepared(released));
                player.setOnCompletionListener((released) -> ignoreCompletion(released));
                player.setOnBufferingUpdateListener((released, percent) -> ignoreBufferingUpdate(released, percent));
            }

            // A null player makes the next initVideoAndPlay create a new MediaPlayer.
            mediaPlayer = null;
            progressTracker.reset();
        } catch (Exception e) {
            errorWithTag(tag, "videoStop error:" + e);
        }

    }

    /**
     * Starts and binds the display only when not already playing, then sends onStart and onRelease
     * and restarts the tracker; state 1 is recorded whenever a player exists, even if it was
     * already playing.
     */
    public final void startVideo() {
        infoWithTag(tag, "startVideo");
        MediaPlayer current = mediaPlayer;
        if (current != null) {
            if (!current.isPlaying()) {
                current.start();
                current.setDisplay(surfaceHolder);
                PlaybackListener listener = this.getListener();
                if (listener != null) {
                    listener.onStart();
                }

                listener = this.getListener();
                if (listener != null) {
                    listener.onRelease();
                }

                progressTracker.start();
            }

            setState(1);
        }
    }

    /**
     * No-op callbacks that releaseVideo installs on a released player.
     */
    public static final void ignorePrepared(MediaPlayer it) {
    }

    public static final void ignoreCompletion(MediaPlayer it) {
    }

    public static final void ignoreBufferingUpdate(MediaPlayer player, int percent) {
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
