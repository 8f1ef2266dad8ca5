/*
 * Plays a list of PlayerSource items one after another on a BasePlayer engine and remembers each
 * item's position in PlayProgressCache. setPlaylist loads the first item, and start resumes it
 * from its cached position. pause and the engine's pause, resume and complete events save the
 * position through recordPosition. Completion then advances through loadNextVideo, and
 * onPlaylistEnd fires after the last item. Engine events are also forwarded to nullable Kotlin
 * callbacks. createPlayer or initialize must run before setPlaylist, because setCurrentSource only
 * sends a url to an engine that already exists.
 */
package player;

import android.content.Context;
import android.view.SurfaceView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.mvp.data.Video;

import app.common.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.player.PlaybackListener;

import kotlin.text.StringsKt;

import player2.ExoPlayerModule;
import player2.MediaPlayerModule;

import kotlin.Unit;

import app.util.AnalysisUtil;

import kotlin.collections.CollectionsKt;

/*播放模块*/
public final class PlayerModule {
    /**
     * This is null until createPlayer runs. Each control method checks it before use, and destroy
     * does not reset it.
     */
    public BasePlayer player;
    /**
     * This is the item being played. It is null before setPlaylist loads an item, and it is the
     * entry that loadNextVideo looks up in playlist by equality. Its program ID, or its url when
     * the ID is missing or blank, is the key for saved positions.
     */
    public PlayerSource currentSource;
    public String tag = "PlayerModule";
    /**
     * This list is final and is refilled in place by setPlaylist. Its order sets the play order.
     */
    public final ArrayList<PlayerSource> playlist = new ArrayList<>();

    /**
     * These callbacks are public and nullable. Every call site checks for null before invoking
     * one, and destroy clears some of them.
     */
    public Function1<? super Boolean, Unit> onBuffering;
    public Function2<? super Integer, ? super String, Unit> onError;
    public Function0<Unit> onEnd;
    public Function0<Unit> onPlaylistEnd;
    public Function1<? super Long, Unit> onDuration;
    public Function2<? super Long, ? super Boolean, Unit> onPlayProgress;
    public Function0<Unit> onPause;
    public Function0<Unit> onStart;
    public Function0<Unit> onStopped;
    public Function0<Unit> onFirstFrame;
    public Function0<Unit> onComplete;


    public final void setOnError(Function2<? super Integer, ? super String, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onError = listener;
    }

    public final void setOnFirstFrame(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onFirstFrame = listener;
    }

    public final void setOnEnd(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onEnd = listener;
    }

    public final void setOnPlaylistEnd(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onPlaylistEnd = listener;
    }

    public final void setOnPause(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onPause = listener;
    }

    public final void setOnDuration(Function1<? super Long, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onDuration = listener;
    }

    public final void setOnPlayProgress(Function2<? super Long, ? super Boolean, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onPlayProgress = listener;
    }

    public final void setOnStopped(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.onStopped = listener;
    }

    public final void setSurface(SurfaceView surfaceView) {
        BasePlayer basePlayer = this.player;
        if (basePlayer != null) {
            basePlayer.setSurfaceView(surfaceView);
        }
    }

    /**
     * The source must be non-null whenever an engine exists, because its url is read without a
     * check. This call does not start playback; start does that.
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
     * currentSource is cleared first so that loadNextVideo takes its "first item" branch instead
     * of advancing. That branch only sets the item on the engine without starting it. An empty
     * array leaves no item loaded.
     */
    public final void setPlaylist(PlayerSource... playerArray) {
        Intrinsics.checkNotNullParameter(playerArray, "sources");
        this.playlist.clear();
        this.currentSource = null;
        CollectionsKt.addAll(this.playlist, playerArray);
        String tag = this.tag;
        Logger.infoWithTag(tag, String.valueOf(this.playlist.size()));
        loadNextVideo();
    }

