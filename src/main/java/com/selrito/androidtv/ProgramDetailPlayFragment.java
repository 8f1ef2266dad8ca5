/*
 * Shows a program's detail screen with a grid of its videos and decides, when a video or the order
 * control is chosen, whether to start playback, ask the user to sign in, or request products.
 * Inherited state such as mPrgItem, mHandler and the tab and action views is read here, and
 * mPrgItem is replaced whenever a reload reply arrives as message 7788, whether the reload came
 * from onResume or from the broadcast receiver. The shared clickable flag in HttpUtility gates
 * each network action: it is cleared before a request and set again on the 7788 reply or when the
 * action ends without a request. The grid adapter is built only after the grid has been measured,
 * because the adapter takes the grid's height.
 */
package com.selrito.androidtv;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.ProgramItem;
import com.selrito.androidtv.data.VideoItem;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.HashMap;

public class ProgramDetailPlayFragment extends CommonProgramDetailFragment implements View.OnKeyListener, View.OnClickListener {
	private static final String TAG="ATV_ProgramDetailPlayFragment";
	private GridView mPrgListGridview = null;
	private ProgramDetailAdapter mPrgAdapter = null;
	/**
	 * Registered on the host activity in onCreateView and unregistered in onDestroy; each
	 * broadcast it accepts reloads the program.
	 */
	private mBrocast mmBrocast;
	/**
	 * True when the latest reload was started from onResume, false when it was started by the
	 * broadcast.
	 */
	private boolean refreshflag = false;
	private int type = 0;
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so a missing or other value
	 * also leaves this false.
	 */
	private boolean isBuy = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_program_detail_play_layout);
		
		Bundle bundle = this.getArguments();
		// getArguments must not be null here; getInt returns 0 when "type" is absent.
		type = bundle.getInt("type");
		try{
			isBuy = Boolean.valueOf((String)bundle.getString("is_buy"));
		}catch(Exception e){
			isBuy = false;
		}
		
		mPrgListGridview = (GridView) view.findViewById(R.id.program_list_gridView);
		mPrgListGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Entries without an id are ignored, and the clickable flag is left as it was.
				if(((VideoItem) mPrgItem.getVideoList().get(position)).getId()==null){
					return;
				}
				// The shared flag stops a second tap while an earlier request is still pending.
				if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					selectedPosition = position;
					HashMap<String,String> eventParams = new HashMap<String,String>();
					eventParams.put("name", hadname+"-"+((VideoItem) mPrgItem.getVideoList().get(position)).getVideoName());
					eventParams.put("pid", ((VideoItem) mPrgItem.getVideoList().get(position)).getId());
					// The event id comes from catindex: a catindex of "3" gives "program_3", and
					// null gives "program_0".
					if (ProgramDetailPlayFragment.this.catindex != null) {
						MobclickAgent.onEventValue(getActivity(),"program_"+ ProgramDetailPlayFragment.this.catindex,eventParams,1);
					} else {
						MobclickAgent.onEventValue(getActivity(),"program_0",eventParams,1);
					}
					// The video at position 0 always plays directly; any other position needs
					// permission. For example, position 2 without permission opens the register
					// dialog when there is no token, and otherwise requests products for this
					// program under message 9003.
					if(selectedPosition !=0&& !mPrgItem.isHasPermission()) {
						if (HttpUtility.getToken() == null) {
							AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
							mAccountData.setComeFrom("cat_program_detail");
							ConfigUtility.saveCurrentUserAccount(getActivity(),mAccountData);
							showRegisterRemindDialog(mPrgItem.getId());
							// No request is sent on this path, so the flag and the progress view
							// are restored here.
							HttpUtility.setClickable(true);
							dismissProgess();
						} else {
							AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
							mAccountData.setComeFrom("cat_program_detail");
							ConfigUtility.saveCurrentUserAccount(getActivity(),mAccountData);
							orderProgramID = mPrgItem.getId();
							new HttpUtility().getProducts(mHandler,
									9003,
									mPrgItem.getId());
						}
					} else {
						dismissProgess();
						// The player gets the whole program as JSON plus the chosen index; its
						// result comes back to onActivityResult under request code 2000.
						Intent intent = new Intent(getActivity(),VideoActivity.class);
						intent.putExtra("index", selectedPosition);
						intent.putExtra("video_come_from","program");
						intent.putExtra("prg_detail_json", mPrgItem.toJsonObject().toString());
						CommonUtility.setExitApp(false);
						startActivityForResult(intent, 2000);
					}
				}
			}
		});
		mPrgListGridview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Pre-draw runs on every frame, so nothing happens until the grid has a height;
				// the listener then removes itself, which builds the adapter only once.
				if (mPrgListGridview.getMeasuredHeight() != 0) {
					mPrgListGridview.getViewTreeObserver().removeOnPreDrawListener(this);
					mPrgAdapter = new ProgramDetailAdapter(getActivity(), mPrgItem.getVideoList(),mPrgListGridview.getMeasuredHeight());
					mPrgAdapter.setmType(type);
					mPrgListGridview.setAdapter(mPrgAdapter);
					setFocusOnMenu();
				}
				return true;
			}
		});
		mPrgListGridview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					// On key down, a Down from curPosition is consumed when curPosition+2 reaches
					// the video count, and a Right when curPosition+1 does, so focus stays in the
					// grid. With 5 videos, Down from 3 or 4 and Right from 4 are consumed. Up from
					// position 0 or 1 sends focus back to the recycle control.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						int curPosition = mPrgListGridview.getSelectedItemPosition();
						if (curPosition >= 0) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN&& (curPosition + 2) >= mPrgItem.getVideoItemCount()) {
								result = true;
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&& (curPosition + 1) >= mPrgItem.getVideoItemCount()) {
								result = true;
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
								if (curPosition <= 1) {
									setFocusOnMenu();
									result = true;
								}
							}
						}
					}
				}
				return result;
			}
		});
		// When there are videos, the action controls use this fragment's onKey so that Down jumps
		// into the grid; otherwise each control's Down target is set so that focus stays in the
		// controls' row.
		if (mPrgItem.getVideoItemCount() > 0) {
			mPrgListGridview.setNextFocusRightId(R.id.program_list_gridView);
			mRecycle.setOnKeyListener(this);
			mRelated.setOnKeyListener(this);
			mFavoriteTextView.setOnKeyListener(this);
			mBuy.setOnKeyListener(this);
		} else {
			mRecycle.setNextFocusDownId(R.id.program_recycle_container);
			mRelated.setNextFocusDownId(R.id.program_related_container);
			mFavoriteTextView.setNextFocusDownId(R.id.program_favorite_textview);
			mBuy.setNextFocusDownId(R.id.program_back_container);
		}
		// Down from any tab lands on the recycle control.
		mTabCat.setNextFocusDownId(R.id.program_recycle_container);
		mTabHot.setNextFocusDownId(R.id.program_recycle_container);
		mTabInf.setNextFocusDownId(R.id.program_recycle_container);
		mTabPer.setNextFocusDownId(R.id.program_recycle_container);
		mRecycle.setSelected(true);
		// Reset on every view creation, so taps on this screen work even if an earlier screen left
		// the flag cleared.
		HttpUtility.setClickable(true);
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.program.broadcastreceiverregister.SENDBROADCAST");
		//优先级设置最高
		filter.setPriority(Integer.MAX_VALUE);
		mmBrocast=new mBrocast();
		getActivity().registerReceiver(mmBrocast, filter);
		Activity activity = getActivity();
		// Notice checking is only done when the host is MainActivity.
		if(activity instanceof MainActivity){
			((MainActivity) activity).checknotice(mPrgItem.getNoticeId());
		}
		return view;
	}
	protected class mBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives while a request is pending is dropped; this reload shows no
			// progress view.
			if(HttpUtility.isClickable()){
				HttpUtility.setClickable(false);
				refreshflag = false;
				new HttpUtility().getProgramById(mHandler,7788, hadindex);
			}
		}
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	getActivity().unregisterReceiver(mmBrocast);
    }
	@Override
	public void onResume() {
		super.onResume();
		/**判断是否已经登陆了**/
		if(!mPrgItem.isHasPermission()&&HttpUtility.getToken()!=null){
			if(!HttpUtility.isClickable()){
				return ;
			}
			HttpUtility.setClickable(false);
			showProgess();
			refreshflag = true;
			new HttpUtility().getProgramById(mHandler,7788, hadindex);
		}
		if(mPrgItem.isHasPermission()){
			Drawable drawable = getResources().getDrawable(R.drawable.prog_icon_buyed_selector);
			// setCompoundDrawables draws nothing without bounds, so they are set from the
			// drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mBuy.setCompoundDrawables( drawable, null, null, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes from the player: 10000 leads to the register dialog and 10001 to the
		// product request, as on the grid-click path.
		if (requestCode == 2000) {
			if (resultCode == 10000) {
				AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
				mAccountData.setComeFrom("cat_program_detail");
				ConfigUtility.saveCurrentUserAccount(getActivity(),mAccountData);
				showRegisterRemindDialog(mPrgItem.getId());
			} else if (resultCode == 10001) {
				AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
				mAccountData.setComeFrom("cat_program_detail");
				ConfigUtility.saveCurrentUserAccount(getActivity(),mAccountData);
				orderProgramID = mPrgItem.getId();
				new HttpUtility().getProducts(mHandler,9003,mPrgItem.getId());
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 7788:
			JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			// A nonzero error code ends handling here: 42002 shows the not-found dialog, and any
			// other code shows the generic error dialog.
			if (responseHandler.getErrorCode() != 0) {
				if (responseHandler.getErrorCode() == 42002) {
					showNotFoundDialog(responseHandler.getMessage());
				} else {
					showErrorDialog(responseHandler.getMessage());
				}
				HttpUtility.setClickable(true);
				return;
			}
			ProgramItem programItem = new ProgramItem(responseHandler.getJsonObject());
			// The reloaded program replaces the current one, and the favorite control is refreshed
			// from it.
			mPrgItem = programItem;
			updateFavoriteState(mPrgItem.isFavorite());
			dismissProgess();
			HttpUtility.setClickable(true);
			break;
		}
	}
	private void setFocusOnMenu() {
		if (mHandler != null) {
			// Delayed 50 ms so that it runs after the current layout or focus pass; selection -1
			// clears the grid's highlight before the recycle control takes focus.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mPrgListGridview != null) {
						mPrgListGridview.setSelection(-1);
					}
					if (mRecycle != null) {
						mRecycle.requestFocus();
					}
				}
			}, 50);
		}
	}
	
	private void showOrderPermissionDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_order_permission_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog.findViewById(R.id.dlg_content_container);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mContenContainer.setLayoutParams(params);
		TextView order = (TextView) dialog.findViewById(R.id.dlg_order_permission_ok);
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new HttpUtility().getSystemById(mHandler, 9003, 307);
			}
		});
		TextView back = (TextView) dialog.findViewById(R.id.dlg_order_permission_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.program_back_container:
			// A program that already has permission and isFl shows a fixed error message and sends
			// no request; otherwise the sign-in or product path below runs as it does for a grid
			// click.
			if(mPrgItem.isHasPermission()&&mPrgItem.isFl()){
				showErrorDialog("\u4f60\u5df2\u62e5\u6709\u89c2\u770b\u6b64\u8282\u76ee\u7684\u6743\u9650,\u65e0\u9700\u91cd\u590d\u8ba2\u8d2d");
			}else{
				showProgess();
				HttpUtility.setClickable(false);
				if (HttpUtility.getToken() == null) {
					AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
					mAccountData.setComeFrom("cat_program_detail");
					ConfigUtility.saveCurrentUserAccount(getActivity(),mAccountData);
					showRegisterRemindDialog(mPrgItem.getId());
					HttpUtility.setClickable(true);
					dismissProgess();
				} else {
					AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
					mAccountData.setComeFrom("cat_program_detail");
					ConfigUtility.saveCurrentUserAccount(getActivity(),mAccountData);
					orderProgramID = mPrgItem.getId();
					new HttpUtility().getProducts(mHandler,9003,mPrgItem.getId());
				}
			}
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			mPrgListGridview.requestFocus();
			result = true;
			mPrgAdapter.setmType(type);
			mPrgListGridview.setAdapter(mPrgAdapter);
		}
		return result;
	}
}
