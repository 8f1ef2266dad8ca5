/*
 * Shows a fixed grid of sixteen topic tiles and an optional scrolling notice. onCreateView binds
 * each tile to a topic ID from AppContext and links the first four tiles to the main strip for up
 * focus, and the strip to the first tile for down focus. A click opens a TopicFragment for that
 * tile's topic and records the tile's position. onPause notes whether focus was away from the
 * strip, so the next onCreateView can refocus the last clicked tile.
 */
package com.selrito.androidtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.AutoMarqueeText;
import com.selrito.androidtv.widget.ZoomImageView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 名称：TopicListFragment 描述：专辑列表界面
 */
public class TopicListFragment extends CommonFragment implements View.OnClickListener {
	private final String TAG = "ATV_TopicListFragment";
	private View topicListFragmentView = null;
	/**
	 * Tiles in layout order; the tile at position i is bound to ids[i].
	 */
	private ArrayList<ZoomImageView> topicViewList = new ArrayList<ZoomImageView>();
	private AutoMarqueeText urgentNotice;
	/**
	 * Position of the last clicked tile, refocused when focusonList is true.
	 */
	private int focusedIndex = 0;
	/**
	 * True when the strip did not hold focus at the last onPause.
	 */
	private boolean focusonList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		topicListFragmentView = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_topic_list_layout);
		setCurrentTag(TAG);
		if (isPopRemove()) {
			return topicListFragmentView;
		}
		// getTopicIDs() yields colon-separated numeric IDs; the loop below binds one tile per ID,
		// at most 16.
		String topicIDs = AppContext.getInstance().getTopicIDs();
		String[] ids = topicIDs.split(":");
		// The list is a field that outlives a recreated view, so clearing it keeps exactly sixteen
		// entries that point at the current layout's tiles.
		topicViewList.clear();
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic1));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic2));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic3));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic4));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic5));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic6));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic7));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic8));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic9));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic10));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic11));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic12));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic13));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic14));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic15));
		topicViewList.add((ZoomImageView) topicListFragmentView.findViewById(R.id.topic_view_topic16));

		for (int i = 0; i < 16 && i < ids.length; i++) {
			// IDs are one-based: "5" selects index 4 in both topicIcons and topicBottomDrawables.
			int index = Integer.parseInt(ids[i]) - 1;
			topicViewList.get(i).setTopicIcon(ImageUtility.topicIcons[index]);
			topicViewList.get(i).setTopicBottom(ImageUtility.topicBottomDrawables[index]);
			// The plain tag holds the ID string that onClick parses; the keyed tag holds the tile
			// position that becomes focusedIndex.
			topicViewList.get(i).setTag(ids[i]);
			topicViewList.get(i).setTag(R.id.topic_item_index, i);
			topicViewList.get(i).setOnClickListener(this);
		}
		// Pressing up from the first four tiles moves focus to the strip.
		topicViewList.get(0).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(1).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(2).setNextFocusUpId(MainActivity.strip.getId());
		topicViewList.get(3).setNextFocusUpId(MainActivity.strip.getId());

		MainActivity.strip.setNextFocusDownId(topicViewList.get(0).getId());

		urgentNotice = (AutoMarqueeText) topicListFragmentView.findViewById(R.id.urgent_notice);
		String str = MainActivity.urgentNotifyData; // 获取紧急通知的数据
		// A null, empty or whitespace-only notice hides the marquee.
		if (str != null && str.trim().length() > 0) {
			urgentNotice.setText(str); // 如果紧急通知的内容不为空而且长度大于0，则显示紧急通知的界面
			urgentNotice.setVisibility(View.VISIBLE);

			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			urgentNotice.init(width);
			// Screens at least 720 pixels wide scroll the notice at speed 3.0; narrower ones use
			// 2.0.
			if (width >= 720) {
				urgentNotice.setSpeed(3.0F);
			} else {
				urgentNotice.setSpeed(2.0F);
			}
			urgentNotice.startScroll();
		} else {
			urgentNotice.setVisibility(View.GONE);
		}

		// Runs only when the user left this screen with focus away from the strip, and refocuses
		// the last clicked tile after 200 ms.
		if (focusonList) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					topicViewList.get(focusedIndex).requestFocus();
				}
			}, 200);
		}
		return topicListFragmentView;
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		// Only a positive topic ID opens a topic; for example, "3" also names the analytics event
		// with topicNames[2].
		if (Integer.parseInt((String) view.getTag()) > 0) {
			TopicFragment topicFragment = new TopicFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from_tab_name", TAG);
			bundle.putString("topic_id", (String) view.getTag());
			topicFragment.setArguments(bundle);
			TabManager.changeTab(getActivity(), "ATV_TopicFragment", topicFragment, true);

            HashMap<String,String> m =new HashMap<String,String>();
            m.put("name", AppContext.topicNames[Integer.parseInt((String) view.getTag()) - 1]);
            m.put("pid", (String) view.getTag());
            MobclickAgent.onEventValue(TopicListFragment.this.getActivity(), "category", m, 1);

			// Kept for the next onCreateView, which refocuses this tile when focusonList is set.
			focusedIndex = (Integer) view.getTag(R.id.topic_item_index);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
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
		// Records where focus was when leaving, so returning to the screen restores it to the grid
		// only if it had been there.
		if (MainActivity.strip.hasFocus()) {
			focusonList = false;
		} else {
			focusonList = true;
		}
		super.onPause();
	}
	
	
}
