/*
 * Shows the items of one topic as a two-row, horizontally scrolling strip. onCreateView takes the
 * topic ID from the arguments or from the current category, initView wires the click and focus
 * listeners, and initData starts a worker thread that loads the topic. The result comes back
 * through a main-thread Handler, which either fills the layout through initContentList or shows an
 * error dialog. A click opens a program detail screen, a nested topic or the discovery tab,
 * depending on the item type. Before navigating, it saves the clicked index and scroll offset so
 * initContentList can restore them.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.AutoRelativeView;
import com.selrito.androidtv.widget.HorizontalFlowLayout;
import com.selrito.androidtv.widget.SmoothHorizontalScrollView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 名称：TopicFragment
 * 描述：专辑列表模块的代码
 */
public class TopicFragment extends CommonFragment {
	private final String TAG = "ATV_TopicFragment";
	private View topicFragmentView = null;
	public HorizontalFlowLayout mContentListLayout = null;
	private SmoothHorizontalScrollView mHorizontalScrollView = null;
	private TextView columnNameTextView = null;
	/**
	 * Topic ID as a decimal string; initView uses its value minus one as an index into
	 * AppContext.topicNames, so it must be a positive number inside that array's range.
	 */
	private String currentTopicID = null;
	/**
	 * Set on each item click; initContentList scrolls back to scrolledX and refocuses the child at
	 * focusIndex.
	 */
	private int focusIndex = 0;
	private int scrolledX = 0;

	/**
	 * Shared by every item view: placeholder while loading, memory and disk caching, rounded
	 * corners and RGB_565 bitmaps, which use two bytes per pixel instead of four.
	 */
	private DisplayImageOptions topicImageOptions;