    /**
     * The engine is started before any seek. Then, if a current item exists, its cached position
     * is looked up, and a value above 0 is sought to. Example: a cached 45000 leads to
     * seekTo(45000), which still applies the limit check. A cached 0, which saveRecord writes near
     * the end of an item, starts from the beginning.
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
                    && (programID = video.getProgramID()) != null && !StringsKt.isBlank(programID)) {
                PlayProgressCache playProgressCache = PlayProgressCache.INSTANCE;
                PlayerSource playerSource3 = this.currentSource;
                Intrinsics.checkNotNull(playerSource3);
                Video detail = playerSource3.getDetail();
                Intrinsics.checkNotNull(detail);
                String programID1 = detail.getProgramID();
                Intrinsics.checkNotNull(programID1);
                Long position = playProgressCache.getPosition(programID1);
                j = position != null ? position.longValue() : 0L;
            } else {
                PlayerSource playerSource4 = this.currentSource;
                String url = playerSource4 != null ? playerSource4.getUrl() : null;
                if (url != null && !StringsKt.isBlank(url)) {
                    PlayProgressCache playProgressCache2 = PlayProgressCache.INSTANCE;
                    PlayerSource playerSource5 = this.currentSource;
                    Intrinsics.checkNotNull(playerSource5);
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
     * This uses the same rule as FullPlayerModule.isAtEnd, applied to currentSource: a positive
     * limit duration that the position has reached.
     */
    public final boolean isAtEnd(long longValue) {
        if (this.currentSource == null) {
            return false;
        }
        PlayerSource playerSource = this.currentSource;
        Intrinsics.checkNotNull(playerSource);
        if (playerSource.getLimitDuration() <= 0) {
            return false;
        }
        PlayerSource playerSource2 = this.currentSource;
        Intrinsics.checkNotNull(playerSource2);
        return longValue >= playerSource2.getLimitDuration();
    }

