/*
 * Plays a list of video URLs, received as a semicolon-separated "video_urls" intent extra, in a
 * VideoView and loops back to the first URL after the last one finishes. onCreate splits the
 * extra, wires the view and its listeners through initialVideoView, then starts the first URL. The
 * completion listener advances mCurrentIndex and restarts playback. A handler poll compares each
 * second's playback position with the previous one to switch between a buffering animation, a
 * message and a progress bar. A playback error finishes the activity with RESULT_CODE_VIDEO_ERROR,
 * and onDestroy cancels the poll.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.CustomMediaController;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

public class DiscoveryVideoActivity extends Activity {
	private ImageView mBuffering = null;
	private TextView mTotleMessage = null;
	private ProgressBar mProgressBar = null;
	private VideoView mVideoView = null;
	private CustomMediaController mMc = null;
	/**
	 * Set on the first buffering update after each prepare and cleared again on completion.
	 */
	private boolean mIsReady = false;
	private String[] urlArray;
	private AnimationDrawable buffering = null;
	/**
	 * Playback position in milliseconds seen on the previous poll tick, used to detect a stalled
	 * position.
	 */
	private int old_duration = 0;
	/**
	 * Index into urlArray of the entry now playing.
	 */
	private int mCurrentIndex = 0;
	private Handler mPollHandler = null;
	public static final int RESULT_CODE_VIDEO_ERROR=0x2716;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_layout);
		mBuffering = (ImageView)findViewById(R.id.video_activity_bufferring);
		mTotleMessage = (TextView)findViewById(R.id.totle_message);
		mProgressBar = (ProgressBar)findViewById(R.id.video_activity_progressBar);
		String videos = getIntent().getStringExtra("video_urls");
		if (videos != null) {
			// String.split drops trailing empty entries, so "a;b;" yields two URLs.
			urlArray = videos.split(";");
		}
	        
		// Must run before setVideoURI because it assigns mVideoView, and it relies on the three
		// views found just above.
		initialVideoView();

		if (urlArray != null && urlArray.length>0) {
			mVideoView.setVideoURI(Uri.parse(urlArray[mCurrentIndex]));
		}

		// Called even when no URL was set, in which case the view has nothing to play.
		mVideoView.start();		
	}

	private void initialVideoView(){
		mMc = new CustomMediaController(this, (ImageButton)findViewById(R.id.pause));
		mMc.setFocusable(true);
		mVideoView = (VideoView)findViewById(R.id.video_activity_videoView);
		
		mBuffering.setBackgroundResource(R.anim.buffer_animation);
		buffering = (AnimationDrawable) mBuffering.getBackground();
		buffering.start();

		if (mProgressBar.getVisibility() != View.GONE) {
			mProgressBar.setVisibility(View.GONE);
		}
		
		// Polls the playback position every second to toggle the buffering indicators
		final Handler handler = new Handler();
		mPollHandler = handler;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// If the view is playing and the position is unchanged at 0, it is still loading,
				// so the animation and message show. If it is unchanged at, say, 4200, it has
				// stalled mid-stream, so only the progress bar shows. A moving position hides all
				// three indicators.
				int duration = mVideoView.getCurrentPosition();
				if (mVideoView.isPlaying()) {
					  if (old_duration == duration) {
						  if (duration == 0) {
							  mBuffering.setVisibility(View.VISIBLE);
							  mTotleMessage.setVisibility(View.VISIBLE);
							  mProgressBar.setVisibility(View.GONE);
						  } else {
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
				      // When the view is not playing, a positive position means playback had
				      // already begun, so the indicators stay hidden. At 0 it has not started yet.
				      if (mVideoView.getCurrentPosition() > 0) {
				    	  mBuffering.setVisibility(View.GONE);
						  mTotleMessage.setVisibility(View.GONE);
				           mProgressBar.setVisibility(View.GONE);
				      } else {
				    	  mBuffering.setVisibility(View.VISIBLE);
						  mTotleMessage.setVisibility(View.VISIBLE);
				           mProgressBar.setVisibility(View.GONE);
				      }
				 }
				  
				 old_duration = duration;
				 // The handler reposts itself every second until onDestroy removes it.
				 handler.postDelayed(this, 1000);
			}
		};
		// A zero delay makes the first check run as soon as the main thread is free.
		handler.postDelayed(runnable, 0);
		
		mVideoView.setMediaController(mMc);
		mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)  {
					if(mMc != null){
						// Shows the controller for 5000 ms whenever the video view gains focus.
						mMc.show(5000);
					}
				} else {
					if (mMc != null) {
						mMc.hide();
					}
				}
				
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (!mIsReady) {
							mIsReady = true;
							// The listener removes itself so the flag flips only once per prepared
							// source.
							mp.setOnBufferingUpdateListener(null);
						}

					}
				});
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Intent resultIntent = new Intent();
				DiscoveryVideoActivity.this.setResult(RESULT_CODE_VIDEO_ERROR, resultIntent);
				DiscoveryVideoActivity.this.finish();
				// Returning true marks the error as handled, so the completion listener does not
				// also run.
				return true;
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			     @Override
			     public void onCompletion(MediaPlayer mp) {
			    	 // Wraps around: with three URLs, index 2 goes back to 0, and a single URL
			    	 // replays itself.
			    	 mCurrentIndex = ((mCurrentIndex + 1) < urlArray.length) ? mCurrentIndex + 1 : 0;
			    	 mp.stop();
			    	 mp.reset();
			    	 mIsReady = false;
			    	 mBuffering.setVisibility(View.VISIBLE);
					 mTotleMessage.setVisibility(View.VISIBLE);
			    	 mVideoView.setVideoURI(Uri.parse(urlArray[mCurrentIndex]));
			    	 mVideoView.requestFocus();
			    	 mVideoView.start();
					 
			    	 if (mProgressBar.getVisibility() != View.GONE) {
			    		 mProgressBar.setVisibility(View.GONE);
			    	 }
			     }
		});
	}

	@Override
	protected void onDestroy() {
		if (mPollHandler != null) {
			// A null token removes every pending callback, ending the self-reposting poll so it no
			// longer touches views after destruction.
			mPollHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		// The second statistics SDK is used only for this channel ID, and onResume applies the
		// same check so page start and end stay paired.
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageEnd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageStart(this, this.getClass().getName());
		}
	}
}
