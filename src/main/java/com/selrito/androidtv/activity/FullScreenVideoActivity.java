/*
 * Plays a semicolon-separated list of video URLs one after another on a full-screen SurfaceView,
 * using a static MediaPlayer, and hands the caller a result Intent with PLAY_TIME and
 * PLAY_VIDEO_INDEX. The static starters put the URLs, start index and optional time cap into the
 * Intent, and onCreate or onNewIntent reads them back. Playback begins only when the surface
 * callback's surfaceCreated fires. onPrepared then starts progressHandler, a one-second loop that
 * moves the seek bar, hides the controller, enforces the cap and warns when the position stalls.
 * Keys and mouse clicks toggle pause or finish, and onPause and surfaceDestroyed release the
 * player.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnGenericMotionListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

/**
 * 全屏播放视频的界面
 * 
 */

@SuppressLint("HandlerLeak")
public class FullScreenVideoActivity extends Activity implements
		OnCompletionListener, OnPreparedListener, OnErrorListener,
		OnBufferingUpdateListener, OnGenericMotionListener {
	// 视频要播放的URL
	private String[] urlArray;
	private static String TAG = "FullScreenVideoActivity";
	/**
	 * Static, so every instance shares one player; videoPlay creates it when null, and onPause and
	 * surfaceDestroyed release it and set it back to null.
	 */
	private static MediaPlayer mediaPlayer;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private ProgressBar mProgressBar = null;
	private static SurfaceHolder surfaceHolder;
	private SurfaceView surface;
	private ImageButton pauseBtn;
	/**
	 * Assigned to timeout on any key other than back or enter, and on unhandled mouse buttons, so
	 * the controller stays visible for about five handler ticks.
	 */
	private static final int TIMT_OUT = 5000;
	private static final int SHOW_PROGRESS = 2;
	private LinearLayout controller;
	private SeekBar seekBar;
	private TextView vedioTiemTextView;
	private TextView videoTotalTextView;
	/**
	 * progressHandler subtracts 1000 per tick and shows the controller while this is above zero;
	 * from 2000 it shows on two ticks (2000 then 1000) and hides on the third.
	 */
	private int timeout = 2000; // 这个地方控制进度条显示的时间
	/**
	 * Counts consecutive one-second ticks in which the position did not move while not paused; the
	 * tenth such tick (value above 9) shows a warning dialog and resets it.
	 */
	private int loadVideoCostTime = 0; // 加载视频花费的时间，超过某一时间将显示网络比较差的信息
	private int lastPlayPosition = 0;
	private boolean isOnPause = false; // 控制视同在不使用的时候，播放暂停
	private int videoTimeLong; // 视频时间的长度
	private String videoTimeString;
	/**
	 * Applied once in onPrepared when positive, then set to -1 so a later prepare does not seek
	 * again.
	 */
	private int playPosition = 0; // 设置视频播放的位置
	private static int mMaxPlayTime = -1;
	private int mCurrentIndex = 0;
	private Dialog loadingDialog;// 加载的对话框
	private Dialog forceExctDialog; // 视频播放失败的对话框

	/**
	 * Flipped on each primary click once the duration is known, so only every second click reaches
	 * onKeyEnter.
	 */
	private boolean isMouseDubleClick = false;// 控制鼠标点击，是否要双击才起作用

	/**
	 * Set when the user moves the seek bar, so the next primary-button event is not counted as a
	 * click on the video.
	 */
	private boolean isSeekBarClick = false;

	/**
	 * @param context
	 *            表示当前上下文，传入当前的作用区域
	 * @param urls
	 *            视频播放的地址
	 */
	public static void actionStart(Context context, String urls) {
		// Starts from the first URL.
		actionStart(context, urls, "0");
	}

	/**
	 * 
	 * @param context
	 * @param urls
	 * @param videoIndex
	 */
	public static void actionStart(Context context, String urls,
			String videoIndex) {
		// Acts as a one-at-a-time gate: a call made while the flag is false is dropped, and
		// onCreateInit sets it back to true.
		if (!AppContext.clickable) {
			return;
		} else {
			AppContext.clickable = false;
		}
		Intent intent = new Intent(context, FullScreenVideoActivity.class);
		// The videoIndex argument selects the URL that playback starts from.
		intent.putExtra("video_urls", urls);
		// The string is converted to an int here; onCreateInit resets an out-of-range index to 0.
		intent.putExtra("start_index", CommonUtility.toInteger(videoIndex));
		context.startActivity(intent);
	}

	/**
	 * 以starActivityForResult返回方式启动
	 * 
	 * @param context
	 * @param url
	 *            视频播放的地址
	 * @param requestCode
	 *            请求的值
	 * @param maxPlay
	 *            最大播放时间，当超过这个时间将不再播放
	 * @param startIndex
	 *            从第几个视频开始播放
	 */
	public static void startActivityForResult(final Context context,
			String url, int requestCode, int maxPlay, int startIndex) {
		if (!AppContext.clickable) {
			return;
		} else {
			AppContext.clickable = false;
		}
		// context must be a CommonActivity because the launch goes through a cast on it; maxPlay
		// is compared with the player position in milliseconds.
		Intent intent = new Intent(context, FullScreenVideoActivity.class);
		intent.putExtra("video_urls", url);
		intent.putExtra("max_playTime", maxPlay);
		intent.putExtra("start_index", startIndex);
		((CommonActivity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes onCreateInit read the new extras; the layout is inflated
		// again, so a new surface fires surfaceCreated and playback restarts.
		setIntent(intent);
		onCreateInit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateInit();
	}

	private void onCreateInit() {
		setContentView(R.layout.activity_full_screen_video_layout);
		// 保持屏幕亮起
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// If the extra is absent, urlArray keeps its previous value, which is null on a first
		// create.
		String urls = getIntent().getStringExtra("video_urls");
		if (urls != null)
			urlArray = urls.split(";");
		Intent intent = getIntent();
		mMaxPlayTime = intent.getIntExtra("max_playTime", -1);
		mCurrentIndex = intent.getIntExtra("start_index", 0);
		// Clamps the start index, e.g. start_index 5 with 3 URLs becomes 0.
		if (urlArray == null || mCurrentIndex < 0 || mCurrentIndex >= urlArray.length)
			mCurrentIndex = 0;
		mFormatBuilder = new StringBuilder();
		// The formatter appends into mFormatBuilder, so getShowTime must clear the builder before
		// each use.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		init();
		AppContext.clickable = true;
	}

	private void init() {
		surface = (SurfaceView) findViewById(R.id.surface);
		surface.setOnGenericMotionListener(this);// 设置点击事件监听器
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		pauseBtn = (ImageButton) findViewById(R.id.pause);
		controller = (LinearLayout) findViewById(R.id.controller);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
		videoTotalTextView = (TextView) findViewById(R.id.textView_totalTime);
		surfaceHolder = surface.getHolder();
		// Nothing plays until this callback reports that the surface exists.
		surfaceHolder.addCallback(new SurfaceViewListener());
	}

	/**
	 * 显示其他信息的布局
	 * 
	 * @param isShow
	 */
	private void showProgress(boolean isShow) {
		controller.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 播放视频
	 */
	private void videoPlay(String urls) {
		// The player is reused; reset returns it to the idle state, where setDataSource is
		// allowed. prepareAsync ends in onPrepared or onError.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		isOnPause = false;// 这里将控制播放的值重新设置
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		surfaceHolder = surface.getHolder();
		mediaPlayer.setDisplay(surfaceHolder);
		// 设置播放的视频源
		try {
			mediaPlayer.setDataSource(urls);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// On failure the error is reported while urlArray is still readable, the player is
			// dropped, and the activity finishes with play time 0.
			Log.e(TAG, "error" + e);
			sendPlayErrorMessage("videoPlay error" + e);
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			setResultCodeForFinish(10006, 0);
		}
	}

	// 时间格式化输出
	private String getShowTime(int time) {
		// Converts milliseconds to H:MM:SS; for example, 3725000 ms becomes 3725 s, which is 5 s,
		// 2 min and 1 h, giving 1:02:05.
		time /= 1000;
		int seconds = time % 60;
		int minutes = (time / 60) % 60;
		int hours = time / 3600;
		mFormatBuilder.setLength(0);
		return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		Log.d(TAG, "onError" + what);
		Toast.makeText(this, "视频播放失败", Toast.LENGTH_LONG).show();
		setResultCodeForFinish(10006, 0);
		sendPlayErrorMessage("onError what=" + what + ",extra=" + extra);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback, hides the spinner, applies any pending seek, reads the duration and
		// starts the handler loop immediately.
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.start();
		mProgressBar.setVisibility(View.GONE);
		if (playPosition > 0) {
			mp.seekTo(playPosition);
			playPosition = -1;
		}
		// For streams getDuration can return -1; the handler retries while the value is negative.
		videoTimeLong = mp.getDuration();
		vedioTiemTextView.setText("00:00:00");
		setSeekBarProgress();
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		progressHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	/**
	 * 设置子控件控制器的最大长度及底部时长显示
	 */
	private void setSeekBarProgress() {
		// The seek bar's range is in milliseconds, so a player position can be used as progress
		// directly.
		seekBar.setMax(videoTimeLong);
		videoTimeString = getShowTime(videoTimeLong);
		videoTotalTextView.setText(videoTimeString);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {// 视频播放完成，回调该方法
		// The ticking loop is stopped first; preparing the next URL calls onPrepared again, which
		// restarts it.
		mp.stop();
		if (progressHandler != null
				&& progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
			progressHandler.removeMessages(SHOW_PROGRESS);
		}
		if (mCurrentIndex < urlArray.length - 1) {
			mCurrentIndex++;
			try {
				mp.reset();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setDisplay(surfaceHolder);
				// Unlike videoPlay, this path loads the URL through a Uri with this activity as
				// Context.
				mp.setDataSource(this, Uri.parse(urlArray[mCurrentIndex]));
				mp.prepareAsync();
			} catch (IOException e) {
				Log.e(TAG, "error" + e);
				sendPlayErrorMessage("videoPlay error" + e);
				mp.reset();
				mp.release();
				Toast.makeText(this, "视频播放失败", Toast.LENGTH_LONG).show();
				setResultCodeForFinish(10006, 0);
			}
		} else {
			// After the last URL the player is released and the result carries the last video's
			// duration in seconds.
			mp.reset();
			mp.release();
			setResultCodeForFinish(10006,
					CommonUtility.toInteger(videoTimeLong / 1000));
		}
	}

	/**
	 * 相关按钮点击事件监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is handled, and the event still goes on to super, so default back handling
		// also runs.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				onKeyBack();
				break;
			case KeyEvent.KEYCODE_ENTER:// 确认的按钮被点击
			case KeyEvent.KEYCODE_DPAD_CENTER:
				onKeyEnter();
				break;
			default:
				timeout = TIMT_OUT;
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void onKeyBack() {
		// Reports the current position in seconds, or 0 if the player has already been released.
		int videoPlayTimeLong = 0;
		if (mediaPlayer != null) {
			videoPlayTimeLong = CommonUtility.toInteger(mediaPlayer
					.getCurrentPosition() / 1000);
		}
		setResultCodeForFinish(10008,
				videoPlayTimeLong);
	}

	private void onKeyEnter() {
		// If the player was released, for example by onPause, the current URL is loaded again from
		// the start.
		loadVideoCostTime = 0;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				pauseBtn.setVisibility(View.VISIBLE);
				isOnPause = true;
			} else {
				isOnPause = false;
				mediaPlayer.start();
				pauseBtn.setVisibility(View.GONE);
			}
		} else {
			videoPlay(urlArray[mCurrentIndex]);
		}
	}

	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		// The switch compares the whole button state, so any combination of buttons goes to
		// default. Returning false leaves the event unconsumed.
		int buttonState = event.getButtonState();
		switch (buttonState) {
		case MotionEvent.BUTTON_PRIMARY:// 左键点击
			if (!isSeekBarClick) {
				if (v.getId() == R.id.surface) {
					// Clicks do nothing until a positive duration is known, and the double-click
					// flag is cleared meanwhile.
					if (videoTimeLong > 0) {
						if (isMouseDubleClick) {
							onKeyEnter();
						}
						isMouseDubleClick = !isMouseDubleClick;
					} else {
						isMouseDubleClick = false;
					}
				}
			}
			// A seek-bar flag suppresses exactly one primary-button event.
			isSeekBarClick = false;
			break;
		case MotionEvent.BUTTON_BACK:
			onKeyBack();
			break;
		case 64:
			onKeyBack();
			break;
		default:
			timeout = TIMT_OUT;
			break;
		}
		return false;
	}

	/**
	 * 进度条移动改变监听器
	 * 
	 */
	private class SeekBarChangeListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Called both for user drags and for the handler's setProgress; only user changes
			// seek, but both refresh the time labels.
			if (progress >= 0) {
				if (fromUser && mediaPlayer != null) {
					isSeekBarClick = true;
					mediaPlayer.seekTo(progress);
					// A seek moves the position, so the stall counter restarts.
					loadVideoCostTime = 0;
				}
				vedioTiemTextView.setText(getShowTime(progress));
				videoTotalTextView.setText(videoTimeString);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * 内部类，surface监听并处理相关事件
	 */
	private class SurfaceViewListener implements SurfaceHolder.Callback {

		@SuppressWarnings("deprecation")
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Plays the current index, or finishes with 10006 and mMaxPlayTime when no URLs were
			// given.
			if (urlArray != null && urlArray.length > 0) {
				videoPlay(urlArray[mCurrentIndex]);
			} else {
				setResultCodeForFinish(
						10006,
						mMaxPlayTime);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Stops the loop and releases the player; exceptions during release are swallowed.
			if (progressHandler != null
					&& progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
				progressHandler.removeMessages(SHOW_PROGRESS);
			}
			if (mediaPlayer != null) {
				try {
					Log.e(TAG, "mediaplayer开始销毁");
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					Log.e(TAG, "mediaplayer销毁成功");
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Created with the default constructor when the activity object is built, so messages are
	 * handled on the main thread. Each tick reposts itself after 1000 ms only while a player
	 * exists.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_PROGRESS) {
				// Stays 0 when there is no player, and that value still feeds the stall check
				// below.
				int pos = 0;
				if (mediaPlayer != null) {
					if (videoTimeLong < 0) {
						videoTimeLong = mediaPlayer.getDuration();
						if (videoTimeLong > 0) {
							setSeekBarProgress();
						}
					}
					pos = mediaPlayer.getCurrentPosition();
					// Stops playback once the position passes mMaxPlayTime, which is in
					// milliseconds here, and returns it in seconds as PLAY_TIME. For example, 30000 ends the
					// video after 30 s of playback. The default value of -1 means no limit.
					if (mMaxPlayTime != -1 && pos > mMaxPlayTime) {
						setResultCodeForFinish(
								10001,
								CommonUtility.toInteger(mMaxPlayTime / 1000));
					}

					// Triggers onProgressChanged with fromUser false, which updates the
					// elapsed-time label.
					seekBar.setProgress(pos);
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
					if (timeout <= 0) {
						showProgress(false);
					} else {
						showProgress(true);
						timeout -= 1000;
					}
				}
				// If the position stays unchanged for ten ticks, a dialog appears: one message
				// when still under the first second, a different one later in the video.
				if (lastPlayPosition == pos && !isOnPause) {
					loadVideoCostTime++;
					if (loadVideoCostTime > 9) {
						if (pos < 1000) { // 加截视频最开始时间
							// While this dialog is showing, no new one is created and the counter
							// keeps rising.
							if (forceExctDialog == null
									|| !forceExctDialog.isShowing()) {
								loadVideoCostTime = 0;
								forceExctDialog = CommonUtility
										.showAnyKeyDismissFailedDialog(
												FullScreenVideoActivity.this,
												"当前网络较差,请稍后再试");
							} else {
								if (!forceExctDialog.isShowing()) {
									loadVideoCostTime = 0;
									forceExctDialog.show();
								}
							}
						} else {
							// The mid-video dialog is created once and shown again on later
							// stalls.
							if (loadingDialog == null) {
								loadingDialog = CommonUtility
										.showAnyKeyDismissFailedDialog(
												FullScreenVideoActivity.this,
												"当前网络较差,暂停一会试试");
								loadVideoCostTime = 0;
							} else {
								if (!loadingDialog.isShowing()) {
									loadVideoCostTime = 0;
									loadingDialog.show();
								}
							}
						}

					}
				} else {
					loadVideoCostTime = 0;
				}
				// Stored for comparison on the next tick.
				lastPlayPosition = pos;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Marks the activity paused so the stall check stops counting, then stops the loop and
		// releases the player; onKeyEnter or surfaceCreated creates a new one through videoPlay.
		isOnPause = true;
		if (progressHandler != null
				&& progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
			progressHandler.removeMessages(SHOW_PROGRESS);
		}
		if (mediaPlayer != null) {
			Log.e(TAG, "mediaplayer开始销毁");
			mediaPlayer.release();
			mediaPlayer = null;
			Log.e(TAG, "mediaplayer销毁成功");
		}
		super.onPause();
	}

	/**
	 * 结束播放时，返回给调用界面播放结果数据
	 * 
	 * 
	 * @param resultCode
	 *            结果码
	 * @param playTime
	 *            播放时间，单位秒
	 */
	private void setResultCodeForFinish(int resultCode, int playTime) {
		// PLAY_TIME is in seconds; finish() runs immediately, so every caller ends the activity.
		Intent data = new Intent();
		data.putExtra("PLAY_TIME", playTime);
		data.putExtra("PLAY_VIDEO_INDEX", mCurrentIndex);
		setResult(resultCode, data);
		finish();
	}

	private void sendPlayErrorMessage(String error) {
		// Reads urlArray[mCurrentIndex], so it needs a non-null array.
		HttpUtility.sendReportRecordData(
				133, 0, "TAG::"
						+ TAG + "URL::" + urlArray[mCurrentIndex] + ","
						+ error);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

}
