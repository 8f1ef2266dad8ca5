/*
 * Shows a program list whose top rows hold a small inline video player, and keeps that player in
 * step with focus, visibility and lifecycle. Every start goes through restartVideo, which launches
 * a lazy coroutine that waits 500 ms before calling startPlayback; a cancel inside that window
 * drops the start. Focus moving past scrollThreshold pauses playback, and moving back restarts it.
 * onPause and onHiddenChanged stop playback, and onResume and onHiddenChanged resume it. The
 * presenter supplies the video source, and a full-screen launch returns a seek position to the
 * small player. Player errors are reported to ApiService.
 */
package com.selrito.androidtv.ui.fragment

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.selrito.androidtv.mvp.data.ChildLabel
import com.selrito.androidtv.mvp.data.Program
import com.selrito.androidtv.ui.activity.MainActivity
import com.syvivel.leisureTime.R
import rx.Subscription
import app.util.LoginManager
import app.util.Navigator
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.event.FocusRequestEvent
import item.HeaderItem
import model.RecommendVideoItem
import app.presenter.BasePresenter
import app.presenter.ProgramPresenter
import network.ApiService
import player.PlayerOptions
import player.SmallVideoPlayer
import app.presenter2.ChildLabelPresenter
import app.presenter2.FocusImagePresenter2
import app.presenter2.FocusVideoPresenter2
import app.presenter2.ItemSizePresenter
import app.prefs.UserSession
import app.common.EventBus
import app.common.Logger

class ProgramListFragment : BaseFragment() {
    private val logTag = "ProgramListFragment"
    private val playerManager = SmallVideoPlayer()
    /**
     * Read from the "is_recommend" argument in createPresenter. It selects the row threshold,
     * whether the first start checks the entry intercept, and whether page changes are handled.
     */
    private var recommend = false
    private var columnId: String? = null

    //记录列表是否已滚出视频所在的行
    private var scrolledAway = false
    /**
     * Highest row index still treated as the video's area. createPresenter sets it to 1 in
     * recommend mode and 2 otherwise.
     */
    private var scrollThreshold = 2

    //记录此时页面是否隐藏
    private var hidden = false
    /**
     * Holds the pending delayed start. Cancelling it within the 500 ms delay means startPlayback
     * is never called.
     */
    private var videoJob: Job? = null
    private var busSubscription2: Subscription? = null
    private var seekLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Only the first startVideo in recommend mode checks the entry intercept. Later calls restart
     * without that check.
     */
    private var firstEntry = true

    companion object {
        var layoutMode = 1
    }

    fun createVideoJob(): Job {
        // LAZY keeps the coroutine from running until restartVideo calls start(), so the old job
        // can be cancelled first. Fast focus changes cancel a start before the delay runs out.
        return lifecycleScope.launch(start = CoroutineStart.LAZY) {
            delay(500)
            playerManager.startPlayback()
            Logger.infoWithTag(logTag, "Scope Start")
        }
    }

    fun stopVideo() {
        playerManager.stop()
        // The pending job is cancelled too, so a start that is still waiting cannot resume
        // playback after the stop.
        videoJob?.cancel()
    }

    fun resumeVideo() {
        // Both flags must be clear. For example, unhiding the fragment while focus sits on row 3
        // with threshold 2 leaves the video off.
        if (!scrolledAway && !hidden) {
            startVideo()
        }
    }

    fun pauseVideo() {
        Logger.infoWithTag(logTag, "pauseVideo")
        playerManager.pause()
        videoJob?.cancel()
    }

