/*
 * Shows the user's orders in a list on the person screen, and a click on any row calls
 * showCancleOrderDialog. After the view is built, a delayed ACTION_START_UPDATE message starts the
 * load. With a token it asks HttpUtility for the order list; without one it hides the progress bar
 * and shows the register reminder. The ACTION_GET_ORDER_LIST reply fills mItemList with up to ten
 * orders, pads it to ten rows and counts the real ones into mOrderItemCount, and an
 * ACTION_CANCEL_ORDER reply removes the selected row. The key listener and setNavigationScheme use
 * that list and count to steer D-pad focus between the list, the menu items and the person tab.
 */
package com.selrito.androidtv.person;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.selrito.androidtv.BaseListView;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.data.OrderItem;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends PersonCommonFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "ATV_OrderFragment";

	/**
	 * Message codes for handleMessage; the list and cancel replies carry the server text under the
	 * "response" key of the message data.
	 */
	private static final int ACTION_START_UPDATE = 1000;

	private static final int ACTION_GET_ORDER_LIST = 1001;

	private static final int ACTION_CANCEL_ORDER = 1002;

	private static final int ACTION_GET_PRG_DETAIL = 1003;
	
	private BaseListView mListView;
	
	private OrderAdapter mAdapter;
	
	private ProgressBar mProgressBar;
	
	/**
	 * Number of leading rows in mItemList that are real orders, with padding rows after them not
	 * counted; the key listener uses it to stop DOWN at the last real order.
	 */
	private int mOrderItemCount;

	/**
	 * Rows given to the adapter: the parsed orders followed by OrderItem(null) padding, which
	 * makes exactly ten rows after a load that returned an order array.
	 */
	private ArrayList<OrderItem> mItemList;


	public OrderFragment() {
		super();
		mListView = null;
		mAdapter = null;
		mProgressBar = null;
		mOrderItemCount = 0;
		// The row list is created once and reused; each successful load clears and refills the
		// same object.
		mItemList = new ArrayList<OrderItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_person_order_layout);
		setMenuListOfPerson();

		mProgressBar = (ProgressBar) mView.findViewById(R.id.person_order_progressBar);
		
		mListView = (BaseListView)view.findViewById(R.id.person_order_listView);
		mListView.setOnItemClickListener(this);

		mListView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;

				// Only key-down D-pad events are examined; returning true consumes the key so the
				// list does not move its selection.
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
						keyCode == KeyEvent.KEYCODE_DPAD_UP ||
						keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
						keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						int curPosition = mListView.getSelectedItemPosition();
						
						if (curPosition >= 0) {
							/*
							 * Cannot move down if the current selected position
							 * is the last one.
							 */
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
								// Example: with 3 real orders and 7 padding rows, position 2 is
								// the last order, so 2 + 1 >= 3 and DOWN is consumed, keeping the
								// selection off the padding rows.
								if ((curPosition + 1) >= mOrderItemCount) {
									ret = true;
								}
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
								/*
								 * Move to the menus if the current selected position
								 * is the first one.
								 */
								if (mListView.getSelectedItemPosition() < 1) {
									// On the first row focus is sent to the person tab, but ret
									// stays false, so the list still receives the key.
									setFocusOnTab();
								}
							}
						}
					}
				}

				return ret;
			}
		});

		/* Trigger the navigation scheme. */
		setNavigationScheme();
		
		/* Trigger the sync order list. */
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);

		// Initial focus goes to the order menu item rather than the list, and single-choice mode
		// lets the list keep one selected row for the cancel reply to read.
		TabManager.updateTabSelected(getActivity(), "person");

		mMenuOrder.setSelected(true);
		mMenuOrder.requestFocus();
		mListView.clearFocus();
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		return view;
	}

	/**
	 * Runs the change later on the handler, after the current key event, and clears the list
	 * selection with -1 first so no row stays selected once the tab has focus.
	 */
	private void setFocusOnTab() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mListView != null) {
						mListView.setSelection(-1);
					}

					if (mTabPer != null) {
						mTabPer.requestFocus();
					}
				}
			});
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case ACTION_START_UPDATE:
			// Skipped once the fragment is detached; a null token means no request is sent at all.
			if (isAdded()) {
				String ut = HttpUtility.getToken();

				if (ut != null) {
					new HttpUtility().getOrderList(mHandler, ACTION_GET_ORDER_LIST);
				} else {
					mProgressBar.setVisibility(View.GONE); 
					showRegisterRemindDialog();
				}
			}

			break;

		case ACTION_GET_ORDER_LIST:
			if (isAdded()) {
				mProgressBar.setVisibility(View.GONE); 
								
				JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(),msg.getData().getString("response"));
				// A non-zero error code shows the server message and returns before the list is
				// cleared, so the rows already shown stay as they were.
				if (responseHandler.getErrorCode() != 0 ) {
					showErrorDialog(responseHandler.getMessage());
                    HttpUtility.setClickable(true);
					break;
				}
				
				// List and count are reset before parsing, so a reply with no order_list array
				// ends with an empty list and a count of zero.
				mItemList.clear();
				mOrderItemCount = 0;
				
				JSONArray arrayObject = JsonData.getJSONArray(responseHandler.getJsonObject(), "order_list");
								
				if (arrayObject == null) {
					// This break skips the setClickable call at the bottom, so it is restored here.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					HttpUtility.setClickable(true);
					break;
				}
				
				// Takes at most the first ten entries; an entry whose parsing throws JSONException
				// is logged with its index and skipped, so fewer rows than entries may be added.
				for (int i = 0; i < arrayObject.length() && i < 10; ++i) {
					JSONObject itemObject;
					try {
						itemObject = arrayObject.getJSONObject(i);
						mItemList.add(new OrderItem(itemObject));
					} catch (JSONException e) {
						Log.e(TAG, e.toString() + ", index = " + i);
					}
				}

				// A new adapter is built for each load, sized from the list view's measured
				// height, and the focus links are set again for it.
				mAdapter = new OrderAdapter(getActivity(), mItemList, mListView.getMeasuredHeight());
				mListView.setAdapter(mAdapter);

				/* Set the navigation scheme since the adapter may be changed. */
				setNavigationScheme();
				
				if (mItemList.size() < 10) {
					// Example: 4 parsed orders get 6 OrderItem(null) rows appended, giving ten
					// rows.
					int count = 10 -  mItemList.size();

					for (int i = 0; i < count; ++i) {
						mItemList.add(new OrderItem(null));
					}
				}

				// Counts the leading rows that have an id and stops at the first padding row. The
				// count is added to mOrderItemCount, which was reset when the list was cleared.
				for (OrderItem item : mItemList) {
					if (item == null || item.getId() == null) {
						break;
					}

					++mOrderItemCount;
				}
			}
			// Clicks are re-enabled after every list reply, even when the fragment is no longer
			// attached.
			HttpUtility.setClickable(true);
			break;
			
		case ACTION_CANCEL_ORDER:
			if (isAdded()) {
				dismissProgess();

				JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				if (responseHandler.getErrorCode() != 0 ) {
					showErrorDialog(responseHandler.getMessage());
					break;
				}

				// On success one real order is gone: the count drops by one, for example 3 to 2,
				// and the row at the list's current selection is removed before the adapter is
				// notified.
				--mOrderItemCount;
				
				int curPosition = mListView.getSelectedItemPosition();
				mItemList.remove(curPosition);
				
				mAdapter.notifyDataSetChanged();
				
				/* Set the navigation scheme since the adapter may be changed. */
				setNavigationScheme();

				// With no real orders left, focus moves to the favorite menu item.
				if (mOrderItemCount == 0) {
					mMenuFavorite.requestFocus();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentListView, View clickedView, int position, long id) {
		// The clicked position is not passed on; the ACTION_CANCEL_ORDER case later reads the
		// list's selected position instead.
		showCancleOrderDialog();
	}
	
	/**
	 * With no rows, RIGHT from the menu items is aimed at the person_menu ids and login/register's
	 * UP at the person tab; with rows, RIGHT from every menu item and the order button leads into
	 * the list, and the list's LEFT, UP and DOWN go to the order menu, the person tab and the list
	 * itself.
	 */
	private void setNavigationScheme() {
		if (mListView == null || mItemList.size() <= 0) {
			mMenuLoginRegister.setNextFocusRightId(R.id.person_menu_textView_login_and_register);
			mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
			mMenuFavorite.setNextFocusRightId(R.id.person_menu_textView_favorite);
			mMenuRecent.setNextFocusRightId(R.id.person_menu_textView_recent);
			mMenuMemberAccount.setNextFocusRightId(R.id.person_menu_textView_person_info_update);
			mMenuSetting.setNextFocusRightId(R.id.person_menu_textView_setting);
			mMenuOrder.setNextFocusRightId(R.id.person_menu_textView_order);
			mOrderBtn.setNextFocusRightId(R.id.person_menu_order_button);
		} else {
			mListView.setNextFocusLeftId(R.id.person_menu_textView_order);
			
			mListView.setNextFocusUpId(R.id.tab_person);
			mListView.setNextFocusDownId(R.id.person_order_listView);
			
			mMenuLoginRegister.setNextFocusRightId(R.id.person_order_listView);
			mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
			mMenuFavorite.setNextFocusRightId(R.id.person_order_listView);
			mMenuRecent.setNextFocusRightId(R.id.person_order_listView);
			mMenuMemberAccount.setNextFocusRightId(R.id.person_order_listView);
			mMenuSetting.setNextFocusRightId(R.id.person_order_listView);
			mMenuOrder.setNextFocusRightId(R.id.person_order_listView);
			mOrderBtn.setNextFocusRightId(R.id.person_order_listView);
		}
	}
	
}
