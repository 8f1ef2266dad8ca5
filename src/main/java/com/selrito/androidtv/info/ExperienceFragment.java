/*
 * Shows a paged grid of free programs. Once the GridView has a measured height, a pre-draw
 * listener requests column "0". The response reaches handleMessage, which passes it to initialUI.
 * initialUI splits the list into pages of ten and builds one ProgramListAdapter per page. updateUI
 * then installs the adapter for the 1-based mPageIndex and refreshes the "n/m" indicator and the
 * arrow images. Arrow clicks, and D-pad presses at the grid's left or right edge, turn pages. Up
 * from the top row returns focus to the tab, and enter or center opens VideoFreeActivity for the
 * selected item. The menu entries share onKey, which moves focus into the grid on a right press.
 */
package com.selrito.androidtv.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrito.androidtv.ProgramListAdapter;
import com.selrito.androidtv.VideoFreeActivity;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.data.BasicItemList;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ExperienceFragment extends InfoCommonFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnKeyListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "TV_ExperienceFragment";
	private static final int ACTION_GET_FREE_LIST = 1001;
	private static final String LOCAL_FREE_FILE_PREFIX = "free_";
	/**
	 * The key handler treats positions 0 and 5 as the left edge and 4 and 9 as the right edge,
	 * which matches two rows of five per page.
	 */
	private static final int MAX_PAGE_ITEM_NUMS = 10;
	/**
	 * 1-based, so the adapter for the current page is mAdapterList.get(mPageIndex - 1).
	 */
	private int mPageIndex = 1;
	private int mPageCount = 0;
	/**
	 * When it is not -1, updateUI applies it as the grid selection and then resets it to -1.
	 */
	private int mSelectIndex = -1;
	/**
	 * The last position reported by onItemSelected, relative to the current page; the enter key
	 * uses it.
	 */
	private int mCurrentIndex = -1;
	private ImageView arrowLeft, arrowRight;
	private GridView mGridView = null;
	private BasicItemList mFreeList = new BasicItemList();
	private ArrayList<ProgramListAdapter> mAdapterList = new ArrayList<ProgramListAdapter>();
	/**
	 * Recorded from the first nonzero measurement and passed to every page adapter.
	 */
	private int mGridViewHeight = 0;
	private ProgressBar mProgressBar = null;
	private TextView mPageIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_experience_layout);
		setMenuListOfInfo();
		arrowLeft = (ImageView) view.findViewById(R.id.info_free_arrow_left);
		arrowLeft.setOnClickListener(this);
		arrowRight = (ImageView) view.findViewById(R.id.info_free_arrow_right);
		arrowRight.setOnClickListener(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.info_free_progress);
		mPageIndicator = (TextView) view.findViewById(R.id.cat_datail_page);
		mGridView = (GridView) view.findViewById(R.id.info_free_gridView);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = true;
				if (event != null) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// Positions below 5 are the top row, so pressing up there leaves the grid
						// for the tab.
						if (mGridView.getSelectedItemPosition() < 5 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							setFocusOnTab();
							result = true;
						} else if ((mGridView.getSelectedItemPosition() == 0 || mGridView.getSelectedItemPosition() == 5)
								&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							// On page 1 no switch happens: the selection is cleared and false is
							// returned, so default left handling moves focus to the experience
							// entry (the grid's left target).
							result = switchLastPage();
							if (!result) {
								mGridView.setSelection(-1);
							}
						} else if ((mGridView.getSelectedItemPosition() == 4 || mGridView.getSelectedItemPosition() == 9)
								&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							// On the last page switchNextPage does nothing, but the key is still
							// consumed, so focus stays in the grid.
							switchNextPage();
							result = true;
						} else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							// Converts the in-page position to a list index, e.g. page 2 with
							// mCurrentIndex 3 gives 1 * 10 + 3 = 13.
							int index = (mPageIndex - 1) * MAX_PAGE_ITEM_NUMS + mCurrentIndex;
							Intent i = new Intent(getActivity(), VideoFreeActivity.class);
							i.putExtra("url", mFreeList.getList().get(index).getVideoUrl());
							i.putExtra("video_come_from", "experience");
							i.putExtra("program_id", mFreeList.getList().get(index).getId());
							CommonUtility.setExitApp(false);
							startActivity(i);
							result = true;
						} else {
							// Any other key is left to the GridView's own navigation.
							result = false;
						}
					} else {
						result = false;
					}
				} else {
					result = false;
				}
				return result;
			}
		});
		mGridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Height is 0 until layout has run. The listener is removed at the first nonzero
				// height, so the list is requested once, and returning true lets the draw proceed.
				if (mGridView.getMeasuredHeight() != 0) {
					mGridView.getViewTreeObserver().removeOnPreDrawListener(this);
					mGridViewHeight = mGridView.getMeasuredHeight();
					HttpUtility utility = new HttpUtility();
					utility.getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_FREE_LIST, "0");
				}
				return true;
			}
		});
		mMenuExperience.setSelected(true);
		mMenuExperience.requestFocus();
		setNavigationScheme();
		return view;
	}

	private void setNavigationScheme() {
		// All six menu entries and the order button share onKey; the home button is not given it.
		mMenuSchool.setOnKeyListener(this);// 控制主焦点
		mMenuCategory.setOnKeyListener(this);// 控制主焦点
		mMenuNew.setOnKeyListener(this);// 控制主焦点
		mMenuExperience.setOnKeyListener(this);// 控制主焦点
		mMenuMember.setOnKeyListener(this);// 控制主焦点
		mMenuAbout.setOnKeyListener(this);// 控制主焦点
		mOrderBtn.setOnKeyListener(this);// 控制主焦点
		// Right targets point back at each entry, so default focus search never leaves the menu,
		// and onKey does the move into the grid instead.
		mMenuSchool.setNextFocusRightId(R.id.info_menu_textView_school);
		mMenuCategory.setNextFocusRightId(R.id.info_menu_textView_category);
		mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
		mMenuExperience.setNextFocusRightId(R.id.info_menu_textView_experience);
		mMenuMember.setNextFocusRightId(R.id.info_menu_member_benefit);
		mMenuAbout.setNextFocusRightId(R.id.info_menu_textView_about);
		mOrderBtn.setNextFocusRightId(R.id.info_menu_order_button);
		mGridView.setNextFocusUpId(R.id.tab_information);
		mGridView.setNextFocusDownId(R.id.info_free_gridView);
		mGridView.setNextFocusLeftId(R.id.info_menu_textView_experience);
		mGridView.setNextFocusRightId(R.id.info_free_gridView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_free_arrow_left:
			switchLastPage();
			break;
		case R.id.info_free_arrow_right:
			switchNextPage();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Image loading tasks are cancelled for every page adapter before the adapters are
		// dropped.
		if (mAdapterList != null && mAdapterList.size() > 0) {
			for (ProgramListAdapter adapter : mAdapterList) {
				adapter.cancelAllGetImageTask();
			}
			mAdapterList.clear();
		}
		mFreeList.getList().clear();
		mAdapterList.clear();
		mView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A shared click gate: it is closed here before launching, so a repeated click does
		// nothing until something else reopens it.
		if (HttpUtility.isClickable()) {
			HttpUtility.setClickable(false);
			if (mAdapterList != null && mAdapterList.size() != 0) {
				// Stops the current page's image loading before the player activity starts.
				mAdapterList.get(mPageIndex - 1).cancelAllGetImageTask();
			}
			// position is relative to the page; it is converted the same way as in the key
			// handler.
			int index = (mPageIndex - 1) * MAX_PAGE_ITEM_NUMS + position;
			Intent i = new Intent(getActivity(), VideoFreeActivity.class);
			i.putExtra("url", mFreeList.getList().get(index).getVideoUrl());
			CommonUtility.setExitApp(false);
			startActivity(i);
		}
	}

	/**
	 * Returns whether the page changed. It returns false on page 1, or before any adapters exist.
	 */
	private boolean switchLastPage() {
		boolean isSwithcEnable = true;
		if (mAdapterList != null && mAdapterList.size() > 0 && mPageIndex > 1) {
			// Going back means a later page now exists, so the right arrow is shown in its enabled
			// image.
			arrowRight.setImageResource(R.drawable.b_right);// 向右箭头是可用的
			mPageIndex--;
			updateUI(false);
			isSwithcEnable = true;
		} else {
			isSwithcEnable = false;
		}
		return isSwithcEnable;
	}

	private void switchNextPage() {
		// Bounded by mPageCount, so this does nothing on the last page or before data has loaded.
		if (mAdapterList != null && mAdapterList.size() > 0 && mPageIndex < mPageCount) {
			arrowLeft.setImageResource(R.drawable.b_left);// 向左箭头是可用的
			mPageIndex++;
			updateUI(false);
		}
	}

	/**
	 * Does nothing until initialUI has built adapters. Grey arrow images are set only at the edges
	 * here; the enabled images are restored by the page switchers.
	 */
	public void updateUI(boolean isFocusOnMenu) {
		if (mAdapterList.size() == 0) {
			return;
		}
		for (ProgramListAdapter adapter : mAdapterList) {
			// Cancels image tasks on all pages, not only the one being left, before the new
			// adapter is installed.
			adapter.cancelAllGetImageTask();
		}
		final boolean tempBool = isFocusOnMenu;
		// The adapter swap and focus change run on mHandler 10 ms later, outside the current call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGridView.setAdapter(mAdapterList.get(mPageIndex - 1));
				if (mSelectIndex != -1) {
					mGridView.setSelection(mSelectIndex);
					mSelectIndex = -1;
				}

				if (tempBool) {
					setFocusOnMenu();
				} else {
					mGridView.requestFocus();
				}
				// For example, page 2 of 3 shows "2/3".
				mPageIndicator.setText(String.format("%d/%d", mPageIndex, mPageCount));
				// 箭头位置状态
				if (mPageIndex == 1) {
					arrowLeft.setImageResource(R.drawable.b_lefthui);
				}
				if (mPageIndex == mPageCount) {
					arrowRight.setImageResource(R.drawable.b_righthui);
				}
			}
		}, 10);
	}

	private void setFocusOnTab() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mGridView != null)
						mGridView.setSelection(-1);
					if (mTabInf != null)
						mTabInf.requestFocus();
				}
			});
		}
	}

	private void setFocusOnMenu() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mGridView != null)
						mGridView.setSelection(-1);
					if (mMenuExperience != null)
						mMenuExperience.requestFocus();
				}
			});
		}
	}

	/**
	 * Rebuilds the item list from the response, using 4 as the parse argument. The page count
	 * rounds up: 23 items gives 23 % 10 = 3, so 23 / 10 + 1 = 3 pages, holding 10, 10 and 3 items.
	 */
	private void initialUI(JSONObject object) {
		mFreeList.getList().clear();
		mFreeList.addListByJsonObject(object, 4);
		int count = mFreeList.getList().size();
		if (count % MAX_PAGE_ITEM_NUMS == 0) {
			mPageCount = count / MAX_PAGE_ITEM_NUMS;
		} else {
			mPageCount = count / MAX_PAGE_ITEM_NUMS + 1;
		}
		// 箭头状态
		if (mPageCount == 1) {
			arrowRight.setImageResource(R.drawable.b_righthui);
			arrowLeft.setImageResource(R.drawable.b_lefthui);
		}
		// mPageIndex is not reset here, so the left arrow is greyed only when the current page is
		// already the first.
		if (mPageIndex == 1) {
			arrowLeft.setImageResource(R.drawable.b_lefthui);
		}
		for (int i = 0; i < mPageCount; i++) {
			BasicItemList basicItemList = new BasicItemList();
			for (int j = i * MAX_PAGE_ITEM_NUMS; j < i * MAX_PAGE_ITEM_NUMS + MAX_PAGE_ITEM_NUMS; j++) {
				// Stops at count, so a short last page gets only the remaining items; e.g. with 23
				// items page 3 takes indices 20 to 22.
				if (j != count) {
					basicItemList.addItem(mFreeList.getList().get(j));
				} else {
					break;
				}

			}
			// 每页一个适配器
			ProgramListAdapter adapter = new ProgramListAdapter(getActivity(), basicItemList.getList(),
					LOCAL_FREE_FILE_PREFIX, mGridViewHeight, 4,
					mGridView.getMeasuredWidth(), 5, 2);
			mAdapterList.add(adapter);
		}
		// After the first load focus goes to the menu entry, not to the grid.
		updateUI(true);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case ACTION_GET_FREE_LIST:
			if (isAdded()) {
				// The spinner is hidden whatever the response contains.
				if (mProgressBar.getVisibility() == View.VISIBLE) {
					mProgressBar.setVisibility(View.GONE);
				}
				JsonResponseHandler handler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				if (handler.getErrorCode() == 0) {
					initialUI(handler.getJsonObject());
				} else {
					showErrorDialog(handler.getMessage());
					// The error path reopens the click gate itself because it returns before the
					// common call below.
					HttpUtility.setClickable(true);
					return;
				}
			}
			HttpUtility.setClickable(true);
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Only acts once the grid has child views. It re-installs the current page and
				// focuses the grid after 10 ms, and consumes the key so the menu's self-pointing
				// right target is not used.
				if (mGridView.getChildCount() > 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateUI(false);
						}
					}, 10);
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Recorded for the enter and center keys, which open the item at this position on the
		// current page.
		mCurrentIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
