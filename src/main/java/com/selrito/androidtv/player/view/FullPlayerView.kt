/*
 * Hosts a full-screen video player: it inflates a surface and control bar, hands the surface to a
 * FullPlayerModule and registers listener objects, each built around this view, for the player's
 * callbacks. Playback begins with startPlayer, which copies the episode list, then startVideo,
 * which selects an episode, starts it, seeks if a resume time is given and records the start.
 * Remote keys and touch gestures move the seek bar one step at a time, and a debounced coroutine
 * then applies the bar's value through seekUp. History updates, error reports and point requests
 * go through ApiService in coroutines that catch and log their failures instead of rethrowing
 * them.
 */
package com.selrito.androidtv.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.selrito.androidtv.mvp.data.Video
import com.selrito.androidtv.ui.activity.FullVideoActivity
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.setTouchClickListener
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import app.common.Logger
import app.util.AnalysisUtil
import app.util.AppUtils
import app.util.DeviceInfo
import app.util.TextFormatter
import app.channel.ChannelManager
import network.ApiService
import player.FullPlayerModule
import player.PlayProgressCache
import player.PlayerSource
import playerlistener.BufferPercentListener
import playerlistener.BufferingListener
import playerlistener.CompleteListener
import playerlistener.DurationListener
import playerlistener.EndListener
import playerlistener.ErrorListener
import playerlistener.PauseListener
import playerlistener.PlayProgressListener
import playerlistener.SeekBarListener
import playerlistener.StartListener
import playerlistener.StoppedListener
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Expects to be inflated from XML, since only the (Context, AttributeSet?) constructor exists; all
 * child views are looked up once in init.
 */
class FullPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val tag = "FullPlayerView"
    private val maxSeekLevel = 5
    private val playerManager = FullPlayerModule()
    /**
     * Episodes for the current session; currentEpisode indexes into it, so sendRecord, sendPoint
     * and startVideo throw if it is empty or the index is out of range.
     */
    internal val sourceList = mutableListOf<PlayerSource>()
    private var player_surface: SurfaceView? = null
    internal var player_btn: ImageView? = null
    private var player_controller: LinearLayoutCompat? = null
    private var player_current_tv: TextView? = null
    internal var player_duration_tv: TextView? = null
    internal var player_seek: AppCompatSeekBar? = null
    internal var player_loading: ProgressBar? = null
    private var fast_view: ImageView? = null
    internal var player_name: TextView? = null
    private var backImage: ImageView? = null
    internal var controlsVisible = false
    /**
     * Reset to 0 by every showControls call, including when the controls are already visible.
     */
    internal var controlsTimer = 1
    /**
     * Tracks which icon fast_view shows, so seekBy swaps the drawable only when the seek direction
     * flips.
     */
    private var isFastForward = false
    private var lastSourceName: String? = null
 
    private lateinit var gestureDetector: GestureDetector
    internal var playerViewStopListener: ((episodeIndex: Int, seekTime: Long) -> Unit)? = null
    internal var limitListener: (() -> Unit)? = null

    private var fastForwardJob: Job? = null

    /**
     * Counts sendPoint calls; it is set to 500 after a successful request, which keeps every later
     * call above the 305 cutoff.
     */
    private var sendPointCount = 0
    internal var duration = 0L
    private var currentEpisode = 0
    internal var isRecording = false
    /**
     * True from the first seek step until 200 ms after the debounced seekUp has run.
     */
    internal var isSeeking = false
    private var lastSource: PlayerSource? = null
    /**
     * Together with lastSource, holds the last values passed to updateRecord so that a repeated
     * identical call sends nothing.
     */
    private var lastRecordTime = 0L
    private var lastPlayedSource: PlayerSource? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_player, this)
        player_surface = findViewById(R.id.player_surface)
        player_btn = findViewById(R.id.player_btn)
        player_controller = findViewById(R.id.player_controller)
        player_current_tv = findViewById(R.id.player_current_tv)
        player_duration_tv = findViewById(R.id.player_duration_tv)
        player_seek = findViewById(R.id.player_seek)
        player_loading = findViewById(R.id.player_loading)
        fast_view = findViewById(R.id.fast_view)
        player_name = findViewById(R.id.player_name)
        backImage = findViewById(R.id.backImage)
        // Keeps the surface below the window so that the controller, loading and icon views
        // inflated with it can draw over the video.
        player_surface?.setZOrderOnTop(false)
        playerManager.initialize(context)
        playerManager.setSurface(player_surface)
        
        if (DeviceInfo.isTv()) {
            backImage?.show()
        }
        backImage?.setOnClickListener {
            finishActivity()
        }
        backImage.setTouchClickListener()

        playerManager.onDuration = DurationListener(this)
        playerManager.onError = ErrorListener(this)
        player_btn?.setOnClickListener {
            togglePlayPause()
        }
        playerManager.onStart = StartListener(this)
        playerManager.onPause = PauseListener(this)
        playerManager.onStopped = StoppedListener(this)
        playerManager.onBuffering = BufferingListener(this)
        playerManager.onBufferPercent = BufferPercentListener(this)
        playerManager.onComplete = CompleteListener(this)
        playerManager.onPlayProgress = PlayProgressListener(this)
        playerManager.onEnd = EndListener(this)
        player_loading?.gone()
        player_seek?.setOnSeekBarChangeListener(SeekBarListener(this))
        // Consume clicks on the view itself
        this.setOnClickListener {
            
        }
        initGestureDetector()
        controlsVisible = true
        // Starting as true means the first forward seek keeps whatever image fast_view has from
        // the layout; only a rewind changes it.
        isFastForward = true
    }
    internal fun setCurrentDurationText(time: Long) {
        player_current_tv?.text = TextFormatter.instance.formatDuration(time)
    }

    /**
     * Reads column and program fields from the current episode's Video, using empty strings when
     * it has none. isUpdate picks recordWithDuration, which also passes the duration field, over
     * record. If ChannelManager has no tracker, nothing is recorded.
     */
    fun sendRecord(isUpdate: Boolean, time: Long) {
        val source = sourceList[currentEpisode]
        val video:Video? = source.detail
        val programID = if (video != null) video.programID.toString() else ""
        val programName = if (video != null) video.programName.toString() else ""
        val columnID = if (video != null) video.id else ""
        val columnName = if (video != null) video.name else ""
        val tracker = ChannelManager.getRecordTracker()
        if (isUpdate) {
            tracker?.recordWithDuration(programID, programName, columnID, columnName, currentEpisode, source.url, time, duration)
        } else {
            tracker?.record(programID, programName, columnID, columnName, currentEpisode, source.url, time)
        }
    }

    /**
     * Example: time 30000 with duration 120000 gives 30000*100/120000 = 25. Float math avoids
     * overflowing the Long product before the division.
     */
    fun progressPercent(time: Long): Int {
        return ((time * 100f / duration)).toInt()
    }

    /**
     * Does nothing beyond logging when the player has no source. IDs default to "0", and a null or
     * blank Video id is also turned into "0" before the report is built.
     */
    fun reportError(code: Int, msg: String) {
        Logger.infoWithTag(tag, "errorRecord code=$code,msg=$msg")
        val source: PlayerSource = playerManager.source ?: return
        val video:Video? = source.detail
        var programID = "0"
        var columnID: String = "0"  
        var contentId: String? = "0"
        if (video != null) {
            programID = video.programID ?: programID
            columnID = video.columnID ?: columnID
            contentId = video.id
        }
        if (contentId.isNullOrBlank()) {
            contentId = "0"
        }
        val org = """
                TAG::$tag,
                PAGE:全屏播放,
                errorCode=${code},
                errorMsg=$msg,
                videoName=${source.name},
                videoId=$contentId,
                videoUrl=${source.url},
                programID=${programID},
                columnID=${columnID}
            """.trimIndent()
        // Fire-and-forget; the caller is never told whether the report succeeded.
        GlobalScope.launch {
            try {
                ApiService.reportRecord("133", contentId.toString(), org).await()
            } catch (e: Exception) {
                ApiService.logError(e)
                Logger.errorWithTag(tag, "errorRecord Record:$e")
            }
        }
    }

    /**
     * Moves the seek bar by level without touching playback; the real seek happens later through
     * restartSeekTimer. silent is true for touch scrolls, which skip the fast-forward or rewind
     * icon and keep the play button as it is.
     */
    fun seekBy(level: Int, silent: Boolean) {
        showControls()
        restartSeekTimer()
        var progress = player_seek?.progress ?: 0
        Logger.infoWithTag(tag, "PlayerSeek Down $progress")
        player_seek?.progress = progress + level
        if (!silent) {
            if (level > 0) {
                if (!isFastForward) {
                    isFastForward = true
                    fast_view?.setImageResource(R.drawable.video_fast_forward)
                }
            } else {
                if (isFastForward) {
                    isFastForward = false
                    fast_view?.setImageResource(R.drawable.video_fast_rewind)
                }
            }
            fast_view?.show()
            player_btn?.gone()
        }
    }
    /**
     * Has no effect unless the view's context is itself a FullVideoActivity.
     */
    fun finishActivity() {
        if (context is FullVideoActivity) {
            (context as FullVideoActivity).finish()
        }
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    Logger.infoWithTag(tag, "onDoubleTap $e")
                    togglePlayPause()
                    return super.onDoubleTap(e)
                }

                // Applies the seek bar position at once; if a scroll has already started the
                // debounce timer, seekUp runs again when that timer fires.
                override fun onFling(e1: MotionEvent, e2: MotionEvent, x: Float, y: Float): Boolean {
                    Logger.infoWithTag(tag, "onFling e1=$e1,e2=$e2,velocityX=$x,velocityY=$y")
                    seekUp()
                    return super.onFling(e1, e2, x, y)
                }

                // x is the scroll distance since the last callback, so a positive value means the
                // finger moved left, which rewinds. Example: once the finger is more than 50 px
                // from where it went down, every further scroll callback moves the bar by one step
                // in the matching direction.
                override fun onScroll(e1: MotionEvent, e2: MotionEvent, x: Float, y: Float): Boolean {
                    Logger.infoWithTag(tag, "onScroll e1=$e1,e2=$e2,velocityX=$x,velocityY=$y")
                    if (abs(e1.x - e2.x) > 50) {
                        if (x > 0) {
                            seekBy(-1,true)
                        } else {
                            seekBy(1,true)
                        }
                    }
                    return super.onScroll(e1, e2, x, y)
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    Logger.infoWithTag(tag, "onSingleTapUp $e")
                    if (controlsVisible) {
                        hideControls()
                    } else {
                        showControls()
                    }
                    return super.onSingleTapUp(e)
                }
            }
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Lets the detector see every event first and falls back to the default handling when it
        // does not claim one.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        // Only key-down events are handled; the matching key-up events go to the default dispatch.
        // Left and rewind, and right and fast-forward, each move the seek bar by the same single
        // step.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when(event.keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    togglePlayPause()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    seekBy(-1,false)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    seekBy(1,false)
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    seekBy(-1,false)
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    seekBy(1,false)
                    return true
                }
                else -> {

                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Fades the controls by alpha only, so the views keep their layout and can still receive
     * clicks while they are invisible.
     */
    fun hideControls() {
        if (!controlsVisible) return
        player_controller?.animate()?.alpha(0f)?.start()
        backImage?.animate()?.alpha(0f)?.start()
        controlsVisible = false
    }

    fun showControls() {
        controlsTimer = 0
        if (controlsVisible) {
            return
        }
        player_controller?.animate()?.alpha(1f)?.start()
        backImage?.animate()?.alpha(1f)?.start()
        controlsVisible = true
    }

    /**
     * Debounces seeking: each call cancels the pending job, so seekUp runs only once, 1 s after
     * the last seek step. Needs an AppCompatActivity context for its lifecycleScope; with any
     * other context the bar still moves but this timer never applies it.
     */
    fun restartSeekTimer() {
        if (context !is AppCompatActivity) {
            return
        }
        isSeeking = true
        fastForwardJob?.cancel()
        fastForwardJob = (context as AppCompatActivity).lifecycleScope.launch {
            delay(1000)
            seekUp()
            delay(200)
            isSeeking = false
        }
    }

    fun pause() {
        Logger.infoWithTag(tag, "pause")
        playerManager.pausePlayback()
    }

    /**
     * Any state other than the two listed returns without showing the controls.
     */
    fun togglePlayPause() {
        when (playerManager.state) {
            // playing
            1 -> {
                playerManager.pausePlayback()
            }
            // paused
            2 -> {
                playerManager.startPlayback()
            }
            else -> return
        }
        showControls()
    }
    /**
     * Skips a repeated event for the same source and option. The last values are stored even when
     * there is no source, so a later call with a null source and the same option is also skipped.
     */
    fun updatePlayOpt(opt:String) {
        val source = playerManager.source
        if (lastPlayedSource == source && lastSourceName == opt) {
            return
        }
        lastPlayedSource = source
        lastSourceName = opt
        if (source != null) {
            AnalysisUtil.trackEvent(context, "video_play_opt", "全屏-"+opt+"-"+source.name)
        }
    }

    fun release() {
        Logger.infoWithTag(tag, "release")
        playerManager.release()
    }
    /**
     * The first 299 calls only count. From the 300th call on, each call runs the request path
     * until the counter passes 305. A failed request lowers the counter again, which gives the
     * window one more call, and a success sets it to 500, which ends it.
     */
    fun sendPoint() {
        if (sendPointCount > 305){
            return
        }
        sendPointCount++
        if (sendPointCount < 300){
            return
        }
        val video:Video? = sourceList[currentEpisode].detail
        val programId = video?.programID
        if (!programId.isNullOrBlank()) {
            // The callback's programId shadows the outer value; the request uses the one
            // PlayProgressCache hands back.
            PlayProgressCache.INSTANCE.accumulateWatchTime(programId) { programId, pt ->
                MainScope().launch {
                    try {
                        val result = ApiService.requestSendPoint(programId).await()
                        Logger.infoWithTag(tag, "PlayerResult " + Gson().toJson(result))
                        if (result.return_code == "42201" || result.return_code == "0"){
                            sendPointCount = 500
                        }
                    } catch (e: Exception) {
                        sendPointCount--
                        ApiService.logError(e)
                    }
                }
            }
        }
    }
    fun startPlayer(playerSources: List<PlayerSource>, episode: Int, progress: Long) {
        Logger.infoWithTag(tag, "start")
        player_btn?.gone()
        fast_view?.gone()
        // Copies the list instead of keeping the caller's, so later changes to that list do not
        // reach this view.
        sourceList.clear()
        sourceList.addAll(playerSources)
        startVideo(episode, progress)
    }

    fun startVideo(episode: Int, progress: Long) {
        Logger.infoWithTag(tag, "startVideo episode=$episode,seekTime=$progress")
        val source = sourceList[episode]
        currentEpisode = episode
        playerManager.setSource(source)
        playerManager.startPlayback()
        // The seek comes after startPlayback, and only for a positive resume time. The start is
        // then recorded with that time, which is 0 or less for a fresh start.
        if (progress > 0) {
            playerManager.seekTo(progress)
        }
        sendRecord(false,progress)
    }

    /**
     * Resumes playback and sends the seek bar's progress to seekToPercent, so the bar's value is
     * treated as a percentage, not as a time.
     */
    fun seekUp() {
        val progress = player_seek?.progress ?: 0
        Logger.infoWithTag(tag, "PlayerSeek Up $progress")
        playerManager.startPlayback()
        playerManager.seekToPercent(progress)
        fast_view?.gone()
    }

    /**
     * Returns the player's current playback position, not the total length held in duration.
     */
    fun getCurrentDuration(): Long {
        return playerManager.position
    }

    fun getCurrentEpisode(): Int {
        return currentEpisode
    }

    /**
     * Changes only the index; the player keeps its current source until startVideo is called.
     */
    fun setCurrentEpisode(episode: Int) {
        currentEpisode = episode
    }

    fun updateRecord(showtime: Long) {
        Logger.infoWithTag(tag, "UpdateRecord")
        if (!isRecording) {
            return
        }
        val source = playerManager.source
        // isSameVideo must be read before lastSource is overwritten. Because both values are
        // stored before the null checks, a call whose source or IDs are missing still counts as
        // the latest one for deduplication.
        if (source == lastSource && showtime == lastRecordTime) {
            return
        }
        val isSameVideo = source == lastSource
        lastSource = source
        lastRecordTime = showtime
        if (source == null) {
            return
        }
        val video:Video = source.detail ?: return
        val programID = video.programID ?: return
        val columnID = video.columnID ?: return
        GlobalScope.launch {
            try {
                val result = ApiService.updateRecord(programID,columnID,showtime,isSameVideo,video.id).await()
                // Set only after the update request returns without an exception.
                AppUtils.setNeedsRefresh(true)
                Logger.errorWithTag(tag, "UpdateRecord Record:" + Gson().toJson(result))
            } catch (e: Exception) {
                ApiService.logError(e)
                Logger.errorWithTag(tag, "UpdateRecord Record:$e")
            }
          
        }
    
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.infoWithTag(tag, "onDetachedFromWindow")
        // Releases the player when the view leaves the window, in addition to any explicit
        // release() call.
        playerManager.release()
    }

    fun setPlayerViewStopListener(listener: (episodeIndex: Int, seekTime: Long) -> Unit) {
        this.playerViewStopListener = listener
    }

    fun setLimitListener(listener: () -> Unit) {
        this.limitListener = listener
    }
}
