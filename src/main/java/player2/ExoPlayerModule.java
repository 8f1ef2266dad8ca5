package player2;

import static app.common.Logger.infoWithTag;

import android.content.Context;
import android.view.SurfaceView;

import h2.x_2;

import h5.Intrinsics;
import h5.m_2;

import i0.i1_2;
import i0.j1_2;
import i0.k1_2;
import i0.l1_2;
import i0.n_2;
import i0.p_2;
import i0.w1_2;
import i0.x0_2;
import i0.y0_2;
import i0.z1_2;

import j2.k_2;
import j2.y_2;

import java.util.List;

import k0.f_2;

import m0.b_2;

import player.BasePlayer;
import player.PlayerOptions;

import app.player.PlaybackListener;

import u4.r_2;

import progress.ProgressTracker;

public final class ExoPlayerModule extends BasePlayer {
    public p_2 player;
    public SurfaceView surfaceView;
    public String lastPlayUrl;
    public long lastPlayTime;
    public final Context context;
    /**
     * Used as the log tag for every message this class writes.
     */
    public final String tag = "ExoPlayerModule";
    public final ProgressTracker progressTracker = new ProgressTracker();
    public final PlayerOptions options;

    public ExoPlayerModule(Context context, PlayerOptions options) {
        super();
        Intrinsics.e(context, "context");
        Intrinsics.e(options, "options");
        this.context = context;
        this.options = options;
        // The player is created eagerly here, so the surface and listener setup below always find
        // a live instance until release.
        initPlayer();
        // Holds the last whole-second position reported, shared with the tick listener so repeated
        // ticks within the same second stay silent.
        h5.p_2 ref = new h5.p_2();
        this.progressTracker.setTickListener(new PositionReporter(ref));
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public void pause() {
        setState(2);
        p_2 current = player;
        if (current != null) {
            current.b();
        }

        // Progress ticks stop with playback, so no position reports arrive while paused.
        progressTracker.stop();
        infoWithTag(tag, "stop Pause");
        PlaybackListener listener = getListener();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void setDataSource(String url) {
        Intrinsics.e(url, "url");
        infoWithTag(tag, "setVideo url=" + url);
        infoWithTag(tag, "setVideo lastPlayUrl=" + lastPlayUrl);
        infoWithTag(tag, "setVideo lastPlayTime=" + lastPlayTime);
        x0_2 mediaItem = x0_2.b(url);
        Intrinsics.d(mediaItem, "fromUri(url)");

        p_2 current = player;
        if (current != null) {
            current.k(mediaItem);
        }

        // The tracker restarts for every new source, even when the URL matches the previous one.
        progressTracker.reset();
        // A different URL discards the resume position; the same URL keeps it so start can seek
        // back to it.
        if (!Intrinsics.a(lastPlayUrl, url)) {
            lastPlayTime = 0L;
        }

        lastPlayUrl = url;
    }

    @Override
    public void seekTo(long time) {
        infoWithTag(tag, "seekTo time=" + time);
        p_2 current = player;
        if (current != null) {
            current.d(time);
        }

        progressTracker.seekTo(time);
    }

    @Override
    public long getDuration() {
        p_2 current = player;
        return current != null ? current.f() : 0L;
    }

    @Override
    public long getPosition() {
        // Returns 0 when no player exists; releasePlayer reads this value before clearing the
        // player.
        p_2 current = player;
        return current != null ? current.g() : 0L;
    }

    @Override
    public void setSurfaceView(SurfaceView renderView) {
        // Detaches the old view from the player before attaching the new one, so only one surface
        // is bound at a time.
        super.setSurfaceView(renderView);

        if (surfaceView != null) {
            p_2 current = player;
            if (current != null) {
                current.z(surfaceView);
            }
        }

        surfaceView = renderView;
        p_2 current = player;
        if (current != null) {
            current.q(surfaceView);
        }

    }

    public final void initPlayer() {
        // Guard that makes start safe to call on a live player without rebuilding it.
        if (player != null) {
            return;
        }

        player = (new w1_2.b_2(context)).x();
        p_2 current = player;
        if (current != null) {
            current.q(surfaceView);
        }

        p_2 repeatTarget = player;
        if (repeatTarget != null) {
            // Maps loop option 1 and 2 to the same repeat codes, and any other value to 0, which
            // disables repeating.
            byte repeatMode;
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

            repeatTarget.x(repeatMode);
        }

        current = player;
        if (current != null) {
            // Creates the player with play-when-ready off, so playback begins only after start.
            current.s(false);
        }

        current = player;
        if (current != null) {
            current.y(new j1_2.e_2() {
                @Override
                public void B(int state) {
                    k1_2.j(this, state);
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
                                p_2 active = ExoPlayerModule.this.player;
                                // State 3 is delivered by this player, so the field is expected to
                                // be non-null here.
                                Intrinsics.c(active);
                                listener.onProgress(active.f());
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

                    updatePauseState();
                }

                @Override
                public void F(j1_2.f_2 oldPosition, j1_2.f_2 newPosition, int reason) {
                    Intrinsics.e(oldPosition, "oldPosition");
                    Intrinsics.e(newPosition, "newPosition");
                    k1_2.o(this, oldPosition, newPosition, reason);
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
                public void H(j1_2 player, j1_2.d events) {
                    k1_2.b(this, player, events);
                }

                @Override
                public void I(n_2 error) {
                    Intrinsics.e(error, "error");
                    k1_2.l(this, error);
                    PlaybackListener listener = ExoPlayerModule.this.getListener();
                    if (listener != null) {
                        listener.onError(error.a, error.toString());
                    }

                    // The computed flag is not used after this check.
                    if (error.a == 0) {
                        boolean isInvalidResponse = error.g() instanceof x_2.c_2;
                    }
                }

                @Override
                public void K(int volume, boolean muted) {
                    b_2.b(this, volume, muted);
                }

                @Override
                public void L(boolean playWhenReady, int state) {
                    k1_2.m(this, playWhenReady, state);
                }

                @Override
                public void M(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    k_2.c(this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }

                @Override
                public void O(x0_2 mediaItem, int reason) {
                    k1_2.f(this, mediaItem, reason);
                }

                @Override
                public void P(b1.a_2 metadata) {
                    l1_2.b(this, metadata);
                }

                @Override
                public void Q() {
                    k_2.a(this);
                    PlaybackListener listener = ExoPlayerModule.this.getListener();
                    if (listener != null) {
                        listener.onRelease();
                    }
                    infoWithTag(tag, "onRenderedFirstFrame First");
                }

                @Override
                public void T(List list) {
                    l1_2.a(this, list);
                }

                @Override
                public void V(y0_2 metadata) {
                    k1_2.g(this, metadata);
                }

                @Override
                public void Z(boolean playWhenReady, int state) {
                    k1_2.h(this, playWhenReady, state);
                    updatePauseState();
                }

                @Override
                public void a(boolean isLoading) {
                    f_2.a(this, isLoading);
                }

                @Override
                public void b(int state) {
                    k1_2.p(this, state);
                }

                @Override
                public void d(i1_2 playbackParameters) {
                    k1_2.i(this, playbackParameters);
                }

                @Override
                public void d0(int videoWidth, int videoHeight) {
                    k_2.b(this, videoWidth, videoHeight);
                }

                @Override
                public void e(y_2 videoSize) {
                    k_2.d(this, videoSize);
                }

                @Override
                public void f(int totalBufferedDurationMs) {
                    k1_2.k(this, totalBufferedDurationMs);
                }

                @Override
                public void f0(m0.a_2 deviceInfo) {
                    b_2.a(this, deviceInfo);
                }

                @Override
                public void i0(z1_2 timeline, Object manifest, int reason) {
                    k1_2.t(this, timeline, manifest, reason);
                }

                @Override
                public void j(boolean shuffleModeEnabled) {
                    k1_2.e(this, shuffleModeEnabled);
                }

                @Override
                public void l(int state) {
                    k1_2.n(this, state);
                }

                @Override
                public void l0(boolean repeatMode) {
                    k1_2.d(this, repeatMode);
                }

                @Override
                public void n(List list) {
                    k1_2.r(this, list);
                }

                @Override
                public void q(z1_2 timeline, int reason) {
                    k1_2.s(this, timeline, reason);
                }

                @Override
                public void r(k1.y0_2 manifest, f2.l_2 selectedId) {
                    k1_2.u(this, manifest, selectedId);
                }

                @Override
                public void u(boolean track) {
                    k1_2.c(this, track);
                    infoWithTag(tag, "onIsLoadingChanged Loading:" + track);
                }

                @Override
                public void v() {
                    k1_2.q(this);
                }

                @Override
                public void x(j1_2.b_2 commands) {
                    k1_2.a(this, commands);
                }
            });
        }

    }

    public final void releasePlayer() {
        // Stops, releases and then clears the player reference; getPosition returns 0 once the
        // field is null.
        setState(4);
        lastPlayTime = getPosition();
        p_2 current = player;
        if (current != null) {
            current.stop();
        }

        current = player;
        if (current != null) {
            current.a();
        }

        player = null;
        // The tracker is stopped and reset, so a restart begins counting from zero.
        progressTracker.stop();
        progressTracker.reset();
    }

    public final void updatePauseState() {
        boolean isBuffering = player != null && player.v() == 2;
        if (isBuffering) {
            PlaybackListener listener = getListener();
            if (listener != null) {
                PlaybackListener.DefaultImpls.onBuffering$default(listener, player.m(), 0.0F, 2, null);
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
        initPlayer();
        setState(1);
        p_2 current = player;
        if (current != null) {
            current.c();
        }

        current = player;
        if (current != null) {
            current.e();
        }

        progressTracker.start();
        infoWithTag(tag, "start Start");
        PlaybackListener listener = getListener();
        if (listener != null) {
            listener.onStart();
        }

        // Resumes from the position saved by releasePlayer once; it is cleared so later starts
        // begin from the current position. Example: a stop at 42,000 ms followed by start on the
        // same URL seeks to 42,000.
        if (lastPlayTime > 0) {
            seekTo(lastPlayTime);
            lastPlayTime = 0L;
        }

    }

    @Override
    public void stop() {
        infoWithTag(tag, "stop stop");
        setState(3);
        releasePlayer();
    }

    // Reports the playback position to the listener once per elapsed second.
    private final class PositionReporter extends m_2 implements g5.l_2 {
        final h5.p_2 ref;

        PositionReporter(h5.p_2 ref) {
            super(1);
            this.ref = ref;
        }

        private void report(long msec) {
            p_2 current = ExoPlayerModule.this.player;
            if (current != null) {
                long currentMsec = current.g();
                long flagMaxPosition = currentMsec / 1000L * 1000L;
                if (ref.a != flagMaxPosition) {
                    PlaybackListener listener = ExoPlayerModule.this.getListener();
                    if (listener != null) {
                        listener.onSeekTo(currentMsec);
                    }

                    ref.a = flagMaxPosition;
                }

            }
        }

        @Override
        public Object invoke(Object obj) {
            report(((Number) obj).longValue());
            return r_2.a;
        }
    }
}
