/*
 * Static helper that swaps the fragment shown in R.id.main_content and keeps one shared tab strip
 * in step with it. changeTab first moves the strip's selection from the tag name, then either
 * clears the back stack and removes the old fragments (replace mode) or pushes the new fragment
 * onto the back stack under that name (add mode). setTabStrip must run before any changeTab call
 * with a non-null name, because updateTabstripStatus dereferences tabStrip. sLastFragment is
 * shared static state that records the fragment of the last committed change.
 */
package com.selrito.androidtv.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selrito.androidtv.widget.PagerTabStrip;
import com.syvivel.leisureTime.R;

import java.util.List;

public class TabManager {
	
	
	public static CommonFragment sLastFragment = null;
	public static PagerTabStrip tabStrip = null;

	public static void setLastTabFragment(CommonFragment fragment){
		sLastFragment = fragment;
	}

	public static void setTabStrip(PagerTabStrip tabStrip) {
		TabManager.tabStrip = tabStrip;
	}

	/**
	 * 切换Tab时调用该函数，刷新fragment
	 * @param activity
	 * @param name
	 * @param fragment
	 * @param addFlag
	 */
	public static void changeTab(FragmentActivity activity, String name,
			CommonFragment fragment, boolean addFlag) {
		
		if (name != null) {
			updateTabstripStatus(name, addFlag);
		}
		
		try {
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

			int count = activity.getSupportFragmentManager().getBackStackEntryCount();

			List<Fragment> list; 
			// Only in replace mode with a non-empty back stack: the listed fragments are flagged
			// with setPopRemove(true) before the whole stack is popped and they are removed.
			if (!addFlag && count != 0) {
				list = activity.getSupportFragmentManager().getFragments();
				for (int y = 0; y <= count; y++) {
					((CommonFragment) list.get(y)).setPopRemove(true);
				}
				// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
				activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

				for (int y = 0; y <= count; y++) {
					ft.remove(list.get(y));
				}
			}
			
			ft.replace(R.id.main_content, fragment);
			
			if (addFlag) {
				ft.addToBackStack(name);
	        }
			
			// commitAllowingStateLoss lets the switch go through even after the activity saved its
			// state.
			ft.commitAllowingStateLoss();
			sLastFragment = fragment;
			
		} catch (Exception e) {
			// Any failure is only logged, so sLastFragment keeps its previous value.
			e.printStackTrace();
			
		}
	}
	
	
	/**
	 * Maps a tag to a strip index, e.g. TOPIC_TAG or PROGRAM_DETAIL_TAG gives 1. A name matching
	 * no tag leaves the strip unchanged. The focus background is moved only when adding.
	 */
	public static void updateTabstripStatus(String name, boolean addFlag){
		
		if (name.equals(CommonFragment.HOTSPOT_TAG)){
			
			tabStrip.setViewSelection(0);
			if (addFlag) {
				tabStrip.resetFocusBgPosition(0);
			}
			
		} else if (name.equals(CommonFragment.TOPIC_LIST_TAG) || 
				name.equals(CommonFragment.TOPIC_TAG) ||
				name.equals(CommonFragment.PROGRAM_DETAIL_TAG)){
			
			tabStrip.setViewSelection(1);
			if (addFlag) {
				tabStrip.resetFocusBgPosition(1);
			}

		} else if (name.equals(CommonFragment.INFO_TAG)
				){
			
			tabStrip.setViewSelection(2);
			if (addFlag) {
				tabStrip.resetFocusBgPosition(2);
			}

		} else if (name.equals(CommonFragment.PERSON_TAG)){
			
			tabStrip.setViewSelection(3);
			if (addFlag) {
				tabStrip.resetFocusBgPosition(3);
			}

		} 
		
	}
	
}
