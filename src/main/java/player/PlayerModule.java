package player;

import android.content.Context;
import android.view.SurfaceView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.mvp.data.Video;

import app.common.Logger;

import g5.a_2;
import g5.l_2;
import g5.p_2;

import java.util.ArrayList;

import app.player.PlaybackListener;

import p5.m_2;

import player2.ExoPlayerModule;
import player2.MediaPlayerModule;

import u4.r_2;

import app.util.AnalysisUtil;

import v4.u_2;

/*播放模块*/
public final class PlayerModule {
    /**
     * Playlist player that saves and restores the play position per item, keyed by program id when
     * one is present and by url otherwise.
     */
    public BasePlayer player;
    public PlayerSource currentSource;
    public String tag = "PlayerModule";
    public final ArrayList<PlayerSource> playlist = new ArrayList<>();

    public l_2<? super Boolean, r_2> onBuffering;
    public p_2<? super Integer, ? super String, r_2> onError;
    public a_2<r_2> onEnd;
    public a_2<r_2> onPlaylistEnd;
    public l_2<? super Long, r_2> onDuration;
    public p_2<? super Long, ? super Boolean, r_2> onPlayProgress;
    public a_2<r_2> onPause;
    public a_2<r_2> onStart;
    public a_2<r_2> onStopped;
    public a_2<r_2> onFirstFrame;
    public a_2<r_2> onComplete;


    public final void setOnError(p_2<? super Integer, ? super String, r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onError = listener;
    }

    public final void setOnFirstFrame(a_2<r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onFirstFrame = listener;
    }

    public final void setOnEnd(a_2<r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onEnd = listener;
    }

    public final void setOnPlaylistEnd(a_2<r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onPlaylistEnd = listener;
    }

    public final void setOnPause(a_2<r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onPause = listener;
    }

    public final void setOnDuration(l_2<? super Long, r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onDuration = listener;
    }

    public final void setOnPlayProgress(p_2<? super Long, ? super Boolean, r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onPlayProgress = listener;
    }

    public final void setOnStopped(a_2<r_2> listener) {
        h5.l_2.e(listener, "listener");
        this.onStopped = listener;
    }