	/**
	 * Replaced by the loaded topic's list on success; each item view's tag is its index into this
	 * list, which the click handler uses to find the item ID.
	 */
	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		topicFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_topic_layout);
		setCurrentTag(TAG);
		// When isPopRemove is true, the view is returned without building image options, reading
		// arguments or loading data.
		if (isPopRemove()) {
			return topicFragmentView;
		}
		topicImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading_image)
				.resetViewBeforeLoading(false) // default
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.image_corner)))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		Bundle bundle = getArguments();
		if (bundle == null || bundle.getString("topic_id", null) == null) {
			this.currentTopicID = AppContext.getCategoryID(); // 没有传入专辑ID时使用当前的categoryID
		} else {
			this.currentTopicID = bundle.getString("topic_id", null);
		}

		initView();
		initData();
		return topicFragmentView;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		columnNameTextView = (TextView) topicFragmentView.findViewById(R.id.column_name);
		// For example, an ID of "3" shows topicNames[2]; a non-numeric ID throws
		// NumberFormatException here.
		columnNameTextView.setText(AppContext.topicNames[Integer.parseInt(currentTopicID) - 1]);

		mContentListLayout = (HorizontalFlowLayout) topicFragmentView.findViewById(R.id.topic_content_list_layout);
		mContentListLayout.setNextFocusUpId(MainActivity.strip.getId());
		mContentListLayout.OnItemClickedListener(new HorizontalFlowLayout.OnItemClickedListener() {

			@Override
			public void onItemClicked(View view) {
				// Saved before navigating so a later initContentList can return to the same item
				// and scroll position.
				focusIndex = (Integer) view.getTag();
				scrolledX = mHorizontalScrollView.getScrollX();
				// Type 0 is a program, 1 is a topic and 2 is a news item; any other type does
				// nothing.
				int type = ((AutoRelativeView) view).getItemType();
				// 节目列表项点击，进入节目详情页
				if (type == 0) {
					String proID = programList.get((Integer) view.getTag()).getId();
					// A null ID opens nothing and records no analytics event.
					if (proID != null) {
						Intent intent = new Intent(getActivity(), ProgramDetailActivity.class);
						intent.putExtra("from_tab_name", TAG);
						intent.putExtra("program_id", proID);
						startActivity(intent);

                        HashMap<String,String> m =new HashMap<String,String>();
                        m.put("name", ((AutoRelativeView) view).getTitle());
                        m.put("pid", programList.get((Integer) view.getTag()).getId());
                        MobclickAgent.onEventValue(TopicFragment.this.getActivity(), "program", m, 1);
					}
					// 专辑列表项点击，进入新的专辑界面
				} else if (type == 1) {
					// Nested topics reuse this class: the item ID becomes the new fragment's
					// topic_id argument.
					String topicID = programList.get((Integer) view.getTag()).getId();
					TopicFragment topicFragment = new TopicFragment();
					Bundle bundle = new Bundle();
					bundle.putString("from_tab_name", TAG);
					bundle.putString("topic_id", topicID);
					topicFragment.setArguments(bundle);
					TabManager.changeTab(getActivity(), TAG, topicFragment, true);

					// 资讯项点击，进入到发现界面
				} else if (type == 2) {
					String freshID = programList.get((Integer) view.getTag()).getId();
					DiscoveryFragment discoverFragment = new DiscoveryFragment();
					Bundle bundle = new Bundle();
					bundle.putString("from_tab_name", TAG);
					bundle.putString("fresh_id", freshID);
					discoverFragment.setArguments(bundle);
					// The discovery fragment is shown under the "ATV_InfoFragment" tag, with the
					// item ID passed as fresh_id.
					TabManager.changeTab(getActivity(), "ATV_InfoFragment", discoverFragment, true);
				}
			}
		});

		mHorizontalScrollView = (SmoothHorizontalScrollView) topicFragmentView
				.findViewById(R.id.topic_horizontal_Scroll_View);
		mHorizontalScrollView.setOnFocusCanceledListener(new SmoothHorizontalScrollView.OnFocusCanceledListener() {
			@Override
			public void onFocusCanceled(View oldFocus) {
				// When focus leaves the scroll view, the strip's down-focus target becomes the
				// view that lost focus, so pressing down on the strip returns to that item.
				MainActivity.strip.setNextFocusDownId(oldFocus.getId());
			}
		});
		mHorizontalScrollView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge));
		mHorizontalScrollView.setSmoothScrollingEnabled(true);

	}

	/**
	 * 获取数据
	 */
	public void initData() {
		getTopicInfoByID(this.currentTopicID);
	}

	/**
	 * 获取当前专辑的数据
	 */
	private void getTopicInfoByID(String topicID) {
		// handleMessage dismisses this indicator on every outcome, success or error.
		this.showProgess();
		// A no-argument Handler binds to the creating thread's looper, so handleMessage runs on
		// the main thread and may touch views; the worker thread only builds the Message.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				switch (msg.what) {
				case 0:
					TopicInfoData topicInfoData = (TopicInfoData) msg.obj;
					programList = topicInfoData.getProgramList();
					initContentList();
					break;
				// Any non-zero code is an error, and msg.obj carries the text shown in the dialog.
				default: {
					CommonUtility.showCommonPromptDialog(TopicFragment.this.getActivity(), (String) msg.obj);
					break;
				}

				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext appContext = AppContext.getInstance();
				TopicInfoData topicInfoData = appContext.getTopicInfo(currentTopicID);
				// Return code 0 sends the data with what 0; -1 sends the server's own message; 500
				// sends a network prompt; a null result or any other code sends what -2 with a
				// generic retry message.
				if (topicInfoData != null && topicInfoData.getReturnCode() == 0) {
					msg.what = 0;
					msg.obj = topicInfoData;
				} else if (topicInfoData != null && topicInfoData.getReturnCode() == 0
						&& topicInfoData.getRecommendList().size() <= 0
						&& topicInfoData.getProgramList().size() <= 0) {
					msg.what = 1;
					msg.obj = "返回数据错误";
				} else if (topicInfoData != null && topicInfoData.getReturnCode() == -1) {
					msg.what = -1;
					msg.obj = topicInfoData.getReturnMsg();
				} else if (topicInfoData != null && topicInfoData.getReturnCode() == 500) {
					msg.what = 500;
					msg.obj = "网络连接异常，请检查网络连接";
				} else {
					msg.what = -2;
					msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
				}

				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 将专辑的数据放到界面上
	 */
	private void initContentList() {
		int contentItemSize = programList.size();
		for (int i = 0; i < contentItemSize; i++) {
			int positionType = programList.get(i).getPositionType();
			// Passes a one-based position, so the first item is index 1.
			int row = itemTypeRowCalculate(i + 1, positionType);
			AutoRelativeView contentItemView = new AutoRelativeView(getActivity()).bindData(programList.get(i),
					topicImageOptions);
			this.addView(contentItemView, i, row);
			// The tag is the list position that onItemClicked reads back.
			contentItemView.setTag(i);
		}

		if (MainActivity.strip != null) {
			// Points the strip's down focus at the saved item only if that many children were
			// added.
			if (mContentListLayout.getChildCount() > focusIndex) {
				MainActivity.strip.setNextFocusDownId(mContentListLayout.getChildAt(focusIndex).getId());
			}
		}
		// Restores the saved scroll offset, and focus if that child exists, one second after the
		// items are added.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mHorizontalScrollView.scrollTo(scrolledX, 0);
				if (mContentListLayout.getChildAt(focusIndex) != null)
					mContentListLayout.getChildAt(focusIndex).requestFocus();
			}
		}, 1000L);

	}

	/**
	 * 计算条目所在的行，0为上面一行，1为下面一行
	 */
	public int itemTypeRowCalculate(int index, int positionType) {
		if (positionType == 1)
			return 0;
		if (positionType == 2)
			return index % 11 % 2;
		if ((index % 11) == 0)
			return 1;
		return index % 11 % 2;
	}

	/**
	 * Top-row items (type 0) move focus up to the strip; returns whatever addItemView returns.
	 */
	public View addView(AutoRelativeView targetView, int index, int type) {
		if (type == 0) {
			targetView.setNextFocusUpId(MainActivity.strip.getId());
		}
		return mContentListLayout.addItemView(targetView, index, type);
	}

	public String getCurrentTopicID() {
		return currentTopicID;
	}

	public void setCurrentTopicID(String currentTopicID) {
		this.currentTopicID = currentTopicID;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		// Page timing always goes to the first analytics library; the second library records it
		// only when the channel ID equals "1004".
		if("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageStart(this.getActivity(), this.getClass().getName()); //小米统计页面
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在onPause前执行
		if("1004".equals(AppContext.getChannelID())) {
			MiStatInterface.recordPageEnd();
		}
		super.onPause();
	}
	
}
