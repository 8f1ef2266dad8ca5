/*
 * Drives a program details screen on TV. It picks a row presenter for each item type, reads the
 * program's purchase fields to decide which episodes may play, and sends playback either to an
 * embedded small player or to a full-screen player. Item clicks and the full-screen result
 * listener both lead into playVideoWithPermission, which builds a PlayerSource list and hands it
 * to playSmallVideo or Navigator. currentEpisode and currentSeekTime are shared state: player
 * callbacks, the full-screen result and the click handlers write them, and every restart of
 * playback reads them, while firstLoad lets the program's saved resume point apply only once.
 * attachContext must run before playback so the player is initialized and its callbacks are wired,
 * and onDestroyView releases the player.
 */
package com.selrito.androidtv.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.ProgramBaseInfo
import com.selrito.androidtv.mvp.data.RelatedProgram
import com.selrito.androidtv.mvp.data.TeacherInfo
import com.selrito.androidtv.mvp.data.Video
import com.selrito.androidtv.ui.activity.BaseActivity
import com.selrito.androidtv.utils.toPlayItem

import com.syvivel.leisureTime.R

import app.common.EventBus
import app.common.Logger

import event.PlayPauseEvent
import event.PurchaseEvent
import model.RecommendVideoItem
import event.VideoSelectEvent

import app.presenter2.CourseCollectionPresenter
import app.presenter2.DetailsVideoPresenter
import app.presenter2.ItemSizePresenter
import app.presenter2.TeacherInfoPresenter
import app.presenter2.VideoInfoPresenter
import app.presenter2.VideoListPresenter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import network.ApiService

import player.PlayProgressCache
import player.PlayerSource
import player.SmallVideoPlayer

import app.presenter.BasePresenter
import app.presenter.DataObserver
import app.presenter.ProgramDetailPresenter

import app.channel.ChannelManager

import rx.Subscription

import app.util.AnalysisUtil
import app.util.AppUtils
import app.util.LoginManager
import app.util.Navigator

import java.util.concurrent.TimeUnit

class ShowDetailsFragment : BaseFragment() {

    private val TAG = "ShowDetailsFragment"
    /**
     * Holds one DetailsVideoPresenter, built in requestDataAsync or lazily by the presenter
     * selector, so every RecommendVideoItem row is bound to the same playerController.
     */
    private var adapter: DetailsVideoPresenter? = null

    /**
     * Embedded player shared with DetailsVideoPresenter; the callbacks registered in attachContext
     * keep currentEpisode and currentSeekTime in step with it.
     */
    private val playerController = SmallVideoPlayer()

    /**
     * Zero-based index into the presenter's videos list of the episode being played or to resume;
     * it is also the start index given to the player with a source list.
     */
    private var currentEpisode = 0
    /**
     * Resume position given to the player with currentEpisode; it is compared against millisecond
     * values and reset to 0 when another episode is chosen or a play limit is hit.
     */
    private var currentSeekTime = 0L
    private var purchaseShown = false

    /**
     * EventBus subscriptions that reload the program detail after a login or a purchase event.
     */
    private var loginSubscription: Subscription? = null
    private var buySubscription: Subscription? = null

    private var columnId: String? = null
    private var programId: String? = null

    private var playLimited = false
    /**
     * True until the saved resume point from the program info has been considered once, by
     * playSmallVideo or by a Video or RecommendVideoItem click; after that the fragment's own
     * episode and position are used.
     */
    private var firstLoad = true
    /**
     * Records whether focus has moved past position 4, so onItemSelected stops the small player
     * only on that move and not on each later selection.
     */
    private var headerCollapsed = false

