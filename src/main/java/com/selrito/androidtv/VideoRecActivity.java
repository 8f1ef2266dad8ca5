/*
 * Plays one video whose id arrives as the "VId" intent extra. onCreate sets up the VideoView, then
 * asks HttpUtility for the video record, and the reply comes back through CommonHandler to
 * handleMessage. handleMessage parses the record and either ends the activity with a demo result
 * code or sets the stream URI and starts playback, first offering to resume at the saved time when
 * one is given. A self-rescheduling runnable toggles the buffering indicators once a second.
 * onPause reports the position in seconds while a token exists, and a timer started in onPrepared
 * for items without permission ends playback at DEMO_TIMEOUT.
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
import com.selrito.androidtv.data.VideoServletItem;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class VideoRecActivity extends Activity {
	private static final String TAG = "ATV_VideoActivity";

	//message what
	private static final int ACTION_GET_VIDEO_URL = 1000;
	
	/**
	 * Milliseconds, because it is compared with VideoView.getCurrentPosition().
	 */
	private static final int DEMO_TIMEOUT = 60 * 1000;
	
	// result code
	public static final int RESULT_CODE_VIDEO_DEMO_UNLOGIN = 10000;
	public static final int RESULT_CODE_VIDEO_DEMO_NOPERMISSION = 10001;
	
	/**
	 * Neither index changes in this class, so handleMessage reads play_time on every reply.
	 */
	private int mInitialIndex = 0;	// initial index in the list
	private int mCurrentIndex = 0;	// current index in the list
	/**
	 * Assigned from each successful reply in handleMessage and read by onPrepared and timerTask.
	 */
	private VideoServletItem mCurrentItem = null;	// current video item

	/**
	 * Nulled in onDestroy, which also stops the polling runnable from posting itself again.
	 */
	private CommonHandler mHandler = null;
	private VideoView mVideoView = null;
	private CustomMediaController mMc = null;
	private boolean mIsReady = false;
	/**
	 * Daemon timer created at most once in onPrepared, and cancelled by timerTask or onDestroy.
	 */
	private Timer mTimer = null;
   
    /**
     * Also the error listener's return value: false tells VideoView the error was not handled, so
     * its completion path runs.
     */
    private boolean result = true;
    private String VId = null;
    private ImageView mBuffering = null;
    private TextView mTotleMessage = null;
    private ProgressBar mProgressBar = null;
    private AnimationDrawable buffering = null;
    /**
     * Position seen by the previous poll; an unchanged value while playing signals a stall.
     */
    private int old_duration = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_layout);
		// intent extra
		Intent intent = getIntent();
		VId= intent.getStringExtra("VId");

		mProgressBar=(ProgressBar) findViewById(R.id.video_activity_progressBar);
		mBuffering = (ImageView) findViewById(R.id.video_activity_bufferring);
		mTotleMessage = (TextView) findViewById(R.id.totle_message);
		
		// initialize VideoView
		initialVideoView();
		// The first poll runs only after onCreate returns, so it finds mHandler assigned here and
		// keeps rescheduling on it.
		mHandler = new CommonHandler(this);
		// get playback url
		HttpUtility utility = new HttpUtility();
		// Asynchronous; the reply arrives as an ACTION_GET_VIDEO_URL message whose data holds the
		// "response" string.
		utility.getProgramVideoServlet(mHandler, ACTION_GET_VIDEO_URL, VId);

	}
	
	/**
	 * Needs mBuffering already found, and the video_buffering drawable must be an
	 * AnimationDrawable for the cast.
	 */
	private void initialVideoView() {
		mMc = new CustomMediaController(this,(ImageButton)findViewById(R.id.pause));
		mMc.setFocusable(true);

		mVideoView = (VideoView) findViewById(R.id.video_activity_videoView);
		mBuffering.setBackgroundResource(R.drawable.video_buffering);
		buffering = (AnimationDrawable) mBuffering
				.getBackground();
		buffering.start();
		mVideoView.setMediaController(mMc);
		// poll the playback position every second to toggle the buffering indicators
		final Handler handler = new Handler();

		final Runnable runnable = new Runnable() {
            @Override
			public void run() {
				// Holds the playback position in ms, not the length of the video.
				int duration = mVideoView.getCurrentPosition();
				if (mVideoView.isPlaying()) {
					// Playing with the position unchanged at 0 means nothing has shown yet, so the
					// buffering art and message appear; unchanged at, e.g., 4000 ms twice means a
					// mid-stream stall, so only the progress bar shows.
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
					// Not playing with a position above 0 is a pause, so every indicator is
					// hidden; at 0 playback has not begun.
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
				// Reschedules itself every second on mHandler, whose callbacks are cleared in
				// onDestroy.
				if (mHandler != null) {
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		// The first run uses this local Handler with no delay; later runs are posted on mHandler.
		handler.postDelayed(runnable, 0);

		mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mMc != null) {
						// Shows the controller for 5 seconds whenever the video view gains focus.
						mMc.show(5000);
					}
				} else {
					if (mMc != null)
						mMc.hide();
				}
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
			public void onPrepared(MediaPlayer mp) {
				// The null check keeps it to one timer; the first tick comes after 1 s and then
				// every 1 s.
				if (mTimer == null && !mCurrentItem.hasPermission()) {
					mTimer = new Timer(true);
					mTimer.schedule(new timerTask(), 1000, 1000);

				}
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
					public void onBufferingUpdate(MediaPlayer mp, int arg1) {
						if (!mIsReady) {
							mIsReady = true;
							mp.setOnBufferingUpdateListener(null);
						}

					}
				});
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				result = false;

				return result;
			}

		});
		
	}
	
	@Override
	protected void onPause() {
		
		// Progress is saved only while logged in, in whole seconds: 95400 ms becomes 95, and 0 or
		// less becomes 0. A null handler means no reply is processed.
		if (HttpUtility.getToken() != null) {
			int current = mVideoView.getCurrentPosition();
			if (current > 0) {
				current = current / 1000;
			} else {
				current = 0;
			}
			
			HttpUtility utility = new HttpUtility();
			utility.setProgramVideoServlet(null, 0, VId, String.valueOf(current));
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
		
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		if (mHandler != null) {
			// Drops pending polls, the error dialog's auto-close and any undelivered fetch reply.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		super.onDestroy();
	}
	
	/**
	 * Shows the message in a dialog two thirds of the screen wide (1920 px gives 1280) with the
	 * login container hidden. It closes after 3 s through mHandler and finishes the activity only
	 * if it is still showing.
	 */
	protected void showErrorDialog(String message) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_common_reminder_layout);
        TextView title = (TextView) dialog.findViewById(R.id.dlg_common_title_textview);
        title.setText(getString(R.string.dlg_response_title));
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = (dm.widthPixels * 2) / 3;
        LinearLayout.LayoutParams pamars = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(pamars);
        TextView context = (TextView) dialog.findViewById(R.id.dlg_common_content_textview);
        context.setText(message);
        TextView button = (TextView) dialog.findViewById(R.id.dlg_common_end);
        button.setText("");
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.dlg_common_login_reg_container);
        container.setVisibility(LinearLayout.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
			public void run() {
                try {
                    if ((dialog != null) && dialog.isShowing()) {
                        dialog.dismiss();
                        VideoRecActivity.this.finish();
                    }
                } catch (Exception e) {
                }
            }
        }, 3000);
        
        dialog.show();
	}
	
	// 询问时候继续播放
		private void showContinueDialog(final int playtime) {
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_play_continue_layout);

			TextView contentTextView = (TextView) dialog.findViewById(R.id.dlg_play_continue_content);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int width = (dm.widthPixels * 2) / 3;
			// Content is sized to two thirds of the width by half the height of the screen.
			int height = dm.heightPixels / 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			contentTextView.setLayoutParams(layoutParams);

			TextView cancelBtn = (TextView) dialog.findViewById(R.id.dlg_continue_cancel);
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
					// Seeks before dismissal would matter only for ordering; dismiss() triggers
					// the listener, which then starts from the sought position.
					mVideoView.seekTo(playtime);
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
				public void onDismiss(DialogInterface arg0) {
					mVideoView.requestFocus();
					mVideoView.start();
					if (mProgressBar.getVisibility() != View.GONE) {
						mProgressBar.setVisibility(View.GONE);
					}
				}
			});

			dialog.show();
		}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			
		case ACTION_GET_VIDEO_URL:
			JsonResponseHandler responseHandler = new JsonResponseHandler(this, msg.getData().getString("response"));
			HttpUtility.setClickable(true);
			// Code 41002 clears the token but does not stop, so the record is still parsed as a
			// success; other non-zero codes show the error dialog and stop.
			if (responseHandler.getErrorCode() == 41002) {
				HttpUtility.setToken(null);
			} else if (responseHandler.getErrorCode() != 0) {
				showErrorDialog(responseHandler.getMessage());
				break;
			}
			
			mCurrentItem = new VideoServletItem(responseHandler.getJsonObject());
			// if don't have permission to play, return Demo
			if (!mCurrentItem.hasPermission()) {
				if (HttpUtility.getToken() == null) {
					setResult(RESULT_CODE_VIDEO_DEMO_UNLOGIN);
				} else if (HttpUtility.getToken() != null) {
					setResult(RESULT_CODE_VIDEO_DEMO_NOPERMISSION);
				}
				finish();
				break;
			}
			// Get PlayTime
			int playtime = 0;
			if (mCurrentIndex == mInitialIndex) {
				String timeString = null;
				try {
					// A missing key throws JSONException, which is logged, leaving playtime 0 so
					// playback starts from the beginning.
					timeString = responseHandler.getJsonObject().getString("play_time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (timeString != null) {
					// The saved time is in seconds: "95" becomes 95000 ms for seekTo.
					playtime = Integer.valueOf(timeString) * 1000;
				}
			}
			mVideoView.setVideoURI(Uri.parse(mCurrentItem.getVideoUrl() + "&df=3"));
			// With a saved time, playback starts from the dialog's dismiss listener instead of
			// here.
			if (playtime != 0) {
				showContinueDialog(playtime);
			} else { // start play video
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
	
	/**
	 * Holds the activity weakly so queued messages do not keep it alive; a message is dropped once
	 * it has been collected.
	 */
	static class CommonHandler extends Handler {
		private final WeakReference<VideoRecActivity> mActivity;
		
		CommonHandler(VideoRecActivity activity) {
			mActivity = new WeakReference<VideoRecActivity>(activity);
		}
		
        @Override
        public void handleMessage(Message msg) {
        	VideoRecActivity activity = mActivity.get();
        	if (activity != null)
        		activity.handleMessage(msg);
        }
    };
	/**
	 * Runs on the Timer's background thread, and any exception is swallowed.
	 */
	public class timerTask extends TimerTask {

        @Override
		public void run() {
			try {

				// For example, a position of 60250 ms reaches the 60000 ms limit; the timer is
				// cancelled first so the activity is finished once. With a token and permission,
				// it finishes without setting a result.
				if (mVideoView.getCurrentPosition() >= DEMO_TIMEOUT) {
					mTimer.cancel();
					if (HttpUtility.getToken() == null) {
						setResult(RESULT_CODE_VIDEO_DEMO_UNLOGIN);
					} else if (HttpUtility.getToken() != null && !mCurrentItem.hasPermission()) {
						setResult(RESULT_CODE_VIDEO_DEMO_NOPERMISSION);
					}
					finish();
				}

			} catch (Exception e) {

			}
		}
	}
}
