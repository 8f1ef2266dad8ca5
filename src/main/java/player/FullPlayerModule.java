/*
 * Wraps one BasePlayer engine and turns its PlaybackListener events into optional Kotlin function
 * callbacks. createPlayer picks and builds the engine, releases any earlier one and installs the
 * listener. The control methods (start, stop, pause, seek, position, state) forward to that
 * engine, and each is skipped or returns 0 while no engine exists. The source given to setSource
 * supplies the limit duration and the stored duration that seekTo and the listener's onSeekTo use
 * to detect the end. Call createPlayer or initialize first: setSource and setSurface only reach an
 * engine that already exists, and a new engine is not given the stored source again.
 */
package player;

import android.content.Context;
import android.view.SurfaceView;

import app.common.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.player.PlaybackListener;

import player2.ExoPlayerModule;
import player2.MediaPlayerModule;

import kotlin.Unit;

public final class FullPlayerModule {
    /**
     * This is null until createPlayer runs, and each forwarding method checks it first. release
     * does not reset it.
     */
    public BasePlayer player;
    /**
     * This holds the last source passed to setSource. isAtEnd, seekTo and the listener's onSeekTo
     * read its limit and duration, and those checks are skipped while it is null.
     */
    public PlayerSource source;
    /**
     * These callbacks can be set through the setters below or assigned directly because the fields
     * are public. Every call site checks for null, so an unset callback simply drops its event.
     */
    public Function1<? super Boolean, Unit> onBuffering;
    public Function1<? super Integer, Unit> onBufferPercent;
    public Function2<? super Integer, ? super String, Unit> onError;
    public Function0<Unit> onEnd;
    public Function1<? super Long, Unit> onDuration;
    public Function2<? super Long, ? super Boolean, Unit> onPlayProgress;
    public Function1<? super Long, Unit> onPause;
    public Function0<Unit> onStart;
    public Function1<? super Long, Unit> onStopped;
    public Function0<Unit> onPrepared;
    public Function0<Unit> onReleased;
    public Function0<Unit> onFirstFrame;
    public Function1<? super Long, Unit> onComplete;
    public final String tag = "FullPlayerModule";

    public final void setOnError(Function2<? super Integer, ? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onError = listener;
    }

    public final void setOnEnd(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onEnd = listener;
    }

    public final void setOnBuffering(Function1<? super Boolean, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onBuffering = listener;
    }

    public final void setOnBufferPercent(Function1<? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onBufferPercent = listener;
    }

    public final void setOnComplete(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onComplete = listener;
    }

    public final void setOnPause(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onPause = listener;
    }

