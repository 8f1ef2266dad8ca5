/*
 * Runs a small embedded video player on a recommendation page, starting, pausing and resuming it
 * as the page is shown, hidden, resumed or paused, or as row selection moves. The player is
 * created when a context is attached, gets its source from the presenter's data load, and is
 * released with the view. Playback always starts through a lazily started coroutine that waits 500
 * ms. currentJob holds the latest such job, so any pause, stop or restart cancels a pending start.
 * Clicking a video opens full-screen playback, whose result resumes the small player at the
 * returned position, and player errors are uploaded as a record.
 */
package com.selrito.androidtv.ui.fragment

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.selrito.androidtv.mvp.data.Rebo
import com.selrito.androidtv.ui.activity.MainActivity
import com.syvivel.leisureTime.R
import app.util.LoginManager
import app.util.Navigator
import app.presenter.BasePresenter
import app.presenter.RecommendPresenter
import model.PauseEvent
import model.RecommendVideoItem
import app.presenter2.FocusImagePresenter2
import app.presenter2.FocusVideoPresenter
import app.presenter2.ReboRecommendDelegate
import network.ApiService
import player.PlayerOptions
import player.SmallVideoPlayer
import app.common.EventBus
import app.common.Logger.errorWithTag
import app.common.Logger.infoWithTag
import app.prefs.UserSession
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecommendFragment : BaseFragment() {

    /**
     * When true, show and hide changes drive playback and row selection is ignored. When false,
     * the selected row position drives playback instead.
     */
    private var mainScreenActive = false
    private val mediaManager = SmallVideoPlayer()
    private val logTag = "RecommendFragment"

    private var currentJob: Job? = null
    /**
     * Set when row selection paused the video, so onResume does not restart it while
     * mainScreenActive is false.
     */
    private var videoPaused = false
    /**
     * Only the first startVideo call is gated on there being no stored enter intercept. Every
     * later call restarts playback unconditionally.
     */
    private var firstStart = true
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    override fun getTitle(): String = getString(R.string.title_main_rec)

    override fun attachContext(context: Context) {
        mediaManager.also {
            it.createPlayer(context, PlayerOptions(0, 0, 1, 3, null))
            it.setOnError { errorCode, errorMsg ->
                errorRecord(errorCode, errorMsg)
            }
        }
        requireActivity().run {
            if (this is MainActivity) {
                // Stays false when the host activity is not a MainActivity.
                mainScreenActive = isFragmentMode()
            }
        }
        //通过registerForActivityResult 注册回调
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val seek = (result.data?.getLongExtra("seekTime", 0L) ?: 0L)
            // The seek value falls back to 0 when the result has no data or no seekTime extra, so
            // playback then resumes from the beginning.
            infoWithTag("FullVideoResult", "Receive $seek")
            mediaManager.startPlayback()
            mediaManager.seekTo(seek)
        }
    }

    override fun requestDataAsync(forceRefresh: Boolean, callback: () -> Unit) {
        (getPresenter() as RecommendPresenter?)?.run {
            // The lambda hands the loaded item's source to the shared player at offset 0.
            loadRecommend(forceRefresh, callback) { byte ->
                mediaManager.setSource(byte.source, 0)
            }
        }
        // With a stored enter intercept, the first startVideo is skipped, so playback instead
        // begins here once the intercept callback reloads data.
        UserSession.getInstance(requireContext()).getEnterIntercept()?.also {
            LoginManager.showIntercept(requireContext(), it.item_content) {
                reloadData()
                currentJob = startNewVideoJob()
                currentJob?.start()
            }

        }

    }

    override fun createPresenter(): BasePresenter {
        attachTarget(1)
        return RecommendPresenter()
    }

    override fun getPresenterSelector(): PresenterSelector = object : PresenterSelector() {
        override fun getPresenter(item: Any): Presenter {
            // Video items get a presenter bound to this fragment's own player. Any item that is
            // neither a video nor a Rebo falls back to an image presenter.
            val presenter = when (item) {
                is RecommendVideoItem -> FocusVideoPresenter(getPageTag(), mediaManager)
                is Rebo -> ReboRecommendDelegate()
                else -> FocusImagePresenter2(null)
            }
            return presenter.withListener(this@RecommendFragment)
        }
    }


    override fun onItemClick(item: Any?) {
        super.onItemClick(item)
        if (item is RecommendVideoItem) {
            // Passes the small player's current position so full-screen playback can continue from
            // it. The launcher returns the seek time handled in attachContext.
            Navigator.instance.openFullVideo(
                requireContext(),
                item.source,
                null, 0,
                mediaManager.getCurrentPosition(),
                resultLauncher
            )
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        infoWithTag(logTag, "onDestroyView")
        //release播放器
        mediaManager.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        infoWithTag(logTag, "Hidden $hidden")
        // Outside main-screen mode, onItemSelected controls playback instead.
        if (mainScreenActive) {
            if (hidden) {
                pauseVideo()
            } else {
                //恢复播放逻辑
                startVideo()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.instance.post(PauseEvent())
        // Cancelling the job stops a delayed startPlayback from firing after the fragment is
        // paused.
        mediaManager.stop()
        currentJob?.cancel()
        infoWithTag(logTag, "onPause")

    }

    override fun onResume() {
        super.onResume()
        // For example, with mainScreenActive false and videoPaused true, resuming leaves the video
        // paused.
        if (!isHidden && (mainScreenActive || !videoPaused)) {
            //恢复播放逻辑
            startVideo()
        }
        infoWithTag(logTag, "OnResume")
    }


    override fun onItemSelected(position: Int) {
        if (!mainScreenActive) {
            // Rows 0 and 1 keep the video playing. Selecting row 2 pauses it and sets videoPaused,
            // and moving back to row 1 restarts it. The flag prevents repeated pause or start
            // calls on every selection.
            if (position <= 1) {
                //播放视频
                if (videoPaused) {
                    startVideo()
                }
                videoPaused = false
            } else {
                if (!videoPaused) {
                    pauseVideo()
                }
                videoPaused = true
            }
        }
    }

    override fun onPageChanged(lastKey: Int) {
        requireActivity().run {
            if (this is MainActivity) {
                // Key 1 is not forwarded. Any other key selects its tab with false as the second
                // argument.
                if (lastKey != 1) {
                    selectTabByKeyCode(lastKey, false)
                }
                infoWithTag(logTag, "Invoke LastKey:$lastKey")
            }
        }

    }

    override fun createItemPresenter(item: Any?): Presenter? = null

    private fun pauseVideo() {
        infoWithTag(logTag, "pauseVideo")
        mediaManager.pause()
        // Cancels a start still in its 500 ms delay, so a quick pause is not overridden.
        currentJob?.cancel()
    }

    private fun startVideo() {
        if (firstStart) {
            val enter = UserSession.getInstance(requireContext()).getEnterIntercept()
            if (enter == null) {
                infoWithTag(logTag, "startVideo Invoke Enter")
                restartVideo()
            } else {
                infoWithTag(logTag, "startVideo Not Invoke")
            }
            // Cleared whether or not playback started, so the intercept check happens only once.
            firstStart = false
        } else {
            infoWithTag(logTag, "startVideo Invoke Second")
            restartVideo()
        }
    }

    private fun startNewVideoJob(): Job {
        currentJob?.cancel()
        // LAZY means nothing runs until the caller calls start(). lifecycleScope cancels the job
        // when the fragment's lifecycle ends.
        return this@RecommendFragment.lifecycleScope.launch(
            start = CoroutineStart.LAZY
        ) {
            delay(500)
            mediaManager.startPlayback()
        }
    }

    private fun restartVideo() {
        currentJob?.run {
            if (!isCancelled) {
                cancel()
            }
        }
        currentJob = startNewVideoJob()
        currentJob?.start()
    }

    /**
     * 异常上报
     */
    private fun errorRecord(errorCode: Int, errorMsg: String) {
        infoWithTag(logTag, "errorRecord")
        // Nothing is reported when the player has no source.
        val source = mediaManager.getSource()
        if (source != null) {
            // A null or blank name is replaced by a fixed label.
            val videoName = source.getName()?.let {
                if (!it.isBlank()) {
                    it
                } else {
                    "首页推荐小视频窗"
                }
            } ?: "首页推荐小视频窗"
            val msg = """
                TAG::$logTag,
                errorCode=$errorCode,
                errorMsg=$errorMsg,
                videoName=$videoName,
                videoUrl=${source.getUrl()},
            """.trimIndent()

            // The upload is not tied to the fragment's lifecycle. A failed upload is passed to
            // reportException and logged, not rethrown.
            GlobalScope.launch {
                try {
                    ApiService.uploadRecord("133", "0", msg).await()
                } catch (e: Exception) {
                    ApiService.reportException(e)
                    errorWithTag("UpdateRecord", "Record:$e")
                }
            }
        }
    }

}
