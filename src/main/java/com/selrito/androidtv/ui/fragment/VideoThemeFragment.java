/*
 * Shows one theme's detail page in a Leanback list, plays its content in an embedded small player,
 * and sends the user to product ordering when playback is not permitted. requestDataAsync reads
 * "theme_id" from the arguments and has ThemeDetailPresenter load it; login changes and refresh
 * events trigger a reload. A click on a theme or recommend item goes through onItemClick to
 * loadDetail, which builds one PlayerSource limited by allow_time and hands it to playSources.
 * Player callbacks and the full-screen result keep currentEpisode and seekTime up to date so later
 * plays resume there, and needsPermissionCheck makes the next click start ordering instead of
 * playing. attachContext initializes the player and registers every listener, and onDestroyView
 * undoes each of them.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.leanback.widget.PresenterSelector;
import app.presenter2.BackgroundImagePresenter;
import app.presenter2.VideoPresenter;
import app.channel.ChannelManager;
import app.common.EventBus;
import app.common.Logger;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.BackgroundData;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.ThemeDetail;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.mvp.data.Video;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import model.PauseEvent;
import app.event.PlayingEvent;
import model.RecommendVideoItem;
import model.RefreshEvent;

import player.PlayerSource;
import player.SmallVideoPlayer;

import app.presenter.BasePresenter;
import app.presenter.ThemeDetailPresenter;

import rx.Subscription;

import app.channel.RecordTracker;

import app.util.AnalysisUtil;
import app.util.LoginManager;
import app.util.Navigator;

public final class VideoThemeFragment extends BaseFragment {
    /**
     * Registered under the class's simple name in attachContext. It receives the full-screen
     * player's result and copies its episode and position back into this fragment.
     */
    public final Function3<Integer, Integer, Intent, Unit> activityResultCallback = new Function3<Integer, Integer, Intent, Unit>() {

        @Override
        public Unit invoke(Integer num, Integer num2, Intent intent) {
            onActivityResult(num.intValue(), num2.intValue(), intent);
            return Unit.INSTANCE;
        }

        // Only a result of -1 (Activity.RESULT_OK) for request 233 is handled. A "callback" extra
        // of 1 stops the inline player, sets the permission flag and starts ordering. A value of 2
        // replays currentDetail from the restored position and throws if currentDetail is null.
        // Any other value only updates episode and seekTime.
        public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // 233 is the request code of the full screen player
            if (resultCode == -1 && requestCode == 233) {
                // A null intent gives episode 0, seek 0 and a null callback code, so neither
                // branch below runs.
                int intExtra = intent != null ? intent.getIntExtra("episode", 0) : 0;
                long longExtra = intent != null ? intent.getLongExtra("seekTime", 0L) : 0L;
                Integer num = intent != null ? Integer.valueOf(intent.getIntExtra("callback", 0)) : null;
                VideoThemeFragment.this.currentEpisode = intExtra;
                VideoThemeFragment.this.seekTime = longExtra;
                Logger.infoWithTag("FullVideoResult", "Receive " + num + " " + VideoThemeFragment.this.currentEpisode + " " + VideoThemeFragment.this.seekTime);
                if (num != null && num.intValue() == 1) {
                    VideoThemeFragment.this.needsPermissionCheck = true;
                    VideoThemeFragment.this.player.stop();
                    VideoThemeFragment.this.requestPermission();
                } else if (num != null && num.intValue() == 2) {
                    VideoThemeFragment videoThemeFragment = VideoThemeFragment.this;
                    ThemeDetailObject themeDetailObject = videoThemeFragment.currentDetail;
                    Intrinsics.checkNotNull(themeDetailObject);
                    videoThemeFragment.loadDetail(themeDetailObject);
                }
            }
        }
    };
    /**
     * The last detail passed to loadDetail. onItemClick compares a clicked item with it to choose
     * between resuming and switching themes.
     */
    public ThemeDetailObject currentDetail;
    /**
     * Together with seekTime, the index into playSourceList and the start position passed to the
     * player or to the full-screen screen. The progress callback overwrites both.
     */
    public int currentEpisode;
    public VideoPresenter contentAdapter;
    public Subscription loginSubscription;
    /**
     * Set when the play limit is reached or full screen returns callback 1. While it is true,
     * clicks on the current detail or on a recommend item order instead of play. Login changes, a
     * granted order or a switch to another theme clear it.
     */
    public boolean needsPermissionCheck;
    public boolean permissionPending;
    public long seekTime;
    public Subscription playEventSubscription;
    public String themeId;
    /**
     * The VideoPresenter built in the selector receives this same instance, so the list item and
     * this fragment drive one playback.
     */
    public final SmallVideoPlayer player = new SmallVideoPlayer();
    /**
     * loadDetail rebuilds this list with exactly one source. The progress and completion callbacks
     * index it by episode, so that index must stay within the list's size.
     */
    public final ArrayList<PlayerSource> playSourceList = new ArrayList<>();

    /**
     * Reloads with refresh false and no callback, so has_permission reflects the new login. A null
     * or blank themeId skips the reload.
     */
    public void onLoginChanged(LoginData loginData) {
        needsPermissionCheck = false;
        String str = themeId;
        boolean isBlank = true;
        if (str != null && !StringsKt.isBlank(str)) {
            isBlank = false;
        }
        if (!isBlank) {
            ThemeDetailPresenter themePresenter = (ThemeDetailPresenter) getPresenter();
            if (themePresenter != null) {
                String str2 = themeId;
                Intrinsics.checkNotNull(str2);
                themePresenter.loadThemeDetail(str2, false, null);
            }
        }
    }

    /**
     * There is no blank check here, so a null themeId throws from checkNotNull. This handler
     * relies on requestDataAsync having stored the id first.
     */
    public void onRefreshEvent(RefreshEvent event) {
        ThemeDetailPresenter themePresenter = (ThemeDetailPresenter) getPresenter();
        if (themePresenter != null) {
            String str = themeId;
            Intrinsics.checkNotNull(str);
            themePresenter.loadThemeDetail(str, false, null);
        }
    }

    public final void loadDetail(ThemeDetailObject themeDetailObject) {
        boolean hasPermission = true;
        currentDetail = themeDetailObject;
        playSourceList.clear();
        // allow_time is read as seconds and turned into milliseconds: "30" gives 30000 ms, and
        // "9999" gives 9999000, which the rule below maps to 0 (no limit). A value that is not
        // numeric throws NumberFormatException.
        long allowTime = Long.parseLong(themeDetailObject.getAllow_time()) * 1000;
        ThemeDetailPresenter themePresenter = (ThemeDetailPresenter) getPresenter();
        ThemeDetail themeDetail;
        // Playback counts as permitted only when the presenter exists, its ThemeDetail is loaded
        // and has_permission is true. A detail that has not loaded yet means no permission.
        if (themePresenter == null || (themeDetail = themePresenter.getThemeDetail()) == null || !themeDetail.getHas_permission()) {
            hasPermission = false;
        }
        // an allowed time of 9999000 ms plays without limit, like full permission
        long playLimit = hasPermission || allowTime == 9999000 ? 0L : allowTime;
        // With no permission and no allowed time, nothing plays and ordering starts instead.
        // playSourceList stays empty because it was cleared above.
        if (!hasPermission && allowTime <= 0) {
            requestPermission();
            return;
        }
        PlayerSource playerSource = new PlayerSource(themeDetailObject.getItem_content(), themeDetailObject.getName(), playLimit, 0, 0L, 0L, null, null, 248, null);
        playSourceList.add(playerSource);
        // Other listeners learn the playing name before the player is started.
        EventBus.Companion.getInstance().post(new PlayingEvent(themeDetailObject.getName()));
        playSources(playSourceList);
    }

    /**
     * Product ids come from the loaded ThemeDetail, or are null while it has not loaded. The
     * analytics event after the call is tracked as soon as ordering starts, whatever its result.
     */
    public final void requestPermission() {
        String str;
        ThemeDetailPresenter themePresenter = (ThemeDetailPresenter) getPresenter();
        ThemeDetail themeDetail;
        if (themePresenter == null || (themeDetail = themePresenter.getThemeDetail()) == null) {
            str = null;
        } else {
            str = themeDetail.getPermission_product_ids();
        }
        LoginManager.INSTANCE.orderProduct(requireContext(), null, null, null, str, new Function1<Boolean, Unit>() {

            @Override
            public Unit invoke(Boolean bool) {
                onPermissionResult(bool.booleanValue());
                return Unit.INSTANCE;
            }

            // A grant clears the flag and sets has_permission on the cached detail, so the next
            // loadDetail computes a limit of 0 without reloading. Playback is not restarted here;
            // the next click plays. A denial changes nothing.
            public final void onPermissionResult(boolean granted) {
                ThemeDetail themeDetail;
                if (granted) {
                    VideoThemeFragment.this.needsPermissionCheck = false;
                    ThemeDetailPresenter themePresenter2 = (ThemeDetailPresenter) VideoThemeFragment.this.getPresenter();
                    if (themePresenter2 == null) {
                        themeDetail = null;
                    } else {
                        themeDetail = themePresenter2.getThemeDetail();
                    }
                    if (themeDetail != null) {
                        themeDetail.setHas_permission(true);
                    }
                    VideoThemeFragment.this.permissionPending = false;
                }
            }
        });
        AnalysisUtil.INSTANCE.trackEvent(requireContext(), "detail_play", "无播放权限");
    }

    /**
     * Player states 0, 2 and 3 load the list at the stored episode and position and start inline.
     * State 1 stops the inline player and opens full screen with the same list and position, so a
     * click during inline playback moves it to full screen. Any other state does nothing.
     */
    public final void playSources(List<PlayerSource> list) {
        Logger.infoWithTag("DetailState", "Player State:" + player.getPlayerState());
        int playerState = player.getPlayerState();
        if (playerState == 0 || playerState == 2 || playerState == 3) {
            player.setSourceList(list, this.currentEpisode, this.seekTime);
            player.startPlayback();
        } else if (playerState == 1) {
            player.stop();
            Navigator.openFullVideoDefault(Navigator.instance, requireContext(), null, list, this.currentEpisode, this.seekTime, null, 34, null);
        }
    }

    @Override
    public String getTitle() {
        String string = getString(com.syvivel.leisureTime.R.string.title_video_theme);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_video_theme)");
        return string;
    }

    @Override
    public void attachContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        player.initialize(context);
        EventBus.Companion companion = EventBus.Companion;
        this.loginSubscription = companion.getInstance().subscribe(LoginData.class, data -> onLoginChanged(data));
        this.playEventSubscription = companion.getInstance().subscribe(RefreshEvent.class, event -> onRefreshEvent(event));
        this.player.setOnPlaybackStopped(new Function0<Unit>() {

            @Override
            public Unit invoke() {
                onLimitReached();
                return Unit.INSTANCE;
            }

            // Episode and position are reset to 0, so after a purchase playback starts from the
            // beginning. The flag makes the next click start ordering.
            public final void onLimitReached() {
                Logger.infoWithTag("LimitDuration", "到达播放限制");
                VideoThemeFragment.this.needsPermissionCheck = true;
                VideoThemeFragment.this.currentEpisode = 0;
                VideoThemeFragment.this.seekTime = 0L;
                VideoThemeFragment.this.requestPermission();
            }
        });
        this.player.setOnStatusChanged(new Function3<Integer, Long, Long, Unit>() {

            @Override
            public Unit invoke(Integer num, Long l, Long l2) {
                onProgressUpdate(num.intValue(), l.longValue(), l2.longValue());
                return Unit.INSTANCE;
            }

            // Stores the episode and position so a pause, full screen or another click resumes
            // there, then records watch history with the total duration. A source without a Video
            // detail is recorded with empty strings, and a null tracker skips recording.
            public final void onProgressUpdate(int episode, long position, long duration) {
                VideoThemeFragment.this.currentEpisode = episode;
                VideoThemeFragment.this.seekTime = position;
                PlayerSource playerSource = VideoThemeFragment.this.playSourceList.get(VideoThemeFragment.this.currentEpisode);
                Intrinsics.checkNotNullExpressionValue(playerSource, "playSourceList[currentEpisode]");
                PlayerSource playerSource2 = playerSource;
                String programId = "";
                String name = "";
                String episodeId = "";
                String episodeName = "";
                Video detail = playerSource2.getDetail();
                if (detail != null) {
                    programId = String.valueOf(detail.getProgramID());
                    name = String.valueOf(detail.getProgramName());
                    episodeId = detail.getId();
                    episodeName = detail.getName();
                }
                RecordTracker tracker = ChannelManager.INSTANCE.getRecordTracker();
                if (tracker != null) {
                    tracker.recordWithDuration(programId, name, episodeId, episodeName, episode, playerSource2.getUrl(), duration, position);
                }
            }
        });
        this.player.setOnCompletion(new Function2<Integer, Long, Unit>() {

            @Override
            public Unit invoke(Integer num, Long l) {
                onPlaybackPaused(num.intValue(), l.longValue());
                return Unit.INSTANCE;
            }

            // Looks up the source by the currentEpisode field, last set by the progress callback,
            // not by the episode argument. It records the position as both duration and position.
            public final void onPlaybackPaused(int episode, long position) {
                PlayerSource playerSource = VideoThemeFragment.this.playSourceList.get(VideoThemeFragment.this.currentEpisode);
                Intrinsics.checkNotNullExpressionValue(playerSource, "playSourceList[currentEpisode]");
                PlayerSource playerSource2 = playerSource;
                String programId = "";
                String name = "";
                String episodeId = "";
                String episodeName = "";
                Video detail = playerSource2.getDetail();
                if (detail != null) {
                    programId = String.valueOf(detail.getProgramID());
                    name = String.valueOf(detail.getProgramName());
                    episodeId = detail.getId();
                    episodeName = detail.getName();
                }
                RecordTracker tracker = ChannelManager.INSTANCE.getRecordTracker();
                if (tracker != null) {
                    tracker.recordWithDuration(programId, name, episodeId, episodeName, episode, playerSource2.getUrl(), position, position);
                }
            }
        });
        String simpleName = VideoThemeFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        registerResultListener(simpleName, activityResultCallback);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        ThemeDetailObject detail;
        if (item instanceof ThemeDetailObject) {
            if (Intrinsics.areEqual(item, this.currentDetail)) {
                if (this.needsPermissionCheck) {
                    requestPermission();
                    return;
                } else {
                    loadDetail(this.currentDetail);
                    return;
                }
            }
            this.needsPermissionCheck = false;
            this.seekTime = 0L;
            if (this.player.getPlayerState() == 1) {
                this.player.stop();
            }
            detail = (ThemeDetailObject) item;
        } else if (item instanceof RecommendVideoItem) {
            if (this.currentDetail != null) {
                if (this.needsPermissionCheck) {
                    requestPermission();
                    return;
                }
                detail = this.currentDetail;
                Intrinsics.checkNotNull(detail);
            } else {
                return;
            }
        } else {
            return;
        }
        loadDetail(detail);
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        String str;
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (getArguments() == null) {
            return;
        }
        this.themeId = requireArguments().getString("theme_id");
        if (this.themeId == null) {
            str = null;
        } else {
            str = this.themeId;
        }
        if (str != null && !StringsKt.isBlank(str)) {
            ThemeDetailPresenter themePresenter = (ThemeDetailPresenter) getPresenter();
            if (themePresenter != null) {
                String str2 = this.themeId;
                Intrinsics.checkNotNull(str2);
                themePresenter.loadThemeDetail(str2, refresh, callback);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ThemeDetailPresenter();
    }

    @Override
    public Presenter createItemPresenter(Object item) {
        return null;
    }

    @Override
    public PresenterSelector getPresenterSelector() {
        // Recommend items share one lazily created VideoPresenter bound to the player. Background
        // data gets a new BackgroundImagePresenter on each call. Anything else gets the presenter2
        // ThemeDetailPresenter with the page tag, which is a different class from the one
        // createPresenter returns.
        return new PresenterSelector() {

            @Override
            public Presenter getPresenter(Object obj) {
                if (obj instanceof RecommendVideoItem) {
                    if (VideoThemeFragment.this.contentAdapter == null) {
                        VideoThemeFragment.this.contentAdapter = new VideoPresenter(VideoThemeFragment.this.player);
                    }

                    VideoPresenter boxPresenter = contentAdapter;
                    Intrinsics.checkNotNull(boxPresenter);
                    return boxPresenter.withListener(VideoThemeFragment.this);
                }

                if (obj instanceof BackgroundData) {
                    return new BackgroundImagePresenter();
                }

                return new app.presenter2.ThemeDetailPresenter(getPageTag()).withListener(VideoThemeFragment.this);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String simpleName = VideoThemeFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "javaClass.simpleName");
        unregisterResultListener(simpleName);
        EventBus.Companion.getInstance().unsubscribe(this.loginSubscription);
        EventBus.Companion.getInstance().unsubscribe(this.playEventSubscription);
        this.player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.Companion.getInstance().post(new PauseEvent());
        this.player.pause();
    }
}
