/*
 * Shows a list of programs as a paged grid of twelve items per page, six per row. The list arrives
 * as JSON in the fragment arguments. Once the grid has a measured height, initialUI splits the
 * list into one ProgramListAdapter per page, and updateUI puts the current page's adapter into the
 * grid. Clicks and D-pad keys either move focus to the tab bar, turn the page, or request a
 * program's detail. The reply comes back through handleMessage, and HttpUtility's shared clickable
 * flag blocks a second request until then.
 */
package com.selrito.androidtv;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.data.BasicItemList;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.ImageUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramListFragment extends CommonFragment implements View.OnKeyListener,AdapterView.OnItemSelectedListener{
	private static final String LOCAL_PRG_FILE_PREFIX = "prg_";
	private static final String TAG = "ATV_" + "ProgramListFragment";
	private static final int ACTION_GET_PRG_DETAIL = 1001;
	/**
	 * Maps a page position to a list index as (page - 1) * 12 + position; for example, page 3,
	 * position 4 gives index 28.
	 */
	private static final int MAX_PAGE_ITEM_NUMS = 12; //每页显示的最大子项数目
	
	/**
	 * One-based page number; the adapter for the shown page is always mAdapterList.get(mPageIndex
	 * - 1).
	 */
	private int mPageIndex = 1;
	private int mPageCount = 0;
	/**
	 * Grid position whose detail was requested or should be reselected after a page reload; -1
	 * means none.
	 */
	private int mSelectIndex = -1;
	/**
	 * Last position reported by onItemSelected; the Enter/Center path reads it because key events
	 * carry no position.
	 */
	private int mCurrentIndex = -1;
	private GridView mGridView = null ;
	private BasicItemList mPrgList = new BasicItemList();
	private ArrayList<ProgramListAdapter> mAdapterList =new ArrayList< ProgramListAdapter>();
	private ImageView leftArrowImage ;
	private ImageView rightArrowImage;
	private TextView mPageIndicator = null;
	private static int keyEventCount=1;
    /**
     * Set before the detail request so handleMessage can send them to analytics and to the next
     * fragment once the reply arrives.
     */
    private String selectedProgramId=null;//选择的节目ID
    private String selectedProgramName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = super.onCreateView(inflater, container, savedInstanceState,R.layout.fragment_program_list_layout);
		 TabManager.updateTabSelected(getActivity(), "category");
		 
		leftArrowImage = (ImageView)view.findViewById(R.id.cat_detail_arrow_left);
		rightArrowImage = (ImageView)view.findViewById(R.id.cat_detail_arrow_right);
		mPageIndicator = (TextView)view.findViewById(R.id.cat_datail_page);
			
		mGridView = (GridView)view.findViewById(R.id.category_detail_gridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The flag is cleared here and is set again only when handleMessage gets an error
				// reply, so only one detail request is in flight at a time.
				if(HttpUtility.isClickable()){
					showProgess();
					HttpUtility.setClickable(false);
					// Stops pending image loads for the page being left.
					if(mAdapterList != null && mAdapterList.size() != 0)
						mAdapterList.get(mPageIndex - 1).cancelAllGetImageTask();
					int prgListIndex = (mPageIndex - 1) * MAX_PAGE_ITEM_NUMS + position;
					mSelectIndex = position;
					HttpUtility utility = new HttpUtility();
					  // The chosen program id is stored in the saved account before the request is
					  // sent.
					  AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
					  mAccountData.setProgramId(mPrgList.getList().get(prgListIndex).getId());
	           		  ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
	           		  selectedProgramId=mPrgList.getList().get(prgListIndex).getId();
	           		  selectedProgramName=mPrgList.getList().get(prgListIndex).getName();
					utility.getProgramById(mHandler, ACTION_GET_PRG_DETAIL, mPrgList.getList().get(prgListIndex).getId());

					
				}
			}
			
		});
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int mListSize = mPrgList.getList().size();
				keyEventCount++;
				if(event!=null&& event.getAction()==KeyEvent.ACTION_DOWN){
					// Positions 0 to 5 form the top row, so Up from there moves focus to the
					// category tab instead of leaving the grid.
					if(mGridView.getSelectedItemPosition()<6&&keyCode==KeyEvent.KEYCODE_DPAD_UP){
						setFocusOnTab();
						return true;
					}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
						// Positions 0 and 6 are the first items of the two rows, so Left there
						// goes to the previous page.
						if(mGridView.getSelectedItemPosition()==0){//查看上一页
							switchLastPage();
							return true;
						}else if(mGridView.getSelectedItemPosition() == 6){
							switchLastPage();
							return true;
						}
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						// Positions 5 and 11 end the two rows. The third test catches the last
						// item of a short final page: with 28 items, page 3 holds indices 24 to
						// 27, and position 3 gives 24 + 3 + 1 = 28. switchNextPage then does
						// nothing because page 3 is the last.
						if(mGridView.getSelectedItemPosition() == 11){
							switchNextPage();
							return true;
						}else if(mGridView.getSelectedItemPosition() == 5){
							switchNextPage();
							return true;
						}else if(mListSize == (mPageIndex - 1) * MAX_PAGE_ITEM_NUMS + mGridView.getSelectedItemPosition() + 1){//查看下一页
							switchNextPage();
							return true;
						}
					}
					else if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER) {
						if(HttpUtility.isClickable()){
							showProgess();
							// Copies the last selected position, so handleMessage can later read
							// the item type from the adapter at this index.
							mSelectIndex=mCurrentIndex;
							HttpUtility.setClickable(false);
						int currentIndex=(mPageIndex-1)*MAX_PAGE_ITEM_NUMS+mCurrentIndex;
						HttpUtility utility = new HttpUtility();
						  AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
						  mAccountData.setProgramId(mPrgList.getList().get(currentIndex).getId());
		           		  ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
		           		  selectedProgramId=mPrgList.getList().get(currentIndex).getId();
		           		  selectedProgramName=mPrgList.getList().get(currentIndex).getName();
						utility.getProgramById(mHandler, ACTION_GET_PRG_DETAIL, mPrgList.getList().get(currentIndex).getId());

					   return true;
						}else {
							// While a request is pending, the key is still consumed so the grid
							// does not act on it.
							return true;
						}
					   
					}
				}
				return false;
			}
		});
		// The grid's height is zero until layout. This waits for the first non-zero measurement,
		// then removes itself so initialUI runs only once.
		mGridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			public boolean onPreDraw(){
				int heightGirdView = mGridView.getMeasuredHeight();
				if(heightGirdView!= 0){
					mGridView.getViewTreeObserver().removeOnPreDrawListener(this);
					initialUI(mGridView.getMeasuredHeight());					
				}
				return true;
			}
		});

		// Down on any tab reloads the current page into the grid and gives it focus, through the
		// listener in onKey.
		mTabHot.setOnKeyListener(this);
		mTabCat.setOnKeyListener(this);
		mTabPer.setOnKeyListener(this);
		mTabInf.setOnKeyListener(this);
		setFocusOnTab();
		mGridView.setNextFocusUpId(mTabCat.getId());
		// Resets the shared flag so the new screen accepts clicks whatever state an earlier screen
		// left it in.
		HttpUtility.setClickable(true);
		return view;
	}
	

	
	private void initialUI(int heightGirdView){
		try {
			Bundle mBundle = getArguments();
			JSONObject serverJson = new JSONObject(mBundle.getString("prg_list_json", null));
			// Clearing first keeps a second parse from appending duplicates.
			mPrgList.getList().clear();
			mPrgList.addListByJsonObject(serverJson,2);
			int totalItems = mPrgList.getList().size();
			// Rounds up: 24 items give 2 pages, 25 give 3. With 0 items no adapter is built and
			// updateUI shows nothing.
			mPageCount = totalItems % MAX_PAGE_ITEM_NUMS == 0 ? totalItems / MAX_PAGE_ITEM_NUMS : totalItems / MAX_PAGE_ITEM_NUMS + 1;
	         //上下页
			  
			 if (mPageCount == 1) {
		            leftArrowImage.setImageResource(R.drawable.b_left_progrem_hui);
		            rightArrowImage.setImageResource(R.drawable.b_right_progrem_hui);
			 }
			         
			 if(mPageIndex == 1){
			            leftArrowImage.setImageResource(R.drawable.b_left_progrem_hui);
			 }
					
			//按页拆分列表
			for(int i = 0; i < mPageCount; i++){
				BasicItemList mTempList = new BasicItemList();
				int index = i * MAX_PAGE_ITEM_NUMS;
				// Stops at totalItems, so the final page may hold fewer than twelve items.
				for(int j = index; j < index + MAX_PAGE_ITEM_NUMS &&  j != totalItems; j++)
					mTempList.addItem(mPrgList.getList().get(j));
				ProgramListAdapter adapter = new ProgramListAdapter(getActivity(), mTempList.getList(), 
					LOCAL_PRG_FILE_PREFIX, heightGirdView, 2, mGridView.getMeasuredWidth(),
					6, 2);
				mAdapterList.add(adapter);
			}
			 //设置图片和page高度
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.prg_list_bg_normal, options);
			// Rescales from the resource density to the screen density; for example, 100 px at
			// inDensity 160 on a 320 dpi screen becomes 200.
			options.outWidth = options.outWidth * getActivity().getResources().getDisplayMetrics().densityDpi / options.inDensity;
			options.outHeight = options.outHeight * getActivity().getResources().getDisplayMetrics().densityDpi / options.inDensity;
			int tempWidth =mGridView.getMeasuredWidth() / 6;
			// Height of one item image when scaled to a sixth of the grid width, keeping its
			// aspect ratio; the arrows are pushed down by this amount.
			int tempHeight = options.outHeight * tempWidth / options.outWidth;
			leftArrowImage.setPadding(0, tempHeight, 0, 0);
			rightArrowImage.setPadding(0, tempHeight, 0, 0);
					
			updateUI();
			TextView title = (TextView)mView.findViewById(R.id.cat_datail_title);
			title.setText(mPrgList.getColumnName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Image loads are cancelled on every page, not just the shown one, before the adapters are
		// dropped.
		if(mAdapterList != null && mAdapterList.size() > 0){
			for(ProgramListAdapter temp : mAdapterList){
				temp.cancelAllGetImageTask();
			}
			mAdapterList.clear();
		}
		mPrgList.getList().clear();
		mAdapterList.clear();
		mView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case ACTION_GET_PRG_DETAIL://节目详情返回
			if(isAdded()){
				dismissProgess();
				JsonResponseHandler jsonHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
				// Any non-zero code shows a dialog, with 42002 getting the not-found variant. The
				// page is redrawn, the pending selection is cleared and clicks are allowed again.
				if(jsonHandler.getErrorCode() != 0){
					if(jsonHandler.getErrorCode() == 42002){
						showNotFoundDialog(jsonHandler.getMessage());
					}else{
						showErrorDialog(jsonHandler.getMessage());
					}
					if(mAdapterList != null && mAdapterList.size() != 0){
						Log.d(TAG, "notifyDataSetChanged");
						mAdapterList.get(mPageIndex - 1).notifyDataSetChanged();
						mSelectIndex = -1;
					}
					HttpUtility.setClickable(true);
					break;
				}
				// On success the clickable flag stays false, so no further request is sent while
				// the detail screen opens.
				ProgramDetailPlayFragment fragment = new ProgramDetailPlayFragment();
				HashMap<String, String> tags = new HashMap<String,String>();
				tags.put("name", selectedProgramName);
				tags.put("pid", selectedProgramId);
				
				// Records an analytics event carrying the selected program's name and id.
				MobclickAgent.onEventValue(getActivity(),"program",tags,1);
				
				Bundle bundle = new Bundle();
				bundle.putString("prg_detail_json", jsonHandler.getJsonObject().toString());
				Bundle bundleTag =getArguments();
				if(bundle != null){
					String name = bundleTag.getString("from_tab_name", null);
					if(name != null)
						bundle.putString("from_tab_name", name);
				}
				// The item type comes from the current page's adapter at mSelectIndex, which both
				// the click path and the Enter path set before the request.
				int mtype=mAdapterList.get(mPageIndex-1).getmList().get(mSelectIndex).getType();
				bundle.putString("hadindex", selectedProgramId);
				bundle.putString("hadname", selectedProgramName);
				bundle.putString("catindex",  bundleTag.getString("catindex"));
				bundle.putInt("type", mtype);
				fragment.setArguments(bundle);
				switchFragment(fragment, true);
				
			}
			break;
		}
	}
	
	/**
	 * 更新图片
	 */
	public void updateUI(){
		//清除图片缓存
		ImageUtility.removeCache(getActivity().getFilesDir().getPath() + "/byxyimagecache/");
		// Image loads on all pages are cancelled, and the adapter swap is posted 10 ms later on
		// the fragment's handler.
		if(mAdapterList.size() != 0){
			for (ProgramListAdapter temp : mAdapterList) {
				temp.cancelAllGetImageTask();
			}
			mHandler.postDelayed(new Runnable(){
				public void run(){
				mGridView.setAdapter(mAdapterList.get(mPageIndex - 1));
				// Restores the position saved before a reload once; otherwise the first item is
				// selected.
				if(mSelectIndex!=-1){
					mGridView.setSelection(mSelectIndex);
					mSelectIndex=-1;
				}else{
					mGridView.setSelection(0);
				}
				mGridView.requestFocus();
				String format = "%d/%d";
				mPageIndicator.setText(String.format(format, mPageIndex, mPageCount));
				// Greys the arrow at either end. switchLastPage and switchNextPage restore the
				// normal arrows when the page moves away from an end.
				if(mPageIndex == 1){
					leftArrowImage.setImageResource(R.drawable.b_left_progrem_hui);
				}
				if(mPageIndex == mPageCount){
					rightArrowImage.setImageResource(R.drawable.b_right_progrem_hui);
				}
				}
			},10L);
		}
	}
	
	/**
	 * 当前页面task cancel，切换至上一页
	 */
	private void switchLastPage(){
		// No adapters means an empty list, so there is no page to move to.
		if(mAdapterList == null || mAdapterList.size() <= 0)
			return;
		
		if(mPageIndex > 1){
			rightArrowImage.setImageResource(R.drawable.b_right_progrem);
			mPageIndex--;
			updateUI();
		}
	}
	
	/**
	 * 当前页面task cancel，切换至下一页
	 */
	private void switchNextPage(){
		if(mAdapterList == null || mAdapterList.size() <= 0){
			return;
		}
		if(mPageIndex < mPageCount){
			leftArrowImage.setImageResource(R.drawable.b_left_progrem);
			mPageIndex++;
			updateUI();
		}
	}
	
	/**
	 * 选中导航条
	 */
	private void setFocusOnTab(){   
		// Posting defers the selection change and focus move until the current key event has been
		// handled.
		if(mHandler != null){
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if(mGridView != null)
						mGridView.setSelection(-1);
					mTabCat.requestFocus();
				}				
			});
		}
	}
	

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handle = false;
		if(event == null)
			return handle;
		// Only Down is consumed; every other key and action returns false, so the tab keeps its
		// default handling.
		switch(event.getAction()){
		case KeyEvent.ACTION_DOWN:
			switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_DOWN:
				updateUI();
				handle = true;
				break;
			}
			break;
			default:
				break;
		}
		return handle;
	}



	/**
	 * 返回上一级
	 */
	@Override
	public void onBackPressed() {
		removeCurrentFragment();
	}

    /**
     * 从当前页面移除
     */
    private void removeCurrentFragment(){
    	FragmentActivity activity = getActivity();
    	if(activity == null)
    		return;
    	// The tab named here is shown as selected again. Names other than "hot" and "category"
    	// leave the tab states unchanged.
    	String name = getArguments().getString("from_tab_name");
    	if(name.equals("hot")){
    		mTabHot.setSelected(true);
    		mTabHot.setBackgroundResource(R.drawable.tab_bg_selected_selector);
        	mTabCat.setSelected(false);
        	mTabCat.setBackgroundResource(R.drawable.tab_bg_selector);
    	}else if(name.equals("category")){
    		mTabHot.setSelected(false);
    		mTabCat.setSelected(true);
    		mTabCat.requestFocus();
    		mTabCat.setBackgroundResource(R.drawable.tab_bg_selected_selector);
    	}
    	FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(this);
		ft.commit();
		// Runs the removal at once instead of waiting for the next frame.
		fragmentManager.executePendingTransactions();
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mCurrentIndex=position;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
