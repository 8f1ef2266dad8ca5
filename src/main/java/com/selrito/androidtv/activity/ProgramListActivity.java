/*
 * Shows one topic's programs in a horizontal scrolling grid beside a featured video tile and two
 * recommendation tiles. onCreate reads the topic id and an optional focus id from the intent and
 * requests the topic data; the response handler fills programList and recommendList, fills the
 * tiles and the grid, then sets up focus. Grid items are added in batches, and addedIndex tracks
 * the next item to add. When the first recommendation is a video, a MediaPlayer plays it on a
 * SurfaceView once both the URL and the surface exist and no focus id was given. Playback pauses
 * or resumes with scrolling and is released when the surface goes away, on pause and on destroy.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.FunctionItemView;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.ProgramItemView;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView.OnLoadingMoreListener;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView.OnVideoDismissListener;

import java.io.IOException;
import java.util.ArrayList;

public class ProgramListActivity extends CommonActivity implements
		OnClickListener, OnPreparedListener, OnCompletionListener,
		OnErrorListener {

	private final static String TAG = "ATV_ProgramListActivity";

	/**
	 * Number of grid items built on first load, unless an initial focus id forces every item to be
	 * built.
	 */
	private final int INIT_ITEM_NUM = 20;

	private RelativeLayout videoLayout;

	public HorizontalFlowLayout mContentListLayout = null;
	private SmoothHorizontalScrollView mHorizontalScrollView = null;
	private RelativeLayout recommondContainer;
	private FunctionItemView secondAdsItem;
	private FunctionItemView firstAdsItem;

	// 专栏相关信息
	private TextView columnNameTextView = null;
	private String currentTopicID;// 当前专栏ID
	private String currentTopicName;

	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();// 精彩节目
	private ArrayList<HotspotItemData> recommendList = new ArrayList<HotspotItemData>();// 专栏推荐

	private MediaPlayer mediaPlayer;
	private SurfaceView themeVideoView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by SurfaceViewListener; playback is only started automatically while this is true,
	 * because the player needs a live surface to draw on.
	 */
	public boolean surfaceCreated;
	private Uri videoPlayUrl;// 视频播放的url
	private ImageView videoImage;

	/**
	 * When non-null, automatic playback is skipped in initRecommondList, surfaceCreated and
	 * onResume, and initContentList builds the whole list so the matching item can be found.
	 */
	private String initFocusId = null;
	private RelativeLayout topicVideoCover;

	/**
	 * 跳转至 本专栏热播
	 */
	public static void actionStart(Context context, Object topicId) {
		actionStart(context, topicId, null);
	}

	/**
	 * 跳转至 本专栏热播
	 */
	public static void actionStart(Context context, Object topicId,
			Object focusId) {
		// AppContext.clickable acts as a global latch: it is cleared before launching and only set
		// back to true at the end of onCreate, so repeated clicks while the screen opens start it
		// only once.
		if (AppContext.clickable == false)
			return;

		AppContext.clickable = false;

		Intent intent = new Intent(context, ProgramListActivity.class);
		// Both ids travel as strings, and onCreate reads them back with getStringExtra; a null
		// topicId becomes the text "null".
		intent.putExtra("current_topic_id", "" + topicId);
		if (focusId != null) {
			intent.putExtra("initial_focus_id", "" + focusId);
		}

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_list_layout);
		setApplicationLogo();
		setBackground();

		recommondContainer = (RelativeLayout) findViewById(R.id.recommond_container);
		mContentListLayout = (HorizontalFlowLayout) findViewById(R.id.topic_content_list_layout);

		videoLayout = (RelativeLayout) this
				.findViewById(R.id.new_topic_video_container);
		firstAdsItem = (FunctionItemView) this
				.findViewById(R.id.topic_ads_item1);
		secondAdsItem = (FunctionItemView) this
				.findViewById(R.id.topic_ads_item2);
		videoLayout.setOnClickListener(this);
		firstAdsItem.setOnClickListener(this);
		secondAdsItem.setOnClickListener(this);
		// A focused video tile is raised above its siblings and the root is relaid and redrawn, so
		// its focus state is not covered by neighbouring views.
		videoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.bringToFront();
					v.getRootView().requestLayout();
					v.getRootView().invalidate();
				}
			}
		});
		themeVideoView = (SurfaceView) findViewById(R.id.theme_video_view);
		// 获取 SurfaceHolder 对象
		surfaceHolder = themeVideoView.getHolder();
		surfaceHolder.addCallback(new SurfaceViewListener());
		videoImage = (ImageView) findViewById(R.id.theme_video_image_view);
		topicVideoCover = (RelativeLayout) findViewById(R.id.topic_video_cover);

		columnNameTextView = (TextView) findViewById(R.id.column_name);

		// 获取专栏ID
		currentTopicID = getIntent().getStringExtra("current_topic_id");
		initFocusId = getIntent().getStringExtra("initial_focus_id");
		// The topic id is published to AppContext before the network request runs.
		AppContext.lastColumnID = currentTopicID;
		initProgramView();


		getTopicInfoByID(currentTopicID);

		mHorizontalScrollView = (SmoothHorizontalScrollView) findViewById(R.id.topic_horizontal_Scroll_View);
		mHorizontalScrollView.setFadingEdgeLength(getResources()
				.getDimensionPixelSize(R.dimen.fading_edge));
		mHorizontalScrollView.setSmoothScrollingEnabled(true);

		mHorizontalScrollView
				.setOnVideoDismissListener(new OnVideoDismissListener() {
					@Override
					public void onVideoDismiss(boolean flag) {
						super.onVideoDismiss(flag);
						
						if (flag){
							pauseVideoPlayer();
						} else {
							if (videoStarted == false)
								startVideoPlayer(true);
						}
					}
				});

		mHorizontalScrollView
				.setOnLoadingMoreListener(new OnLoadingMoreListener() {
					@Override
					public void OnLoadingMore() {
						super.OnLoadingMore();
						if (addedIndex < programList.size()) {
							loadingMoreItem();
						}  
					} 
				});
		AppContext.clickable = true;
	}

	/**
	 * Index in programList of the next item to add to the grid; initContentList and
	 * loadingMoreItem both advance it.
	 */
	private int addedIndex = 0;

	/**
	 * Appends up to eleven more items, starting at addedIndex, with the same row placement,
	 * tagging and up-focus rule as initContentList. It stops early when the list runs out.
	 */
	private void loadingMoreItem() { 
		int addedEachTime = 11;
		for (int i = 0; i < addedEachTime && addedIndex < programList.size(); i++) {
			int rowNum = itemTypeRowCalculate(addedIndex + 1,
					programList.get(addedIndex).getPositionType());
			ProgramItemView itemView = new ProgramItemView(this).bindData(
					programList.get(addedIndex), AppContext.roundedLoadingOption);
			addView(itemView, addedIndex, rowNum);
			// The tag stores the item's index in programList; the grid click listener reads it
			// back to look up the program.
			itemView.setTag(addedIndex);
			if (rowNum == 0) {
				// Items in row 0 point their up-focus at themselves, so pressing up does not move
				// focus off the grid.
				itemView.setNextFocusUpId(itemView.getId());
			}
			addedIndex++;
		}
	}

	/**
	 * Wires D-pad focus between the video tile, the two recommendation tiles and the first grid
	 * item, then focuses either the video tile or the requested item. The recommendation tiles'
	 * down and left links point at themselves or at each other, so focus stays among these views.
	 */
	private void initFocus(final ProgramItemView focustView, final int index) {
		videoLayout.setNextFocusDownId(R.id.topic_ads_item1);
		videoLayout.setNextFocusLeftId(R.id.new_topic_video_container);
		firstAdsItem.setNextFocusUpId(R.id.new_topic_video_container);
		firstAdsItem.setNextFocusDownId(R.id.topic_ads_item1);
		firstAdsItem.setNextFocusLeftId(R.id.topic_ads_item1);
		firstAdsItem.setNextFocusRightId(R.id.topic_ads_item2);
		secondAdsItem.setNextFocusUpId(R.id.new_topic_video_container);
		secondAdsItem.setNextFocusDownId(R.id.topic_ads_item2);
		secondAdsItem.setNextFocusLeftId(R.id.topic_ads_item1);
		
		if ( programList.size() > 0 ) {
			videoLayout.setNextFocusRightId(mContentListLayout.getChildAt(0).getId());
			secondAdsItem.setNextFocusRightId(mContentListLayout.getChildAt(0).getId());  
			mContentListLayout.getChildAt(0).setNextFocusLeftId(R.id.new_topic_video_container);
			mContentListLayout.setNextFocusDownId(mContentListLayout.getId());
		}

		// With no matching item, or an index of -1 from initContentList, the progress indicator is
		// dismissed and focus goes to the video tile straight away.
		if (focustView == null || index < 0) {
			dismissProgess();
			videoLayout.requestFocus();
			return;
		}
 
		// The scroll runs after a one-second delay so the layout params and positions of the added
		// views are read after they have had a chance to be laid out.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 滚动到初始焦点所在位置
				FrameLayout.LayoutParams lp = (LayoutParams) focustView.getLayoutParams();
				int offX = mContentListLayout.getLeft()
						+ mContentListLayout.getPaddingLeft();
				
				int scrollX = offX + lp.leftMargin;
				
				// Items fall in blocks of eleven, and the remainder picks which widths are
				// subtracted from the item's left margin. For example, index 14 gives 14 % 11 = 3,
				// so both paddings, ITEM_V_WIDTH, ITEM_NORMAL_WIDTH and two DIVIDE_SIZE are
				// subtracted.
				switch (index % 11) {
				case 0:
				case 5:
				case 6:
					scrollX = scrollX
							- mContentListLayout.getPaddingLeft()
							- recommondContainer.getPaddingLeft();
					break;
				case 1:
				case 2:
					scrollX = scrollX
							- mContentListLayout.getPaddingLeft()
							- recommondContainer.getPaddingLeft()
							- HorizontalFlowLayout.ITEM_V_WIDTH
							- HorizontalFlowLayout.DIVIDE_SIZE;

					break;
				case 7:
				case 8:
					scrollX = scrollX
							- mContentListLayout.getPaddingLeft()
							- recommondContainer.getPaddingLeft()
							- HorizontalFlowLayout.ITEM_H_WIDTH
							- HorizontalFlowLayout.DIVIDE_SIZE;
					break;
				case 3:
				case 4:
					scrollX = scrollX
							- mContentListLayout.getPaddingLeft()
							- recommondContainer.getPaddingLeft()
							- HorizontalFlowLayout.ITEM_V_WIDTH
							- HorizontalFlowLayout.ITEM_NORMAL_WIDTH
							- HorizontalFlowLayout.DIVIDE_SIZE
							* 2;
					break;
				case 9:
				case 10:
					scrollX = scrollX - mContentListLayout.getPaddingLeft()
							- recommondContainer.getPaddingLeft()
							- HorizontalFlowLayout.ITEM_H_WIDTH
							- HorizontalFlowLayout.ITEM_NORMAL_WIDTH
							- HorizontalFlowLayout.DIVIDE_SIZE
							* 2;
					break;
				}
				mHorizontalScrollView.scrollTo(scrollX, 0);
				
				dismissProgess();
				if (focustView != null)
					focustView.requestFocus();
			}
		}, 1000);
	}

	private void initProgramView() {
		mContentListLayout
				.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {
					@Override
					public void onItemClicked(View focusedView) {
						// The clicked view's tag is its index in programList, so the program id
						// comes from the same list the grid was built from.
						onRecItemClick(
								ProgramListActivity.this,
								((ProgramItemView) focusedView).getItemType(),
								programList
										.get((Integer) focusedView.getTag())
										.getId(), currentTopicID, null,null);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private void getTopicInfoByID(final String id) {
		/** 显示正在初始化的进度提示*/
		showProgess();

		// The handler runs when HttpUtility delivers the result, and it assumes msg.obj holds a
		// TopicInfoData.
		HttpUtility.getTopicInfoData(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				TopicInfoData topicData = (TopicInfoData) msg.obj;
				if (topicData.getReturnCode() == 0) {
					if (programList != null && programList.size() > 0) {
						programList.clear();
					}
					// programList is replaced by the list from the response, so anything built
					// from the earlier list must be rebuilt; initContentList clears the grid
					// first.
					programList = topicData.getProgramList();
					recommendList = topicData.getRecommendList();
					initRecommondList();
					initContentList();
					currentTopicID = id;
					// The topic name is looked up by treating the id as a 1-based index into
					// AppContext.topicNames, so id "1" maps to entry 0; the id must parse as an
					// integer in that range.
					currentTopicName = AppContext.topicNames[Integer
					                  						.parseInt(currentTopicID) - 1];
					columnNameTextView.setText(currentTopicName);

				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(
							ProgramListActivity.this,
							topicData.getReturnMsg());
				}
			}
		}, id);
	}

	protected void initRecommondList() {
		// Entry 0 feeds the video tile and entries 1 and 2 feed the two recommendation tiles, so
		// fewer than three entries leave all three tiles untouched.
		if (recommendList == null || recommendList.size() < 3)
			return;
		
		firstAdsItem.loadImageResource(recommendList.get(1).getImageURL(), AppContext.simpleOption);
		secondAdsItem.loadImageResource(recommendList.get(2).getImageURL(), AppContext.simpleOption);

		if (recommendList.get(0).isVideo()) {
			// For a video entry, the image URL field is used as the stream address.
			videoPlayUrl = Uri.parse(recommendList.get(0).getImageURL());
		}
		ImageLoader.getInstance().displayImage(
				recommendList.get(0).getImageVertURL(), videoImage,
				AppContext.simpleOption);

		// 启动视频播放
		if (videoPlayUrl != null && surfaceCreated && initFocusId == null) {
			startVideoPlayer(true);
		}
	}

	private void initContentList() { 
		
		int len = programList.size();
		mContentListLayout.clearContent();
		
		int loadNum = INIT_ITEM_NUM; 
		
		// With a target item to focus, every item is built so the target exists in the grid
		// wherever it sits in the list.
		if ( initFocusId != null ) {
			 loadNum = len; 
		}
		
		ProgramItemView focusView = null, itemView;
		int focusIdx = -1; 
		for (int i = 0; i < len && i < loadNum ; i++) {
			int rowNum = itemTypeRowCalculate(i + 1,
					programList.get(i).getPositionType());
			itemView = new ProgramItemView(this).bindData(
					programList.get(i), AppContext.roundedLoadingOption);
			addView(itemView, i, rowNum);
			itemView.setTag(i);
			if (rowNum == 0) {
				itemView.setNextFocusUpId(itemView.getId());
			}
 
			// The last item whose id matches initFocusId becomes the focus target; focusIdx stays
			// -1 if none matches.
			if ( programList.get(i).getId().equals(initFocusId) ){ 
				focusView = itemView;
				focusIdx = i;
			}
			
			addedIndex++;
		}  
		videoLayout.setVisibility(View.VISIBLE);
		initFocus(focusView, focusIdx);
		 
	}

	/**
	 * Takes a 1-based position and returns 0 or 1 as the grid row. Type 1 is always row 0. Type 2
	 * uses the position within its block of eleven modulo 2, so position 14 gives 3 % 2 = 1. Other
	 * types do the same, except that a remainder of 0 maps to row 1: position 11 gives 1, position
	 * 13 gives 2 % 2 = 0.
	 */
	private int itemTypeRowCalculate(int i, int itemType) {
		int rowNum = 1;
		if (itemType == 1) {
			rowNum = 0;
		} else if (itemType == 2) {
			rowNum = i % 11 % 2;
		} else {
			rowNum = i % 11;
			rowNum = rowNum == 0 ? 1 : rowNum % 2;
		}
		return rowNum;
	}

	public View addView(ProgramItemView itemView, int index, int rowNum) {
		return mContentListLayout.addItemView(itemView, index, rowNum);
	}

	public String getCurrentTopicID() {
		return currentTopicID;
	}

	public void setCurrentTopicID(String currentTopicID) {
		this.currentTopicID = currentTopicID;
	}

	@Override
	public void onClick(View v) {
		// The video tile opens recommendation 0 and the two tiles open recommendations 1 and 2.
		switch (v.getId()) {
		case R.id.new_topic_video_container:
			gotoRecommond(0);
			break;
		case R.id.topic_ads_item1:
			gotoRecommond(1);
			break;
		case R.id.topic_ads_item2:
			gotoRecommond(2);
			break;
		}
	}

	private void gotoRecommond(int idx) {
		// Acts only when the list has an entry at idx; the size check covers a null or short list.
		if (recommendList != null && recommendList.size() >= idx + 1) {
			onRecItemClick(this,
					recommendList.get(idx).getHotspotType(),
					recommendList.get(idx).getHotspotID(),
					currentTopicID,
					recommendList.get(idx).getRecommandUrl(),
					recommendList.get(idx).getExt2());

			// The report label is the entry's ext name, prefixed with the topic name and a colon
			// unless it already contains that name. The reported position is 1-based.
			String last = "" + recommendList.get(idx).getExtName();
			int position = idx + 1;
			if (!last.contains("" + currentTopicName)) {
				last = currentTopicName + ":" + last;
			}
			HttpUtility.sendReportRecordData(
					125, 
					position, 
					last);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The cover stays visible until the video is ready, then it is hidden and the frames are
		// drawn to the surface.
		topicVideoCover.setVisibility(View.GONE);
		mp.setDisplay(surfaceHolder);
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 释掉旧的player的hardware decoder
		mp.stop();
		try
		{
			mp.reset();
			ViewGroup.LayoutParams lp = themeVideoView.getLayoutParams();
			lp.width = themeVideoView.getWidth();
			lp.height = themeVideoView.getHeight(); 
			themeVideoView.setLayoutParams(lp);
			
			// 重新绑定SurfaceHolder
			surfaceHolder = themeVideoView.getHolder();
			surfaceHolder.addCallback(new SurfaceViewListener());
			mp.setDisplay(surfaceHolder); 
			mp.setDataSource(this, videoPlayUrl);
			mp.prepareAsync();

		} catch (IOException ex) {
			topicVideoCover.setVisibility(View.VISIBLE);
			// If the source cannot be set, the player is released and the cover is shown again; a
			// later startVideoPlayer(true) creates a new player.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		} 
	} 

	/**
	 * 视频画面的 Surface 回调
	 */
	private class SurfaceViewListener implements Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (null != mediaPlayer) {
				mediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			surfaceCreated = true; 
			if (videoPlayUrl != null && mediaPlayer == null && initFocusId == null) { 
				// When the grid has been scrolled away from its start, playback is left for the
				// scroll view's dismiss listener to start.
				if ( mHorizontalScrollView.getScrollX() > 0 ) {
					return;
				} else {  
					startVideoPlayer(true);
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			// A destroyed surface cannot show video, so the player is released, not just paused.
			surfaceCreated = false;
			destoryMediaPlayer();
		}
	}
	
	public void pauseVideoPlayer() {
		// Clearing videoStarted lets the dismiss listener start playback again later.
		videoStarted = false;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	private boolean videoStarted = false;
	/**
	 * 启动视频播放
	 */
	public void startVideoPlayer(boolean flag) {
		if (videoPlayUrl == null)
			return;
		
		videoStarted = flag;

		if (flag) {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);

				// prepareAsync returns at once, and onPrepared starts the player once preparation
				// completes.
				mediaPlayer.setDisplay(surfaceHolder);
				try {
					mediaPlayer.setDataSource(this, videoPlayUrl);
					mediaPlayer.prepareAsync();

				} catch (IOException ex) {
					topicVideoCover.setVisibility(View.VISIBLE);
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}

			} else {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		} else {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				topicVideoCover.setVisibility(View.VISIBLE);
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		mp.release();
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion;
		// the field is cleared only when it refers to the failed player.
		if (mp == mediaPlayer) {
			mediaPlayer = null;
		}
		topicVideoCover.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Called when the surface is destroyed and on onDestroy; it shows the cover again and leaves
	 * mediaPlayer null so the next start builds a new player.
	 */
	private void destoryMediaPlayer() {
		if (null != mediaPlayer) {
			topicVideoCover.setVisibility(View.VISIBLE);
			// stop() can throw if the player is not in a started or prepared state, so it is
			// guarded on its own and the release still runs.
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onResume() { 
		// 启动视频播放
		if (videoPlayUrl != null && themeVideoView != null && surfaceCreated
				&& initFocusId == null) {
			startVideoPlayer(true);
		}
		super.onResume();
	} 
 
	@Override
	protected void onPause() {
		// 暂停视频播放
		startVideoPlayer(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		destoryMediaPlayer();
		super.onDestroy();
	}

}