    fun startVideo() {
        if (recommend) {
            // On first entry with an intercept present, no start happens here. The intercept
            // callback in requestDataAsync calls restartVideo instead. firstEntry is cleared on
            // both branches.
            if (firstEntry) {
                val enterIntercept = UserSession.getInstance(requireContext()).enterIntercept
                if (enterIntercept == null) {
                    Logger.infoWithTag(logTag, "startVideo Invoke Enter")
                    restartVideo()
                } else {
                    Logger.infoWithTag(logTag, "startVideo Not Invoke")
                }
                firstEntry = false
            } else {
                Logger.infoWithTag(logTag, "startVideo Invoke Second")
                restartVideo()
            }
        } else {
            Logger.infoWithTag(logTag, "startVideo Invoke Normal")
            restartVideo()
        }
    }

    private fun restartVideo() {
        // Cancels any live job so that only one delayed start is pending at a time.
        if (videoJob != null && videoJob?.isCancelled == false) {
            videoJob?.cancel()
        }
        videoJob = createVideoJob()
        videoJob?.start()
    }

    override fun onItemSelected(position: Int) {
        // With threshold 2, moving from row 3 to row 2 clears scrolledAway and starts the video.
        // Moving from 2 to 3 pauses it once, and a later move from 3 to 4 does not pause again
        // because the flag is already set.
        if (position <= scrollThreshold) {
            if (scrolledAway) {
                startVideo()
            }
            scrolledAway = false
        } else {
            if (!scrolledAway) {
                pauseVideo()
            }
            scrolledAway = true
        }
    }

    override fun getTitle(): String {
        return getString(R.string.title_program_list)
    }

