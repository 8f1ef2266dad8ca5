/*
 * Plays a program's list of videos full screen in a VideoView, starting at an index from the
 * launching Intent and moving through the list as each clip completes. onCreate parses the JSON
 * list into videoList and starts the chosen clip. initialVideoView sets up the media controller, a
 * once-a-second status runnable that switches the loading indicators, and the prepared, error and
 * completion listeners. Without permission, a timer started on prepare ends playback with
 * RESULT_CODE_VIDEO_DEMO_NOPERMISSION once the position reaches DEMO_TIMEOUT, and completion
 * finishes instead of advancing. The back key opens a confirm dialog that returns the current
 * video id, index and position, and onDestroy stops the timer and the status loop.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.CustomMediaController;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.widget.DialogMenuView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity {
	private static final String TAG = "ATV_VideoActivity";

	/**
	 * Codes passed to setResult for the caller's onActivityResult; the demo timer, the error
	 * listener and the exit dialog each set one of them.
	 */
	public static final int RESULT_CODE_VIDEO_DEMO_UNLOGIN = 10000;
	public static final int RESULT_CODE_VIDEO_DEMO_NOPERMISSION = 10001;
	public static final int ADD_SCORE = 10002;
	public static final int PLAY_CURRENT_VIDEO = 10003;
	public static final int ADD_VIDEO_PLAY_LOG = 10004;
	public static final int RESULT_CODE_VIDEO_EXIT = 10005;
	public static final int RESULT_CODE_VIDEO_ERROR = 10006;

	/**
	 * Compared against getCurrentPosition, so it is milliseconds of playback: 60000 ms is one
	 * minute of video.
	 */
	private static final int DEMO_TIMEOUT = 60000;

	/**
	 * Both come from the "index" extra; mCurrentIndex then advances on each completion and wraps
	 * back to 0 after the last entry.
	 */
	private int mInitialIndex = 0;
	private int mCurrentIndex = 0;

	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
	private ImageView mBuffering = null;
	private TextView mTotleMessage = null;
	private ProgressBar mProgressBar = null;

	/**
	 * Playback position seen by the previous status tick one second earlier; an unchanged value
	 * while playing means playback is stalled.
	 */
	private int old_duration = 0;

	private VideoView mVideoView = null;

	private CustomMediaController mMc = null;

	/**
	 * Set by the first buffering update after a clip is prepared and cleared again before the next
	 * clip is loaded.
	 */
	private boolean mIsReady = false;

	private Timer mTimer = null;

	private String programID;

	private TextView mCompanyName;

	private Chronometer chron;

	/**
	 * When false, completion finishes the activity instead of moving to another clip.
	 */
	private boolean result = true;

	private AnimationDrawable buffering = null;

	/**
	 * Holds true only until onCreate reads the "hasPermission" extra, which defaults to false; it
	 * decides whether the demo timer runs and whether playback continues past one clip.
	 */
	private Boolean mHasPermission = true;

	private int programFeeType=0;

	/**
	 * Kept so onDestroy can remove the self-reposting status runnable.
	 */
	private Handler mStatusHandler = null;

	private Runnable mStatusRunnable = null;

	// Ends the demo playback once it passes the timeout without permission
	public class timerTask extends TimerTask {

		/**
		 * Runs on the Timer's background thread every second. Reaching 60000 ms cancels the timer,
		 * so it acts at most once, and the activity finishes only when permission is absent; any
		 * exception from querying the VideoView just ends that tick.
		 */
		public void run() {
			try {
				if (mVideoView.getCurrentPosition() >= DEMO_TIMEOUT) {
					mTimer.cancel();
					if (!mHasPermission) {
						Intent resultIntent = new Intent();

						setResult(RESULT_CODE_VIDEO_DEMO_NOPERMISSION,
								resultIntent);
						finish();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before initialVideoView, which uses mBuffering and mProgressBar
		// right away.
		setContentView(R.layout.activity_video_layout);
		mBuffering = (ImageView) findViewById(R.id.video_activity_bufferring);
		mTotleMessage = (TextView) findViewById(R.id.totle_message);
		mProgressBar = (ProgressBar) findViewById(R.id.video_activity_progressBar);
		mCompanyName = (TextView) findViewById(R.id.company_name);
		chron = (Chronometer) findViewById(R.id.chron);
		// Runs before the extras are read; the listeners only check mHasPermission when they fire
		// later, after it has been set below.
		initialVideoView();
		programID = getIntent().getStringExtra("program_id");
		programFeeType=getIntent().getIntExtra("program_fee_type", 0);
		mHasPermission = getIntent().getBooleanExtra("hasPermission", false);
		mInitialIndex = getIntent().getIntExtra("index", 0);
		mCurrentIndex = mInitialIndex;

		try {
			// Expects an object whose "video_list" array holds objects with "id", "name" and
			// "url"; a missing key yields null through JsonData's default. A parse failure
			// finishes the activity before anything plays.
			JSONObject listObject = new JSONObject(getIntent().getStringExtra(
					"prg_video_json"));
			videoList.clear();
			JSONArray jsonVideoList = listObject.getJSONArray("video_list");
			if (jsonVideoList != null) {
				for (int i = 0; i < jsonVideoList.length(); i++) {
					JSONObject item = (JSONObject) jsonVideoList.get(i);
					ProgramVideoItemData programVideoItemData = new ProgramVideoItemData();
					programVideoItemData.setVideoID(JsonData.getString(item,
							"id", null));
					programVideoItemData.setVideoName(JsonData.getString(item,
							"name", null));

					programVideoItemData.setVideoURL(JsonData.getString(item,
							"url", null));
					videoList.add(programVideoItemData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			return;
		}

		// mCurrentIndex must lie inside videoList; an empty list or an index past the end throws
		// here. With no URL, only the prompt is shown, and the status tick keeps the loading
		// indicator up because the position stays 0.
		if (CommonUtility.strNotNull(videoList.get(mCurrentIndex).getVideoURL())) {
			mVideoView.setVideoURI(Uri.parse(videoList.get(mCurrentIndex)
					.getVideoURL()));
			mVideoView.start();
		} else {
			CommonUtility.showCommonPromptDialog(this,
					"\u975e\u5e38\u62b1\u6b49\uff0c\u6682\u65e0\u89c6\u9891\u8d44\u6e90");
		}

	}

	/**
	 * Splits the Chronometer text on ':' and calls dismiss when the second field is "00" and the
	 * first is not; for example "03:00" triggers it, while "00:00" does not.
	 */
	private void initControlTime() {
		chron.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = s.toString();
				String[] s1 = string.split(":");
				if ("00".equals(s1[1])) {
					if ("00".equals(s1[0])) {

					} else {
						int i = Integer.parseInt(s1[0]);
						if (i % 1 == 0) {
							dismiss();
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Fades the company name out over 10 s, then a background thread sleeps 10 s and posts a 10 s
	 * fade back in on the UI thread, since views may only be animated there.
	 */
	protected void dismiss() {
		Animation anim = getAlphaAnimation(1, 0);
		mCompanyName.startAnimation(anim);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SystemClock.sleep(10000);
				runOnUiThread(new Runnable() {
					public void run() {
						Animation anim = getAlphaAnimation(0, 1);
						mCompanyName.startAnimation(anim);
					}
				});
			}
		}).start();
		
	}

	/**
	 * Builds a 10000 ms decelerating alpha animation; the listener callbacks do nothing.
	 */
	public Animation getAlphaAnimation(float from, float to) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(10000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return animation;
	}

	private void initialVideoView() {

		mMc = new CustomMediaController(this,
				(ImageButton) findViewById(R.id.pause));
		mMc.setFocusable(true);

		mVideoView = (VideoView) findViewById(R.id.video_activity_videoView);

		// The cast assumes buffer_animation is a frame animation; it starts running at once and is
		// only shown or hidden afterwards.
		mBuffering.setBackgroundResource(R.anim.buffer_animation);
		buffering = (AnimationDrawable) mBuffering.getBackground();
		buffering.start();
		if (mProgressBar.getVisibility() != View.GONE) {
			mProgressBar.setVisibility(View.GONE);
		}

		// Runs on the main thread every 1000 ms. While playing: position stuck at 0 shows the
		// loading image and message; stuck above 0 (say 5000 twice) shows only the progress bar; a
		// moving position hides all three. While not playing: a position above 0 (paused) hides
		// everything, and 0 shows the loading image and message.
		final Handler handler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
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
				handler.postDelayed(this, 1000);
			}
		};
		// A delay of 0 still queues the first tick, so it runs after onCreate returns.
		handler.postDelayed(run, 0);
		mStatusHandler = handler;
		mStatusRunnable = run;

		mVideoView.setMediaController(mMc);

		// Shows the controller for 5000 ms when the VideoView gains focus and hides it when focus
		// is lost.
		mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mMc != null) {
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
			public void onPrepared(final MediaPlayer mp) {
				// Called for every clip prepared; the null check keeps a single timer, which is
				// created only without permission and first checks after 1 s, then every second.
				if (mTimer == null && !mHasPermission) {
					mTimer = new Timer(true);
					mTimer.schedule(new timerTask(), 1000, 1000);
				}
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int i) {
						if (!mIsReady) {
							mIsReady = true;
							// Only the first buffering update matters, so the listener removes
							// itself after setting mIsReady.
							mp.setOnBufferingUpdateListener(null);
						}
					}
				});
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Any playback error finishes with RESULT_CODE_VIDEO_ERROR; returning true marks the
			// error handled, so VideoView neither shows its own error dialog nor calls the
			// completion listener.
			public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
				Intent resultIntent = new Intent();
				setResult(RESULT_CODE_VIDEO_ERROR, resultIntent);
				finish();
				return true;
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mediaPlayer) {

				// With three clips and permission, finishing index 1 loads index 2, and finishing
				// index 2 wraps to index 0. Without permission the activity finishes without
				// setting a result. The player is stopped and reset before the new URI is set, and
				// the loading image stays up until the status tick sees the position move.
				if (result) {
					if ((mCurrentIndex + 1) < videoList.size()) {
						if (mHasPermission) {
							mediaPlayer.stop();
							mediaPlayer.reset();
							mIsReady = false;
							mBuffering.setVisibility(View.VISIBLE);
							mTotleMessage.setVisibility(View.VISIBLE);

							mCurrentIndex = mCurrentIndex + 1;
							if (CommonUtility.strNotNull(videoList.get(
									mCurrentIndex).getVideoURL())) {
								mVideoView
										.setVideoURI(Uri.parse(videoList.get(
												mCurrentIndex).getVideoURL()));
								mVideoView.requestFocus();
								mVideoView.start();
							} else {
								CommonUtility
										.showCommonPromptDialog(
												VideoActivity.this,
												"\u975e\u5e38\u62b1\u6b49\uff0c\u6682\u65e0\u89c6\u9891\u8d44\u6e90");
							}
							if (mProgressBar.getVisibility() != View.GONE) {
								mProgressBar.setVisibility(View.GONE);
							}
						} else {
							finish();
						}
					} else {
						if (mHasPermission) {
							mediaPlayer.stop();
							mediaPlayer.reset();
							mIsReady = false;
							mBuffering.setVisibility(View.VISIBLE);
							mTotleMessage.setVisibility(View.VISIBLE);

							mCurrentIndex = 0;
							if (CommonUtility.strNotNull(videoList.get(
									mCurrentIndex).getVideoURL())) {
								mVideoView
										.setVideoURI(Uri.parse(videoList.get(
												mCurrentIndex).getVideoURL()));
								mVideoView.requestFocus();
								mVideoView.start();
							} else {
								CommonUtility
										.showCommonPromptDialog(
												VideoActivity.this,
												"\u975e\u5e38\u62b1\u6b49\uff0c\u6682\u65e0\u89c6\u9891\u8d44\u6e90");
							}
							if (mProgressBar.getVisibility() != View.GONE) {
								mProgressBar.setVisibility(View.GONE);
							}
						} else {
							finish();
						}
					}
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				showPlayingExitDialog();
				ret = true;
			} else {
				ret = super.dispatchKeyEvent(event);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Ends the page and session in the analytics SDKs; the second SDK is used only when the
	 * channel ID is "1004", matching onResume.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageEnd();
		}
	}

	/**
	 * Starts the page and session in the same SDKs that onPause ends, under the same channel
	 * check.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		if ("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageStart(this, getClass().getName());
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled, purged and nulled, and the status runnable removed, because both
		// would otherwise keep firing against the finished activity's VideoView.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		if (mStatusHandler != null) {
			mStatusHandler.removeCallbacks(mStatusRunnable);
		}

		super.onDestroy();
	}

	/**
	 * Each call builds a new dialog. Cancel only dismisses it; confirm returns the current clip's
	 * id, its index and its position in milliseconds with RESULT_CODE_VIDEO_EXIT.
	 */
	public void showPlayingExitDialog() {
		final Dialog dialog = new Dialog(VideoActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_common_prompt_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);

		TextView contentText = (TextView) dialog
				.findViewById(R.id.diglog_content_view);
		contentText.setText(getString(R.string.dialog_content_exit_playing));

		final DialogMenuView cancelMenu = (DialogMenuView) dialog
				.findViewById(R.id.dialog_menu_cancel_view);
		cancelMenu.setMenuText(getString(R.string.dialog_menu_exit_playing_cancel));
		cancelMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		DialogMenuView confirmMenu = (DialogMenuView) dialog
				.findViewById(R.id.dialog_menu_confirm_view);
		confirmMenu.setMenuText(getString(R.string.dialog_menu_exit_playing_confirm));
		confirmMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("last_video_id",
						videoList.get(mCurrentIndex).getVideoID());
				bundle.putInt("last_video_index", mCurrentIndex);
				bundle.putLong("play_time", mVideoView.getCurrentPosition());
				resultIntent.putExtras(bundle);
				setResult(RESULT_CODE_VIDEO_EXIT, resultIntent);
				finish();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Focus moves to cancel 100 ms after showing, so a select press right after the dialog
		// opens keeps playback going.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				cancelMenu.requestFocus();
			}
		}, 100);
	}

}
