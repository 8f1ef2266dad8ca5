/*
 * Plays a program's episodes full-screen from the JSON passed in the intent, starting at a chosen
 * index and moving to the next episode when one finishes. Playback waits on an asynchronous
 * saved-play-time request. Its reply reaches handleMessage through CommonHandler, which sets the
 * URI and then either starts the video or offers to resume it. After the player is prepared, a
 * one-second Timer watches for the one-minute mark, then awards points or ends the demo with a
 * result code for users without a login or permission. A main-thread poll toggles the buffering
 * views from the playback position, and onPause reports that position in seconds.
 */
package com.selrito.androidtv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.ProgramItem;
import com.selrito.androidtv.data.VideoItem;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity {
	private static final String TAG = "ATV_VideoActivity";
	
	private static final int DEMO_TIMEOUT = 60000; // 一分钟的演示

    /**
     * Request codes handed to HttpUtility calls; replies come back as Messages whose what field
     * carries the same code, and handleMessage switches on it.
     */
    public static final int ADD_SCORE = 10002; // 播放满一分钟添加积分的请求码
    public static final int PLAY_CURRENT_VIDEO = 10003; // 获取播放时间
    /**
     * Replies to play-log requests have no case in handleMessage and fall through to default, so
     * they are ignored.
     */
    public static final int ADD_VIDEO_PLAY_LOG = 10004; // 播放视频日志
    
    /**
     * Result codes set just before finishing when the one-minute demo ends, telling the caller
     * whether the user was not logged in or lacked permission.
     */
    public static final int RESULT_CODE_VIDEO_DEMO_UNLOGIN = 10000;
    public static final int RESULT_CODE_VIDEO_DEMO_NOPERMISSION = 10001;
	
	private ProgramItem mPrgItem = null; 
	/**
	 * mInitialIndex is the episode taken from the intent's "index" extra; mCurrentIndex starts
	 * equal to it and advances on each completion, and it selects the episode used for logging,
	 * URIs and onPause reports.
	 */
	private int mInitialIndex = 0, mCurrentIndex = 0;
	private ArrayList<VideoItem> videoList = null;
	private CommonHandler mHandler = null;
	private ImageView mBuffering = null;
	private TextView mTotleMessage = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Playback position in milliseconds seen on the previous poll tick; comparing it with the
	 * current position detects a stall.
	 */
	private int old_duration = 0;
	//是否来源于最近在线界面
	String comeFrom;
	
	/**
	 * Routes HTTP replies to handleMessage on the main thread while holding the activity only
	 * weakly, so a queued reply does not keep a finished activity reachable; a reply that arrives
	 * after the activity is collected is dropped.
	 */
	static class CommonHandler extends Handler {
        private final WeakReference<VideoActivity> mActivity;
 
        CommonHandler(VideoActivity activity) {
            mActivity = new WeakReference<VideoActivity>(activity);
        }
 
        public void handleMessage(Message msg) {
            VideoActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
	
	
	private VideoView mVideoView = null;
	private CustomMediaController mMc = null;
	
	
	/**
	 * Set by the first buffering update after each prepare, and cleared when advancing to the next
	 * episode.
	 */
	private boolean mIsReady = false;
	private Timer mTimer = null;
	private Handler mPollHandler = null;
    private boolean result =true;
    private AnimationDrawable buffering = null;
    
    /**
     * Copied from the program item; when false, playback stops at the one-minute mark and the
     * completion handler does not advance.
     */
    private Boolean mHasPermission = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_layout);
		mBuffering = (ImageView)findViewById(R.id.video_activity_bufferring);
		mTotleMessage = (TextView)findViewById(R.id.totle_message);
		mProgressBar = (ProgressBar)findViewById(R.id.video_activity_progressBar);
		initialVideoView();
		
		mHandler = new CommonHandler(this);
		Intent intent = getIntent();
		// 初始化播放的第几集
		mInitialIndex = intent.getIntExtra("index", 0);
		mCurrentIndex = mInitialIndex;
		
		try {
			
			// A malformed payload throws JSONException, which finishes the activity.
			JSONObject listObject = new JSONObject(getIntent().getStringExtra("prg_detail_json"));
			
			comeFrom = getIntent().getStringExtra("video_come_from");
			
			mPrgItem  = new ProgramItem(listObject);
			videoList = mPrgItem.getVideoList();
			mHasPermission = mPrgItem.isHasPermission();
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}
		
		//获取播放时间
        HttpUtility instance = new HttpUtility();
        // Playback does not start here: the saved play time for the starting episode is requested
        // first, and the PLAY_CURRENT_VIDEO case in handleMessage sets the URI and starts the
        // video.
        instance.getProgramVideoPlayTime(mHandler, PLAY_CURRENT_VIDEO, videoList.get(mInitialIndex).getId());
	}
	
	@SuppressWarnings("deprecation")
	private void initialVideoView(){
		mMc = new CustomMediaController(this,(ImageButton)findViewById(R.id.pause));
        mMc.setFocusable(true);
        
        mVideoView = (VideoView)findViewById(R.id.video_activity_videoView);
        mBuffering.setBackgroundResource(R.drawable.video_buffering);
        buffering = (AnimationDrawable) mBuffering.getBackground();
        
        // The animation runs from the start; the poll below only toggles its visibility.
        buffering.start();
        
        if(mProgressBar.getVisibility() != View.GONE)
        	mProgressBar.setVisibility(View.GONE);
        // This polls once a second on the main thread until onDestroy removes it.
        final Handler handler = new Handler();  
        mPollHandler = handler;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int duration = mVideoView.getCurrentPosition();
                if(mVideoView.isPlaying()) {
                	// A playing video whose position has not moved since the last tick is stalled:
                	// at 0 it has not started yet, so the buffering animation and message show; if
                	// it is stuck later, for example at 45000 ms on two ticks, only the progress
                	// bar shows.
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
                    } else{
                    	mBuffering.setVisibility(View.GONE);
                    	mTotleMessage.setVisibility(View.GONE);
                    	mProgressBar.setVisibility(View.GONE);
                    }
                } else {
                	// Not playing with a positive position means paused mid-video, so every
                	// indicator hides; at 0 it is still loading, so the buffering views show.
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

		// 当准备好的时候开始计时器, 如果在计时器终止时改视频没播放完毕, 
		// 如果没有登陆或没有权限, 则退出播放;
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Each prepare, one per episode, passes through here, but only the first creates
				// the timer; after timerTask cancels it at the one-minute mark it is not
				// recreated.
				if (null == mTimer) {
					mTimer = new Timer(true);
					// The first check runs one second after prepare, then every second on the
					// timer's daemon thread.
					mTimer.schedule(new timerTask(), 1000, 1000);
				}
				
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (!mIsReady) {
			                mIsReady = true;
			                // Detaches itself so only the first update per prepare sets mIsReady.
			                mp.setOnBufferingUpdateListener(null);
			            }
					}
				});
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// Reporting the error as handled keeps VideoView from showing its own error dialog
				// and from calling the completion listener for it.
				return true;
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			
				// Advances only when a next episode exists and the user has permission; otherwise,
				// including after the last episode, the activity finishes.
				if(result && (mCurrentIndex+1 < mPrgItem.getVideoItemCount()) && mHasPermission){
					
					// Resets the player before the next URI is set, and clears mIsReady so the
					// buffering listener attached on the next prepare can set it again.
					mp.reset(); 
					mIsReady = false;
					mBuffering.setVisibility(View.VISIBLE);
                	mTotleMessage.setVisibility(View.VISIBLE);
					mCurrentIndex++;
					//增加视频播放日志
					HttpUtility instance = new HttpUtility();
					instance.setVideoPlayLog(mHandler, ADD_VIDEO_PLAY_LOG, videoList.get(mCurrentIndex).getId());
					if(!mHasPermission && mCurrentIndex != 0){
						
						if(HttpUtility.getToken() == null){
							
						    setResult(RESULT_CODE_VIDEO_DEMO_UNLOGIN);
						}else if(HttpUtility.getToken() != null){
							
						    setResult(RESULT_CODE_VIDEO_DEMO_NOPERMISSION);
						}
						
						
						finish();
					}else{
						
						// Plays the next episode with the same URL suffix; no saved-position
						// lookup is made for later episodes.
						mVideoView.setVideoURI(Uri.parse(videoList.get(mCurrentIndex).getmUrl() + "&df=3"));
						mVideoView.requestFocus();
						mVideoView.start();
						if(mProgressBar.getVisibility() != View.GONE)
				        	mProgressBar.setVisibility(View.GONE);
					}
					
				}else{
					
					VideoActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		if (HttpUtility.getToken() != null){
			int playTime = mVideoView.getCurrentPosition();

			// Converts milliseconds to whole seconds by truncating, so 125900 ms is sent as 125;
			// zero or negative positions are sent as 0.
			if(playTime > 0)
				playTime /= 1000;
			else
				playTime = 0;
			
			HttpUtility instance = new HttpUtility();
			instance.setProgramVideoServlet(null, 0, 
					mPrgItem.getVideoList().get(mCurrentIndex).getId(), String.valueOf(playTime));
		}
		
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override 
	protected void onDestroy() {
		
		// Cancelling the timer stops the minute check on a destroyed activity; clearing both
		// handlers stops the poll loop and any pending dialog auto-dismiss.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		
		if (mPollHandler != null) {
			mPollHandler.removeCallbacksAndMessages(null);
			mPollHandler = null;
		}
		
		super.onDestroy();
	}
	
	public void handleMessage(Message msg) {
		int playTime = 0;
		switch (msg.what) {
		case ADD_SCORE:
			JsonResponseHandler responsesHandler = 
					new JsonResponseHandler(VideoActivity.this, msg.getData().getString("response"));
			// Error code 41002 clears the stored token, so later token checks treat the user as
			// logged out.
			if (responsesHandler.getErrorCode() == 41002) {
				HttpUtility.setToken(null);
			}
			break;
		case PLAY_CURRENT_VIDEO:
			JsonResponseHandler playtiemPesponsesHandler = new JsonResponseHandler(VideoActivity.this, msg.getData().getString("response"));
			HttpUtility.setClickable(true);
			
			// A nonzero error code, or a reply without an integer play_time, leaves playTime at 0
			// and the video starts from the beginning; otherwise play_time is scaled from seconds
			// to milliseconds for seekTo, so 125 becomes 125000.
			if (playtiemPesponsesHandler.getErrorCode() != 0){
				playTime = 0;
			} else {
				try {
					playTime = playtiemPesponsesHandler.getJsonObject().getInt("play_time");
					playTime *= 1000;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			//增加视频播放日志
			HttpUtility instance1 = new HttpUtility();
			// mCurrentIndex still equals the starting index here, so the log and URI are for the
			// episode chosen in the intent.
			instance1.setVideoPlayLog(mHandler, ADD_VIDEO_PLAY_LOG, videoList.get(mCurrentIndex).getId());
			mVideoView.setVideoURI(Uri.parse(videoList.get(mCurrentIndex).getmUrl() + "&df=3"));
			
			//如果是从最近观看界面点击视频进入点播界面，将弹出续播dialog
			if (playTime != 0 && "recent".equals(comeFrom)) {
				showContinueDialog(playTime);
			} else {
				mVideoView.requestFocus();
				mVideoView.start();
				if (mProgressBar.getVisibility() != View.GONE) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	public class timerTask extends TimerTask {
		
		@Override
		public void run() {
			try {
				// DEMO_TIMEOUT is in milliseconds, so this fires once the position reaches one
				// minute; cancelling the timer first makes the outcome happen once.
				if (mVideoView.getCurrentPosition() >= DEMO_TIMEOUT) {
					mTimer.cancel();
					
					// Not logged in and without permission ends the demo; a logged-in user earns
					// points for program types 1 and 2, then is sent out too if lacking
					// permission; a user who is not logged in but has permission keeps watching.
					if (HttpUtility.getToken() == null && !mHasPermission) {
						
						setResult(RESULT_CODE_VIDEO_DEMO_UNLOGIN);
						 
						VideoActivity.this.finish();
					} else if (HttpUtility.getToken() != null) {
						// 给积分
						if (mPrgItem.getType() == 1 || mPrgItem.getType() == 2) {
							HttpUtility instance = new HttpUtility();
							instance.addScoreForScan(mHandler, ADD_SCORE, mPrgItem.getId());
						}
						
						if (!mHasPermission) {
							
							setResult(RESULT_CODE_VIDEO_DEMO_NOPERMISSION);
							VideoActivity.this.finish();
						}
					}
				}
			} catch (Exception ex) {
				
			}
		}
	}
	
	/**
	 * Shows a titled hint dialog two thirds of the screen width wide (1280 px on a 1920 px
	 * display) with the login/register row hidden; if it is still showing three seconds later it
	 * is dismissed and the activity finishes.
	 */
	protected void showErrorDialog(String hint){
		
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		
		dialog.setContentView(R.layout.dialog_common_reminder_layout);
		
		TextView titleTextView = (TextView) dialog.findViewById(R.id.dlg_common_title_textview);
		titleTextView.setText(getString(R.string.dlg_response_title));
		int width;
		
		DisplayMetrics metrics = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metrics);   

		width = metrics.widthPixels;// 宽度   
		
		width = width * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTextView.setLayoutParams(params);
		
		TextView contentTextView = (TextView)dialog.findViewById(R.id.dlg_common_content_textview);
		
		contentTextView.setText(hint);
		
		
		
		
		TextView endTextView = (TextView) dialog.findViewById(R.id.dlg_common_end);
		endTextView.setText("");
		LinearLayout loginRegContainer = (LinearLayout) dialog.findViewById(R.id.dlg_common_login_reg_container);
		loginRegContainer.setVisibility(View.GONE);
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
						VideoActivity.this.finish();
					}
				} catch (Exception ex) {
					
				}
			}
		}, (long)3000);
		
		
		dialog.show();
	}
	
	//弹出提示续播的dialog
	private void showContinueDialog(final int playtime) {
		// Offers to resume at playtime milliseconds; the content area is two thirds of the screen
		// width by half its height, for example 1280 by 540 on a 1920 by 1080 display.
		final Dialog dialog = new Dialog(VideoActivity.this, R.style.MyDialog);
		
		dialog.setContentView(R.layout.dialog_play_continue_layout);
		
		TextView contentTextView = (TextView)dialog.findViewById(R.id.dlg_play_continue_content);
		
		int width = 0, height = 0;
		
		DisplayMetrics metrics = new DisplayMetrics();   
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);   

		width = metrics.widthPixels;// 宽度   

		height = metrics.heightPixels / 2;// 高度  
		
		width = width * 2 / 3;
		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		contentTextView.setLayoutParams(params);
		
		TextView cancelBtn = (TextView) dialog.findViewById(R.id.dlg_continue_cancel);
		
		// Cancel only dismisses, so the dismiss listener starts playback from the beginning.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView okBtn = (TextView) dialog.findViewById(R.id.dlg_continue_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Seeks to the saved position; playback itself is started by the dismiss listener.
				mVideoView.seekTo(playtime);
			}
		});
		
		// Any dismissal, including the back key, starts playback, so the video starts however the
		// dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog1) {
				mVideoView.requestFocus();
				mVideoView.start();
				if (mProgressBar.getVisibility() != View.GONE) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
		dialog.show();
	}
}
