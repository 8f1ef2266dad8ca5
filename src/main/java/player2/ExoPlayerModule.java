/*
 * Wraps an ExoPlayer instance behind the BasePlayer interface, turning start, pause, seek and stop
 * calls into player commands and forwarding the player's callbacks to the PlaybackListener
 * returned by getListener. The player is created lazily by initPlayer and discarded by
 * releasePlayer, so start and setDataSource rebuild it after a stop or release. A ProgressTracker
 * runs alongside playback, and its tick listener, PositionReporter, reports the current position
 * at most once per whole second. lastPlayUrl and lastPlayTime let a stopped item resume where it
 * left off when the same URL is set again and started.
 */
package player2;

import static app.common.Logger.infoWithTag;

import android.content.Context;
import android.view.SurfaceView;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import player.BasePlayer;
import player.PlayerOptions;

import app.player.PlaybackListener;

import kotlin.Unit;

import progress.ProgressTracker;

public final class ExoPlayerModule extends BasePlayer {
    /**
     * Null between releasePlayer and the next initPlayer call; every use checks for null first,
     * and the position and duration getters return 0 while it is null.
     */
    public ExoPlayer player;
    public SurfaceView surfaceView;
    public String lastPlayUrl;
    /**
     * Resume position in milliseconds, captured by releasePlayer, consumed once by start, and
     * zeroed by setDataSource when the URL changes.
     */
    public long lastPlayTime;
    public final Context context;
    public final String tag = "ExoPlayerModule";
    public final ProgressTracker progressTracker = new ProgressTracker();
    public final PlayerOptions options;

