/*
 * Plays a list of PlayerSource items full screen, starting from the episode and seek time passed
 * in the intent extras. It returns the current episode, the playback position and a callback flag
 * to the caller. The flag is 1 when the player's limit listener fires and 2 when the user presses
 * back. Both exit paths go through finishWithResult, which pauses and releases the player.
 */
package com.selrito.androidtv.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import app.common.Logger
import app.util.AnalysisUtil
import com.selrito.androidtv.player.view.FullPlayerView
import com.syvivel.leisureTime.R
import player.PlayerSource

class FullVideoActivity : BaseActivity() {

    private var player: FullPlayerView? = null
    private var limitReached = false
    private val tag6 = "FullVideoActivity"

    override fun getLayoutId() = R.layout.activity_full_video

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event ?: return super.onKeyDown(keyCode, event)
        // Back is consumed only on ACTION_DOWN, so the finish runs once per press and other keys
        // reach the default handling.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    finishWithResult()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The episode and position are read before release() so they reflect the playback state at
     * exit rather than a released player.
     */
    private fun finishWithResult() {
        player?.pause()
        val resultIntent = Intent()
        resultIntent.putExtra("callback", if (limitReached) 1 else 2)
        // With no player view, the result reports episode 0 and seekTime 0.
        val episode = player?.getCurrentEpisode() ?: 0
        val seekTime = player?.getCurrentDuration() ?: 0L
        player?.release()
        resultIntent.putExtra("episode", episode)
        resultIntent.putExtra("seekTime", seekTime)
        Logger.infoWithTag(tag6, "FullVideoResult Send: $episode , $seekTime , $limitReached")
        setResult(Activity.RESULT_OK, resultIntent)
        this@FullVideoActivity.finish()
    }

    override fun onResume() {
        super.onResume()
        AnalysisUtil.trackPageStart("${tag6}::全屏视频播放")
    }

    override fun onStop() {
        super.onStop()
        AnalysisUtil.trackPageEnd("${tag6}::全屏视频播放")
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // Without extras there are no sources to play, so the activity closes before touching the
        // player.
        if (bundle == null) {
            this.finish()
            return
        }
        player = findViewById(R.id.video_player)

        @Suppress("UNCHECKED_CAST")
        val sourceList = bundle.getSerializable("sources") as List<PlayerSource>
        Logger.infoWithTag(tag6, "initView sourceList ${sourceList.toTypedArray().contentToString()}")
        // Bundle.getInt and getLong return 0 for missing keys, so playback then starts at episode
        // 0, position 0.
        val lastEpisode = bundle.getInt("episode")
        val lastSeekTime = bundle.getLong("seekTime")
        Logger.infoWithTag(tag6, "initView lastEpisode $lastEpisode")
        Logger.infoWithTag(tag6, "initView lastSeekTime $lastSeekTime")

        // Focus is requested once resumed, so remote-control keys go to the player view.
        lifecycleScope.launchWhenResumed {
            player?.requestFocus()
        }
        player?.setLimitListener {
            Logger.infoWithTag(tag6, "setLimitListener")
            // The flag is set before finishing so the result carries callback 1.
            limitReached = true
            finishWithResult()
        }
        player?.startPlayer(sourceList, lastEpisode, lastSeekTime)
    }
}
