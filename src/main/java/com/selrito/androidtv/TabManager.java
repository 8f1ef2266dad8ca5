/*
 * Switches the main content area of a FragmentActivity between tab pages and keeps the tab bar in
 * step. changeTab first highlights the tab for the tag. It then readies the page remembered in the
 * static sLastFragment, blackening its video background and backing out of playback detail pages.
 * Finally it clears the back stack, swaps in the new fragment and stores it as sLastFragment.
 * setLastTabFragment sets that shared field from outside.
 */
package com.selrito.androidtv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrito.androidtv.info.NewFragment;
import com.selrito.androidtv.info.SchoolFragment;
import com.syvivel.leisureTime.R;

import java.util.List;

public class TabManager {

	/**
	 * Person and information each have subtags that highlight the same tab as their main tag.
	 */
	public static final String TAG_HOT = "hot";
	public static final String TAG_CAT = "category";
	
	public static final String TAG_PER = "person";
	public static final String TAG_PER_REG = "person_reg";
	public static final String TAG_PER_PAY = "person_pay";
	
	public static final String TAG_INF = "information";
	public static final String TAG_INF_NEW = "info_new";
	
	/**
	 * Static, so it outlives any one activity; changeTab and setVideoViewBackgroudBlack treat it
	 * as the page being left.
	 */
	public static CommonFragment sLastFragment = null;
	
	/**
	 * 设置上一次选中的Tab内的Fragment。
	 */
	public static void setLastTabFragment(CommonFragment fragment){
		sLastFragment = fragment;
	}
	
	/**
	 * 切换Fragment。
	 * 
	 * @param tag
	 *            Tab标识
	 * @param f
	 *            需要被打开的Fragment对象。
	 */
	public static void changeTab(FragmentActivity activity, String tag,
			CommonFragment f) {
		
		// Called outside the try, so the tab is highlighted even if the switch fails, and
		// exceptions here reach the caller.
		updateTabSelected(activity,tag);
		
		try {
			if(sLastFragment!=null){
				// Fragment切换时将视频背景设为黑色
				setVideoViewBackgroudBlack();
				
				// 播放相关页面先执行回退
				if(sLastFragment instanceof ProgramDetailPlayFragment
						||sLastFragment instanceof ProgramDetailRelatedFragment){
					// Detail pages are backed out before the back stack is cleared.
					sLastFragment.onBackPressed();
				}
			}
			
			// Read before popping; it bounds the removal loop below.
			int count = activity.getSupportFragmentManager().getBackStackEntryCount();
			if (count != 0) {
				// A null name with POP_BACK_STACK_INCLUSIVE pops every entry; for example, a count
				// of 2 pops both.
				activity.getSupportFragmentManager().popBackStack(null,android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			
			List<Fragment> list = activity.getSupportFragmentManager().getFragments();
			for(int i=0;i<count && i<list.size();i++){
				// The first count entries of getFragments() are removed. getFragments() lists only
				// the added fragments, so it can hold fewer than count (none once a detail page has
				// removed itself); the pages kept by the back stack come back with the pop and the
				// replace below removes them.
				ft.remove(list.get(i));
			}
			
			ft.replace(R.id.main_content, f);
			// Allows committing after the activity has saved its state, at the cost of that state
			// not covering this change.
			ft.commitAllowingStateLoss();

			// Only reached when nothing above threw; on failure the previous page stays recorded.
			sLastFragment = f;
		} catch (Exception e) {
			// Any failure is only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}

	public static void setVideoViewBackgroudBlack(){
		if(sLastFragment!=null){
			VideoView videoView = null;
			// Only these three page types have a video view looked up; for any other type nothing
			// changes.
			if(sLastFragment instanceof SchoolFragment){
				videoView = (VideoView)sLastFragment.getView().findViewById(R.id.info_school_videoView);
			}else if (sLastFragment instanceof com.selrito.androidtv.info.CategoryFragment) {
				videoView = (VideoView)sLastFragment.getView().findViewById(R.id.info_category_videoView);
			}else if (sLastFragment instanceof NewFragment) {
				videoView = (VideoView)sLastFragment.getView().findViewById(R.id.info_new_videoView);
			}
			
			if(videoView!=null){
				videoView.setBackgroundColor(sLastFragment.getResources().getColor(R.color.black));
			}
		}
		
	}
	
	/** 更新选中的Tab */
	public static void updateTabSelected(FragmentActivity activity, String tag) {
		TextView tabHot = (TextView) activity.findViewById(R.id.tab_hot);
		TextView tabCat = (TextView) activity.findViewById(R.id.tab_category);
		TextView tabPer = (TextView) activity.findViewById(R.id.tab_person);
		TextView tabInf = (TextView) activity.findViewById(R.id.tab_information);

		// Each tab is checked on its own. A tag that matches no tab leaves all four unselected,
		// and none gets focus.
		if (TAG_HOT.equals(tag)) {
			tabHot.setBackgroundResource(R.drawable.tab_bg_selected_selector);
			tabHot.requestFocus();
			tabHot.setSelected(true);
		} else {
			tabHot.setBackgroundResource(R.drawable.tab_bg_selector);
			tabHot.setSelected(false);
		}

		if (TAG_CAT.equals(tag)) {
			tabCat.setBackgroundResource(R.drawable.tab_bg_selected_selector);
			tabCat.requestFocus();
			tabCat.setSelected(true);
		} else {
			tabCat.setBackgroundResource(R.drawable.tab_bg_selector);
			tabCat.setSelected(false);
		}
		
		if (TAG_PER.equals(tag)||TAG_PER_REG.equals(tag)||TAG_PER_PAY.equals(tag)) {
			tabPer.setBackgroundResource(R.drawable.tab_bg_selected_selector);
			tabPer.requestFocus();
			tabPer.setSelected(true);
		} else {
			tabPer.setBackgroundResource(R.drawable.tab_bg_selector);
			tabPer.setSelected(false);
		}
		
		if (TAG_INF.equals(tag)||TAG_INF_NEW.equals(tag)) {
			tabInf.setBackgroundResource(R.drawable.tab_bg_selected_selector);
			tabInf.requestFocus();
			tabInf.setSelected(true);
		} else {
			tabInf.setBackgroundResource(R.drawable.tab_bg_selector);
			tabInf.setSelected(false);
		}
	}
}
