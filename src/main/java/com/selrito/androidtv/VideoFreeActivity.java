/*
 * Plays a single video from the intent's "url" extra, finishing at once if that extra is missing
 * and again when playback completes. It shares VideoActivity's layout and controller and runs a
 * once-a-second main-thread poll that toggles the buffering animation, message and progress bar.
 * After the player is prepared, a daemon Timer checks each second for the one-minute mark and, if
 * a token is present, requests points for the intent's program_id. No permission or login gate
 * applies, so no result code is set.
 */
package com.selrito.androidtv;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.utility.HttpUtility;
import com.syvivel.leisureTime.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoFreeActivity extends Activity {
	private static final String TAG = "ATV_VideoFreeActivity";
	/**
	 * In milliseconds; timerTask compares it against the playback position.
	 */
	private static final int DEMO_TIMEOUT = 60000; // 一分钟的演示
    public static final int ADD_SCORE = 10002; // 播放满一分钟添加积分的请求码
	
    /**
     * Taken from the "program_id" extra and sent with the score request.
     */
    private String programId;
	private Timer mTimer = null;
	private VideoView mVideoView = null;
	private CustomMediaController mMc = null;
	/**
	 * Set by the first buffering update; unlike in VideoActivity, the listener stays attached for
	 * later updates.
	 */
	private boolean mIsReady = false;
	private VideoActivity.CommonHandler mHandler = null;
	private ImageView mBuffering = null;
	private TextView mTotleMessage = null;
	private ProgressBar mProgressBar = null;
	private AnimationDrawable buffering = null;
	/**
	 * Position from the previous poll tick, used to detect a stalled video.
	 */
	private int old_duration = 0;
	private Handler mPollHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_layout);
		
		mProgressBar = (ProgressBar)findViewById(R.id.video_activity_progressBar);
		mBuffering = (ImageView)findViewById(R.id.video_activity_bufferring);
		mTotleMessage = (TextView)findViewById(R.id.totle_message);
		initialVideoView();
		
		String url = getIntent().getStringExtra("url");
		programId = getIntent().getStringExtra("program_id");
		// With no URL there is nothing to play; execution still continues to the setClickable call
		// below.
		if (null == url) {
			finish();
		} else {
			// Appends the same "&df=3" suffix VideoActivity uses and starts at once, with no
			// saved-position lookup.
			mVideoView.setVideoURI(Uri.parse(url + "&df=3"));
			mVideoView.requestFocus();
			mVideoView.start();
			if(mProgressBar.getVisibility() != View.GONE) {
	        	mProgressBar.setVisibility(View.GONE);
	        }
		}
		
		HttpUtility.setClickable(true);
	}
	
	private void initialVideoView(){
		mMc = new CustomMediaController(this,(ImageButton)findViewById(R.id.pause));
        mMc.setFocusable(true);
        
		mVideoView = (VideoView)findViewById(R.id.video_activity_videoView);
		mBuffering.setBackgroundResource(R.drawable.video_buffering);
		buffering = (AnimationDrawable) mBuffering.getBackground();
        
        buffering.start();
        
		mVideoView.setMediaController(mMc);
		// This is a once-a-second status poll on the main thread until onDestroy removes it. It
		// uses the same stall rules as VideoActivity.
		final Handler handler = new Handler();  
		mPollHandler = handler;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                int duration = mVideoView.getCurrentPosition();
                // A playing but unmoving position means loading at 0 and a mid-video stall
                // otherwise; a stopped video with a positive position counts as paused.
                if(mVideoView.isPlaying()) {
                	if(old_duration == duration) {
                		if(duration == 0)
                		{
	                    	mBuffering.setVisibility(View.VISIBLE);
	                    	mTotleMessage.setVisibility(View.VISIBLE);
	                    	mProgressBar.setVisibility(View.GONE);
	                	}
	                	else
	                	{
	                		mBuffering.setVisibility(View.GONE);
	                    	mTotleMessage.setVisibility(View.GONE);
	                		mProgressBar.setVisibility(View.VISIBLE);
	                	}
                    } else {
                    	mBuffering.setVisibility(View.GONE);
                    	mTotleMessage.setVisibility(View.GONE);
                    	mProgressBar.setVisibility(View.GONE);
                    }
                } else {
                	if(mVideoView.getCurrentPosition() > 0)
                	{
                    	mBuffering.setVisibility(View.GONE);
                    	mTotleMessage.setVisibility(View.GONE);
                    	mProgressBar.setVisibility(View.GONE);
                	}
                	else
                	{
                    	mBuffering.setVisibility(View.VISIBLE);
                    	mTotleMessage.setVisibility(View.VISIBLE);
                    	mProgressBar.setVisibility(View.GONE);
                	}
                }
               
                old_duration = duration;
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 0);
		mVideoView.setMediaController(mMc);
		mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if(null != mMc) {
                    	mMc.show(5000);
                    }
                } else {
                    if(null != mMc) {
                    	mMc.hide();
                    }
                }
            }
        });
		
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Created on the first prepare only; the first check runs one second later, then
				// every second.
				if (null == mTimer) {
					mTimer = new Timer(true);
					mTimer.schedule(new timerTask(), 1000, 1000);
				}
				
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (!mIsReady) {
			                mIsReady = true;
						}
					}
				});
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				// Completion always ends the activity, since there is no next episode to chain to.
				VideoFreeActivity.this.finish();
			}
		});
	}


	public class timerTask extends TimerTask {
		
		@Override
		public void run() {
			try {
				// Once the position reaches 60000 ms the timer is cancelled, so points are
				// requested at most once; without a token nothing is sent.
				if (mVideoView.getCurrentPosition() >= DEMO_TIMEOUT) {
					mTimer.cancel();
					
					if (HttpUtility.getToken() != null) {
						// 给积分
						
						HttpUtility instance = new HttpUtility();
						instance.addScoreForScan(mHandler, ADD_SCORE, programId);
					} 
				}
			} catch (Exception ex) {
				
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the poll loop and the timer so neither keeps touching the views after destroy.
		if (mPollHandler != null) {
			mPollHandler.removeCallbacksAndMessages(null);
			mPollHandler = null;
		}
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
}