    override fun attachContext(context: Context) {
        playerManager.createPlayer(context, PlayerOptions(0, 0, 1, 3, null))
        // Player errors go to recordError, which reports them only when the player has a source.
        playerManager.setOnError { errorCode, errorMsg ->
            recordError(errorCode, errorMsg)
        }

        // The launcher is handed to openFullVideo. On return, the "seekTime" extra resumes the
        // small player at that position, or at 0 if there is no data or extra.
        seekLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val start = result.data?.getLongExtra("seekTime", 0) ?: 0
                Logger.infoWithTag(logTag, "initView Receive $start")
                playerManager.startPlayback()
                playerManager.seekTo(start)
            }
    }

    override fun onItemClick(item: Any?) {
        super.onItemClick(item)
        when (item) {
            is ChildLabel -> {
                (getPresenter() as ProgramPresenter?)?.selectChildLabel(item)
            }

            is RecommendVideoItem -> {
                // Passes the small player's current position so full-screen playback can continue
                // from the same point.
                Navigator.instance.openFullVideo(
                    requireContext(),
                    item.source,
                    null, 0,
                    playerManager.currentPosition,
                    seekLauncher
                )
            }
        }
    }

    override fun requestDataAsync(refresh: Boolean, callback: () -> Unit) {
        // "child_column_id" becomes the default child label, while "column_id" is stored for error
        // reports and sent to the presenter only when not blank.
        val columnId = requireArguments().getString("child_column_id")
        val defaultProgramId = requireArguments().getString("focus_program_id")
        this.columnId = requireArguments().getString("column_id")
        val presenter = getPresenter() as ProgramPresenter?
        if (!this.columnId.isNullOrBlank()) {
            presenter?.setColumnId(this.columnId!!)
        }
        presenter?.setDefaultChildId(columnId)
        presenter?.setFocusProgramId(defaultProgramId)
        // Subscribes only when a focus program id is given. An unhandled event scrolls to its row,
        // and 100 ms later the same position is posted again marked handled, which this handler
        // then ignores.
        if (!defaultProgramId.isNullOrEmpty()) {
            busSubscription2 = EventBus.instance
                .subscribe(FocusRequestEvent::class.java) {
                    if (!it.isHandled) {
                        scrollRows(it.position)
                        view?.postDelayed({
                            EventBus.instance.post(FocusRequestEvent(it.position, true))
                        }, 100)
                    }
                }
        }
        // The loaded item's source becomes the small player's source. Playback itself still waits
        // for startVideo.
        presenter?.loadPrograms(recommend) { item ->
            //节目列表需要播放
            playerManager.setSource(item.source, 0)
        }
        // When an entry intercept exists in recommend mode, the dialog callback reloads the data
        // and starts the video that startVideo skipped on first entry.
        if (recommend) {
            val enterIntercept = UserSession.getInstance(requireContext()).enterIntercept
            if (enterIntercept != null) {
                LoginManager.showIntercept(
                    requireContext(),
                    enterIntercept.item_content
                ) {
                    reloadData()
                    restartVideo()
                }
            }
        }
    }

    override fun createPresenter(): BasePresenter {
        // Sets recommend and scrollThreshold for the rest of the fragment. Outside recommend mode,
        // row selection changes are forwarded to onItemSelected.
        recommend = requireArguments().getBoolean("is_recommend", false)
        if (recommend) {
            scrollThreshold = 1
            attachTarget(1)
        } else {
            scrollThreshold = 2
            addScrollListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    view: RecyclerView?,
                    holder: RecyclerView.ViewHolder?,
                    row: Int,
                    focusRow: Int
                ) {
                    super.onChildViewHolderSelected(view, holder, row, focusRow)
                    onItemSelected(row)
                }
            })
        }
        return ProgramPresenter()
    }

    override fun createItemPresenter(item: Any?): Presenter? {
        return null
    }

    override fun onPageChanged(position: Int) {
        // Handled only in recommend mode. Any position other than 1 selects the matching
        // MainActivity tab.
        if (!recommend) return
        (activity as? MainActivity)?.apply {
            if (position != 1) {
                selectTabByKeyCode(position, false)
            }
        }
    }

    override fun getPresenterSelector(): PresenterSelector {
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter {
                // This is the presenter2 ProgramPresenter, not the data presenter. Program and
                // HeaderItem presenters get no listener. All other presenters get this fragment as
                // listener, so their clicks reach onItemClick.
                if (item is Program) {
                    return app.presenter2.ProgramPresenter()
                }
                if (item is HeaderItem) {
                    return ItemSizePresenter()
                }
                return when (item) {
                    is ChildLabel -> ChildLabelPresenter()
                    is RecommendVideoItem -> FocusVideoPresenter2(getPageTag(), playerManager)
                    else -> FocusImagePresenter2(null)
                }.withListener(this@ProgramListFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.instance.unsubscribe(busSubscription2)
        // Releases the player that attachContext created, once the view is gone.
        playerManager.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.infoWithTag(logTag, "onHiddenChanged")
        // Stored so that resumeVideo will not start playback while the fragment is hidden.
        this.hidden = hidden
        if (hidden) {
            stopVideo()
        } else {
            resumeVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.infoWithTag(logTag, "onPause")
        stopVideo()
    }

    override fun onResume() {
        super.onResume()
        Logger.infoWithTag(logTag, "onResume")
        resumeVideo()
    }

    private fun recordError(errorCode: Int, errorMsg: String) {
        Logger.infoWithTag(logTag, "errorRecord")
        // If there is no source, nothing is reported. A blank name is replaced with the fixed
        // label below.
        val source = playerManager.source ?: return
        var videoName = source.name
        if (videoName.isNullOrBlank()) {
            videoName = "节目列表小视频窗"
        }
        val errContent = """
                TAG::${logTag},
                errorCode=${errorCode},
                errorMsg=${errorMsg},
                videoName=${videoName},
                columnId=${columnId},
                videoUrl=${source.url},
            """.trimIndent()

        // The report runs in GlobalScope, outside the fragment lifecycle. A failed call is logged
        // and not rethrown.
        GlobalScope.launch {
            try {
                ApiService.recordErrorAsync(
                    "133",
                    columnId.toString(),
                    errContent
                ).await()
            } catch (e: Exception) {
                ApiService.logFailure(e)
                Logger.errorWithTag(logTag, "UpdateRecord Record:$e")
            }
        }
    }
}