    public final void setSurface(SurfaceView surfaceView) {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            basePlayer.setSurfaceView(surfaceView);
        }
    }

    /**
     * The source must be non-null, since its url is read whenever a player exists.
     */
    public final void setCurrentSource(PlayerSource source) {
        String tag = this.tag;
        Logger.infoWithTag(tag, "setVideoSource source=" + source);
        this.currentSource = source;
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.setDataSource(source.getUrl());
        }
    }

    /**
     * Resets the current source before calling loadNextVideo, so the first playlist entry is
     * loaded; an empty array leaves nothing loaded.
     */
    public final void setPlaylist(PlayerSource... playerArray) {
        h5.l_2.e(playerArray, "sources");
        this.playlist.clear();
        this.currentSource = null;
        v4.r_2.r(this.playlist, playerArray);
        String tag = this.tag;
        Logger.infoWithTag(tag, String.valueOf(this.playlist.size()));
        loadNextVideo();
    }

    /**
     * After starting, it seeks to the cached position only when that position is positive, so an
     * item with no saved position plays from 0.
     */
    public final void start() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "start");
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.start();
        }
        if (this.currentSource != null) {
            long j = 0;
            PlayerSource playerSource = this.currentSource;
            Video video;
            String programID;
            // Prefer the program id as the progress key, fall back to the url
            if (playerSource != null && (video = playerSource.getDetail()) != null
                    && (programID = video.getProgramID()) != null && !m_2.m(programID)) {
                PlayProgressCache playProgressCache = PlayProgressCache.INSTANCE;
                PlayerSource playerSource3 = this.currentSource;
                h5.l_2.c(playerSource3);
                Video detail = playerSource3.getDetail();
                h5.l_2.c(detail);
                String programID1 = detail.getProgramID();
                h5.l_2.c(programID1);
                Long position = playProgressCache.getPosition(programID1);
                j = position != null ? position.longValue() : 0L;
            } else {
                PlayerSource playerSource4 = this.currentSource;
                String url = playerSource4 != null ? playerSource4.getUrl() : null;
                if (url != null && !m_2.m(url)) {
                    PlayProgressCache playProgressCache2 = PlayProgressCache.INSTANCE;
                    PlayerSource playerSource5 = this.currentSource;
                    h5.l_2.c(playerSource5);
                    Long position2 = playProgressCache2.getPosition(playerSource5.getUrl());
                    j = position2 != null ? position2.longValue() : 0L;
                }
            }
            if (j > 0) {
                seekTo(j);
                return;
            }
            return;
        }
    }

    public final void stop() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "stop");
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.stop();
        }
    }

    /**
     * Same limit rule as FullPlayerModule: there is no limit when there is no source or when the
     * limit is 0 or less.
     */
    public final boolean isAtEnd(long longValue) {
        if (this.currentSource == null) {
            return false;
        }
        PlayerSource playerSource = this.currentSource;
        h5.l_2.c(playerSource);
        if (playerSource.getLimitDuration() <= 0) {
            return false;
        }
        PlayerSource playerSource2 = this.currentSource;
        h5.l_2.c(playerSource2);
        return longValue >= playerSource2.getLimitDuration();
    }

    /**
     * Stops before releasing; onEnd, onPause, onStart, onStopped and onFirstFrame stay set.
     */
    public final void destroy() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "destroy");
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.stop();
        }
        PlayerControl playerControl2 = this.player;
        if (playerControl2 != null) {
            playerControl2.release();
        }
        this.onComplete = null;
        this.onPlaylistEnd = null;
        this.onBuffering = null;
        this.onDuration = null;
        this.onError = null;
        this.onPlayProgress = null;
    }


    public final long getPosition() {
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            return playerControl.getPosition();
        }
        return 0;
    }

    public final PlayerSource getCurrentSource() {
        return this.currentSource;
    }

    public final void initialize(Context context) {
        h5.l_2.e(context, "context");
        createPlayer(context, new PlayerOptions(0, 0, 0, 7, null));
    }

    /**
     * Both the context and the options are required; the context is also captured for logging in
     * onComplete.
     */
    public final void createPlayer(Context context, PlayerOptions playerOptions) {
        h5.l_2.e(context, "context");
        h5.l_2.e(playerOptions, "options");
        BasePlayer basePlayer = this.player;
        if (basePlayer != null && basePlayer != null) {
            basePlayer.release();
        }
        BasePlayer basePlayer2 = playerOptions.getPlayerType() == 1
                ? new MediaPlayerModule(context, playerOptions)
                : new ExoPlayerModule(context, playerOptions);
        this.player = basePlayer2;
        basePlayer2.setListener(new PlaybackListener() {
            @Override
            public void onBuffering(int i, float f) {
                String tag = PlayerModule.this.tag;
                StringBuilder sb = new StringBuilder();
                sb.append("Video progress: ");
                sb.append(i);
                sb.append(" ,speed=");
                sb.append(f);
                Logger.infoWithTag(tag, sb.toString());
                l_2 onBuffering = PlayerModule.getOnBuffering(PlayerModule.this);
                if (onBuffering != null) {
                    onBuffering.invoke(true);
                }
            }

            @Override
            public void onPrepared() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onBuffered");
                l_2 onBuffering = PlayerModule.getOnBuffering(PlayerModule.this);
                if (onBuffering != null) {
                    onBuffering.invoke(false);
                }
            }

            @Override
            public void onProgress(long j) {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "Video onPrepared: " + j);
                PlayerSource currentSource = PlayerModule.this.getCurrentSource();
                if (currentSource != null) {
                    currentSource.setDuration(j);
                }
                l_2 onDuration = PlayerModule.getOnDuration(PlayerModule.this);
                if (onDuration != null) {
                    onDuration.invoke(j);
                }
            }

            @Override
            public void onSeekTo(long j) {
                boolean z = false;
                if (null != PlayerModule.this.getCurrentSource()) {
                    PlayerSource currentSource = PlayerModule.this.getCurrentSource();
                    h5.l_2.c(currentSource);
                    long duration = currentSource.getDuration() - j;
                    // The last-second window here is 1100 ms, narrower than the 1500 ms one in
                    // FullPlayerModule.
                    z = 0 <= duration && duration < 1101;
                }
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onPlayProgress millis=" + j + ",lastSecond=" + z);
                p_2 onPlayProgress = PlayerModule.getOnPlayProgress(PlayerModule.this);
                if (onPlayProgress != null) {
                    onPlayProgress.invoke(j, z);
                }
                // Reaching the limit during playback stops the player before onEnd runs.
                if (checkAtEnd(PlayerModule.this, j)) {
                    PlayerModule.this.stop();
                    a_2 onEnd = PlayerModule.getOnEnd(PlayerModule.this);
                    if (onEnd != null) {
                        onEnd.invoke();
                    }
                }
            }

            @Override
            public void onRelease() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onFirstFrameRender");
                a_2 onFirstFrame = PlayerModule.getOnFirstFrame(PlayerModule.this);
                if (onFirstFrame != null) {
                    onFirstFrame.invoke();
                }
            }

            @Override
            public void onError(int i, String str) {
                h5.l_2.e(str, "msg");
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onError code=" + i + ",msg=" + str);
                AnalysisUtil.INSTANCE.trackEvent(App.companion.getContext(), "video_play_exception", str);
                p_2 onError = PlayerModule.getOnError(PlayerModule.this);
                if (onError != null) {
                    onError.invoke(i, str);
                }
            }

            @Override
            public void onSpeedChanged(int i) {
            }

            @Override
            public void onPause() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onPause");
                savePosition(PlayerModule.this);
                a_2 onPause = PlayerModule.getOnPause(PlayerModule.this);
                if (onPause != null) {
                    onPause.invoke();
                }
            }

            @Override
            public void onStart() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onStart");
                a_2 onStart = PlayerModule.getOnStart(PlayerModule.this);
                if (onStart != null) {
                    onStart.invoke();
                }
            }

            @Override
            public void onResume() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onStop");
                savePosition(PlayerModule.this);
                a_2 onStopped = PlayerModule.getOnStopped(PlayerModule.this);
                if (onStopped != null) {
                    onStopped.invoke();
                }
            }

            @Override
            public void onComplete() {
                String tag = PlayerModule.this.tag;
                StringBuilder sb = new StringBuilder();
                sb.append("onComplete:");
                sb.append(context.getClass().getSimpleName());
                Logger.infoWithTag(tag, sb.toString());
                // The position is saved before advancing, so the finished item is recorded as near
                // its end and its cache entry is cleared.
                savePosition(PlayerModule.this);
                a_2 onComplete = PlayerModule.getOnComplete(PlayerModule.this);
                if (onComplete != null) {
                    onComplete.invoke();
                }
                // Moves on after the callback runs; at the last item this fires onPlaylistEnd
                // instead.
                advanceOnComplete(PlayerModule.this);
            }
        });
    }

    public final void pause() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "pause");
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.pause();
        }
        recordPosition();
    }

    public final void recordPosition() {
        PlayerControl playerControl = this.player;
        saveRecord(playerControl != null ? playerControl.getPosition() : 0);
        String tag = this.tag;
        StringBuilder sb = new StringBuilder();
        sb.append("recordPosition Position Record: ");
        PlayerSource playerSource = this.currentSource;
        sb.append(playerSource != null ? playerSource.getUrl() : null);
        sb.append(" | ");
        PlayerSource playerSource2 = this.currentSource;
        sb.append(playerSource2 != null ? Long.valueOf(playerSource2.getSeekMillis()) : null);
        Logger.infoWithTag(tag, sb.toString());
    }

    /**
     * Within 5000 ms of the end, or when the duration is 0, the saved position is reset to 0 so
     * the next play starts over; for example, a duration of 60000 with a position of 57000 leaves
     * 3000 and is cleared.
     */
    public final void saveRecord(long j) {
        long j2;
        if (this.currentSource != null) {
            PlayerControl playerControl = this.player;
            if (playerControl != null) {
                j2 = playerControl.getDuration();
            } else {
                j2 = 0;
            }
            long j3 = j2 - j;
            if (j2 == 0 || j3 <= 5000) {
                Logger.infoWithTag("PlayerRecord", "Clear:" + j3);
                if (this.currentSource.getDetail() != null && this.currentSource.getDetail().getProgramID() != null && !m_2.m(this.currentSource.getDetail().getProgramID())) {
                    PlayProgressCache playProgressCache = PlayProgressCache.INSTANCE;
                    String programID = this.currentSource.getDetail().getProgramID();
                    h5.l_2.c(programID);
                    playProgressCache.savePosition(programID, 0);
                } else {
                    PlayProgressCache playProgressCache2 = PlayProgressCache.INSTANCE;
                    String url = this.currentSource.getUrl();
                    playProgressCache2.savePosition(url, 0);
                }
                this.currentSource.setSeekMillis(0);
                return;
            }
            Logger.infoWithTag("PlayerRecord", "Record:" + j3);
            // The key rule is the same as in start(): program id when it is non-blank, url
            // otherwise, so a save and a later restore find the same entry.
            if (this.currentSource.getDetail() == null || this.currentSource.getDetail().getProgramID() == null || m_2.m(this.currentSource.getDetail().getProgramID())) {
                PlayProgressCache playProgressCache3 = PlayProgressCache.INSTANCE;
                String url2 = this.currentSource.getUrl();
                playProgressCache3.savePosition(url2, j);
            } else {
                PlayProgressCache playProgressCache4 = PlayProgressCache.INSTANCE;
                String programID2 = this.currentSource.getDetail().getProgramID();
                h5.l_2.c(programID2);
                playProgressCache4.savePosition(programID2, j);
            }
            this.currentSource.setSeekMillis(j);
        }
    }

    public final void seekTo(long j) {
        String tag = this.tag;
        Logger.infoWithTag(tag, "seekTo millis=" + j);
        // Non-positive targets and a missing source are ignored, unlike FullPlayerModule, which
        // passes them to the player.
        if (j <= 0 || this.currentSource == null) {
            return;
        }
        if (isAtEnd(j)) {
            stop();
            a_2<r_2> function0 = this.onEnd;
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.seekTo(j);
        }
    }

    /**
     * With no current source it loads the first item without starting it; otherwise it moves on
     * from the current item's index.
     */
    public final void loadNextVideo() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "loadNextVideo");
        if (this.currentSource == null) {
            if (!this.playlist.isEmpty()) {
                setCurrentSource(u_2.w(this.playlist));
            }
            return;
        }
        // If the current source is not in the list, the index lookup gives -1 and this becomes 0,
        // so playback restarts from the first item.
        int y = u_2.y(this.playlist, this.currentSource) + 1;
        if (y > this.playlist.size() - 1) {
            a_2<r_2> function0 = this.onPlaylistEnd;
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        Logger.infoWithTag("PlayerTimer", "LoadNext");
        // The current item is stopped before the source is switched, then start() restores any
        // saved position for the new item.
        stop();
        PlayerSource playerSource = this.playlist.get(y);
        h5.l_2.d(playerSource, "playerList[nextIndex]");
        setCurrentSource(playerSource);
        start();
    }

    public static final /* synthetic */ boolean checkAtEnd(PlayerModule playerModule, long j) {
        return playerModule.isAtEnd(j);
    }

    public static final /* synthetic */ l_2 getOnBuffering(PlayerModule playerModule) {
        return playerModule.onBuffering;
    }

    public static final /* synthetic */ a_2 getOnEnd(PlayerModule playerModule) {
        return playerModule.onEnd;
    }

    public static final /* synthetic */ p_2 getOnError(PlayerModule playerModule) {
        return playerModule.onError;
    }

    public static final /* synthetic */ l_2 getOnDuration(PlayerModule playerModule) {
        return playerModule.onDuration;
    }

    public static final /* synthetic */ p_2 getOnPlayProgress(PlayerModule playerModule) {
        return playerModule.onPlayProgress;
    }

    public static final /* synthetic */ a_2 getOnFirstFrame(PlayerModule playerModule) {
        return playerModule.onFirstFrame;
    }

    public static final /* synthetic */ a_2 getOnPause(PlayerModule playerModule) {
        return playerModule.onPause;
    }

    public static final /* synthetic */ a_2 getOnStart(PlayerModule playerModule) {
        return playerModule.onStart;
    }

    public static final /* synthetic */ a_2 getOnStopped(PlayerModule playerModule) {
        return playerModule.onStopped;
    }


    public static final /* synthetic */ a_2 getOnComplete(PlayerModule playerModule) {
        return playerModule.onComplete;
    }

    public static final /* synthetic */ String getTag(PlayerModule playerModule) {
        return playerModule.tag;
    }

    public static final /* synthetic */ void savePosition(PlayerModule playerModule) {
        playerModule.recordPosition();
    }

    public static final /* synthetic */ void advanceOnComplete(PlayerModule playerModule) {
        playerModule.loadNextVideo();
    }
}
