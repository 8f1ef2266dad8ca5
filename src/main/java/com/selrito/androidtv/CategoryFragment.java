/*
 * Shows the category grid. Once the GridView has been measured, it builds a CategoryItemAdapter
 * sized to it, then after a short delay asks the server for categories and fills the list the
 * adapter shares. Server replies come back as handler messages. A category click requests that
 * category's program list and opens ProgramListFragment with the JSON and the category id. Key
 * listeners move D-pad focus between the tab bar and the grid, and a flag in HttpUtility blocks
 * further clicks while a request is pending.
 */
package com.selrito.androidtv;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.data.BasicItemList;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.HashMap;

public class CategoryFragment extends CommonFragment implements AdapterView.OnItemClickListener, View.OnKeyListener {

	private static final String TAG = "ATV_CategoryFragment";

	/**
	 * Message codes: 1000 starts loading, and the other two mark the replies to the category and
	 * program list requests.
	 */
	private static final int ACTION_START_UPDATE = 1000;

	private static final int ACTION_GET_CAT_LIST = 1001;

	private static final int ACTION_GET_PRG_LIST = 1002;

	private static final String LOCAL_CAT_FILE_PREFIX = "cat_";

	private static final int MAX_COLUMN_NUMS = 4;

	private static final int MAX_ROW_NUMS = 4;

	/**
	 * Its inner list is passed by reference to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private BasicItemList mCatList = new BasicItemList();

	private CategoryItemAdapter mAdapter = null;

	private GridView mGridview = null;

	/**
	 * Id of the last clicked category, forwarded to ProgramListFragment as "catindex".
	 */
	private String catindex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_cat_layout);

		TabManager.updateTabSelected(getActivity(), "category");

		mGridview = (GridView) mView.findViewById(R.id.cat_list_gridView);
		mGridview.setOnItemClickListener(this);
		mGridview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Up on the first row (positions 0 to 3) clears the grid selection, moves focus to
				// the category tab and consumes the key.
				if (event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& mGridview.getSelectedItemPosition() < MAX_COLUMN_NUMS
						&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					mGridview.setSelection(-1);
					getActivity().findViewById(R.id.tab_category).requestFocus();
					return true;
				} else if (event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& mGridview.getSelectedItemPosition() % MAX_COLUMN_NUMS == (MAX_COLUMN_NUMS - 1)
						&& mGridview.getSelectedItemPosition() < (mGridview.getChildCount() - 1)
						&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Right on a last-column item, such as position 3, selects position 4 on the
					// next row, unless it is the last child view.
					mGridview.setSelection(mGridview.getSelectedItemPosition() + 1);
				} else if (event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& mGridview.getSelectedItemPosition() % MAX_COLUMN_NUMS == 0
						&& mGridview.getSelectedItemPosition() >= MAX_COLUMN_NUMS
						&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Left on a first-column item from the second row on, such as 4, selects 3 at
					// the end of the row above.
					mGridview.setSelection(mGridview.getSelectedItemPosition() - 1);
				}
				// Returns false, leaving the key to the grid's default handling as well.
				return false;
			}
		});
		mGridview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Waits for a pass where the grid has a nonzero height, then removes itself, so
				// the adapter is built once with the real width and height at 4 columns by 4 rows.
				if (mGridview.getMeasuredHeight() != 0) {
					mGridview.getViewTreeObserver().removeOnPreDrawListener(this);
					mAdapter = new CategoryItemAdapter(getActivity(), mCatList.getList(), LOCAL_CAT_FILE_PREFIX, mGridview.getMeasuredWidth(), mGridview.getMeasuredHeight(), 4, 4);
					// Loading starts 100 ms later through the handler rather than inside the draw
					// pass.
					mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 100);
				}
				// Returning true lets this draw pass go ahead.
				return true;
			}
		});
		// The tab views are inherited. Each gets onKey below so that Down moves focus into the
		// grid.
		mTabHot.setOnKeyListener(this);
		mTabCat.setOnKeyListener(this);
		mTabPer.setOnKeyListener(this);
		mTabInf.setOnKeyListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops pending image downloads so finished tasks do not notify an adapter whose view is
		// gone.
		if (mAdapter != null) {
			mAdapter.cancelAllGetImageTask();
		}
		if (mCatList != null) {
			mCatList.getList().clear();
		}
		mAdapter = null;
		mView = null;
	}

	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ACTION_START_UPDATE:
			// The isAdded checks guard against a reply or delayed message arriving after the
			// fragment is detached.
			if (this.isAdded()) {
				mCatList.getList().clear();
				HttpUtility utility = new HttpUtility();
				// The reply arrives as ACTION_GET_CAT_LIST with the body stored under "response".
				utility.getCatList(getActivity(), mHandler, ACTION_GET_CAT_LIST);
				showProgess();
			}
			break;
		case ACTION_GET_CAT_LIST:
			if (this.isAdded()) {
				dismissProgess();
				JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				// A nonzero error code shows the message and re-enables clicks without touching
				// the list.
				if (responseHandler.getErrorCode() != 0) {
					showErrorDialog(responseHandler.getMessage());
					HttpUtility.setClickable(true);
					break;
				}
				mCatList.getList().clear();
				mCatList.addListByJsonObject(responseHandler.getJsonObject(), 1);
				// The adapter is attached only now, after the shared list holds the categories.
				mGridview.setAdapter(mAdapter);
				mGridview.requestFocus();
			}
			// Runs even when the fragment is not added, so the clickable flag is not left false.
			HttpUtility.setClickable(true);
			break;
		case ACTION_GET_PRG_LIST:
			if (this.isAdded()) {
				dismissProgess();
				JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				if (responseHandler.getErrorCode() != 0) {
					showErrorDialog(responseHandler.getMessage());
					HttpUtility.setClickable(true);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Passes the program list JSON as a string, the source tab name and the clicked
				// category id.
				ProgramListFragment fragment = new ProgramListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("prg_list_json", responseHandler.getJsonObject().toString());
				bundle.putString("from_tab_name", "category");
				bundle.putString("catindex", catindex);
				fragment.setArguments(bundle);
				switchFragment(fragment, true);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only one click is handled until a reply sets the flag back. Image downloads stop before
		// the request is sent.
		if (HttpUtility.isClickable()) {
			HttpUtility.setClickable(false);
			mAdapter.cancelAllGetImageTask();
			HttpUtility utility = new HttpUtility();
			HashMap<String, String> m = new HashMap<>();
			m.put("name", mCatList.getList().get(position).getName());
			m.put("pid",mCatList.getList().get(position).getId());
			catindex=mCatList.getList().get(position).getId();
			// Logs a "category" analytics event with the category name and id.
			MobclickAgent.onEventValue(getActivity(), "category", m, 1);
			utility.getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_PRG_LIST, mCatList.getList().get(position).getId());
			showProgess();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Down on a tab consumes the key and, 10 ms later, re-attaches the adapter and focuses the
		// grid. The key is consumed even when no adapter exists yet.
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mGridview.getChildCount() > 0) {
			if (mAdapter != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGridview.setAdapter(mAdapter);
						mGridview.requestFocus();
					}
				}, 10);
			}
			result = true;
		}
		return result;
	}

	private void setFocusOnTab() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mGridview != null) {
						// Clears the grid selection before focusing the category tab.
						mGridview.setSelection(-1);
					}
					if (mTabCat != null) {
						mTabCat.requestFocus();
					}
				}
			});
		}
	}

}
