/*
 * Shows one program's detail page on a TV box: it fetches the program over HTTP, fills the header,
 * menus and a vertical list of its videos, and plays a chosen video either in an embedded
 * SurfaceView or by launching FullScreenVideoActivity, depending on
 * AppContext.isVideoSupportScreenChange. Embedded playback is driven by shared fields:
 * mediaPlayer, mCurrentIndex, playerPauseType, and the surfaceCreated, resumed and playingOnPause
 * flags that let playback restart once both the surface exists and the activity is resumed. Once
 * playback starts, progressHandler ticks once a second to move the seek bar, toggle the loading
 * spinner, auto-hide the full-screen controller and stop at the free-preview limit. Without
 * permission only the first video plays, and only for timeForFree milliseconds; past that, the
 * order or login dialog opens. Play history, watch-point rewards, favorites and error reports are
 * sent to the server through HttpUtility.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.entity.WatchGetPoint;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.VerticalFlowLayout;
import com.selrito.androidtv.widget.VerticalScrollView;
import com.selrito.androidtv.widget.VideoListItemView;
import com.selrito.androidtv.widget.ZoomButtonView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, key, focus and generic-motion listener on the menus and player
 * container, and as the prepared, completion and error listener on every MediaPlayer it creates.
 */
@SuppressLint("HandlerLeak")
public class ProgramDetailActivity extends CommonActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, View.OnGenericMotionListener {
	private static final String TAG = "ProgramDetailActivity";
	/**
	 * Request code for FullScreenVideoActivity; onActivityResult only handles results with this
	 * code.
	 */
	private static final int REQUEST_CODE_PLAY = 2000;
	/**
	 * Milliseconds: the reset value for the controller countdown, and the largest forward jump in
	 * position the small-screen progress tick accepts.
	 */
	private static final int TIMT_OUT = 5000;
	private ProgramDetailData programDetailData = null;
	private ImageView popstarView = null;
	private TextView programNameView;
	private TextView programDescView;
	private RelativeLayout detailContent;
	private TextView columnNameView;
	private TextView watchHot;
	private VerticalFlowLayout videoListView;
	private VerticalScrollView videoListScroller;
	private RelativeLayout videoCoverContainer;
	private ImageView playerPauseIcon;
	private ImageView fullscreenIcon;
	private ImageView videoCoverImage;
	public ZoomButtonView favoriteMenu;
	public ZoomButtonView relatedMenu;
	public ZoomButtonView orderMenu;
	private static ImageView moreIcon;
	private ImageView videoListFocus;
	private SurfaceView videoView;
	private RelativeLayout playerContainer;
	private ImageView videoPlayerFocus;
	/**
	 * Set from outside through setLastFocusVideo; onKey returns focus to this item when DPAD_LEFT
	 * is pressed on the player.
	 */
	private VideoListItemView lastFocusVideoItem = null;
	private SurfaceHolder surfaceHolder;
	/**
	 * Becomes true only when the QR image finishes loading; zoomPlayer reads it to decide whether
	 * the QR box reappears after leaving full screen.
	 */
	private boolean qrLoaded = false;
	private RelativeLayout qrCodeContainer;
	private ImageView qrImage;

	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
	private String currentProgramID;
	private int curColumnId;
	private MediaPlayer mediaPlayer;

	private int videoTimeLong;
	private SeekBar positionSeekBar;
	private String videoTimeString;
	private TextView vedioTiemTextView;
	private TextView videoTotalTextView;

	public boolean hasPermission = false;
	private boolean favorited = false;

	private RelativeLayout playListContainer;

	/**
	 * False after focus reached the player by DPAD_RIGHT from the order menu, so DPAD_LEFT on the
	 * player goes back to that menu instead of the list.
	 */
	private boolean videoFocusFromList = true;

	private boolean isVideoFullScreen = false;

	// 循环播放标记
	private int mCurrentIndex = -1;

	/**
	 * List item currently marked selected and playing; it is unmarked before another item is
	 * marked.
	 */
	private VideoListItemView currentPlayView = null;

	// 全屏播放
	private TextView fullscreenTips;
	private TextView playTips;
	/**
	 * Preview length in milliseconds for the first video when the user lacks permission; it is
	 * compared with the playback position and the seek-bar progress.
	 */
	private int timeForFree;
	private LinearLayout controller;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Countdown in milliseconds for the full-screen controller; each tick subtracts 1000, so after
	 * a reset to 5000 the controller stays up for about five ticks.
	 */
	private int timeout = 5000;
	private ProgressBar mProgressBar = null;
	/**
	 * Flipped on every tick, so the stalled-playback check runs on every other tick.
	 */
	private boolean willCheckLoading = false;
	/**
	 * -1 means not paused; 2 is set when the last video finishes, and onError and orderSuccess
	 * also set 0.
	 */
	private int playerPauseType = -1; // 0.paused by key enter 1.paused while exploring products
	/**
	 * Saved position in ms; onPrepared seeks to it when positive and then sets it to -1.
	 */
	private int pausePosion;

	/**
	 * Last playback position in ms that the tick accepted, despite the name; it is also the play
	 * time sent to the history log.
	 */
	private int old_duration;

	/**
	 * Remembers whether the player was playing when it was released, so that onResume or
	 * surfaceCreated can start it again.
	 */
	private boolean playingOnPause = false;
	/**
	 * Once true, getWatchPoint sends no further reward request.
	 */
	private boolean memberScoreGot = false;
	private WatchGetPoint watchGetPoint;
	/**
	 * Reused by getShowTime so formatting does not allocate a new Formatter each time.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	/**
	 * startVideoPlayer returns at once while this is false.
	 */
	public boolean surfaceCreated = false;
	private boolean resumed = false;

	private String curColumnName;