    /**
     * The engine is stopped before it is released, and six callbacks are cleared. onEnd, onPause,
     * onStart, onStopped and onFirstFrame stay set, as do currentSource and playlist.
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

    /**
     * Flag value 7 takes all PlayerOptions defaults, including the player type from the app
     * settings.
     */
    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        createPlayer(context, new PlayerOptions(0, 0, 0, 7, null));
    }

    /**
     * Any earlier engine is released before it is replaced. Type 1 builds MediaPlayerModule and
     * any other value builds ExoPlayerModule. The context is captured by the listener's onComplete
     * for its log line.
     */
    public final void createPlayer(Context context, PlayerOptions playerOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(playerOptions, "options");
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
                Function1 onBuffering = PlayerModule.getOnBuffering(PlayerModule.this);
                if (onBuffering != null) {
                    onBuffering.invoke(true);
                }
            }

            @Override
            public void onPrepared() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onBuffered");
                Function1 onBuffering = PlayerModule.getOnBuffering(PlayerModule.this);
                if (onBuffering != null) {
                    onBuffering.invoke(false);
                }
            }

            // The reported value is stored as the current item's duration before it is passed to
            // onDuration. onSeekTo's last-stretch flag and nothing else in this listener reads
            // that stored duration.
            @Override
            public void onProgress(long j) {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "Video onPrepared: " + j);
                PlayerSource currentSource = PlayerModule.this.getCurrentSource();
                if (currentSource != null) {
                    currentSource.setDuration(j);
                }
                Function1 onDuration = PlayerModule.getOnDuration(PlayerModule.this);
                if (onDuration != null) {
                    onDuration.invoke(j);
                }
            }

            // The flag is true when 0 <= duration - position <= 1100. Example: with a duration of
            // 90000, position 89000 leaves 1000 and gives true, while 88800 leaves 1200 and gives
            // false. Reaching the limit stops playback before onEnd fires.
            @Override
            public void onSeekTo(long j) {
                boolean z = false;
                if (null != PlayerModule.this.getCurrentSource()) {
                    PlayerSource currentSource = PlayerModule.this.getCurrentSource();
                    Intrinsics.checkNotNull(currentSource);
                    long duration = currentSource.getDuration() - j;
                    z = 0 <= duration && duration < 1101;
                }
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onPlayProgress millis=" + j + ",lastSecond=" + z);
                Function2 onPlayProgress = PlayerModule.getOnPlayProgress(PlayerModule.this);
                if (onPlayProgress != null) {
                    onPlayProgress.invoke(j, z);
                }
                if (checkAtEnd(PlayerModule.this, j)) {
                    PlayerModule.this.stop();
                    Function0 onEnd = PlayerModule.getOnEnd(PlayerModule.this);
                    if (onEnd != null) {
                        onEnd.invoke();
                    }
                }
            }

            @Override
            public void onRelease() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onFirstFrameRender");
                Function0 onFirstFrame = PlayerModule.getOnFirstFrame(PlayerModule.this);
                if (onFirstFrame != null) {
                    onFirstFrame.invoke();
                }
            }

            // Before the callback runs, the message is recorded as an analytics event named
            // video_play_exception.
            @Override
            public void onError(int i, String str) {
                Intrinsics.checkNotNullParameter(str, "msg");
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onError code=" + i + ",msg=" + str);
                AnalysisUtil.INSTANCE.trackEvent(App.Companion.getInstance(), "video_play_exception", str);
                Function2 onError = PlayerModule.getOnError(PlayerModule.this);
                if (onError != null) {
                    onError.invoke(i, str);
                }
            }

            @Override
            public void onSpeedChanged(int i) {
            }

            // The position is saved before onPause runs, so the callback sees the updated
            // seekMillis.
            @Override
            public void onPause() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onPause");
                savePosition(PlayerModule.this);
                Function0 onPause = PlayerModule.getOnPause(PlayerModule.this);
                if (onPause != null) {
                    onPause.invoke();
                }
            }

            @Override
            public void onStart() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onStart");
                Function0 onStart = PlayerModule.getOnStart(PlayerModule.this);
                if (onStart != null) {
                    onStart.invoke();
                }
            }

            // The engine's onResume event saves the position and then fires onStopped.
            @Override
            public void onResume() {
                String tag = PlayerModule.this.tag;
                Logger.infoWithTag(tag, "onStop");
                savePosition(PlayerModule.this);
                Function0 onStopped = PlayerModule.getOnStopped(PlayerModule.this);
                if (onStopped != null) {
                    onStopped.invoke();
                }
            }

            // The position is saved and onComplete fires before loadNextVideo replaces
            // currentSource, so the save goes under the finished item's key. If the position is
            // within 5000 ms of the duration, saveRecord resets that entry to 0.
            @Override
            public void onComplete() {
                String tag = PlayerModule.this.tag;
                StringBuilder sb = new StringBuilder();
                sb.append("onComplete:");
                sb.append(context.getClass().getSimpleName());
                Logger.infoWithTag(tag, sb.toString());
                savePosition(PlayerModule.this);
                Function0 onComplete = PlayerModule.getOnComplete(PlayerModule.this);
                if (onComplete != null) {
                    onComplete.invoke();
                }
                advanceOnComplete(PlayerModule.this);
            }
        });
    }

    /**
     * The position is saved right after pausing. If the engine also reports onPause, the listener
     * saves it a second time, which overwrites the entry with the same position.
     */
    public final void pause() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "pause");
        PlayerControl playerControl = this.player;
        if (playerControl != null) {
            playerControl.pause();
        }
        recordPosition();
    }

    /**
     * The engine position, or 0 without an engine, goes through saveRecord. The log line then
     * shows the updated seekMillis.
     */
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
     * This does nothing when no item is current. The remainder is the duration minus the position,
     * and the cache key follows the same program-ID-then-url choice as start.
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
            // A duration of 0 also counts as finished. Example: with a duration of 600000,
            // position 597000 leaves 3000, so the entry is reset to 0. Position 300000 leaves
            // 300000, so 300000 is stored.
            if (j2 == 0 || j3 <= 5000) {
                Logger.infoWithTag("PlayerRecord", "Clear:" + j3);
                if (this.currentSource.getDetail() != null && this.currentSource.getDetail().getProgramID() != null && !StringsKt.isBlank(this.currentSource.getDetail().getProgramID())) {
                    PlayProgressCache playProgressCache = PlayProgressCache.INSTANCE;
                    String programID = this.currentSource.getDetail().getProgramID();
                    Intrinsics.checkNotNull(programID);
                    playProgressCache.savePosition(programID, 0);
                } else {
                    PlayProgressCache playProgressCache2 = PlayProgressCache.INSTANCE;
                    String url = this.currentSource.getUrl();
                    playProgressCache2.savePosition(url, 0);
                }
                // seekMillis is kept equal to the value just written to the cache.
                this.currentSource.setSeekMillis(0);
                return;
            }
            Logger.infoWithTag("PlayerRecord", "Record:" + j3);
            if (this.currentSource.getDetail() == null || this.currentSource.getDetail().getProgramID() == null || StringsKt.isBlank(this.currentSource.getDetail().getProgramID())) {
                PlayProgressCache playProgressCache3 = PlayProgressCache.INSTANCE;
                String url2 = this.currentSource.getUrl();
                playProgressCache3.savePosition(url2, j);
            } else {
                PlayProgressCache playProgressCache4 = PlayProgressCache.INSTANCE;
                String programID2 = this.currentSource.getDetail().getProgramID();
                Intrinsics.checkNotNull(programID2);
                playProgressCache4.savePosition(programID2, j);
            }
            this.currentSource.setSeekMillis(j);
        }
    }

    /**
     * A position of 0 or less, or a call with no current item, does nothing here, unlike
     * FullPlayerModule.seekTo. A position at or past the limit stops playback and fires onEnd
     * instead of seeking.
     */
    public final void seekTo(long j) {
        String tag = this.tag;
        Logger.infoWithTag(tag, "seekTo millis=" + j);
        if (j <= 0 || this.currentSource == null) {
            return;
        }
        if (isAtEnd(j)) {
            stop();
            Function0<Unit> function0 = this.onEnd;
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
     * With no current item, this loads the first entry if there is one, without starting it.
     * Otherwise it moves to the entry after the first one equal to currentSource. If currentSource
     * is not in the list, indexOf gives -1, so the next index is 0 and the first entry plays.
     */
    public final void loadNextVideo() {
        String tag = this.tag;
        Logger.infoWithTag(tag, "loadNextVideo");
        if (this.currentSource == null) {
            if (!this.playlist.isEmpty()) {
                setCurrentSource(CollectionsKt.first(this.playlist));
            }
            return;
        }
        int y = CollectionsKt.indexOf(this.playlist, this.currentSource) + 1;
        // Example: with three items and the current one at index 2, the next index is 3, which
        // exceeds 2. onPlaylistEnd fires and the current item stays loaded.
        if (y > this.playlist.size() - 1) {
            Function0<Unit> function0 = this.onPlaylistEnd;
            if (function0 != null) {
                function0.invoke();
                return;
            }
            return;
        }
        Logger.infoWithTag("PlayerTimer", "LoadNext");
        // The old item is stopped before the data source changes. start then resumes the new item
        // from its cached position.
        stop();
        PlayerSource playerSource = this.playlist.get(y);
        Intrinsics.checkNotNullExpressionValue(playerSource, "playerList[nextIndex]");
        setCurrentSource(playerSource);
        start();
    }

    /**
     * These static accessors are what the anonymous listener calls. savePosition runs
     * recordPosition and advanceOnComplete runs loadNextVideo.
     */
    public static final /* synthetic */ boolean checkAtEnd(PlayerModule playerModule, long j) {
        return playerModule.isAtEnd(j);
    }

    public static final /* synthetic */ Function1 getOnBuffering(PlayerModule playerModule) {
        return playerModule.onBuffering;
    }

    public static final /* synthetic */ Function0 getOnEnd(PlayerModule playerModule) {
        return playerModule.onEnd;
    }

    public static final /* synthetic */ Function2 getOnError(PlayerModule playerModule) {
        return playerModule.onError;
    }

    public static final /* synthetic */ Function1 getOnDuration(PlayerModule playerModule) {
        return playerModule.onDuration;
    }

    public static final /* synthetic */ Function2 getOnPlayProgress(PlayerModule playerModule) {
        return playerModule.onPlayProgress;
    }

    public static final /* synthetic */ Function0 getOnFirstFrame(PlayerModule playerModule) {
        return playerModule.onFirstFrame;
    }

    public static final /* synthetic */ Function0 getOnPause(PlayerModule playerModule) {
        return playerModule.onPause;
    }

    public static final /* synthetic */ Function0 getOnStart(PlayerModule playerModule) {
        return playerModule.onStart;
    }

    public static final /* synthetic */ Function0 getOnStopped(PlayerModule playerModule) {
        return playerModule.onStopped;
    }


    public static final /* synthetic */ Function0 getOnComplete(PlayerModule playerModule) {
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