    /**
     * Builds the player at once, before any surface view is known, and wires the tracker's ticks
     * to PositionReporter with a fresh LongRef that starts at 0.
     */
    public ExoPlayerModule(Context context, PlayerOptions options) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(options, "options");
        this.context = context;
        this.options = options;
        initPlayer();
        Ref.LongRef ref = new Ref.LongRef();
        this.progressTracker.setTickListener(new PositionReporter(ref));
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public void pause() {
        // Records state 2, pauses the player if one exists, and stops the tracker so no position
        // ticks arrive while paused; onPause is sent even when there is no player.
        setState(2);
        ExoPlayer current = player;
        if (current != null) {
            current.pause();
        }

        progressTracker.stop();
        infoWithTag(tag, "stop Pause");
        PlaybackListener listener = getListener();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void setDataSource(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        infoWithTag(tag, "setVideo url=" + url);
        infoWithTag(tag, "setVideo lastPlayUrl=" + lastPlayUrl);
        infoWithTag(tag, "setVideo lastPlayTime=" + lastPlayTime);
        MediaItem mediaItem = MediaItem.fromUri(url);
        Intrinsics.checkNotNullExpressionValue(mediaItem, "fromUri(url)");

        // Recreates the player if releasePlayer discarded it, so a data source can be set after
        // stop; the new player has play-when-ready off, so nothing plays until start.
        initPlayer();
        ExoPlayer current = player;
        if (current != null) {
            current.setMediaItem(mediaItem);
        }

        progressTracker.reset();
        // Keeps the saved resume position only for the same URL: after stopping URL A at 30000 ms,
        // setting A again lets start seek to 30000, while setting B clears it to 0.
        if (!Intrinsics.areEqual(lastPlayUrl, url)) {
            lastPlayTime = 0L;
        }

        lastPlayUrl = url;
    }

    @Override
    public void seekTo(long time) {
        infoWithTag(tag, "seekTo time=" + time);
        ExoPlayer current = player;
        if (current != null) {
            current.seekTo(time);
        }

        // The tracker is given the same time even when there is no player.
        progressTracker.seekTo(time);
    }

    @Override
    public long getDuration() {
        ExoPlayer current = player;
        // An unknown duration comes back from ExoPlayer as C.TIME_UNSET and is passed through
        // unchanged.
        return current != null ? current.getDuration() : 0L;
    }

    @Override
    public long getPosition() {
        ExoPlayer current = player;
        return current != null ? current.getCurrentPosition() : 0L;
    }

    @Override
    public void setSurfaceView(SurfaceView renderView) {
        super.setSurfaceView(renderView);

        // Detaches the previously attached view before attaching the new one, so the player never
        // holds two surface views; a null renderView only clears the old one.
        if (surfaceView != null) {
            ExoPlayer current = player;
            if (current != null) {
                current.clearVideoSurfaceView(surfaceView);
            }
        }

        surfaceView = renderView;
        ExoPlayer current = player;
        if (current != null) {
            current.setVideoSurfaceView(surfaceView);
        }

    }

    /**
     * Returns at once if a player already exists, so it can be called freely from the constructor,
     * setDataSource and start. A new player gets the current surface view, a repeat mode taken
     * from options.getLoop(), play-when-ready off, and one listener that turns player events into
     * PlaybackListener calls.
     */
    public final void initPlayer() {
        if (player != null) {
            return;
        }

        player = (new SimpleExoPlayer.Builder(context)).build();
        ExoPlayer current = player;
        if (current != null) {
            current.setVideoSurfaceView(surfaceView);
        }

        ExoPlayer repeatTarget = player;
        if (repeatTarget != null) {
            byte repeatMode;
            // Loop values 1 and 2 map to ExoPlayer's REPEAT_MODE_ONE and REPEAT_MODE_ALL; any
            // other value, 0 included, turns repeating off.
            switch (options.getLoop()) {
                case 1:
                    repeatMode = 1;
                    break;
                case 2:
                    repeatMode = 2;
                    break;
                default:
                    repeatMode = 0;
            }

            repeatTarget.setRepeatMode(repeatMode);
        }

        current = player;
        if (current != null) {
            // A freshly built player does not start by itself; only the play call in start begins
            // playback.
            current.setPlayWhenReady(false);
        }

        current = player;
        if (current != null) {
            current.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    infoWithTag(tag, "onPlaybackStateChanged state=" + state);
                    switch (state) {
                        case 1: {
                            PlaybackListener listener = ExoPlayerModule.this.getListener();
                            if (listener != null) {
                                listener.onResume();
                            }
                            break;
                        }
                        case 3: {
                            PlaybackListener listener = ExoPlayerModule.this.getListener();
                            if (listener != null) {
                                ExoPlayer active = ExoPlayerModule.this.player;
                                Intrinsics.checkNotNull(active);
                                listener.onProgress(active.getDuration());
                            }
                            break;
                        }
                        case 4: {
                            PlaybackListener listener = ExoPlayerModule.this.getListener();
                            if (listener != null) {
                                listener.onComplete();
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // Runs for every state, so each transition also produces either onBuffering or
                    // onPrepared.
                    updatePauseState();
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    Intrinsics.checkNotNullParameter(oldPosition, "oldPosition");
                    Intrinsics.checkNotNullParameter(newPosition, "newPosition");
                    // Reason 0 is an automatic transition; with repeat on, the player wraps around
                    // instead of reaching the ended state, so the end of each pass is reported as
                    // completion here.
                    if (reason == 0) {
                        if (ExoPlayerModule.this.options.getLoop() == 2 || ExoPlayerModule.this.options.getLoop() == 1) {
                            PlaybackListener listener = ExoPlayerModule.this.getListener();
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }
                }

                @Override
                public void onEvents(Player player, Player.Events events) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    PlaybackListener listener = ExoPlayerModule.this.getListener();
                    if (listener != null) {
                        // Forwards the error type code and the exception's text; nothing is
                        // rethrown and the player is left as it is.
                        listener.onError(error.type, error.toString());
                    }

                    if (error.type == 0) {
                        boolean isInvalidResponse = error.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException;
                    }
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int state) {
                }

                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                }

                @Override
                public void onMetadata(Metadata metadata) {
                }

                @Override
                public void onRenderedFirstFrame() {
                    PlaybackListener listener = ExoPlayerModule.this.getListener();
                    if (listener != null) {
                        // The first rendered frame is reported through onRelease.
                        listener.onRelease();
                    }
                    infoWithTag(tag, "onRenderedFirstFrame First");
                }

                @Override
                public void onCues(List list) {
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata metadata) {
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    // Play-when-ready flips on every play and pause, so buffering versus prepared
                    // is re-evaluated after each of those calls.
                    updatePauseState();
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onSurfaceSizeChanged(int videoWidth, int videoHeight) {
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                }

                @Override
                public void onStaticMetadataChanged(List list) {
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onIsLoadingChanged(boolean track) {
                    infoWithTag(tag, "onIsLoadingChanged Loading:" + track);
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands commands) {
                }
            });
        }

    }

    /**
     * Order matters: the position is read into lastPlayTime before the player is released and
     * nulled, because getPosition returns 0 once player is null. The tracker is stopped and reset
     * so no ticks refer to the discarded player.
     */
    public final void releasePlayer() {
        setState(4);
        lastPlayTime = getPosition();
        ExoPlayer current = player;
        if (current != null) {
            current.stop();
        }

        current = player;
        if (current != null) {
            current.release();
        }

        // Nulling the field is what lets initPlayer build a fresh player later.
        player = null;
        progressTracker.stop();
        progressTracker.reset();
    }

    /**
     * Reports onBuffering with the buffered percentage while the player is in state 2, and
     * onPrepared for every other state, idle and ended included, or when there is no player.
     */
    public final void updatePauseState() {
        boolean isBuffering = player != null && player.getPlaybackState() == 2;
        if (isBuffering) {
            PlaybackListener listener = getListener();
            if (listener != null) {
                PlaybackListener.PlaybackListenerDefaults.onBuffering(listener, player.getBufferedPercentage(), 0.0F, 2, null);
            }
        } else {
            PlaybackListener listener = getListener();
            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    @Override
    public void start() {
        // Rebuilds the player if stop or release ran, then prepares and plays; prepare is needed
        // because a fresh or stopped player stays idle until it is called.
        initPlayer();
        setState(1);
        ExoPlayer current = player;
        if (current != null) {
            current.prepare();
        }

        current = player;
        if (current != null) {
            current.play();
        }

        progressTracker.start();
        infoWithTag(tag, "start Start");
        PlaybackListener listener = getListener();
        if (listener != null) {
            listener.onStart();
        }

        // Resumes a saved position once: the seek runs after play and onStart, then lastPlayTime
        // is cleared so a later start does not seek again.
        if (lastPlayTime > 0) {
            seekTo(lastPlayTime);
            lastPlayTime = 0L;
        }

    }

    @Override
    public void stop() {
        infoWithTag(tag, "stop stop");
        // The state 3 written here is replaced at once by the 4 that releasePlayer writes.
        setState(3);
        releasePlayer();
    }

    // Reports the playback position to the listener once per elapsed second.
    private final class PositionReporter extends Lambda implements Function1 {
        final Ref.LongRef ref;

        PositionReporter(Ref.LongRef ref) {
            super(1);
            this.ref = ref;
        }

        /**
         * The position comes from the player, not from the tick value. It is floored to whole
         * seconds and compared with the last reported second in ref: at 2750 ms the floor is 2000,
         * so onSeekTo(2750) is sent and ref becomes 2000, and later ticks at 2100 or 2900 send
         * nothing. Because ref starts at 0, nothing is sent before the first second has passed.
         */
        private void report(long msec) {
            ExoPlayer current = ExoPlayerModule.this.player;
            if (current != null) {
                long currentMsec = current.getCurrentPosition();
                long flagMaxPosition = currentMsec / 1000L * 1000L;
                if (ref.element != flagMaxPosition) {
                    PlaybackListener listener = ExoPlayerModule.this.getListener();
                    if (listener != null) {
                        listener.onSeekTo(currentMsec);
                    }

                    ref.element = flagMaxPosition;
                }

            }
        }

        @Override
        public Object invoke(Object obj) {
            // Receives each tick value as a boxed Number and returns Unit, as a Kotlin
            // one-argument function must.
            report(((Number) obj).longValue());
            return Unit.INSTANCE;
        }
    }
}
