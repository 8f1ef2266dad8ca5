/*
 * Shows the user's recent-play list, lets the remote's D-pad move between each row and that row's
 * cancel action, and drives deleting, replaying and ordering from it. Creating the view queues a
 * delayed message that requests the list. handleMessage then receives each server reply by message
 * code and often starts the next request: list fetch, delete then refetch, or program detail then
 * product list, which opens the order dialog. Row highlighting is tracked by hand through
 * mLastSelectedItem, isListFocused and each RecentItem's cancel-focus flag, which together decide
 * text colours and what a click does.
 */
package com.selrito.androidtv.person;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrito.androidtv.BaseListView;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.VideoRecActivity;
import com.selrito.androidtv.data.ProductItem;
import com.selrito.androidtv.data.ProgramItem;
import com.selrito.androidtv.data.RecentItem;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFragment extends PersonCommonFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = "ATV_RecentFragment";
	/**
	 * Message codes: each HttpUtility request is given one, and its reply comes back to
	 * handleMessage under that code with the body in the "response" string extra.
	 */
	private static final int ACTION_START_UPDATE = 1000;
	private static final int ACTION_GET_RECENT_LIST = 1001;
	private static final int ACTION_DELETE_RECENT = 1002;
	private static final int ACTION_GET_PRG_DETAIL = 1003;
	private BaseListView mListView  = null;
	private RecentAdapter mAdapter = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Number of leading entries that have an id; it stops DPAD_DOWN from reaching the empty
	 * padding rows that fill the list up to ten.
	 */
	private int mRecentItemCount = 0;
	/**
	 * Set only in onFocusChange; onItemSelected recolours rows only while this is true.
	 */
	private boolean isListFocused = false;
	/**
	 * Position to restore when the list regains focus; -1 means none has been recorded yet.
	 */
	private int mLastSelectedItem = -1;
	private static final int REQUEST_CODE_PLAY = 2000;
	protected ProgramItem mPrgItem = null;
	/**
	 * Saved when playback starts, and used when the player returns result 10001 to fetch that
	 * program's detail.
	 */
	private String programId = null;
	private ArrayList<ProductItem> mItemList = new ArrayList<ProductItem>();
	private ArrayList<RecentItem> mRecentItemList = new ArrayList<RecentItem>();
	/**
	 * Held between the delete request and its reply, so that the reply removes this same row even
	 * if the selection has moved since.
	 */
	private RecentItem mDeleteItem = null;
	
	
	/**
	 * Wires the list listeners, schedules the first list fetch 200 ms later, and leaves focus on
	 * the recent menu entry rather than on the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_person_recent_layout);
		setMenuListOfPerson();
		
		// get components
		mProgressBar = (ProgressBar) mView
				.findViewById(R.id.person_recnet_progressBar);
		mListView = (BaseListView) view
				.findViewById(R.id.person_recnet_listView);
		mListView.setOnFocusChangeListener(this);
		mListView.setOnItemSelectedListener(this);
		
		// Handles only ACTION_DOWN D-pad keys. Returning true consumes the key so the list does
		// not move its selection; returning false lets ListView do its normal navigation after the
		// recolouring done here.
		mListView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event != null && event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP ||
						keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						
						int curPosition = mListView.getSelectedItemPosition();
						// -1 means no row is selected, so there is nothing to recolour.
						if(curPosition < 0){
							return false;
						}
						
						// The row's three texts are recoloured to show whether the row itself or
						// its cancel action holds the highlight.
						TextView cancel = (TextView) mListView.getChildAt(curPosition).findViewById(R.id.person_recent_action_value);
						TextView name = (TextView) mListView.getChildAt(curPosition).findViewById(R.id.person_recent_name_value);
						TextView time = (TextView) mListView.getChildAt(curPosition).findViewById(R.id.person_recent_time_value);
						
						RecentItem item = mRecentItemList.get(curPosition);
						
						// The cancel action is highlighted, so any arrow first returns the
						// highlight to the row. LEFT stops there and is consumed, so LEFT from
						// cancel lands on the row rather than the menu.
						if(item.isCancelFocus()){
							item.setCancelFocus(false);
							cancel.setTextColor(getResources().getColor(R.color.white));
							name.setTextColor(getResources().getColor(R.color.common_foucs_color));
							time.setTextColor(getResources().getColor(R.color.common_foucs_color));
							
							if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
								return true;
							}
							
							// DOWN clears the highlight and lets the list move only if a real row
							// follows. Example: with mRecentItemCount 3 at position 2, 2+1<3 is
							// false, so the key is consumed and selection never enters padding.
							if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
								if(curPosition + 1 < mRecentItemCount){
									cancel.setTextColor(getResources().getColor(R.color.white));
									name.setTextColor(getResources().getColor(R.color.white));
									time.setTextColor(getResources().getColor(R.color.white));
								} else {
									return true;
								}
							}
						} else {
							
							// RIGHT from the row moves the highlight to the cancel action and sets
							// the item's flag, so a click on this row now deletes instead of
							// plays.
							if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
								cancel.setTextColor(getResources().getColor(R.color.common_foucs_color));
								name.setTextColor(getResources().getColor(R.color.white));
								time.setTextColor(getResources().getColor(R.color.white));
								
								item.setCancelFocus(true);
								return true;
							} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
								cancel.setTextColor(getResources().getColor(R.color.white));
								name.setTextColor(getResources().getColor(R.color.white));
								time.setTextColor(getResources().getColor(R.color.white));
								
								mLastSelectedItem = curPosition;
								setFocusOnMenu();
							}
							else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
								if(curPosition + 1 < mRecentItemCount){
									cancel.setTextColor(getResources().getColor(R.color.white));
									name.setTextColor(getResources().getColor(R.color.white));
									time.setTextColor(getResources().getColor(R.color.white));
								} else {
									return true;
								}
							} 
						}

						
						// UP is reached from both branches; on the top row (position 0) focus
						// leaves the list for the person tab.
						if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
							cancel.setTextColor(getResources().getColor(R.color.white));
							name.setTextColor(getResources().getColor(R.color.white));
							time.setTextColor(getResources().getColor(R.color.white));
							
							if(mListView.getSelectedItemPosition() < 1){
								setFocusOnTab();
							}
						}
						
					}
				}
				
				return false;
			}
		});
		mListView.setOnItemClickListener(this);
		
		// Called here while the list may be empty, so the menu entries point right at themselves;
		// it is called again once data arrives.
		setNavigationScheme();
				
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);
		
		TabManager.updateTabSelected(getActivity(), "person");
		
		// Focus starts on the menu entry, and the list gets single-choice mode.
		mMenuRecent.setSelected(true);
		mMenuRecent.requestFocus();
		mListView.clearFocus();
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		return view;
	}
	
	/**
	 * Posted to the handler 5 ms later, so it runs after the current key handling returns; it
	 * clears the list selection before focusing the recent menu entry.
	 */
	private void setFocusOnMenu(){
		if(mHandler != null){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mListView != null){
						mListView.setSelection(-1);
					}
					
					if(mMenuRecent != null){
						mMenuRecent.requestFocus();
					}
				}
			}, 5);
		}
	}
	
	/**
	 * Same as setFocusOnMenu but posted without delay, and it focuses the person tab.
	 */
	private void setFocusOnTab(){
		if(mHandler != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mListView != null){
						mListView.setSelection(-1);
					}
					
					if(mTabPer != null){
						mTabPer.requestFocus();
					}
				}
			});
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Codes not matched below, such as 9001 from the order dialog, are seen only by this
		// superclass call.
		super.handleMessage(msg);
		switch (msg.what) {
		case ACTION_START_UPDATE:{
			// Replies that arrive after the fragment is detached are ignored.
			if(isAdded()){
				HttpUtility httpUtil = new HttpUtility();
				httpUtil.getUserPlayServlet(mHandler, ACTION_GET_RECENT_LIST);
			}
			break;
		}
		case ACTION_GET_RECENT_LIST:{
			if(isAdded()){
				mProgressBar.setVisibility(View.GONE);
				
				String response = msg.getData().getString("response");
				JsonResponseHandler handler = new JsonResponseHandler(getActivity(), response);
				// On a server error the progress bar is already hidden; the click lock is released
				// and the old list stays as it was.
				if(handler.getErrorCode() != 0){
					// show error message
					showErrorDialog(handler.getMessage());
					
					// reset clickable
					HttpUtility.setClickable(true);
					return;
				}
				
				// clear previous list
				mRecentItemList.clear();
				
				// A reply without "play_list" is treated as an empty list.
				JSONArray list = JsonData.getJSONArray(handler.getJsonObject(), "play_list");
				if(list == null){
					list = new JSONArray();
				}
				
				// fill list
				RecentItem item = null;
				// At most ten entries are taken; an entry that fails to parse is logged and
				// skipped, so fewer rows may result.
				int max_cout = 10;
				JSONObject json = null;
				for (int idx=0; idx<list.length() && idx<max_cout; idx++) {
					try {
						json = list.getJSONObject(idx);
						item = new RecentItem(json);
						
						mRecentItemList.add(item);
						
					} catch (JSONException e) {
						Log.e(TAG, e.toString() + ", index = " + idx);
					}
				}
				
				// show list
				mAdapter = new RecentAdapter(getActivity(), mRecentItemList, mListView.getMeasuredHeight());
				mListView.setAdapter(mAdapter);
				setNavigationScheme();
				// Pads to ten rows with empty items. Example: 3 parsed entries get 7
				// RecentItem(null) rows appended.
				if(mRecentItemList.size() < max_cout){
					int cout = max_cout - mRecentItemList.size();
					for (int i = 0; i < cout; i++) {
						mRecentItemList.add(new RecentItem(null));
					}
				}
				
				// Counts only the leading items that have an id and stops at the first one
				// without. Example: 3 real rows plus 7 padding gives 3.
				mRecentItemCount = 0;
				for (RecentItem recentItem : mRecentItemList) {
					if(recentItem != null && recentItem.getId() != null){
						mRecentItemCount++;
					} else {
						break;
					}
				}
				
			}
			
			// reset clickable
			HttpUtility.setClickable(true);
			
			break;
		}
		case ACTION_DELETE_RECENT:{
			if(isAdded()){
				dismissProgess();
				
				String response = msg.getData().getString("response");
				
				JsonResponseHandler handler = new JsonResponseHandler(getActivity(), response);
				if(handler.getErrorCode() != 0){
					// show error message
					showErrorDialog(handler.getMessage());
					
					// reset clickable
					HttpUtility.setClickable(true);
					return;
				}
				
				// Count and list are adjusted at once, then the whole list is fetched again, and
				// that reply rebuilds both.
				mRecentItemCount--;
				// The row recorded when the delete was requested is the one removed.
				mRecentItemList.remove(mDeleteItem);
				mAdapter.notifyDataSetChanged();
				
				HttpUtility httpUtil = new HttpUtility();
				httpUtil.getUserPlayServlet(mHandler, ACTION_GET_RECENT_LIST);
				
				// With no real rows left, focus goes back to the menu entry.
				if(mRecentItemCount == 0){
					mMenuRecent.requestFocus();
				}
				
				showdelectOfRecent();
			}
			break;
		}
		
		// Follows result 10001 from the player: parses the program, then asks for its products
		// under code 9011. A parse failure stops the chain without a dialog.
		case ACTION_GET_PRG_DETAIL:{
			
			if(isAdded()){
				dismissProgess();
				
				String response = msg.getData().getString("response");
				
				JsonResponseHandler handler = new JsonResponseHandler(getActivity(), response);
				
				if(handler.getErrorCode() != 0){
					showErrorDialog(handler.getMessage());
					return;
				}
				
				try {
					String temp = handler.getJsonObject().toString();
					JSONObject jsonObject = new JSONObject(temp);
					mPrgItem = new ProgramItem(jsonObject);
					
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				// This runs only after the reply parsed into mPrgItem.
				new HttpUtility().getProducts(mHandler, 9011, mPrgItem.getId());
			}
			
			break;
		}
		
		// Products reply. It is not gated by isAdded. It refills the shared mProductList, and
		// mItemList then refers to that same list. The dialog opens only when at least one product
		// came back.
		case 9011: {
			isOrderInRecent = true;
			String response = msg.getData().getString("response");
			JsonResponseHandler handler = new JsonResponseHandler(getActivity(), response);
			if (handler.getErrorCode() != 0) {
				showErrorDialog(handler.getMessage());
				return;
			}
			
			JSONObject json = handler.getJsonObject();
			
			if(mProductList.getList() != null){
				mProductList.getList().clear();
			}
			
			mItemList.clear();
			
			mProductList.addListByJsonObject(json,5);
			
			mItemList = mProductList.getList();
			
			if(mProductList.getList() != null && mProductList.getList().size() >0){
				
				showOrderOptionDialog();
				
			}
			

			break;
		}
		
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A single shared click lock. It is taken here; on the delete path it is released by the
		// error branch or by the refetched list's reply.
		if(HttpUtility.isClickable()){
			HttpUtility.setClickable(false);
			
			RecentItem recItem = mRecentItemList.get(position);
			
			// Recorded for both delete and play, before the cancel flag picks the action.
			orderProgramID = recItem.getProgramId();
			
			// The cancel flag, set by DPAD_RIGHT in the key listener, decides between delete and
			// play.
			if(recItem.isCancelFocus()){
				// do delete
				mDeleteItem = recItem;
				delectRecent(ACTION_DELETE_RECENT, mRecentItemList.get(position).getId());
			} else {
				// do play
				Intent intent = new Intent(getActivity(), VideoRecActivity.class);
				
				RecentItem item = mRecentItemList.get(position);
				
				programId = item.getProgramId();
				String VId = item.getVideoId();				
				String url = item.getUrl();
				
				// The player gets the item's URL and video id, plus a marker saying it was started
				// from the recent list.
				intent.putExtra("url", url);
				intent.putExtra("video_come_from", "recent");
				intent.putExtra("VId", VId);
				CommonUtility.setExitApp(false);
				startActivityForResult(intent, REQUEST_CODE_PLAY);
			}
		}
		
	}

	/**
	 * With rows, the menu entries and order button point right at the list, and the list points
	 * left to the recent entry, up to the tab and down to itself. Without rows, each entry points
	 * right at itself, so RIGHT goes nowhere.
	 */
	private void setNavigationScheme(){
		if(mListView != null && mRecentItemList.size() > 0){
			mListView.setNextFocusLeftId(R.id.person_menu_textView_recent);
			mListView.setNextFocusUpId(R.id.tab_person);
			mListView.setNextFocusDownId(R.id.person_recnet_listView);
			
			mMenuLoginRegister.setNextFocusRightId(R.id.person_recnet_listView);
			mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
			
			mMenuFavorite.setNextFocusRightId(R.id.person_recnet_listView);
			mMenuRecent.setNextFocusRightId(R.id.person_recnet_listView);
			mMenuMemberAccount.setNextFocusRightId(R.id.person_recnet_listView);
			mMenuSetting.setNextFocusRightId(R.id.person_recnet_listView);
			mMenuOrder.setNextFocusRightId(R.id.person_recnet_listView);
			
			mOrderBtn.setNextFocusRightId(R.id.person_recnet_listView);
		} else {
			mMenuLoginRegister.setNextFocusRightId(R.id.person_menu_textView_login_and_register);			
			mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
			
			mMenuFavorite.setNextFocusRightId(R.id.person_menu_textView_favorite);
			mMenuRecent.setNextFocusRightId(R.id.person_menu_textView_recent);
			mMenuMemberAccount.setNextFocusRightId(R.id.person_menu_textView_person_info_update);
			mMenuSetting.setNextFocusRightId(R.id.person_menu_textView_setting);
			mMenuOrder.setNextFocusRightId(R.id.person_menu_textView_order);
			
			mOrderBtn.setNextFocusRightId(R.id.person_menu_order_button);
		}
	}

	/**
	 * When the list gains focus, the highlight is restored to the last selected row, or to row 0
	 * if none was recorded.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		
		if(v.getId() == R.id.person_recnet_listView){
			if(hasFocus){
				isListFocused = true;
				
				if(mLastSelectedItem >= 0){
					onItemSelected(mListView, mListView.getChildAt(mLastSelectedItem), mLastSelectedItem, 0);
				} else {
					onItemSelected(mListView, mListView.getChildAt(0), 0, 0);
				}
				
			} else {
				isListFocused = false;
			}
		}
	}

	/**
	 * Always records the position, but recolours only while the list holds focus, so selection
	 * changes caused by code while the menu is focused stay uncoloured.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(isListFocused){
			TextView cancel = (TextView) mListView.getChildAt(position).findViewById(R.id.person_recent_action_value);
			TextView name = (TextView) mListView.getChildAt(position).findViewById(R.id.person_recent_name_value);
			TextView time = (TextView) mListView.getChildAt(position).findViewById(R.id.person_recent_time_value);
			
			cancel.setTextColor(getResources().getColor(R.color.white));
			name.setTextColor(getResources().getColor(R.color.common_foucs_color));
			time.setTextColor(getResources().getColor(R.color.common_foucs_color));
		}
		
		mLastSelectedItem = position;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Result 10000 from the player shows the register reminder. Result 10001 starts the order
	 * chain by fetching the detail of the program saved in programId.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_PLAY){
			if(resultCode == 10000){
				showRegisterRemindDialog();
			}else if(resultCode == 10001){
				HttpUtility httpUtil = new HttpUtility();
				httpUtil.getProgramById(mHandler, ACTION_GET_PRG_DETAIL, programId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns at once with no products. Otherwise it shows up to two product boxes, and choosing
	 * one records its name and id and requests user info under code 9001.
	 */
	private void showOrderOptionDialog(){
		
		if(mItemList == null || mItemList.size() <=0){
			return;
		}
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_order_option_layout);
		
		LinearLayout first = (LinearLayout) dialog.findViewById(R.id.dlg_order_first_product_container);
		first.requestFocus();
		LinearLayout second = (LinearLayout) dialog.findViewById(R.id.dlg_order_second_product_container);
		TextView firstname = (TextView) dialog.findViewById(R.id.dlg_order_first_product_title_textview);
		TextView firstDes = (TextView) dialog.findViewById(R.id.dlg_order_first_product_content_textview);
		TextView firstNew = (TextView) dialog.findViewById(R.id.first_new_package_price);
		TextView firstOld = (TextView) dialog.findViewById(R.id.dlg_order_first_old_price);
		TextView secondname = (TextView) dialog.findViewById(R.id.dlg_order_second_product_title_textview);
		TextView secondDes = (TextView) dialog.findViewById(R.id.dlg_order_second_product_content_textview);
		TextView secondNew = (TextView) dialog.findViewById(R.id.second_new_package_price);
		TextView secondOld = (TextView) dialog.findViewById(R.id.dlg_order_second_old_price);
	
		// The first product's texts are filled when there is at least one product, the second's
		// only when there are two; the second box ignores clicks without a second product.
		if(mItemList != null && mItemList.size() >= 1){
			firstname.setText(mItemList.get(0).getmName());
			firstDes.setText(mItemList.get(0).getmDescription());
			firstOld.setText("￥ "+mItemList.get(0).getmOldPrices() + "元/"+mItemList.get(0).getmTime()+"天");
			
			// The new price is shown, and the old one struck through, only when the two differ as
			// numbers. Example: "30" and "30.0" compare equal, so no strike is drawn.
			if(Float.parseFloat(mItemList.get(0).getmNewPrices()) != Float.parseFloat(mItemList.get(0).getmOldPrices())){
				firstNew.setText("￥ "+mItemList.get(0).getmNewPrices() + "元/"+mItemList.get(0).getmTime()+"天");
				firstOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);				
			}
			
			if(mItemList.size() >= 2){
			secondname.setText(mItemList.get(1).getmName());
			secondDes.setText(mItemList.get(1).getmDescription());
			secondOld.setText("￥ "+mItemList.get(1).getmOldPrices() + "元/"+mItemList.get(1).getmTime()+"天");
			
			if(Float.parseFloat(mItemList.get(1).getmNewPrices()) != Float.parseFloat(mItemList.get(1).getmOldPrices())){
				secondNew.setText("￥ "+mItemList.get(1).getmNewPrices() + "元/"+mItemList.get(1).getmTime()+"天");
				secondOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);				
			}
			}

		}
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		int width = dMetrics.widthPixels;
		// Each box is a square a third of the screen width across. Example: at 1920 px wide, each
		// box is 640 by 640.
		int height = width/3;
		
		Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width/3, height);
		first.setLayoutParams(l);
		first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				selectProductName = mItemList.get(0).getmName();
				selectProductID = mItemList.get(0).getmId();
				new HttpUtility().getUserInfoServlet(mHandler, 9001);
			}
		});
		
		second.setLayoutParams(l);
		second.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second box stays clickable even when only one product exists, so this check
				// ignores such clicks.
				if(mItemList.size() < 2){
					return;
				}
				dialog.dismiss();
				selectProductName = mItemList.get(1).getmName();
				selectProductID = mItemList.get(1).getmId();
				new HttpUtility().getUserInfoServlet(mHandler, 9001);
			}
		});
		dialog.show();
	}
	
}
