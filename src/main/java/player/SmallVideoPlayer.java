/*
 * Drives a playback engine (MediaPlayerModule or ExoPlayerModule, chosen from PlayerOptions)
 * through a looping list of PlayerSource items and relays engine events to optional Kotlin
 * function callbacks. Calls must come in order: createPlayer or initialize first so the engine
 * exists, then setSource or setSourceList to pick an item and hand its URL over without starting,
 * then startPlayback to start it and apply any pending seek once. On completion the next source is
 * loaded and started, wrapping to the first. Each seek report checks the current source's
 * limitDuration and stops playback once it is reached. release stops and frees the engine and
 * clears every callback.
 */
package player;

import android.content.Context;
import android.view.SurfaceView;

import app.common.Logger;

import app.player.PlaybackListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import player2.ExoPlayerModule;
import player2.MediaPlayerModule;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class SmallVideoPlayer {
    public Function2<? super Integer, ? super Long, Unit> onCompletion;
    public Function2<? super Integer, ? super String, Unit> onError;
    public Function0<Unit> onFirstFrame;
    public Function0<Unit> onLimitReached;
    public Function1<? super Boolean, Unit> onLoadingChanged;
    public BasePlayer player;
    public Function0<Unit> onPlaying;
    public Function1<? super Long, Unit> onPositionChanged;
    public Function1<? super Long, Unit> onPaused;
    public Function0<Unit> onPlaybackStopped;
    public Function0<Unit> onPrepared;
    public Function0<Unit> onReset;
    public Function3<? super Long, ? super Integer, ? super Boolean, Unit> onProgress;
    public Function3<? super Integer, ? super Long, ? super Long, Unit> onStatusChanged;
    /**
     * A value of -1 means no source has been chosen since the last setSourceList, so loadSource
     * takes startIndex instead of advancing.
     */
    public int index = -1;
    public int startIndex;
    /**
     * Seek applied by startPlayback; 0 means none is pending.
     */
    public long pendingSeekMillis;
    public PlayerSource source;
    public Function0<Unit> onRelease;
    public final ArrayList<PlayerSource> sources = new ArrayList<>();
    /**
     * Last position reported by the engine's onProgress, passed as the third argument of
     * onStatusChanged.
     */
    public long position;

    public static void loadSource$default(SmallVideoPlayer smallVideoPlayer, boolean start, int mask, Object marker) {
        // Bit 1 forces start to false.
        if ((mask & 1) != 0) {
            start = false;
        }
        smallVideoPlayer.loadSource(start);
    }

    public static void setSourceList$default(SmallVideoPlayer smallVideoPlayer, List list, int startIndex, long startPosition, int mask, Object marker) {
        // Bit 2 defaults startIndex to 0 and bit 4 defaults startPosition to 0.
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        if ((mask & 4) != 0) {
            startPosition = 0;
        }
        smallVideoPlayer.setSourceList(list, startIndex, startPosition);
    }

    public final boolean isAtLimit(long position) {
        PlayerSource current = this.source;
        if (current == null) {
            return false;
        }
        Intrinsics.checkNotNull(current);
        // With a limit of 60000, position 60000 returns true and 59999 returns false. A limit of 0
        // or -1 never triggers.
        return current.getLimitDuration() > 0 && position >= current.getLimitDuration();
    }

    public final void pause() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.pause();
        }
    }

    public final void release() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            // Stopping before releasing ends playback first; afterwards the callbacks are nulled,
            // so engine events arriving after release reach no listener.
            playerControl.stop();
        }
        PlayerControl playerControl2 = this.player;
        if (playerControl2 != null) {
            playerControl2.release();
        }
        this.onReset = null;
        this.onLimitReached = null;
        this.onPlaybackStopped = null;
        this.onPlaying = null;
        this.onRelease = null;
        this.onLoadingChanged = null;
        this.onPositionChanged = null;
        this.onError = null;
        this.onProgress = null;
        this.onPrepared = null;
        this.onStatusChanged = null;
        this.onPaused = null;
        this.onCompletion = null;
        this.onFirstFrame = null;
    }

    public final void seekTo(long position) {
        // Positions of zero or less are ignored, so this cannot seek back to the very start, and
        // nothing happens before a source has been loaded.
        if (position <= 0 || this.source == null) {
            return;
        }
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.seekTo(position);
        }
    }

    public final void setOnCompletion(Function2<? super Integer, ? super Long, Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "listener");
        this.onCompletion = completion;
    }

    public final void setOnError(Function2<? super Integer, ? super String, Unit> error) {
        Intrinsics.checkNotNullParameter(error, "listener");
        this.onError = error;
    }

    public final void setOnFirstFrame(Function0<Unit> firstFrame) {
        Intrinsics.checkNotNullParameter(firstFrame, "listener");
        this.onFirstFrame = firstFrame;
    }

    public final void setOnPlaybackStopped(Function0<Unit> playbackStopped) {
        Intrinsics.checkNotNullParameter(playbackStopped, "listener");
        this.onPlaybackStopped = playbackStopped;
    }

    public final void setOnPlaying(Function0<Unit> playing) {
        Intrinsics.checkNotNullParameter(playing, "listener");
        this.onPlaying = playing;
    }

    public final void setOnPaused(Function1<? super Long, Unit> paused) {
        Intrinsics.checkNotNullParameter(paused, "listener");
        this.onPaused = paused;
    }

    public final void setSourceList(List<PlayerSource> sourceList, int startIndex, long startPosition) {
        Intrinsics.checkNotNullParameter(sourceList, "sourceList");
        this.sources.clear();
        // The items are copied into this player's own list, so later changes to the caller's list
        // do not affect playback. An empty list, or a startIndex outside it, makes the get call in
        // loadSource throw IndexOutOfBoundsException.
        this.sources.addAll(sourceList);
        this.index = -1;
        this.startIndex = startIndex;
        this.pendingSeekMillis = startPosition;
        // Loads the chosen source without starting it; if no engine exists yet, its URL is not
        // handed over, and a later createPlayer does not hand it over either.
        loadSource$default(this, false, 1, null);
    }

    public final void setOnLimitReached(Function0<Unit> limitReached) {
        Intrinsics.checkNotNullParameter(limitReached, "listener");
        this.onLimitReached = limitReached;
    }

    public final void setOnPrepared(Function0<Unit> prepared) {
        Intrinsics.checkNotNullParameter(prepared, "listener");
        this.onPrepared = prepared;
    }

    public final void setOnProgress(Function3<? super Long, ? super Integer, ? super Boolean, Unit> progress) {
        Intrinsics.checkNotNullParameter(progress, "listener");
        this.onProgress = progress;
    }

    public final void setOnStatusChanged(Function3<? super Integer, ? super Long, ? super Long, Unit> onStatusChanged) {
        Intrinsics.checkNotNullParameter(onStatusChanged, "listener");
        this.onStatusChanged = onStatusChanged;
    }

    public final void setSurfaceView(SurfaceView surfaceView) {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            basePlayer.setSurfaceView(surfaceView);
        }
    }

    public final void startPlayback() {
        Logger.infoWithTag("SmallVideoSeek", String.valueOf(this.pendingSeekMillis));
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.start();
        }
        // The seek runs only after start, and the pending value and startIndex are cleared only
        // when a seek was pending. For example, setSource(src, 30000) makes the first
        // startPlayback start and seek to 30000, and later calls only start.
        long seekMillis = this.pendingSeekMillis;
        if (seekMillis != 0) {
            PlayerControl playerControl2 = this.player;
            if (playerControl2 != null) {
                playerControl2.seekTo(seekMillis);
            }
            this.startIndex = 0;
            this.pendingSeekMillis = 0L;
        }
    }

    public final void stop() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.stop();
        }
    }

    // Moves to the next source (wrapping to the first) and hands its URL to the player.
    public final void loadSource(boolean start) {
        // CollectionsKt.getLastIndex gives the last valid index, so moving past it wraps back to 0.
        // With three sources, index 2 advances to 3, which exceeds 2 and resets to 0.
        int current = this.index;
        // For example, startIndex 2 selects the third source directly on the first load rather
        // than stepping from 0.
        if (current == -1) {
            this.index = this.startIndex;
        } else {
            int next = current + 1;
            this.index = next;
            if (CollectionsKt.getLastIndex(this.sources) < this.index) {
                this.index = 0;
            }
        }
        // The source is recorded before the engine check, so getSource and isAtLimit work even
        // when no engine exists.
        this.source = this.sources.get(this.index);
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            PlayerSource playerSource = this.source;
            Intrinsics.checkNotNull(playerSource);
            playerControl.setDataSource(playerSource.getUrl());
        }
        Logger.infoWithTag("SmallLimit", String.valueOf(this.sources.get(this.index).getLimitDuration()));
        // setSourceList passes false here, while completion passes true so the next item plays at
        // once.
        if (start) {
            PlayerControl playerControl2 = this.player;
            if (playerControl2 != null) {
                playerControl2.start();
            }
        }
    }

    public static void setSource$default(SmallVideoPlayer smallVideoPlayer, PlayerSource playerSource, long startPosition, int mask, Object marker) {
        if ((mask & 2) != 0) {
            startPosition = 0;
        }
        smallVideoPlayer.setSource(playerSource, startPosition);
    }

    public final void setSource(PlayerSource source, long startPosition) {
        Intrinsics.checkNotNullParameter(source, "source");
        // The source is wrapped in a one-element list starting at index 0. On completion the index
        // wraps from 0 back to 0, so the same source is reloaded and restarted.
        setSourceList$default(this, CollectionsKt.arrayListOf(new PlayerSource[]{source}), 0, startPosition, 2, null);
    }

    public final long getCurrentPosition() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            return playerControl.getPosition();
        }
        // Returns 0 when no engine has been created; getPlayerState does the same.
        return 0L;
    }

    public final int getCurrentIndex() {
        return this.index;
    }

    public final PlayerSource getSource() {
        return this.source;
    }

    public final int getPlayerState() {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            return basePlayer.getState();
        }
        return 0;
    }

    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        createPlayer(context, new PlayerOptions(0, 0, 0, 7, null));
    }

    public final void createPlayer(Context context, PlayerOptions options) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(options, "options");
        PlayerControl playerControl = this.player;
        // Any previous engine is released before being replaced, so it does not keep running
        // alongside the new one.
        if (playerControl != null && playerControl != null) {
            playerControl.release();
        }
        // Player type 1 selects MediaPlayerModule; any other value selects ExoPlayerModule.
        BasePlayer exoPlayerModule = options.getPlayerType() == 1 ? new MediaPlayerModule(context, options) : new ExoPlayerModule(context, options);
        this.player = exoPlayerModule;
        // The engine's events are relayed under different names: buffering and prepared toggle
        // onLoadingChanged, onStart fires onPrepared then onPlaying, onRelease fires onFirstFrame,
        // onResume fires onStatusChanged, onProgress fires onPositionChanged, and onSeekTo fires
        // onProgress plus the limit check.
        exoPlayerModule.setListener(new PlaybackListener() {
            @Override
            public void onBuffering(int percent, float speedKbps) {
                Function1<? super Boolean, Unit> callback = SmallVideoPlayer.this.onLoadingChanged;
                if (callback != null) {
                    callback.invoke(Boolean.TRUE);
                }
            }

            @Override
            public void onComplete() {
                // Without this guard, loadSource would call get on an empty list and throw.
                if (SmallVideoPlayer.this.sources.isEmpty()) {
                    return;
                }
                // The next source is loaded before the callback runs, so the reported index is the
                // new one. Finishing index 2 of three sources reports 0. The duration is read
                // after the next URL has been handed to the engine.
                SmallVideoPlayer.this.loadSource(true);
                Function2<? super Integer, ? super Long, Unit> callback = SmallVideoPlayer.this.onCompletion;
                if (callback != null) {
                    Integer currentIndex = Integer.valueOf(SmallVideoPlayer.this.getCurrentIndex());
                    PlayerControl playerControl2 = SmallVideoPlayer.this.player;
                    callback.invoke(currentIndex, Long.valueOf(playerControl2 != null ? playerControl2.getDuration() : 0L));
                }
            }

            @Override
            public void onError(int code, String msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                Function2<? super Integer, ? super String, Unit> callback = SmallVideoPlayer.this.onError;
                if (callback != null) {
                    callback.invoke(Integer.valueOf(code), msg);
                }
            }

            @Override
            public void onPause() {
                Function1<? super Long, Unit> callback = SmallVideoPlayer.this.onPaused;
                if (callback != null) {
                    PlayerControl player = SmallVideoPlayer.this.player;
                    // Reports the engine's position at the moment of pausing, or 0 when there is
                    // no engine.
                    callback.invoke(Long.valueOf(player != null ? player.getPosition() : 0L));
                }
            }

            @Override
            public void onPrepared() {
                Function1<? super Boolean, Unit> callback = SmallVideoPlayer.this.onLoadingChanged;
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                }
            }

            @Override
            public void onProgress(long position) {
                // The position is stored before the callback runs, so onStatusChanged can read it
                // later.
                SmallVideoPlayer.this.position = position;
                Function1<? super Long, Unit> callback = SmallVideoPlayer.this.onPositionChanged;
                if (callback != null) {
                    callback.invoke(Long.valueOf(position));
                }
            }

            @Override
            public void onRelease() {
                Function0<Unit> callback = SmallVideoPlayer.this.onFirstFrame;
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public void onResume() {
                Function3<? super Integer, ? super Long, ? super Long, Unit> callback = SmallVideoPlayer.this.onStatusChanged;
                if (callback != null) {
                    Integer currentIndex = Integer.valueOf(SmallVideoPlayer.this.getCurrentIndex());
                    PlayerControl player = SmallVideoPlayer.this.player;
                    // The arguments are the current index, the engine's live position and the last
                    // position cached from onProgress.
                    callback.invoke(currentIndex, Long.valueOf(player != null ? player.getPosition() : 0L), Long.valueOf(SmallVideoPlayer.this.position));
                }
            }

            @Override
            public void onSeekTo(long position) {
                // True when the position lies within the last 1.5 seconds of the source.
                boolean nearEnd = false;
                if (SmallVideoPlayer.this.getSource() != null) {
                    PlayerSource source = SmallVideoPlayer.this.getSource();
                    Intrinsics.checkNotNull(source);
                    // With a duration of 120000, position 119000 leaves 1000 and counts as near
                    // the end, while 118000 leaves 2000 and does not. A duration of -1 gives a
                    // negative remainder, so it never counts.
                    long remaining = source.getDuration() - position;
                    if (0 <= remaining && remaining < 1501) {
                        nearEnd = true;
                    }
                }
                Function3<? super Long, ? super Integer, ? super Boolean, Unit> callback = SmallVideoPlayer.this.onProgress;
                if (callback != null) {
                    callback.invoke(Long.valueOf(position), Integer.valueOf(SmallVideoPlayer.this.getCurrentIndex()), Boolean.valueOf(nearEnd));
                }
                // Once the limit is reached, playback stops first, then onLimitReached fires, then
                // onPlaybackStopped fires, in that order on every seek report past the limit.
                if (SmallVideoPlayer.this.isAtLimit(position)) {
                    SmallVideoPlayer.this.stop();
                    Function0<Unit> limitCallback = SmallVideoPlayer.this.onLimitReached;
                    if (limitCallback != null) {
                        limitCallback.invoke();
                    }
                    Function0<Unit> stoppedCallback = SmallVideoPlayer.this.onPlaybackStopped;
                    if (stoppedCallback != null) {
                        stoppedCallback.invoke();
                    }
                }
            }

            @Override
            public void onSpeedChanged(int speedKbps) {
            }

            @Override
            public void onStart() {
                Function0<Unit> callback = SmallVideoPlayer.this.onPrepared;
                if (callback != null) {
                    callback.invoke();
                }
                Function0<Unit> callback2 = SmallVideoPlayer.this.onPlaying;
                if (callback2 != null) {
                    callback2.invoke();
                }
            }
        });
    }
}