    /**
     * Maps the program's purchase fields to a state from 0 to 4, which playVideoWithPermission and
     * canResume read. is_buy == 1 takes precedence over pay_type. Otherwise the pay_type strings
     * "0", "1" and "2" give 1, 2 and 3, and anything else gives 4, including a missing presenter
     * or program. Example: is_buy 0 with pay_type "1" gives 2.
     */
    private fun getBuyState(): Int {
        val isBuy = (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.is_buy

        val payType = (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.pay_type

        val state = when {
            isBuy == 1 -> {
                0
            }
            payType == 0.toString() -> {
                1
            }
            payType == 1.toString() -> {
                2
            }
            payType == 2.toString() -> {
                3
            }
            else -> {
                4
            }
        }

        return state
    }

    /**
     * Sends a playback record to the channel record tracker when one exists. With start set it
     * calls record, which takes no duration; otherwise recordWithDuration also gets the duration.
     * The video metadata comes from the entry at currentEpisode, not from the episode argument,
     * and empty strings are sent when the presenter has no such video.
     */
    private fun forwardPlayback(start: Boolean, episode: Int, position: Long, duration: Long) {
        val video = (getPresenter() as ProgramDetailPresenter?)?.videos?.get(currentEpisode)
        val videoProgramId = if (video != null) video.programID.toString() else ""
        val videoProgramName = if (video != null) video.programName.toString() else ""
        val videoId = if (video != null) video.id else ""
        val videoName = if (video != null) video.name else ""
        val playUrl = if (video != null) video.play_url else ""
        val recorder = ChannelManager.getRecordTracker()
        if (start) {
            recorder?.record(videoProgramId, videoProgramName, videoId, videoName, episode, playUrl, position)
        } else {
            recorder?.recordWithDuration(videoProgramId, videoProgramName, videoId, videoName, episode, playUrl, duration, position)
        }
    }

    /**
     * Runs from the player's error callback. When the player has a current source, it builds a
     * multi-line text with the error, the source name and URL, and the program and column ids. It
     * uploads that text from a GlobalScope coroutine, so the upload is not tied to the fragment. A
     * failed upload is passed to ApiService.logException and logged, and is not rethrown.
     */
    private fun reportError(errorCode: Int, errorMsg: String?) {
        Logger.infoWithTag(TAG, "errorRecord")
        val item = playerController.source
        item?.let {
            val video = item.detail
            val id = video?.id
            val content = """
                    TAG::$TAG,
                    PAGE::详情页小视频,
                    errorCode=$errorCode,
                    errorMsg=$errorMsg,
                    videoName=${item.name},
                    videoId=$id,
                    videoUrl=${item.url},
                    programID=$programId,
                    columnID=$columnId
                """.trimIndent()
            GlobalScope.launch {
                try {
                    ApiService.updateRecord(
                        "133", programId.toString(),
                        content
                    ).await()
                } catch (e: Exception) {
                    ApiService.logException(e)
                    Logger.errorWithTag(TAG, "UpdateRecord Record:$e")
                }
            }
        }
    }

    /**
     * Converts each video using its list position as the play index, so entry i of the result
     * matches episode i of the input.
     */
    private fun toPlayerItems(list: List<Video>): List<PlayerSource> {
        val playerSources = list.mapIndexed { index, video ->
            video.toPlayItem(index)
        }
        return playerSources
    }

    /**
     * Builds the playable source list for the clicked video from getBuyState, then opens it full
     * screen or in the small player. States 0 and 2 queue every episode. State 3 does the same
     * only when logged in, and otherwise asks the activity for person data. State 4 opens the
     * purchase flow. State 1 allows only a trial of the first episode. Nothing happens when the
     * videos or program info are missing.
     */
    private fun playVideoWithPermission(video: Video, resumeTime: Long, fullScreen: Boolean) {
        Logger.infoWithTag(
            TAG,
            "BuyPermission IsBuy:${(getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.is_buy}" +
                    "\nFree:${video.disPlayFreeLabel}"
        )
        val videos = (getPresenter() as ProgramDetailPresenter?)?.videos
        val program = (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo

        if (videos != null && program != null) {
            // This is -1 when the video is not in the list; such a value falls into the
            // clickEpisode < 1 branch of state 1 and is passed on as the start index.
            val clickEpisode = videos.indexOf(video)
            // The whole-number allow_time selects between the two trial behaviours below.
            val allowTime = program.allow_time.toInt()

            // 用来设置视频播放源
            val source = mutableListOf<PlayerSource>()

            Logger.infoWithTag(TAG, "handleVideo clickEpisode=$clickEpisode")
            when (getBuyState()) {
                0 -> {
                    source.addAll(toPlayerItems(videos))
                }
                1 -> {
                    // In this state only index 0, or a video missing from the list, can get a
                    // trial; any later episode goes straight to showPermissionDenied.
                    if (clickEpisode < 1) {
                        when (allowTime) {
                            // For this allow_time value the first two episodes are queued: the
                            // first with toPlayItem's defaults, and the second with 1000 ms as
                            // toPlayItem's second argument.
                            9999 -> {
                                videos.subList(0, 2).forEachIndexed { index, v ->
                                    val item = if (index == 0) {
                                        v.toPlayItem(0)
                                    } else {
                                        v.toPlayItem(1, TimeUnit.SECONDS.toMillis(1))
                                    }
                                    source.add(item)
                                }
                            }
                            else -> {
                                // Trial is granted only when allow_time is positive and resumeTime
                                // is more than 3 seconds before it, and then only the clicked
                                // video is queued. Example: allow_time 60 gives a bound of 57000
                                // ms. A resumeTime of 50000 plays with 60000 ms as toPlayItem's
                                // second argument, while 58000 is refused.
                                if (allowTime > 0 && TimeUnit.SECONDS.toMillis((allowTime - 3).toLong()) > resumeTime) {
                                    source.add(
                                        video.toPlayItem(
                                            0, TimeUnit.SECONDS.toMillis(allowTime.toLong())
                                        )
                                    )
                                } else {
                                    showPermissionDenied()
                                }
                            }
                        }
                    } else {
                        showPermissionDenied()
                    }
                }
                2 -> {
                    source.addAll(toPlayerItems(videos))
                }
                3 -> {
                    if (AppUtils.isLoggedIn()) {
                        source.addAll(toPlayerItems(videos))
                    } else {
                        val notifyViews = true
                        (activity as? BaseActivity)?.requestPersonData(
                            notifyViews, object : DataObserver<PersonData> {
                                override fun onSuccess(personData: PersonData) {
                                    purchaseShown = false
                                }
                            }
                        )
                    }
                }
                4 -> {
                    showPermissionDenied()
                }
            }

            // The list is empty when access was refused or handed to requestPersonData; in that
            // case nothing opens and no play event is tracked.
            if (source.isNotEmpty()) {
                if (fullScreen) {
                    // Full screen gets the click index and resumeTime directly, while the small
                    // player goes through playSmallVideo, which uses currentEpisode and
                    // currentSeekTime.
                    Navigator.instance.openFullVideo(requireContext(), null, source, clickEpisode, resumeTime, null)
                } else {
                    playSmallVideo(source)
                }
                AnalysisUtil.trackEvent(requireContext(), "detail_play", video.id)
            }
        }
    }

    /**
     * Decides whether the program's saved 1-based last_play_video_index may serve as a resume
     * point. Zero or a negative value means no history, and index 1 is refused when getBuyState is
     * 1. Examples: index 3 in state 1 gives true, and index 1 in state 0 gives true.
     */
    private fun canResume(last_play_video_index: Int): Boolean {
        if (last_play_video_index <= 0) {
            return false
        }

        if (last_play_video_index == 1 && getBuyState() == 1) {
            return false
        }

        return true
    }

    /**
     * Called from the scroll listener set in createPresenter. The first move to a row past
     * position 4 stops the small player if it is playing. Returning to positions 0 to 4 clears the
     * flag, so the next move down stops it again.
     */
    override fun onItemSelected(position: Int) {
        if (position > 4) {
            // player state 1 means playing
            if (!headerCollapsed && playerController.playerState == 1) {
                playerController.stop()
            }
            headerCollapsed = true
        } else {
            headerCollapsed = false
        }
    }

    /**
     * Receives the full-screen player's result; attachContext registers it under this class's
     * simple name. Only RESULT_OK with request code 233 is handled. Missing extras give episode 0
     * and position 0.
     */
    private val fullVideoResultListener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit =
        { requestCode, resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 233) {
                    val episode = data?.getIntExtra("episode", 0) ?: 0
                    val seekTime = data?.getLongExtra("seekTime", 0L) ?: 0L
                    val callbackType = data?.getIntExtra("callback", 0)

                    // The returned episode and position become the shared resume point before the
                    // matching video is announced through VideoSelectEvent.
                    currentEpisode = episode
                    currentSeekTime = seekTime
                    Logger.infoWithTag(
                        TAG,
                        "FullVideoResult Receive callbackType = $callbackType currentEpisode=$currentEpisode currentSeekTime=$currentSeekTime"
                    )

                    val currentVideo = (getPresenter() as ProgramDetailPresenter?)?.videos?.get(currentEpisode)
                    currentVideo?.let { v -> EventBus.instance.post(VideoSelectEvent(v.rxTag)) }
                    Logger.infoWithTag(TAG, "FullVideoResult currentVideo=$currentVideo")
                    // Any other callback value, including the null that missing data produces,
                    // only updates the resume state and the selected video.
                    when (callbackType) {
                        1 -> {
                            // 已经没有权限，没试看机会了
                            playLimited = true
                            playerController.stop()
                            showPermissionDenied()
                        }
                        2 -> {
                            // 试看了，可以继续播放
                            currentVideo?.let { v -> playVideoWithPermission(v, currentSeekTime, false) }
                        }
                    }
                }
            }
        }

    override fun getTitle(): String = getString(R.string.title_show_details)

    /**
     * Acts on the small player's state. In states 0, 2, 3 and 4 it loads the list and starts at
     * currentEpisode and currentSeekTime. In state 1 it stops the small player and opens the same
     * list and position full screen. Any other state value does nothing.
     */
    private fun playSmallVideo(list: List<PlayerSource>) {
        Logger.infoWithTag(TAG, "DetailState Player State:${playerController.playerState}")
        Logger.infoWithTag(
            TAG,
            "playSmallVideo 1 currentEpisode=$currentEpisode,currentSeekTime=$currentSeekTime"
        )
        when (playerController.playerState) {
            0, 2, 3, 4 -> {
                // On the first start only, the saved 1-based index and time replace the current
                // position when canResume allows it. Example: index 3 with a four-item list gives
                // episode 2 at the saved time, while index 6 with four items falls back to episode
                // 0 at 0. A missing index defaults to 1.
                if (firstLoad) {
                    val lastPlayVideoTime =
                        (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.last_play_video_time?.toLong()
                            ?: 0L
                    val lastPlayVideoIndex =
                        (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.last_play_video_index
                            ?: 1
                    if (canResume(lastPlayVideoIndex)) {
                        if (list.size - 1 >= lastPlayVideoIndex - 1) {
                            currentEpisode = lastPlayVideoIndex - 1
                            currentSeekTime = lastPlayVideoTime
                        } else {
                            currentEpisode = 0
                            currentSeekTime = 0L
                        }
                    }
                    // This is cleared even when canResume refuses, so the saved point is
                    // considered only once.
                    firstLoad = false
                }

                Logger.infoWithTag(
                    TAG,
                    "playSmallVideo 2 currentEpisode=$currentEpisode,currentSeekTime=$currentSeekTime"
                )
                playerController.setSourceList(list, currentEpisode, currentSeekTime)
                playerController.startPlayback()
            }

            1 -> {
                Logger.infoWithTag(
                    TAG,
                    "playSmallVideo 3 currentEpisode=$currentEpisode,currentSeekTime=$currentSeekTime"
                )
                playerController.stop()
                Navigator.instance.openFullVideo(requireContext(), null, list, currentEpisode, currentSeekTime, null)
            }
        }

    }

    /**
     * Called from each refusal path here and from the behaviour 0 action. It starts the order flow
     * for this column and program and always tracks a detail_play event, whatever the order
     * result.
     */
    private fun showPermissionDenied() {
        // A paid order marks the program as bought locally so the next play passes
        // getBuyState without waiting for a reload.
        LoginManager.orderProduct(requireContext(), null, columnId, programId) { success ->
            if (success) {
                (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.is_buy = 1
                purchaseShown = false
            }
        }

        AnalysisUtil.trackEvent(requireContext(), "detail_play", "无播放权限")
    }

    /**
     * Initializes the player with the given context and wires its callbacks and the event
     * subscriptions. The callbacks write currentEpisode and currentSeekTime, so this must run
     * before any playback starts.
     */
    override fun attachContext(rootView: Context) {
        playerController.initialize(rootView)

        playerController.setOnError { i, s ->
            reportError(i, s)
        }

        showBackTitle(AppUtils.getString2(R.string.title_show_details))

        // After a LoginData event the detail is reloaded with uiRefresh false, but only once
        // programId has been read from the arguments.
        loginSubscription = EventBus.instance.subscribe(LoginData::class.java) {
            if (!programId.isNullOrBlank()) {
                (getPresenter() as ProgramDetailPresenter?)?.loadDetail(programId!!, false, null)
            }
        }

        // Unlike the login handler, this does not check programId, so it expects requestDataAsync
        // to have set it.
        buySubscription = EventBus.instance.subscribe(PurchaseEvent::class.java) {
            (getPresenter() as ProgramDetailPresenter?)?.loadDetail(programId!!, false, null)
        }

        // When the player stops at its play limit, the resume point is reset to episode 0 at
        // position 0 and the purchase flow opens.
        playerController.setOnPlaybackStopped {
            Logger.infoWithTag(TAG, "LimitDuration 到达播放限制")

            playLimited = true

            currentEpisode = 0
            currentSeekTime = 0L

            showPermissionDenied()
        }
        // Each time playback starts, the current episode is announced and a start record with the
        // current position is sent.
        playerController.setOnPlaying {
            val currentVideo = (getPresenter() as ProgramDetailPresenter?)?.videos?.get(currentEpisode)
            currentVideo?.let { v -> EventBus.instance.post(VideoSelectEvent(v.rxTag)) }
            forwardPlayback(
                true,
                currentEpisode,
                currentSeekTime, 0L
            )
        }
        // Status changes carry the player's own index and progress. These overwrite the shared
        // resume point before a record with the duration is sent, so forwardPlayback reads
        // metadata for the same episode.
        playerController.setOnStatusChanged { index, progress, videoDuration ->
            currentEpisode = index
            currentSeekTime = progress
            Logger.infoWithTag(
                TAG,
                "setStopListener currentEpisode=$currentEpisode,currentSeekTime=$currentSeekTime"
            )
            forwardPlayback(false, index, progress, videoDuration)
        }
        // On completion the duration is passed as both position and duration; currentEpisode is
        // not updated here.
        playerController.setOnCompletion { index, duration ->
            forwardPlayback(false, index, duration, duration)
        }

        registerResultListener(ShowDetailsFragment::class.java.simpleName, fullVideoResultListener)
    }

    /**
     * Handles clicks by item type. DetailsAction behaviour 0 opens the purchase flow and behaviour
     * 1 requests person data. A Video plays full screen through the permission check.
     * ProgramBaseInfo toggles the favourite or tracks a like. A RecommendVideoItem starts the
     * small player on the current episode.
     */
    override fun onItemClick(item: Any?) {
        super.onItemClick(item)
        if (item is DetailsVideoPresenter.DetailsAction) {
            when (item.behavior) {
                0 -> {
                    showPermissionDenied()
                }
                1 -> {
                    (activity as? BaseActivity)?.requestPersonData(true, object : DataObserver<PersonData> {
                        override fun onSuccess(personData: PersonData) {
                            purchaseShown = false
                        }
                    })
                }
            }

        } else if (item is Video) {
            // The first Video click resumes at the saved time only when the clicked episode is the
            // saved one. Example: with saved index 2, clicking the video at list position 1 sets
            // episode 1 at the saved time; any other video keeps the current values.
            if (firstLoad) {
                val lastPlayVideoTime =
                    (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.last_play_video_time?.toLong() ?: 0L
                val lastPlayVideoIndex =
                    (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.last_play_video_index ?: 1
                val episode = (getPresenter() as ProgramDetailPresenter?)?.videos?.indexOf(item) ?: 0
                if (episode == lastPlayVideoIndex - 1) {
                    currentSeekTime = lastPlayVideoTime
                    currentEpisode = lastPlayVideoIndex - 1
                }
                firstLoad = false
            } else {
                // Later clicks compare item.episode with currentEpisode, and when they differ the
                // position restarts at 0.
                if (currentEpisode != item.episode) {
                    currentSeekTime = 0L
                }
            }
            val seekTime = currentSeekTime
            playVideoWithPermission(item, seekTime, true)
            EventBus.instance.post(VideoSelectEvent(item.rxTag))

        } else if (item is ProgramBaseInfo) {
            if (item.clickType == 2) {
                // clickType 2 toggles the favourite: is_favorite 0 sends state 1 and any other
                // value sends 0, and the tracking label follows the state that was sent.
                val state = if (item.is_favorite == 0) 1 else 0
                (getPresenter() as ProgramDetailPresenter?)?.reportProgramAction(item, state)
                val id = if (state == 1) "收藏" else "取消收藏"
                context?.let { context ->
                    AnalysisUtil.trackEvent(context, "detail_info", id)
                }
            } else {
                context?.let { context ->
                    AnalysisUtil.trackEvent(context, "detail_info", "点赞")
                }
            }

        } else if (item is RecommendVideoItem) {
            // This is the same one-time resume as in playSmallVideo, but without its list-size
            // check; the bounds check below covers that case.
            if (firstLoad) {
                val lastPlayVideoTime =
                    (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.last_play_video_time?.toLong()
                        ?: 0L
                val lastPlayVideoIndex =
                    (getPresenter() as ProgramDetailPresenter?)?.programBaseInfo?.last_play_video_index
                        ?: 1
                if (canResume(lastPlayVideoIndex)) {
                    currentSeekTime = lastPlayVideoTime
                    currentEpisode = lastPlayVideoIndex - 1
                }
                firstLoad = false
            }

            val videos = (getPresenter() as ProgramDetailPresenter?)?.videos
            if (videos != null && videos.isNotEmpty()) {
                try {
                    // An out-of-range episode restarts at episode 0, position 0. Example: a saved
                    // index 6 with four videos.
                    if (currentEpisode >= videos.size) {
                        currentEpisode = 0
                        currentSeekTime = 0L
                    }
                    val currentVideo = videos[currentEpisode]
                    val seekTime = currentSeekTime
                    playVideoWithPermission(currentVideo, seekTime, false)
                } catch (e: Exception) {
                    // errors while starting playback are ignored
                }
            }
        }
    }

    /**
     * Returns early when there are no arguments. Otherwise it reads the column and program ids,
     * passes the column id to the presenter, and starts the detail load with the caller's refresh
     * flag and callback.
     */
    override fun requestDataAsync(uiRefresh: Boolean, refreshCallback: () -> Unit) {
        arguments ?: return
        columnId = requireArguments().getString("column_id")
        programId = requireArguments().getString("program_id")
        requireArguments().getString("video_index")

        (getPresenter() as ProgramDetailPresenter?)?.setColumnId(columnId)

        if (!programId.isNullOrBlank()) {
            (getPresenter() as ProgramDetailPresenter?)?.loadDetail(programId!!, uiRefresh, refreshCallback)

            // The progress listener is set only when a program id exists. Each report stores the
            // player's index and position as the resume point and adds watch time for this
            // program. When the cache runs its callback, a program play call is sent if the host
            // is a BaseActivity.
            playerController.setOnProgress { progress, videoIndex, _ ->
                currentEpisode = videoIndex
                currentSeekTime = progress

                PlayProgressCache.INSTANCE.accumulateWatchTime(programId!!) { programID, increasedTime ->
                    if (requireActivity() !is BaseActivity) return@accumulateWatchTime
                    requestNetworkData(
                        ApiService.programPlayCall(programID), null
                    )
                }
            }
        }

        // A new adapter is made on each data request and replaces any instance the presenter
        // selector built.
        adapter = DetailsVideoPresenter(getPageTag(), playerController)
    }

    /**
     * Also registers the scroll listener that passes row selections to onItemSelected, so
     * selection tracking starts together with the presenter.
     */
    override fun createPresenter(): BasePresenter {
        addScrollListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                holder: RecyclerView,
                itemView: RecyclerView.ViewHolder?,
                position: Int,
                lastPosition: Int,
            ) {
                super.onChildViewHolderSelected(holder, itemView, position, lastPosition)
                this@ShowDetailsFragment.onItemSelected(position)
            }
        })
        return ProgramDetailPresenter()
    }

    override fun createItemPresenter(item: Any?): Presenter? {
        return null
    }

    /**
     * Chooses a row presenter by item type. RecommendVideoItem rows reuse the single adapter bound
     * to playerController, while the other known types get a new presenter on each call. Unknown
     * items use ItemSizePresenter without a click listener.
     */
    override fun getPresenterSelector(): PresenterSelector =
        object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter {
                return when (item) {
                    is RecommendVideoItem -> {
                        if (adapter == null) {
                            adapter = DetailsVideoPresenter(getPageTag(), playerController)
                        }
                        adapter!!.withListener(this@ShowDetailsFragment)
                    }
                    is ProgramBaseInfo -> {
                        VideoInfoPresenter().withListener(this@ShowDetailsFragment)
                    }
                    is RelatedProgram -> {
                        CourseCollectionPresenter().withListener(this@ShowDetailsFragment)
                    }
                    is TeacherInfo -> {
                        TeacherInfoPresenter().withListener(this@ShowDetailsFragment)
                    }
                    is Video -> {
                        VideoListPresenter().withListener(this@ShowDetailsFragment)
                    }
                    else -> {
                        ItemSizePresenter()
                    }
                }
            }
        }

    /**
     * Unregisters the full-screen result listener and the login subscription, then releases the
     * player whose callbacks attachContext installed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterResultListener(ShowDetailsFragment::class.java.simpleName)
        EventBus.instance.unsubscribe(loginSubscription)
        playerController.release()
    }

    /**
     * Whenever the fragment pauses, this posts a PlayPauseEvent and stops the small player.
     */
    override fun onPause() {
        super.onPause()
        EventBus.instance.post(PlayPauseEvent())
        playerController.stop()
    }

    companion object

}
