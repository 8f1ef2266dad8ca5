/*
 * Shows a topic page on a TV screen: a video tile with two recommendation tiles, plus a
 * horizontally scrolling two-row list of program tiles, all filled from one HTTP request for the
 * current category ID. The request's handler replaces the program and recommendation lists, builds
 * the tiles and then sets up D-pad focus between the shared menu strip, the video tile and the
 * first list tile. The first recommendation's video plays through one MediaPlayer that is created
 * lazily, only once the URL is known, the surface exists, this fragment is current and the play
 * flag allows it. Surface callbacks, pause/resume, scrolling and errors start, pause or release
 * that player. Further list tiles are added in batches when the scroll view asks for more, with
 * addedIndex tracking progress.
 */
package com.selrito.androidtv.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.FunctionItemView;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.PagerTabStrip;
import com.selrito.androidtv.widget.ProgramItemView;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ThemeTopicFragment extends CommonFragment implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private final String TAG = "ATV_TopicMainFragment";
	/**
	 * The first load adds up to 20 tiles; each later batch adds up to 20 / 2 + 1 = 11.
	 */
	private final int INIT_ITEM_NUM = 20;

	private View mainFragmentView = null;

	public HorizontalFlowLayout mContentListLayout = null;

	private RelativeLayout videoLayout;
	private RelativeLayout topicVideoCover;
	private ImageView videoImage;
	private FunctionItemView firstAdsItem;
	private FunctionItemView secondAdsItem;
	private SmoothHorizontalScrollView mHorizontalScrollView = null;

	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();
	private ArrayList<HotspotItemData> recommendList = new ArrayList<HotspotItemData>();

	private SurfaceView themeVideoView;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private Uri videoPlayUrl;
	private String currentTopicID;
	private ImageView rightTip;
	/**
	 * Count of program tiles already added, which is also the programList index of the next tile
	 * to add.
	 */
	private int addedIndex = 0;

	/**
	 * Set once startVideoPlayer passes its guard; it blocks repeated starts until a pause, stop,
	 * error or surface destruction clears it.
	 */
	private boolean videoStarted = false;

	/**
	 * Set by SurfaceViewListener. Playback is started from initRecommondList or onResume only
	 * while this is true, because the player needs the holder for setDisplay.
	 */
	public boolean surfaceCreated;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainFragmentView = super.onCreateView(inflater, container, savedInstanceState,R.layout.fragment_theme_topic_layout);
		initControlView();
		return mainFragmentView;
	}

	private void initControlView() {
		mContentListLayout = (HorizontalFlowLayout) mainFragmentView
				.findViewById(R.id.topic_content_list_layout);
		videoLayout = (RelativeLayout) mainFragmentView
				.findViewById(R.id.new_topic_video_container);
		firstAdsItem = (FunctionItemView) mainFragmentView
				.findViewById(R.id.topic_ads_item1);
		secondAdsItem = (FunctionItemView) mainFragmentView
				.findViewById(R.id.topic_ads_item2);
		videoLayout.setOnClickListener(this);
		firstAdsItem.setOnClickListener(this);
		secondAdsItem.setOnClickListener(this);
		themeVideoView = (SurfaceView) mainFragmentView
				.findViewById(R.id.theme_video_view);
		surfaceHolder = themeVideoView.getHolder();
		surfaceHolder.addCallback(new SurfaceViewListener()); // 状态监听
		videoImage = (ImageView) mainFragmentView
				.findViewById(R.id.theme_video_image_view);// 视频封面
		topicVideoCover = (RelativeLayout) mainFragmentView
				.findViewById(R.id.topic_video_cover);
		rightTip = (ImageView) mainFragmentView
				.findViewById(R.id.right_more_tip);

		currentTopicID = AppContext.getCategoryID();
		initProgramView();
		// Reset before the request so initContentList counts up from zero.
		addedIndex = 0;// 初始化已经加载数量为0
		getTopicInfoByID(currentTopicID);// 获取栏目下内容

		// The video tile takes first focus and becomes the default target below the strip, so
		// pressing down from the menu lands on it.
		videoLayout.requestFocus();
		defautDownFocusView = videoLayout;
		mHorizontalScrollView = (SmoothHorizontalScrollView) mainFragmentView
				.findViewById(R.id.topic_horizontal_Scroll_View);
		mHorizontalScrollView
				.setOnFocusCanceledListener(new SmoothHorizontalScrollView.OnFocusCanceledListener() {
					@Override
					public void onFocusCanceled(final View focusView, View preView) {
						if (focusView == null) {
							return;
						}
						// Remembers the last focused view; setUserVisibleHint moves focus back to
						// it.
						rightView = focusView;
						if (preView == null&& focusView.getTag(R.integer.tag_view_postion) != null) {
							// A position tag of 0 makes the strip's down target this view itself.
							// Any other tag makes the target the view above it, so pressing down
							// from the strip enters the top row.
							if ((Integer)focusView.getTag(R.integer.tag_view_postion) == 0) {
								MainActivity.strip.setNextFocusDownId(focusView.getId());
								defautDownFocusView = focusView;
							} else {
								MainActivity.strip.setNextFocusDownId(focusView.getNextFocusUpId());
								defautDownFocusView =  focusView.focusSearch(View.FOCUS_UP);
							}
						} else if (preView instanceof PagerTabStrip) {
							MainActivity.strip.setNextFocusDownId(focusView.getId());
							defautDownFocusView = focusView;
						}
					}
				});
		mHorizontalScrollView.setOnVideoDismissListener(new SmoothHorizontalScrollView.OnVideoDismissListener() {
							@Override
							public void onVideoDismiss(boolean isDimiss) {
								super.onVideoDismiss(isDimiss);
								// true pauses. false restarts with focusPlay = true, which skips
								// the scroll-position check in startVideoPlayer. The videoStarted
								// test avoids restarting a player that is already running.
								if (isDimiss) {// 停止视频播放
									pauseVideoPlayer();
								} else {// 播放视频
									if (!videoStarted) {
										startVideoPlayer(true,true);// 强制播放
									}
								}
							}
						});
		mHorizontalScrollView
				.setOnLoadingMoreListener(new SmoothHorizontalScrollView.OnLoadingMoreListener() {
					@Override
					public void OnLoadingMore() {
						super.OnLoadingMore();
						// Loads only while programList has entries that have not been added yet.
						if (addedIndex < programList.size()) {
							loadingMoreItem();
						}
					}
				});
		mHorizontalScrollView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge));
		mHorizontalScrollView.setSmoothScrollingEnabled(true);
	}

	private void loadingMoreItem() {
		// Example: with 25 programs, the first load adds 0..19 and leaves addedIndex at 20. One
		// request adds 20..24 (addedIndex 25), and later requests do nothing.
		for (int i = 0; (i < INIT_ITEM_NUM / 2 + 1) && (addedIndex < programList.size()); i++) {
			// The row is computed from the 1-based position.
			int mRow = itemTypeRowCalculate(addedIndex + 1,programList.get(addedIndex).getPositionType());
			ProgramItemView itemView = new ProgramItemView(mActivity)
					.bindData(programList.get(addedIndex),AppContext.roundedLoadingOption);
			addView(itemView, addedIndex, mRow);
			// The tag is the programList index that onItemClicked reads back.
			itemView.setTag(addedIndex);
			addedIndex++;
		}
	}

	private void initFocus() {
		// The strip is a shared static, so its down target is redirected only while this fragment
		// is current.
		if (((MainActivity) mActivity).getCurrentFragment() instanceof ThemeTopicFragment) {
			MainActivity.strip.setNextFocusDownId(R.id.new_topic_video_container);
		}
		//视频播放框
		videoLayout.setNextFocusUpId(MainActivity.strip.getId());
		videoLayout.setNextFocusDownId(R.id.topic_ads_item1);
		// Left from the video tile points back at itself, so focus stays put.
		videoLayout.setNextFocusLeftId(R.id.new_topic_video_container);
		//视频下推荐图
		firstAdsItem.setNextFocusUpId(R.id.new_topic_video_container);
		// Down and left pointing at the tile itself keep focus from leaving in those directions.
		firstAdsItem.setNextFocusDownId(R.id.topic_ads_item1);
		firstAdsItem.setNextFocusLeftId(R.id.topic_ads_item1);
		firstAdsItem.setNextFocusRightId(R.id.topic_ads_item2);
		//视频下推荐图2
		secondAdsItem.setNextFocusUpId(R.id.new_topic_video_container);
		secondAdsItem.setNextFocusDownId(R.id.topic_ads_item2);
		secondAdsItem.setNextFocusLeftId(R.id.topic_ads_item1);
		// Guarded because getChildAt(0) needs at least one tile. Right from the video tile and the
		// second ad then moves to the first list tile.
		if (programList.size() > 0) {
			videoLayout.setNextFocusRightId(mContentListLayout.getChildAt(0).getId());
			secondAdsItem.setNextFocusRightId(mContentListLayout.getChildAt(0).getId());
			//第一列元素左焦点: 视频播放栏
			mContentListLayout.getChildAt(0).setNextFocusLeftId(R.id.new_topic_video_container);
			//第一列元素上焦点: 菜单栏
			mContentListLayout.getChildAt(0).setNextFocusUpId(MainActivity.strip.getId());
			mContentListLayout.setNextFocusDownId(mContentListLayout.getId());
			mContentListLayout.setNextFocusUpId(MainActivity.strip.getId());
		}
	}

	/**
	 * 返回键事件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After back, pressing down from the strip lands on the video tile again.
		MainActivity.strip.setNextFocusDownId(R.id.new_topic_video_container);
	}

	private void initProgramView() {
		mContentListLayout.setNextFocusUpId(MainActivity.strip.getId());
		// The clicked tile's tag selects its program in programList.
		mContentListLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {
			@Override
			public void onItemClicked(View view) {
				((MainActivity) mActivity).onRecItemClick(mActivity,
						((ProgramItemView)view).getItemType(),
						programList.get((Integer) view.getTag()).getId(),
						currentTopicID, null, null, 1001);
			}
		});
	}

	// 获取栏目下的推荐
	private void getTopicInfoByID(final String topicID) {
		// The Handler receives the request result. what == 0 means success, and obj carries a
		// TopicInfoData in both cases; on failure it supplies the error message.
		Handler categoryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				TopicInfoData topicData = (TopicInfoData) msg.obj;
				if (msg.what == 0) {
					if ((programList != null) && (programList.size() > 0)) {
						programList.clear();
					}
					// The old list is emptied and then replaced by the response's list.
					programList = topicData.getProgramList();
					recommendList = topicData.getRecommendList();
					initRecommondList();
					initContentList();
					// The topic ID is only updated on success.
					currentTopicID = topicID;
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(mActivity,topicData.getReturnMsg());
				}
			}
		};
		HttpUtility.getTopicInfoData(categoryHandler, topicID);
	}

	// 初始化推荐内容列表
	protected void initRecommondList() {
		// At least three entries are needed: index 0 drives the video tile and indices 1 and 2
		// fill the ad tiles. With fewer, the tiles stay blank and no video URL is set.
		if (recommendList == null || recommendList.size() < 3) {
			return;
		}
		firstAdsItem.loadImageResource(recommendList.get(1).getImageURL(),
				AppContext.simpleOption);
		secondAdsItem.loadImageResource(recommendList.get(2).getImageURL(),
				AppContext.simpleOption);
		// For a video entry, getImageURL holds the stream URL, while its vertical image becomes
		// the cover.
		if (recommendList.get(0).isVideo()) {
			videoPlayUrl = Uri.parse(recommendList.get(0).getImageURL());
		}
		ImageLoader.getInstance().displayImage(recommendList.get(0)
				.getImageVertURL(), videoImage, AppContext.simpleOption);
		
		// If the surface already exists, playback starts here; otherwise
		// SurfaceViewListener.surfaceCreated starts it later. The videoStarted and null-player
		// checks stop a second start when both paths run.
		if ((videoPlayUrl != null) && surfaceCreated) {
			if (!(((MainActivity) mActivity).getCurrentFragment() instanceof ThemeTopicFragment)) {
				return;
			}
			if (CommonUtility.isCouldPlayVideo) {
				startVideoPlayer(true,false);
			}
		}
	}

	private void initContentList() {
		int length = programList.size();
		// Clearing first keeps a repeated request from duplicating tiles.
		mContentListLayout.clearContent();
		for (int i = 0; (i < length) && (i < INIT_ITEM_NUM); i++) {
			int mRow = itemTypeRowCalculate(i + 1,programList.get(i).getPositionType());
			ProgramItemView itemView = new ProgramItemView(mActivity)
					.bindData(programList.get(i), AppContext.roundedLoadingOption);
			addView(itemView, i, mRow);
			itemView.setTag(i);
			if (i == 0) {
				// The first tile seeds both remembered focus views.
				leftView = itemView;
				rightView = itemView;
			}
			addedIndex++;// 第一次，增加已加载的个数
		}
		initFocus();
	}

	// 根据位置和类型计算条目所在的行(0或1)
	public int itemTypeRowCalculate(int index, int itemType) {
		int mRow = 0;
		if (itemType == 1) {
			mRow = 0;
		} else if (itemType == 2) {
			mRow = (index % 11) % 2;
		} else {
			if (index % 11 == 0) {
				mRow = 1;
			} else {
				mRow = index % 11 % 2;
			}
		}
		return mRow;
	}
	
	public View addView(ProgramItemView itemView,int postion,int row) {
		// Row-0 tiles move up to the strip.
		if(row == 0) {
			itemView.setNextFocusUpId(MainActivity.strip.getId());
		}
		return mContentListLayout.addItemView(itemView, postion, row);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.new_topic_video_container:
			gotoRecommond(0);
			break;
		case R.id.topic_ads_item1:
			gotoRecommond(1);
			break;
		case R.id.topic_ads_item2:
			gotoRecommond(2);
			break;

		default:
			break;
		}
	}

	private void gotoRecommond(int postion) {
		// The position must exist in the list. The click is also reported with a 1-based position.
		if (recommendList != null && recommendList.size() >= (postion + 1)) {
			((MainActivity) mActivity).onRecItemClick(mActivity,
					recommendList.get(postion).getHotspotType(),
					recommendList.get(postion).getHotspotID(), currentTopicID,
					recommendList.get(postion).getRecommandUrl(),
					recommendList.get(postion).getExt2(),
					1001);
			HttpUtility.sendReportRecordData(
					125,
					postion + 1,
					recommendList.get(postion).getExtName());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// prepareAsync leads here; hiding the cover reveals the video, which then starts.
		topicVideoCover.setVisibility(View.GONE);
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Loops the video: reset the player, pin the view to its current size, reattach the
		// display and source, then prepare again so that onPrepared restarts playback.
		if (mp.isPlaying()) {
			mp.stop();
		}
		if (videoPlayUrl != null) {
			try {
				mp.reset();// 重置为初始状态
				ViewGroup.LayoutParams para = themeVideoView.getLayoutParams();
				para.width = themeVideoView.getWidth();
				para.height = themeVideoView.getHeight();
				themeVideoView.setLayoutParams(para);
				surfaceHolder = themeVideoView.getHolder();
				surfaceHolder.addCallback(new SurfaceViewListener()); // 状态监听
				mp.setDisplay(surfaceHolder);
				mp.setDataSource(mActivity, videoPlayUrl);
				mp.prepareAsync();// 重新播放
			} catch (IOException e) {
				// If the source cannot be set, the cover image shows again.
				topicVideoCover.setVisibility(View.VISIBLE);
				if (mediaPlayer != null) {
					if(mediaPlayer.isPlaying()) {
						mediaPlayer.reset();
						mediaPlayer.release();
					}
					mediaPlayer = null;
				}
			}
		}
	}

	public void pauseVideoPlayer() {
		// The player is kept, so a later start passes the guard and resumes with
		// mediaPlayer.start() without reloading.
		videoStarted = false;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void startVideoPlayer(boolean start,boolean focusPlay) {
		if (start) {
			//条件一: videoPlayUrl ！= null;条件二: 视频未在播放;条件三: 移开后重新播放视频;条件四: 当前是否使用数据流量播放视频;
			if (videoPlayUrl == null || videoStarted || ((mHorizontalScrollView.getScrollX() > 0) && (!focusPlay))|| !CommonUtility.isCouldPlayVideo) {
				return;
			}
			videoStarted = start;
			// 首次播放
			if (mediaPlayer == null) {
				// First play: create the player, register this fragment for its callbacks, and
				// prepare asynchronously; onPrepared then starts it. Otherwise a paused player is
				// resumed.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();// 重置为初始状态
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setDisplay(surfaceHolder);
				try {
					mediaPlayer.setDataSource(mActivity, videoPlayUrl);
					mediaPlayer.prepareAsync();// 准备播放
				} catch (IOException e) {// 视频断开，加载默认图片
					topicVideoCover.setVisibility(View.VISIBLE);
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			//按钮点击再播放,防止重新加载视频
			} else if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} else {
			// A start flag of false fully releases the player and shows the cover; onPause uses
			// this path.
			videoStarted = start;
			if (mediaPlayer != null) {
				topicVideoCover.setVisibility(View.VISIBLE);
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The failing player is released, and the field is cleared only if it is the same
		// instance. Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		mp.reset();
		mp.release();
		if (mp == mediaPlayer) {
			mediaPlayer = null;
		}
		videoStarted = false;
		topicVideoCover.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onResume() {
		// Playback resumes only for the current fragment once the surface exists.
		if (((MainActivity) mActivity).getCurrentFragment() instanceof ThemeTopicFragment) {
			if (videoPlayUrl != null && (themeVideoView != null)
					&& (surfaceCreated)) {
				startVideoPlayer(true,false);
			}
		}
		CommonUtility.startTipAnimation(rightTip, true);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Releasing here means onResume builds and prepares a new player.
		startVideoPlayer(false,false);
		rightTip.clearAnimation();
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible, focus returns to the last recorded view.
		if (isVisibleToUser) {
			if (rightView != null) {
				rightView.requestFocus();
			}
		}
	}

	private class SurfaceViewListener implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			// Set before the check so that a later initRecommondList can start playback.
			surfaceCreated = true;
			// The null-player check prevents a second player when the holder is recreated while
			// one exists.
			if ((videoPlayUrl != null) && (mediaPlayer == null)) {
				if (!(((MainActivity) mActivity).getCurrentFragment() instanceof ThemeTopicFragment)) {
					return;
				}
				if (CommonUtility.isCouldPlayVideo) {
					startVideoPlayer(true,false);
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			// The player is released with its surface, and videoStarted is cleared so the next
			// surfaceCreated can start playback again.
			surfaceCreated = false;
			if (mediaPlayer != null) {
				topicVideoCover.setVisibility(View.VISIBLE);
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				videoStarted = false;
			}
		}
	}
}