    /**
     * The source is stored even when no engine exists yet, but its url only goes to an engine that
     * is already present. createPlayer does not pass it on later.
     */
    public final void setSource(PlayerSource playerSource) {
        Intrinsics.checkNotNullParameter(playerSource, "playerSource");
        this.source = playerSource;
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            basePlayer.setDataSource(playerSource.getUrl());
        }
    }

    public final void setOnDuration(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onDuration = listener;
    }

    public final void setOnPlayProgress(Function2<? super Long, ? super Boolean, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onPlayProgress = listener;
    }

    public final void setOnStart(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onStart = listener;
    }

    public final void setOnStopped(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onStopped = listener;
    }

    /**
     * This forwards to BasePlayer.setSurfaceView, which does nothing unless the engine overrides
     * it.
     */
    public final void setSurface(SurfaceView surfaceView) {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            basePlayer.setSurfaceView(surfaceView);
        }
    }

    public final void startPlayback() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.start();
        }
    }

    public final void stopPlayback() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.stop();
        }
    }

    /**
     * This returns true only when a source exists, its limit duration is positive and the position
     * has reached that limit. Example: a limit of 30000 gives true at 30000 and false at 29999. A
     * limit of 0 or less turns the check off.
     */
    public final boolean isAtEnd(long longValue) {
        if (this.source == null) {
            return false;
        }
        PlayerSource playerSource = this.source;
        Intrinsics.checkNotNull(playerSource);
        if (playerSource.getLimitDuration() <= 0) {
            return false;
        }
        PlayerSource playerSource2 = this.source;
        Intrinsics.checkNotNull(playerSource2);
        return longValue >= playerSource2.getLimitDuration();
    }

    /**
     * This returns 0 when no engine exists.
     */
    public final long getPosition() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            return playerControl.getPosition();
        }
        return 0;
    }

    public final PlayerSource getSource() {
        return this.source;
    }

    /**
     * With an engine this returns whatever BasePlayer.setState last stored; without one it returns
     * 0.
     */
    public final int getState() {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            return basePlayer.getState();
        }
        return 0;
    }

    /**
     * Flag value 7 asks PlayerOptions to fill in all three defaults: decode mode 0, loop 0, and
     * the player type read from the app settings.
     */
    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        createPlayer(context, new PlayerOptions(0, 0, 0, 7, null));
    }

    /**
     * Any previous engine is released before it is replaced, so only one engine is held at a time.
     * Player type 1 builds MediaPlayerModule and any other value builds ExoPlayerModule.
     */
    public final void createPlayer(Context context, PlayerOptions playerOptions) {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null && basePlayer != null) {
            basePlayer.release();
        }
        BasePlayer exoPlayerModule = playerOptions.getPlayerType() == 1
                ? new MediaPlayerModule(context, playerOptions)
                : new ExoPlayerModule(context, playerOptions);
        this.player = exoPlayerModule;
        // This listener routes the engine's onBuffering and onPrepared to onBuffering(true) and
        // onBuffering(false). It also sends onProgress to onDuration, onSpeedChanged to
        // onBufferPercent, onRelease to onFirstFrame and onResume to onStopped.
        exoPlayerModule.setListener(new PlaybackListener() {
            @Override
            public void onBuffering(int i, float f) {
                Function1 onBuffering = FullPlayerModule.getOnBuffering(FullPlayerModule.this);
                if (onBuffering != null) {
                    onBuffering.invoke(true);
                }
            }

            @Override
            public void onPrepared() {
                Function1 onBuffering = FullPlayerModule.getOnBuffering(FullPlayerModule.this);
                if (onBuffering != null) {
                    onBuffering.invoke(false);
                }
            }

            @Override
            public void onProgress(long j) {
                Function1 onDuration = FullPlayerModule.getOnDuration(FullPlayerModule.this);
                if (onDuration != null) {
                    onDuration.invoke(j);
                }
            }

            // The flag is true when 0 <= duration - position <= 1500. Example: with a duration of
            // 60000, position 58600 leaves 1400 and gives true, while 60100 leaves -100 and gives
            // false. This listener never writes the source's duration, so the flag uses whatever
            // duration the PlayerSource already holds.
            @Override
            public void onSeekTo(long j) {
                boolean z;
                if (null != getSource()) {
                    PlayerSource playerSource = getSource();
                    Intrinsics.checkNotNull(playerSource);
                    long duration = playerSource.getDuration() - j;
                    z = 0 <= duration && duration < 1501;
                } else {
                    z = false;
                }
                Function2 onPlayProgress = FullPlayerModule.getOnPlayProgress(FullPlayerModule.this);
                if (onPlayProgress != null) {
                    onPlayProgress.invoke(j, z);
                }
                // Reaching the limit here fires onEnd without stopping the engine, whereas seekTo
                // stops the engine first.
                if (checkAtEnd(FullPlayerModule.this, j)) {
                    Function0 onEnd = FullPlayerModule.getOnEnd(FullPlayerModule.this);
                    if (onEnd != null) {
                        onEnd.invoke();
                    }
                }
            }

            @Override
            public void onRelease() {
                Function0 onFirstFrame = FullPlayerModule.getOnFirstFrame(FullPlayerModule.this);
                if (onFirstFrame != null) {
                    onFirstFrame.invoke();
                }
            }

            @Override
            public void onError(int i, String str) {
                Intrinsics.checkNotNullParameter(str, "msg");
                Function2 onError = FullPlayerModule.getOnError(FullPlayerModule.this);
                if (onError != null) {
                    onError.invoke(i, str);
                }
            }

            @Override
            public void onSpeedChanged(int i) {
                Function1 onBufferPercent = FullPlayerModule.getOnBufferPercent(FullPlayerModule.this);
                if (onBufferPercent != null) {
                    onBufferPercent.invoke(i);
                }
            }

            // onPause receives the engine's current position, or 0 if the engine reference is
            // null.
            @Override
            public void onPause() {
                Logger.infoWithTag(FullPlayerModule.getTag(FullPlayerModule.this), "Pause Parent Invoke");
                Function1 onPause = FullPlayerModule.getOnPause(FullPlayerModule.this);
                if (onPause != null) {
                    BasePlayer player2 = FullPlayerModule.getPlayer(FullPlayerModule.this);
                    onPause.invoke(player2 != null ? player2.getPosition() : 0L);
                }
            }

            @Override
            public void onStart() {
                Logger.infoWithTag(FullPlayerModule.getTag(FullPlayerModule.this), "Start Parent Invoke");
                Function0 onStart = FullPlayerModule.getOnStart(FullPlayerModule.this);
                if (onStart != null) {
                    onStart.invoke();
                }
            }

            // onStopped receives the current position, read in the same way as for onPause.
            @Override
            public void onResume() {
                Function1 onStopped = FullPlayerModule.getOnStopped(FullPlayerModule.this);
                if (onStopped != null) {
                    BasePlayer player2 = FullPlayerModule.getPlayer(FullPlayerModule.this);
                    onStopped.invoke(player2 != null ? player2.getPosition() : 0L);
                }
            }

            // onComplete receives the engine's duration rather than its position, or 0 if the
            // engine reference is null.
            @Override
            public void onComplete() {
                Function1 onComplete = FullPlayerModule.getOnComplete(FullPlayerModule.this);
                if (onComplete != null) {
                    BasePlayer player2 = FullPlayerModule.getPlayer(FullPlayerModule.this);
                    onComplete.invoke(Long.valueOf(player2 != null ? player2.getDuration() : 0L));
                }
            }
        });
    }

    public final void pausePlayback() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.pause();
        }
    }

    /**
     * This releases the engine and clears the callback fields assigned null below. The engine
     * reference stays in place, so later control calls still reach the released engine.
     */
    public final void release() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.release();
        }
        this.onPrepared = null;
        this.onEnd = null;
        this.onReleased = null;
        this.onBuffering = null;
        this.onDuration = null;
        this.onError = null;
        this.onPlayProgress = null;
        this.onStart = null;
        this.onStopped = null;
        this.onPause = null;
        this.onComplete = null;
        this.onFirstFrame = null;
    }


    /**
     * The percentage is scaled by the duration in float arithmetic. Example: 25 percent of 200000
     * gives 50000.0f, and seekTo receives 50000. With no engine the duration counts as 0, so the
     * call becomes seekTo(0).
     */
    public final void seekToPercent(int i) {
        PlayerControl playerControl = this.player;
        float duration = (i / 100.0f) * (playerControl != null ? playerControl.getDuration() : 0L);
        Logger.infoWithTag(tag, "Seek Percent:" + i + " | " + duration);
        seekTo((long) duration);
    }

    /**
     * A position of 0 or less, or any position while no source is set, goes straight to the engine
     * without the limit check, so seeking back to the start still works. Otherwise a position at
     * or past the limit stops playback and fires onEnd instead of seeking.
     */
    public final void seekTo(long j) {
        if (j <= 0 || this.source == null) {
            PlayerControl playerControl = this.player;
            if (playerControl != null) {
                playerControl.seekTo(j);
                return;
            }
            return;
        }
        if (isAtEnd(j)) {
            stopPlayback();
            Function0<Unit> function0 = this.onEnd;
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        PlayerControl playerControl2 = this.player;
        if (playerControl2 != null) {
            playerControl2.seekTo(j);
        }
    }

    /**
     * These static accessors let the anonymous listener reach this instance's fields and isAtEnd.
     * Each one only returns the named field or result.
     */
    public static final /* synthetic */ boolean checkAtEnd(FullPlayerModule fullPlayerModule, long j) {
        return fullPlayerModule.isAtEnd(j);
    }

    public static final /* synthetic */ Function1 getOnBuffering(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onBuffering;
    }

    public static final /* synthetic */ Function1 getOnBufferPercent(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onBufferPercent;
    }

    public static final /* synthetic */ Function1 getOnComplete(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onComplete;
    }

    public static final /* synthetic */ Function0 getOnEnd(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onEnd;
    }

    public static final /* synthetic */ Function2 getOnError(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onError;
    }

    public static final /* synthetic */ Function1 getOnDuration(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onDuration;
    }

    public static final /* synthetic */ Function2 getOnPlayProgress(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onPlayProgress;
    }

    public static final /* synthetic */ Function0 getOnFirstFrame(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onFirstFrame;
    }

    public static final /* synthetic */ Function1 getOnPause(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onPause;
    }

    public static final /* synthetic */ Function0 getOnStart(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onStart;
    }

    public static final /* synthetic */ Function1 getOnStopped(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.onStopped;
    }

    public static final /* synthetic */ String getTag(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.tag;
    }

    public static final /* synthetic */ BasePlayer getPlayer(FullPlayerModule fullPlayerModule) {
        return fullPlayerModule.player;
    }
}
