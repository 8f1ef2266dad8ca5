/*
 * Base fragment for MainActivity's pages. It keeps the host context, forwards loading-dialog calls
 * to MainActivity and reports page start and end to analytics. It also holds the views that
 * receive left, right and downward focus on the TV, and fragments are told apart by the *_TAG
 * constants stored in currentTag.
 */
package com.selrito.androidtv.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.MainActivity;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class CommonFragment extends Fragment {
	private View mFragmentView = null;
	private boolean popRemove = false;
	public Context mActivity;
	private String currentTag;
	public static final String PROGRAM_DETAIL_TAG = "ATV_ProgramDetailFragment";
	public static final String HOTSPOT_TAG = "ATV_HotspotFragment";
	public static final String TOPIC_LIST_TAG = "ATV_TopicListFragment";
	public static final String TOPIC_TAG = "ATV_TopicFragment";
	public static final String INFO_TAG = "ATV_InfoFragment";
	public static final String PERSON_TAG = "ATV_PersonFragment";
	public View defautDownFocusView;
	public View leftView;
	public View rightView;

	/**
	 * An overload, not a lifecycle override; subclasses call it from their onCreateView with their
	 * layout id, and the inflated view is not attached to container.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int resourceId) {
		super.onCreateView(inflater, container, savedInstanceState);
		mFragmentView = inflater.inflate(resourceId, container, false);
		return mFragmentView;
	}

	/**
	 * Needs the host to be a MainActivity; before attachment mActivity is null and the call does
	 * nothing.
	 */
	public void showProgess() {
		if ((MainActivity) mActivity != null) {
			((MainActivity) mActivity).showProgess();
		}
	}

	public void dismissProgess() {
		if ((MainActivity) mActivity != null) {
			((MainActivity) mActivity).dismissProgess();
		}
	}

	public boolean isProgessShow() {
		if ((MainActivity) mActivity != null) {
			return ((MainActivity) mActivity).isProgessShow();
		}
		return false;
	}

	public void focusTheLeft() {
		if (leftView != null) {
			leftView.requestFocus();
		}
	}

	public void focusTheRight() {
		if (rightView != null) {
			rightView.requestFocus();
		}
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(String currentTag) {
		this.currentTag = currentTag;
	}

	public boolean isPopRemove() {
		return popRemove;
	}

	public void setPopRemove(boolean popRemove) {
		this.popRemove = popRemove;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// From API 23 the Context overload below sets mActivity, so this one only covers older
		// platforms.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			this.mActivity = activity;
		}
	}

	@TargetApi(23)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mActivity = context;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(getClass().getName());
		super.onResume();
		// The second analytics report is sent only when the channel ID equals 1004.
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageStart(getActivity(), getClass().getName());
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		super.onPause();
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageEnd();
		}
	}

	public void onBackPressed() {
		// Override this method in fragment
	}

	/**
	 * Points MainActivity.strip's downward focus at defautDownFocusView's id; nothing changes
	 * while no default view is set.
	 */
	public void setNextDownFocus() {
		if (defautDownFocusView != null) {
			MainActivity.strip.setNextFocusDownId(defautDownFocusView.getId());
		}
	}
}