	/**
	 * Set when the user moves the seek bar, so the click that follows on the player container does
	 * not also toggle pause; onClick clears it.
	 */
	private boolean isSeekBarClick = false;

	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only SHOW_PROGRESS messages are handled; each run reschedules itself one second
			// later or stops.
			if (msg.what == SHOW_PROGRESS) {
				if (mediaPlayer == null) {
					return;
				}
				// Hides the controller once the countdown is spent, and keeps it shown while time
				// remains.
				if (timeout <= 0) {
					showProgress(false);
				} else {
					showProgress(true);
					timeout -= 1000;
				}
				// A negative duration means it was not yet known at prepare time, so it is read
				// again on each tick until it is positive.
				if (videoTimeLong < 0) {
					videoTimeLong = mediaPlayer.getDuration();
					if (videoTimeLong > 0) {
						setSeekBarProgress();
					}
				}

				int position = mediaPlayer.getCurrentPosition();

				// An unchanged position while the player reports playing is taken as buffering,
				// and the spinner is shown.
				if (willCheckLoading && old_duration == position && mediaPlayer.isPlaying()) {
					onLoading(false);
				}
				// Any movement since the last accepted position hides the spinner again.
				if (old_duration != position) {
					onLoading(true);
				}
				// In small screen a forward jump above 5000 ms is not accepted: with old_duration
				// 10000 and position 17000 the bar and old_duration stay at 10000. Backward moves
				// and full-screen jumps always pass.
				if (position - old_duration <= TIMT_OUT || (position - old_duration > TIMT_OUT && isVideoFullScreen)) {
					positionSeekBar.setProgress(position);
					old_duration = position;
				}
				willCheckLoading = !willCheckLoading;
				// Keeps ticking with permission, on any video but the first, or while under the
				// preview limit. With timeForFree 60000 and old_duration 61000 on index 0, ticking
				// stops and the controller hides.
				if (hasPermission || mCurrentIndex != 0 || old_duration < timeForFree) {
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
					getWatchPoint(position);
				} else {
					removeMessages(SHOW_PROGRESS);
					showProgress(false);
				}
			}
		}
	};

	/**
	 * Launching is allowed only while AppContext.clickable is true, which blocks a second launch
	 * until the new page's onCreate sets it back; the context must be a CommonActivity for the
	 * cast below.
	 */
	public static void actionStartForResult(Context context, int requestCode, Object programId, String columnId) {
		if (!AppContext.clickable) {
			return;
		}
		AppContext.clickable = false;
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		// The id is turned into text by string concatenation, so any object type is accepted.
		intent.putExtra("program_id", programId + "");
		intent.putExtra("column_id", columnId);
		((CommonActivity) context).startActivityForResult(intent, requestCode);
	}

	public static void actionStart(Context context, Object programId) {
		actionStart(context, programId, "");
	}

	public static void actionStart(Context context, Object programId, Object columnId) {
		if (!AppContext.clickable) {
			return;
		}
		AppContext.clickable = false;
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		intent.putExtra("program_id", programId + "");
		intent.putExtra("column_id", columnId + "");
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_detail_layout);
		setApplicationLogo();
		setBackground();
		currentProgramID = getIntent().getStringExtra("program_id");
		// The column id arrives as text and is converted here; 0 later means "take the column from
		// the server data".
		curColumnId = CommonUtility.toInteger(getIntent().getStringExtra("column_id"));
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		initView();
		// Passes true so the first response also fills the header and builds the video list.
		getCurrentProgramDetailData(true);
		// Re-enables page launches that actionStart blocked.
		AppContext.clickable = true;
	}

	private void initView() {
		lastFocusVideoItem = null;
		// 播放器部分
		detailContent = (RelativeLayout) findViewById(R.id.details_content);
		programNameView = (TextView) findViewById(R.id.program_name_view);
		popstarView = (ImageView) findViewById(R.id.program_pop_star_view);
		programNameView.getPaint().setFakeBoldText(true);
		programDescView = (TextView) findViewById(R.id.program_desc_view);
		favoriteMenu = (ZoomButtonView) findViewById(R.id.program_favorite_menu);
		favoriteMenu.setViewBg(R.drawable.menu_bg_favorite);
		favoriteMenu.setIcon(R.drawable.favorite_normal);
		favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorite));
		favoriteMenu.setOnClickListener(this);
		favoriteMenu.setOnKeyListener(this);
		relatedMenu = (ZoomButtonView) findViewById(R.id.program_related_menu);
		relatedMenu.setViewBg(R.drawable.menu_bg_related);
		relatedMenu.setIcon(R.drawable.related_normal);
		relatedMenu.setText(getResources().getString(R.string.program_detail_menu_related));
		relatedMenu.setOnClickListener(this);
		relatedMenu.setOnKeyListener(this);
		orderMenu = (ZoomButtonView) findViewById(R.id.program_order_menu);
		orderMenu.setViewBg(R.drawable.menu_bg_order);
		orderMenu.setIcon(R.drawable.order_normal);
		orderMenu.setText(getResources().getString(R.string.program_detail_menu_order));
		orderMenu.setOnClickListener(this);
		orderMenu.setOnKeyListener(this);

		columnNameView = (TextView) findViewById(R.id.column_name);
		watchHot = (TextView) findViewById(R.id.watch_hot);
		if (AppContext.isHideShowThem()) {
			columnNameView.setVisibility(View.INVISIBLE);
		}
		playListContainer = (RelativeLayout) findViewById(R.id.program_play_list_container);
		videoListFocus = (ImageView) findViewById(R.id.list_item_focus_view);
		videoListView = (VerticalFlowLayout) findViewById(R.id.program_video_list);
		videoListView.OnItemClickedListener(new VerticalFlowLayout.onItemClickListener() {

			@Override
			public void onItemClicked(VideoListItemView item) {
				// The tag is the item's list index, set in initContentList.
				final int cIndex = (Integer) item.getTag();
				if (AppContext.isVideoSupportScreenChange) {//小平台支持局部播放
					if (hasPermission) {
						playTips.setVisibility(View.GONE);
						// When a different item is picked, the current video's watched time is
						// logged first; the existing player is reused through videoPlayerLoop,
						// otherwise a new one is created.
						if (cIndex != mCurrentIndex) {
							if (old_duration > 0) {
								savePlayHistoryLog(old_duration, mCurrentIndex);
							}
							if (mediaPlayer != null) {
								videoPlayerLoop(true, cIndex);
							} else {
								startVideoPlayer(true, cIndex);
							}
						} else {
							// Picking the item that is already playing does nothing.
							if (playerPauseType == -1) {
								return;
							}
							// After a pause by Enter, startVideoPlayer resumes the existing
							// player, or creates one if it was released.
							if (playerPauseType == 0) {
								playerPauseIcon.setVisibility(View.GONE);
								startVideoPlayer(true, cIndex);
							} else {
								// After a pause at the preview limit or at the end of the list,
								// the item restarts from the beginning.
								videoPlayerLoop(true, cIndex);
							}
							playerPauseType = -1;
						}
					} else {
						// Without permission, only the first item can play, as a preview, and not
						// once the preview limit has paused it.
						if (cIndex == 0 && timeForFree > 0 && playerPauseType != 1) {
							// An already playing preview is left alone.
							if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
								mCurrentIndex = cIndex;
								startVideoPlayer(true, mCurrentIndex);
							}
						} else {
							// Any other item, or a preview that has used up its time, pauses
							// playback and offers the order dialog.
							fullscreenIcon.setVisibility(View.GONE);
							fullscreenTips.setVisibility(View.GONE);
							playerPauseIcon.setVisibility(View.VISIBLE);
							if (mediaPlayer != null && mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
								playerPauseType = 0;
							}
							showOrderProductdialog();
						}
					}
				} else {//小平台不支持局部播放
					// Without embedded playback every pick goes to the full-screen activity.
					startFullScreenPlay(cIndex);
				}
			}
		});

		videoListScroller = (VerticalScrollView) findViewById(R.id.video_list_scroller);
		// The scroller needs the item height to move the focus frame and scroll one item at a
		// time.
		videoListScroller.setItem_height((int) getResources().getDimension(R.dimen.video_list_item_height));
		videoListScroller.setFocusImage(videoListFocus);
		moreIcon = (ImageView) findViewById(R.id.more_image_icon);
		// other
		playerContainer = (RelativeLayout) findViewById(R.id.video_player_container);
		playerContainer.setOnKeyListener(this);
		playerContainer.setOnFocusChangeListener(this);
		playerContainer.setOnClickListener(this);
		playerContainer.setOnGenericMotionListener(this);
		videoPlayerFocus = (ImageView) findViewById(R.id.video_player_focus);
		videoCoverContainer = (RelativeLayout) findViewById(R.id.detail_video_cover_container);
		videoCoverImage = (ImageView) findViewById(R.id.detail_video_cover_image);
		fullscreenIcon = (ImageView) findViewById(R.id.full_screen_icon);
		fullscreenTips = (TextView) findViewById(R.id.pause_tips_text);
		playTips = (TextView) findViewById(R.id.paly_tips_text);

		playerPauseIcon = (ImageView) findViewById(R.id.player_pause_icon);
		videoView = (SurfaceView) findViewById(R.id.program_detail_video_view);
		surfaceHolder = videoView.getHolder();
		// The surface callback is registered only in embedded mode; otherwise surfaceCreated stays
		// false here and startVideoPlayer never runs.
		if (AppContext.isVideoSupportScreenChange) {//小平台支持局部播放
			SurfaceViewListener mSurfaceViewListener = new SurfaceViewListener();
			surfaceHolder.addCallback(mSurfaceViewListener);
		}

		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
		videoTotalTextView = (TextView) findViewById(R.id.textView_totalTime);
		positionSeekBar = (SeekBar) findViewById(R.id.seekbar);
		positionSeekBar.setOnKeyListener(this);
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

		// 全屏播放部分
		controller = (LinearLayout) findViewById(R.id.controller);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		qrCodeContainer = (RelativeLayout) findViewById(R.id.qr_code_container);
		qrImage = (ImageView) findViewById(R.id.qr_image_view);
		setNavigationScheme();
	}

	/**
	 * D-pad route: favorite, related, order, then the player; DOWN on the player points back to
	 * itself, so focus does not leave the player downward.
	 */
	private void setNavigationScheme() {
		favoriteMenu.setNextFocusRightId(R.id.program_related_menu);
		relatedMenu.setNextFocusRightId(R.id.program_order_menu);
		relatedMenu.setNextFocusLeftId(R.id.program_favorite_menu);
		orderMenu.setNextFocusLeftId(R.id.program_related_menu);
		orderMenu.setNextFocusRightId(R.id.video_player_container);
		playerContainer.setNextFocusDownId(R.id.video_player_container);
	}

	private void showProgress(boolean show) {
		// The controller is only ever shown in full screen; in small screen this always hides it.
		if (isVideoFullScreen && show) {
			controller.setVisibility(View.VISIBLE);
			positionSeekBar.requestFocus();
		} else {
			controller.setVisibility(View.GONE);
		}
	}

	/**
	 * moreIcon is static: initView sets it and the page that set it clears it at onDestroy, so
	 * this does nothing while no detail page holds it.
	 */
	public static void enableMoreIconAnimation(boolean enableAnimation) {
		// Runs only when the icon is hidden, so an animation already running is not restarted; the
		// icon bobs 20 px and fades between 0.1 and 1.0 each second, reversing forever.
		if (enableAnimation && moreIcon != null && moreIcon.getVisibility() != View.VISIBLE) {
			moreIcon.setVisibility(View.VISIBLE);
			TranslateAnimation translateAmincate = new TranslateAnimation(0, 0, -10, 10);
			translateAmincate.setDuration(1000);
			translateAmincate.setRepeatCount(Animation.INFINITE);
			translateAmincate.setRepeatMode(Animation.REVERSE);
			AlphaAnimation alphaAnimate = new AlphaAnimation(0.1f, 1.0f);
			alphaAnimate.setDuration(1000);
			alphaAnimate.setRepeatCount(Animation.INFINITE);
			alphaAnimate.setRepeatMode(Animation.REVERSE);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(translateAmincate);
			animationSet.addAnimation(alphaAnimate);
			moreIcon.setAnimation(animationSet);
			animationSet.startNow();
		} else if (!enableAnimation && moreIcon != null && moreIcon.getVisibility() == View.VISIBLE) {
			moreIcon.clearAnimation();
			moreIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Wraps every item's JSON under "video_list"; if a JSONException occurs it is printed and the
	 * object is returned without that key.
	 */
	public JSONObject arrayToJson(ArrayList<ProgramVideoItemData> dataList) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonarray = new JSONArray();
			for (ProgramVideoItemData videoItemData : dataList) {
				jsonarray.put(videoItemData.toJsonObject());
			}
			jsonObject.put("video_list", jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void setCurrentProgramID(String programID) {
		this.currentProgramID = programID;
	}

	public void loadPopstarImage(int popStarOrder) {
		// Orders 1 to 4 select xing_2 to xing_5; any other value, including 0, keeps xing_1.
		int id = R.drawable.xing_1;
		switch (popStarOrder) {
		case 1:
			id = R.drawable.xing_2;
			break;
		case 2:
			id = R.drawable.xing_3;
			break;
		case 3:
			id = R.drawable.xing_4;
			break;
		case 4:
			id = R.drawable.xing_5;
			break;
		default:
			break;
		}
		popstarView.setImageResource(id);
	}

	protected void initContentList() {
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// More than five videos brings up the animated hint that the list scrolls.
		if (videoList.size() > 5) {
			enableMoreIconAnimation(true);
		} else {
			moreIcon.setVisibility(View.INVISIBLE);
		}
		videoListView.clearContent();
		VideoListItemView firstItem = null;
		for (int i = 0; i < videoList.size(); i++) {
			// The second argument flags the first item as the free preview when the user lacks
			// permission; the density is passed so the item can size itself.
			VideoListItemView viItemView = new VideoListItemView(this).bindData(videoList.get(i), (i == 0 && !hasPermission), i,
					dMetrics.density);
			viItemView.setTag(i);
			videoListView.addItemView(viItemView);
			if (i == 0)
				firstItem = viItemView;
			// RIGHT from any item moves focus to the player.
			viItemView.setNextFocusRightId(R.id.video_player_container);
		}
		if (firstItem != null) {
			firstItem.setNextFocusUpId(R.id.program_favorite_menu);
			// The preview badge needs both a positive preview time and no permission.
			if (timeForFree > 0 && !hasPermission)
				firstItem.showPreviewIcon(true);
		}
		// The QR box is shown only for a non-empty URL that does not end in the text "null"; it is
		// hidden again if loading fails or is cancelled.
		if (CommonUtility.strNotNull(programDetailData.getQrcImageURL()) && !programDetailData.getQrcImageURL().trim().endsWith("null")) {
			qrCodeContainer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(programDetailData.getQrcImageURL(), qrImage, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					qrLoaded = false;
					qrCodeContainer.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					qrLoaded = true;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					qrLoaded = false;
					qrCodeContainer.setVisibility(View.GONE);
				}
			});
		} else {
			qrCodeContainer.setVisibility(View.GONE);
		}

		// The video cover falls back to the web detail image when no video image is given; the
		// same "null" text check applies to both.
		if (CommonUtility.strNotNull(programDetailData.getImageVideo()) && !programDetailData.getImageVideo().trim().endsWith("null")) {
			ImageLoader.getInstance().displayImage(programDetailData.getImageVideo(), videoCoverImage);
		} else {
			if (CommonUtility.strNotNull(programDetailData.getDetailImageWeb()) && !programDetailData.getDetailImageWeb().trim().endsWith("null")) {
				ImageLoader.getInstance().displayImage(programDetailData.getDetailImageWeb(), videoCoverImage);
			}
		}
		// A non-empty list always has a firstItem, so this focus request is guarded by the size
		// check.
		if (videoList.size() > 0) {
			firstItem.requestFocus();
			videoListFocus.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.program_favorite_menu:
			// Favoriting needs a login token; without one, the account dialog opens with mode 1.
			if (AppContext.getsToken() != null) {
				favoriteMenu.setSelected(true);
				relatedMenu.setSelected(false);
				relatedMenu.clearSelection();
				orderMenu.setSelected(false);
				orderMenu.clearSelection();
				updateFavoriteStatus();
			} else {
				LoginOrRegisterUtility.showAccountOptDialog(this, this, 1, null);
			}
			break;
		case R.id.program_related_menu:
			if (programDetailData != null) {
				RelatedActivity.actionStart(this, programDetailData.getProgramID(), curColumnId, curColumnName);
			}
			break;
		case R.id.program_order_menu:
			OrderActivity.actionStart(this, false, 1002);
			break;
		case R.id.video_player_container:
			// In full screen a click toggles pause only once the duration is known, and is skipped
			// once after the user moves the seek bar.
			if (isVideoFullScreen()) {
				if (!isSeekBarClick) {
					if (videoTimeLong > 0) {
						onFullScreenKeyEnter();
					}
				}
				isSeekBarClick = false;
			} else {
				onSmellScreenKeyEnter();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		// Mouse buttons in full screen: back or stylus-secondary leaves full screen, any other
		// non-primary button resets the controller countdown; returning false leaves the event
		// unconsumed.
		int b = event.getButtonState();
		if (isVideoFullScreen && b != MotionEvent.BUTTON_PRIMARY) {
			if (b == MotionEvent.BUTTON_BACK || b == MotionEvent.BUTTON_STYLUS_SECONDARY) {
				zoomPlayer(false);
			} else {
				timeout = TIMT_OUT;
			}
		}
		return false;
	}

	/**
	 * Enter on the small player acts by pause type: 1 reopens the order dialog, 0 resumes, 2
	 * replays from the first video, -1 goes full screen or starts playback.
	 */
	private void onSmellScreenKeyEnter() {
		if (AppContext.isVideoSupportScreenChange) {
			if (playerPauseType == 1) {
				showOrderProductdialog();
			} else if (playerPauseType == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.start();
					videoCoverContainer.setVisibility(View.INVISIBLE);
					playerPauseIcon.setVisibility(View.GONE);
					playerPauseType = -1;
					progressHandler.removeMessages(SHOW_PROGRESS);
					// Ticking restarts one second after resuming, so old messages are removed
					// first to keep a single tick chain.
					if (progressHandler.obtainMessage(SHOW_PROGRESS) != null)
						progressHandler.sendMessageDelayed(progressHandler.obtainMessage(SHOW_PROGRESS), 1000);
					else
						progressHandler.sendEmptyMessage(SHOW_PROGRESS);
				} else {
					startVideoPlayer(true, mCurrentIndex);
				}
			} else if (playerPauseType == 2) {
				playTips.setVisibility(View.GONE);
				if (mediaPlayer != null) {
					videoPlayerLoop(true, 0);
				} else {
					mCurrentIndex = 0;
					startVideoPlayer(true, mCurrentIndex);
				}
			} else {
				// With a live player, Enter switches to full screen.
				if (mediaPlayer != null) {
					zoomPlayer(true);
				} else {
					// With no player and nothing chosen yet, the first video starts when
					// permission or a preview allows it; otherwise the order dialog opens once the
					// details have loaded.
					if (mCurrentIndex < 0) {
						if (hasPermission || timeForFree > 0) {
							mCurrentIndex = 0;
							startVideoPlayer(true, mCurrentIndex);
						} else {
							if (programDetailData != null) {
								showOrderProductdialog();
							}
						}
					}
				}
			}
		} else {
			// Without embedded playback, the first video is used when nothing has been chosen.
			if (mCurrentIndex < 0)
				mCurrentIndex = 0;
			startFullScreenPlay(mCurrentIndex);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			// In full screen, key-down events are caught here before any view sees them.
			if (isVideoFullScreen) {
				int code = event.getKeyCode();
				// BACK and ENTER or CENTER are consumed; every other key shows the controller and
				// then goes on to super so the focused seek bar can still move.
				if (code == KeyEvent.KEYCODE_BACK) {
					zoomPlayer(false);
					return true;
				} else if (code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_DPAD_CENTER) {
					onFullScreenKeyEnter();
					return true;
				} else {
					// Only DPAD_RIGHT passes true.
					onFullScreenKeyRight(code == KeyEvent.KEYCODE_DPAD_RIGHT);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void onFullScreenKeyEnter() {
		fullscreenIcon.setVisibility(View.GONE);
		fullscreenTips.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playerPauseType = 0;
				playerPauseIcon.setVisibility(View.VISIBLE);
			} else {
				playerPauseIcon.setVisibility(View.GONE);
				mediaPlayer.start();
				playerPauseType = -1;
			}
		} else {
			startVideoPlayer(true, mCurrentIndex >= 0 ? mCurrentIndex : 0);
		}
	}

	private void onFullScreenKeyRight(boolean isMoving) {
		// Seeking forward with DPAD_RIGHT sets memberScoreGot, so getWatchPoint sends no reward
		// request after that.
		if (isMoving) {
			memberScoreGot = true;
		}
		controller.setVisibility(View.VISIBLE);
		positionSeekBar.requestFocus();
		// Showing the controller resets its countdown to five seconds.
		timeout = TIMT_OUT;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// In full screen keys are left to dispatchKeyEvent.
		if (isVideoFullScreen) {
			return false;
		}
		switch (v.getId()) {
		case R.id.program_order_menu:
			// Remembers whether focus is leaving the order menu to the right, toward the player.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				videoFocusFromList = false;
			else
				videoFocusFromList = true;
		// Reached also from the order-menu case above, which has no break, so all three menus
		// bring the list to the front on DPAD_DOWN.
		case R.id.program_related_menu:
		case R.id.program_favorite_menu:
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Brings the list and its focus frame above any overlapping views before focus
				// moves down into them.
				videoListFocus.bringToFront();
				playListContainer.bringToFront();
			}
			break;
		case R.id.video_player_container:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
				// DPAD_LEFT on the player returns to the last focused list item, unless focus came
				// from the order menu; it is consumed either way.
				if (videoFocusFromList && lastFocusVideoItem != null) {
					videoListScroller.setWithin(true);
					lastFocusVideoItem.requestFocus();
					videoListFocus.setVisibility(View.VISIBLE);
				} else {
					orderMenu.requestFocus();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	public void setLastFocusVideo(VideoListItemView v) {
		lastFocusVideoItem = v;
	}

	@Override
	public void orderSuccess(boolean result) {
		super.orderSuccess(result);
		// A successful order grants permission and removes the preview badge from the first item.
		if (result) {
			hasPermission = true;
			orderMenu.setText(getResources().getString(R.string.program_detail_menu_ordered));
			((VideoListItemView) videoListView.getChildAt(0)).showPreviewIcon(false);
			// If playback was paused or finished, index 0 with type 0 makes the next Enter resume
			// or start the first video; otherwise -1 makes Enter start from the first video.
			if (playerPauseType != -1) {
				mCurrentIndex = 0;
				playerPauseType = 0;
			} else {
				mCurrentIndex = -1;
			}
		}
	}

	@Override
	public void pageRefresh() {
		super.pageRefresh();
		// Refreshes permission and menu state without rebuilding the list.
		getCurrentProgramDetailData(false);
	}

	@Override
	public void setLoginOrRegisterResult(boolean result) {
		if (result) {
			getCurrentProgramDetailData(false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.video_player_container:
			// The player's focus frame follows its focus; the full-screen hint shows only when not
			// paused.
			if (hasFocus) {
				videoPlayerContainerZoomOut();
			} else {
				videoPlayerContainerZoomIn();
			}
			break;
		default:
			break;
		}
	}

	private void videoPlayerContainerZoomOut() {
		videoListFocus.setVisibility(View.INVISIBLE);
		videoPlayerFocus.setVisibility(View.VISIBLE);
		if (playerPauseType == -1) {
			fullscreenIcon.setVisibility(View.VISIBLE);
			fullscreenTips.setVisibility(View.VISIBLE);
		}
	}

	private void videoPlayerContainerZoomIn() {
		videoPlayerFocus.setVisibility(View.GONE);
		fullscreenIcon.setVisibility(View.INVISIBLE);
		fullscreenTips.setVisibility(View.INVISIBLE);
	}

	/**
	 * With isRestart true the given index plays; with false the index simply advances by one and
	 * curVedioIndex is ignored, e.g. after video 2 finishes, video 3 plays. The index must be
	 * inside the list.
	 */
	public void videoPlayerLoop(boolean isRestart, int curVedioIndex) {
		if (currentPlayView != null) {
			currentPlayView.setSelected(false);
			currentPlayView.setPlayingStatus(false);
		}
		if (isRestart) {
			Log.e(TAG, "循环播放" + curVedioIndex + "  reset");
			mCurrentIndex = curVedioIndex;
		} else {
			Log.e(TAG, "循环播放" + curVedioIndex);
			mCurrentIndex = mCurrentIndex + 1;
		}
		currentPlayView = (VideoListItemView) videoListView.getChildAt(mCurrentIndex);
		currentPlayView.setSelected(true);
		currentPlayView.setPlayingStatus(true);

		try {
			// Shows the spinner until onPrepared starts playback.
			onLoading(false);
			// First check to see if mediaPlayer initialized
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// reset returns the player to idle, which setDataSource requires.
			mediaPlayer.reset();
			// Pins the surface to its current on-screen size before the new video is attached.
			ViewGroup.LayoutParams para = videoView.getLayoutParams();
			para.width = videoView.getWidth();
			para.height = videoView.getHeight();
			videoView.setLayoutParams(para);

			surfaceHolder = videoView.getHolder();
			SurfaceViewListener mSurfaceViewListener = new SurfaceViewListener();
			surfaceHolder.addCallback(mSurfaceViewListener);

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoList.get(mCurrentIndex).getVideoURL());
			// Preparing is asynchronous; onPrepared starts playback and seeks.
			mediaPlayer.prepareAsync();

		} catch (IOException e) {
			Log.e(TAG, "error" + e);
			videoCoverContainer.setVisibility(View.VISIBLE);
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			sendPlayErrorMessage("videoPlayerLoop error" + e);
		}
	}

	private void startVideoPlayer(boolean isPlay, int curVedioIndex) {
		// Calls made before the surface exists are dropped; playingOnPause and surfaceCreated
		// handle the later restart.
		if (!surfaceCreated) {
			return;
		}
		if (isPlay) {// 开始或暂停后继续播放
			Log.e(TAG, "开始播放");
			if (mediaPlayer == null) {
				onLoading(false);
				if (currentPlayView != null) {
					currentPlayView.setSelected(false);
					currentPlayView.setPlayingStatus(false);
				}
				currentPlayView = (VideoListItemView) videoListView.getChildAt(curVedioIndex);
				currentPlayView.setSelected(true);
				currentPlayView.setPlayingStatus(true);
				// The saved pause position is kept only when the same video is reopened, so
				// switching videos starts at 0.
				if (curVedioIndex != mCurrentIndex) {
					pausePosion = -1;
				}
				mCurrentIndex = curVedioIndex;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setDisplay(surfaceHolder);

				try {
					mediaPlayer.setDataSource(videoList.get(curVedioIndex).getVideoURL());
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					Log.e(TAG, "error" + e);
					videoCoverContainer.setVisibility(View.VISIBLE);
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					sendPlayErrorMessage("startVideoPlayer error" + e);
				}
			} else {
				// With a live player this reattaches the current surface and resumes only if it is
				// not already playing.
				mediaPlayer.setDisplay(surfaceHolder);
				if (!mediaPlayer.isPlaying()) {
					Log.e(TAG, "暂停后开始播放");
					mediaPlayer.start();
					videoCoverContainer.setVisibility(View.INVISIBLE);
					playerPauseType = -1;
					progressHandler.removeMessages(SHOW_PROGRESS);
					if (progressHandler.obtainMessage(SHOW_PROGRESS) != null)
						progressHandler.sendMessageDelayed(progressHandler.obtainMessage(SHOW_PROGRESS), 1000);
					else
						progressHandler.sendEmptyMessage(SHOW_PROGRESS);
				}
			}
		} else {// 停止播放
			// isPlay false releases the player; onPause and surfaceDestroyed use this after saving
			// the position.
			if (mediaPlayer != null) {
				Log.e(TAG, "mediaplayer开始销毁");
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				Log.e(TAG, "mediaplayer销毁成功");
			}
		}
	}

	public void zoomPlayer(boolean isFullSreen) {
		// Expects a live mediaPlayer, since both branches end by attaching it to the surface.
		detailContent.setVisibility(isFullSreen ? View.GONE : View.VISIBLE);
		qrCodeContainer.setVisibility(qrLoaded && !isFullSreen ? View.VISIBLE : View.GONE);
		if (isFullSreen) {
			// Full screen: no margins, the container and the surface take the 1280 by 720
			// dimension sizes, centred.
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
			para.setMargins(0, 0, 0, 0);
			para.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_1280);
			para.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_720);
			para.addRule(RelativeLayout.CENTER_IN_PARENT);

			playerContainer.setLayoutParams(para);
			isVideoFullScreen = true;
			fullscreenIcon.setVisibility(View.GONE);
			fullscreenTips.setVisibility(View.GONE);
			controller.setVisibility(View.VISIBLE);
			positionSeekBar.requestFocus();

			RelativeLayout.LayoutParams vPara = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			vPara.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_1280);
			vPara.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_720);
			videoView.setLayoutParams(vPara);
			surfaceHolder = videoView.getHolder();
			SurfaceViewListener mSurfaceViewListener = new SurfaceViewListener();
			surfaceHolder.addCallback(mSurfaceViewListener);
			mediaPlayer.setDisplay(surfaceHolder);
		} else {
			controller.setVisibility(View.GONE);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
			// Small screen: the container returns to its 687 by 386 slot with top and right
			// margins.
			para.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_163), getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_50),
					0);
			para.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_687);
			para.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_386);
			para.addRule(RelativeLayout.CENTER_IN_PARENT);

			playerContainer.setLayoutParams(para);
			isVideoFullScreen = false;
			// On return, the hint icons show only when not paused; otherwise the pause icon shows.
			if (playerPauseType == -1) {
				fullscreenIcon.setVisibility(View.VISIBLE);
				fullscreenTips.setVisibility(View.VISIBLE);
			} else {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
				playerPauseIcon.setVisibility(View.VISIBLE);
			}
			playerContainer.requestFocus();

			RelativeLayout.LayoutParams vPara = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			vPara.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_687);
			vPara.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_386);
			videoView.setLayoutParams(vPara);
			surfaceHolder = videoView.getHolder();
			SurfaceViewListener mSurfaceViewListener = new SurfaceViewListener();
			surfaceHolder.addCallback(mSurfaceViewListener);
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	/*
	 * 将进度转换成时间 只起显示作用，不存在字符串处理效率的问题
	 */
	private String getShowTime(int milliseconds) {
		// Example: 3725000 ms gives 3725 s, so 1 hour, 2 minutes, 5 seconds, formatted as
		// "1:02:05".
		int totalSeconds = milliseconds / 1000;
		int second = totalSeconds % 60;
		int minute = totalSeconds / 60 % 60;
		int hour = totalSeconds / 3600;
		// The builder is cleared first because the shared Formatter appends to it.
		mFormatBuilder.setLength(0);
		return mFormatter.format("%d:%02d:%02d", hour, minute, second).toString();
	}

	/**
	 * 判断视频是否全屏里
	 */
	public boolean isVideoFullScreen() {
		return this.isVideoFullScreen;
	}

	private class SurfaceViewListener implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Re-attaches the player whenever the surface changes size or format.
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			surfaceCreated = true;
			// Mirrors the check in onResume: whichever of surface creation and onResume happens
			// last restarts the video that was playing.
			if (playingOnPause && resumed) {
				startVideoPlayer(true, mCurrentIndex);
				playingOnPause = false;
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			// Ticking stops before the player is released, so no tick reads a released player.
			if (progressHandler != null)
				if (progressHandler.obtainMessage(SHOW_PROGRESS) != null)
					progressHandler.removeMessages(SHOW_PROGRESS);
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playingOnPause = true;
				} else {
					playingOnPause = false;
				}
				// Saves the position so onPrepared can seek back to it after the restart.
				pausePosion = mediaPlayer.getCurrentPosition();
			}
			startVideoPlayer(false, mCurrentIndex);
			surfaceCreated = false;
		};
	}

	public void onLoading(boolean loadCompelete) {
		// true means loaded: the spinner hides and the small-screen overlays follow the pause
		// state; false shows the spinner and hides every overlay, including the cover.
		if (loadCompelete) {
			mProgressBar.setVisibility(View.GONE);
			if (!isVideoFullScreen) {
				if (playerPauseType == -1) {
					fullscreenIcon.setVisibility(View.VISIBLE);
					fullscreenTips.setVisibility(View.VISIBLE);
					playerPauseIcon.setVisibility(View.GONE);
				} else {
					fullscreenIcon.setVisibility(View.GONE);
					fullscreenTips.setVisibility(View.GONE);
					videoCoverContainer.setVisibility(View.VISIBLE);
					playerPauseIcon.setVisibility(View.VISIBLE);
				}
			} else {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
			}
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			fullscreenIcon.setVisibility(View.GONE);
			fullscreenTips.setVisibility(View.GONE);
			videoCoverContainer.setVisibility(View.GONE);
			playerPauseIcon.setVisibility(View.GONE);
		}
	}

	// ******************************MediaPlayer events*********************************
	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Stops ticking and clears the accepted position before the next video or the end state.
		mediaPlayer.stop();
		if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null)
			progressHandler.removeMessages(SHOW_PROGRESS);
		old_duration = 0;
		// A finished video is logged with its full duration as play time.
		savePlayHistoryLog(videoTimeLong, mCurrentIndex);
		// Passing five minutes meets the reward threshold, so finishing any video can earn the
		// reward once.
		getWatchPoint(5 * 60 * 1000);
		// More videos remain: playback moves on only with permission; a preview just stops.
		if (mCurrentIndex + 1 < videoList.size()) {
			if (hasPermission)
				videoPlayerLoop(false, 0);
		} else {
			// After the last video, type 2 makes the next Enter replay from the first video.
			playTips.setVisibility(View.VISIBLE);
			playerPauseType = 2;
			zoomPlayer(false);
			videoCoverContainer.setVisibility(View.VISIBLE);
			onLoading(true);
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		// Playback starts as soon as preparation ends, and the cover is hidden.
		positionSeekBar.setProgress(0);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.start();
		playerPauseType = -1;
		videoCoverContainer.setVisibility(View.GONE);
		// Resumes at the position saved on pause or surface loss, then clears it so later prepares
		// start at 0.
		if (pausePosion > 0) {
			mediaPlayer.seekTo(pausePosion);
			pausePosion = -1;
		}
		// May still be unknown here; the tick reads it again while it is negative.
		videoTimeLong = mediaPlayer.getDuration();
		vedioTiemTextView.setText("00:00:00");
		setSeekBarProgress();
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		if (progressHandler != null) {
			if (progressHandler.obtainMessage(SHOW_PROGRESS) != null)
				progressHandler.removeMessages(SHOW_PROGRESS);
			// The first tick runs at once instead of after a second.
			progressHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	}

	private void setSeekBarProgress() {
		// The bar's maximum is in milliseconds, so its progress equals the playback position.
		positionSeekBar.setMax(videoTimeLong);
		videoTimeString = getShowTime(videoTimeLong);
		videoTotalTextView.setText(videoTimeString);
	}

	// onErrorListener,播放错误的相关信息
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// The player is released after an error, and type 0 makes the next Enter build a new one
		// through startVideoPlayer.
		Log.e(TAG, "onError" + what);
		videoCoverContainer.setVisibility(View.VISIBLE);
		onLoading(true);

		// Leaves full screen first, while the player still exists for zoomPlayer to reattach.
		if (isVideoFullScreen) {
			zoomPlayer(false);
			videoCoverContainer.setVisibility(View.VISIBLE);
		}
		sendPlayErrorMessage("onError what=" + what + ",extra=" + extra);
		progressHandler.removeMessages(SHOW_PROGRESS);
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playerPauseType = 0;
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static icon only when it is this page's view, so another detail page's
		// icon is left in place.
		if (moreIcon != null && moreIcon == findViewById(R.id.more_image_icon)) {
			moreIcon.clearAnimation();
			moreIcon = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		resumed = false;
		// Logs the watched position before the player is released.
		if (old_duration > 0) {
			savePlayHistoryLog(old_duration, mCurrentIndex);
		}
		if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null)
			progressHandler.removeMessages(SHOW_PROGRESS);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playingOnPause = true;
			} else {
				playingOnPause = false;
			}
			// Saves state so onResume or surfaceCreated can restart at the same position.
			pausePosion = mediaPlayer.getCurrentPosition();
		}
		startVideoPlayer(false, mCurrentIndex);
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		// Restarts only if the surface already exists; otherwise surfaceCreated restarts it later.
		if (playingOnPause && surfaceCreated) {
			startVideoPlayer(true, mCurrentIndex);
			playingOnPause = false;
		}
		super.onResume();
	}

	/**
	 * save history log on back pressed/Home pressed /play completed/ went to
	 * player
	 * 
	 * @param playTime
	 */
	private void savePlayHistoryLog(long playTime, int index) {
		// A play time of 0 or less sends nothing.
		if (playTime > 0) {
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("method", "create");
			reqMap.put("program_id", currentProgramID);
			reqMap.put("from_column_id", "" + curColumnId);
			// A negative index maps to video 0; video_index is 1-based, so index 2 sends "3" and
			// index -1 or 0 sends "1".
			reqMap.put("video_id", videoList.get(index > 0 ? index : 0).getVideoID());
			reqMap.put("video_index", "" + (index > 0 ? index + 1 : 1) + "");
			reqMap.put("play_time", playTime + "");
			// ext uses the same index as video_id, so a negative index maps to video 0.
			reqMap.put("ext", videoList.get(index > 0 ? index : 0) == null ? "" : videoList.get(index > 0 ? index : 0).getVideoURL());
			HttpUtility.sendRequest(null, HttpURL.SAVE_PLAY_LOG, reqMap, null);
		}
	}

	private void getCurrentProgramDetailData(final boolean needRefreshVideoList) {
		showProgess();
		// The handler runs on the thread that created it, so the UI is updated from the response
		// there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				programDetailData = (ProgramDetailData) msg.obj;
				// what 0 is success; on failure msg.obj is still read as ProgramDetailData to show
				// its message.
				if (msg.what == 0) {
					timeForFree = programDetailData.getTimeForFree();
					hasPermission = programDetailData.isHasPermisson();
					watchHot.setText(programDetailData.getTotalVisit() + programDetailData.getTotalVisitAdd() + "");
					// A paid program (fee type 1) that an anonymous user has not ordered is
					// treated as locked even if the server grants permission.
					if (hasPermission && programDetailData.getFeeType() == 1 && AppContext.isAnon() && !programDetailData.isOrdered()) {
						hasPermission = false;
					}
					favorited = programDetailData.isFavorite();
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorited));
					}
					if (programDetailData.isOrdered()) {
						orderMenu.setText(getResources().getString(R.string.program_detail_menu_ordered));
					} else {
						orderMenu.setText(getResources().getString(R.string.program_detail_menu_order));
					}

					if (needRefreshVideoList) {
						videoList = programDetailData.getVideoList();
						programNameView.setText(programDetailData.getProgramName());
						loadPopstarImage(programDetailData.getPopStar());
						programDescView.setText(programDetailData.getProgramDes());
						// A column id of 0 from the intent is replaced by the program's own
						// column.
						if (curColumnId == 0) {
							curColumnId = CommonUtility.toInteger(programDetailData.getColumnID());
						}
						// topicNames is indexed from 0, so column 3 reads entry 2; the column id
						// must be at least 1.
						curColumnName = AppContext.topicNames[curColumnId - 1];
						columnNameView.setText(curColumnName);
						initContentList();
					} else {
						// On a refresh that grants permission, the preview badge goes and the
						// pause state is set the same way as in orderSuccess.
						if (hasPermission) {
							((VideoListItemView) videoListView.getChildAt(0)).showPreviewIcon(false);
							if (playerPauseType != -1) {
								mCurrentIndex = 0;
								playerPauseType = 0;
							} else {
								mCurrentIndex = -1;
							}
						}
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(ProgramDetailActivity.this, programDetailData.getReturnMsg());
				}
			}
		};
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("program_id", currentProgramID);
		HttpUtility.sendRequest(handler, HttpURL.PROGRAM_DETAIL_URL, reqMap, new ProgramDetailData());
	}

	/**
	 * favorite/cancel favorite
	 * */
	private void updateFavoriteStatus() {
		if (programDetailData == null) {
			return;
		}
		showProgess();
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					favorited = !favorited;
					programDetailData.setFavorite(favorited);
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorited));
						CommonUtility.showAnyKeyDismissSuccessDialog(ProgramDetailActivity.this,
								getResources().getString(R.string.program_favorite_added));
					} else {
						favoriteMenu.setIcon(R.drawable.favorite_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorite));
						CommonUtility.showAnyKeyDismissSuccessDialog(ProgramDetailActivity.this,
								getResources().getString(R.string.program_favorite_cancel));
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(ProgramDetailActivity.this, ((CommonResultData) msg.obj).getReturnMsg());
				}
			}
		};
		// Sends "-1" to remove an existing favorite and "0" to add one; the local flag flips only
		// after the server confirms.
		HttpUtility.updateFavoriteStatus(handler, currentProgramID, curColumnId + "", favorited ? "-1" : "0");
	}

	// 看满五分钟增加积分
	private void getWatchPoint(int playedTime) {
		// Rewards a logged-in user who has watched 300000 ms, at most once per page.
		if (!memberScoreGot && playedTime >= 5 * 60 * 1000 && !AppContext.isAnon()) {
			Log.e(TAG, "积分奖励");
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 0) {
						watchGetPoint = (WatchGetPoint) msg.obj;
						Toast.makeText(ProgramDetailActivity.this, watchGetPoint.getPointMessage(), Toast.LENGTH_LONG).show();
					}
				}
			};
			sendGetWatchPointRequest(handler, currentProgramID);
			// Marked before any reply arrives, so later ticks do not send the request again.
			memberScoreGot = true;
		}
	}

	private void showOrderProductdialog() {
		// An anonymous user on a paid program is asked to log in (mode 2) instead of ordering.
		if (AppContext.isAnon() && programDetailData.getFeeType() == 1) {
			LoginOrRegisterUtility.showAccountOptDialog(this, this, 2, getResources()
					.getString(R.string.dialog_login_register_tips_programDetial));
		} else {
			// In hidden-theme mode the order targets the product for the current category instead
			// of this program.
			if (AppContext.isHideShowThem()) {
				OrderUtility.orderProduct(this, this, "", "" + curColumnId, "" + OrderUtility.getProductIdByCategoryId(AppContext.getCategoryID()), true,
						false, "ProgramDetailActivity", 1003);
			} else {
				OrderUtility.orderProduct(this, this, programDetailData.getProgramID(), curColumnId + "", "", true, false, "ProgramDetailActivity",
						1003);
			}

		}
	}

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only a positive progress updates the time labels; user moves also seek the player.
			if (progress > 0) {
				if (fromUser) {
					isSeekBarClick = true;
					mediaPlayer.seekTo(progress);
				}
				vedioTiemTextView.setText(getShowTime(progress));
				videoTotalTextView.setText(videoTimeString);
			}
			// With permission there is no preview limit.
			if (hasPermission)
				return;
			if (mCurrentIndex == 0) { // 只限于免费的
				// On the first video without permission, reaching the preview time (e.g. progress
				// 60000 with timeForFree 60000) leaves full screen, pauses with type 1 and opens
				// the order dialog.
				if (progress >= timeForFree) {
					if (isVideoFullScreen) {
						zoomPlayer(false);
					}
					fullscreenIcon.setVisibility(View.GONE);
					fullscreenTips.setVisibility(View.GONE);
					playerPauseIcon.setVisibility(View.VISIBLE);
					mediaPlayer.pause();
					playerPauseType = 1;
					showOrderProductdialog();
				}
			}
		}
	}

	/**
	 * Sends the reward request to the history URL with method "point"; the reply is parsed into a
	 * WatchGetPoint.
	 */
	private void sendGetWatchPointRequest(Handler handler, String programid) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("method", "point");
		reqMap.put("program_id", programid);
		HttpUtility.sendRequest(handler, HttpURL.RECENT_HISTORY_URL, reqMap, new WatchGetPoint());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PLAY) {
			// The full-screen player returns how long it played and which video; both default to
			// 0.
			int playedTimeLong = data.getIntExtra("PLAY_TIME", 0);
			int playedVideoIndex = data.getIntExtra("PLAY_VIDEO_INDEX", 0);
			savePlayHistoryLog(playedTimeLong, playedVideoIndex);
			getWatchPoint(playedTimeLong);
			if (currentPlayView != null) {
				currentPlayView.setSelected(false);
				currentPlayView.setPlayingStatus(false);
			}
			// The returned video becomes the current one and is marked and focused in the list.
			mCurrentIndex = playedVideoIndex;
			currentPlayView = (VideoListItemView) videoListView.getChildAt(mCurrentIndex);
			currentPlayView.setSelected(true);
			currentPlayView.setPlayingStatus(true);
			currentPlayView.requestFocus();
			// Result 10001 opens the order dialog.
			if (resultCode == 10001) {
				showOrderProductdialog();
			}
		}
	}

	private void startFullScreenPlay(int index) {
		// Joins every URL with ';' and drops the leading one: URLs a and b give ";a;b", then
		// "a;b".
		String videoUrls = "";
		for (int i = 0; i < videoList.size(); i++) {
			videoUrls += ";" + videoList.get(i).getVideoURL();
		}
		if (videoUrls.length() > 0) {
			videoUrls = videoUrls.substring(1);
		}
		if (hasPermission) {
			// -1 means no time limit; without permission only index 0 goes, limited to
			// timeForFree.
			FullScreenVideoActivity.startActivityForResult(ProgramDetailActivity.this, videoUrls, REQUEST_CODE_PLAY, -1, index);
		} else {
			if (index == 0 && timeForFree > 0) {
				FullScreenVideoActivity.startActivityForResult(ProgramDetailActivity.this, videoUrls, REQUEST_CODE_PLAY, timeForFree, index);
			} else {
				showOrderProductdialog();
			}
		}
	}

	private void sendPlayErrorMessage(String info) {
		// A negative index reports video 0; its id and name go into the error report with code
		// 133.
		ProgramVideoItemData videoJson = videoList.get(mCurrentIndex > 0 ? mCurrentIndex : 0);
		int code = -1;
		if (videoJson != null) {
			code = CommonUtility.toInteger(videoJson.getVideoID());
			info = "Name::" + videoJson.getVideoName() + ",URL::" + videoJson.getVideoURL() + "," + info;
		}
		HttpUtility.sendReportRecordData(133, code, "TAG::" + TAG + info);

	}

}
