/*
 * Shows points of interest near a stored map position: the map is centred on AppContext.bkxyPosPT,
 * then eight nearby searches run one after another through a single PoiSearch, each result
 * listener starting the next search. Results are merged into firstSearchPois, which the eighth
 * listener hands to showData. showData drops entries without a location, fills the focusable list
 * and sends item clicks to RoutePlanActivity. A progress dialog covers the whole chain and is
 * closed when data is shown or nothing is found. The static moreIcon is shared with the static
 * enableMoreIconAnimation.
 */
package com.selrito.androidtv.baidu;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.NearListItemView;
import com.selrito.androidtv.widget.VerticalFlowLayoutNear;
import com.selrito.androidtv.widget.VerticalScrollViewNear;

import java.util.ArrayList;
import java.util.List;

public class NearDetailActivity extends CommonActivity {

	/**
	 * MapView 是地图主控件
	 */
	private MapView mapview;
	private BaiduMap mBaiduMap;
	// UI相关
	private VerticalScrollViewNear nearListScroller;
	private VerticalFlowLayoutNear nearListView;

	/**
	 * Highlight image that the scroller moves to the focused row; it is made visible once the list
	 * has a focused item.
	 */
	private ImageView nearListFocus;

	/**
	 * Holds the results of all eight searches: MySearchListener1 always replaces it with a fresh
	 * list, and listeners 2 to 8 append their results to it; this is the list finally shown.
	 */
	private List<PoiInfo> firstSearchPois;
	/**
	 * Raw result list of the second search, kept only to be appended to firstSearchPois; the later
	 * fields do the same for searches three to eight.
	 */
	private List<PoiInfo> secondSearchPois;
	private List<PoiInfo> thirdSearchPois;
	private List<PoiInfo> fourthSearchPois;
	private List<PoiInfo> fifthSearchPois;
	private List<PoiInfo> sixthSearchPois;
	private List<PoiInfo> seventhSearchPois;
	private List<PoiInfo> eighthSearchPois;

	/**
	 * One search object serves all eight queries, so each searchN swaps in its own listener before
	 * sending its query; the queries therefore must run strictly one after another.
	 */
	private PoiSearch poiSearch;

	private static final String TAG = "NearDetailActivity";

	/**
	 * Result code set when there is no base position, just before the activity finishes.
	 */
	public static final int BAIDU_LOCATION_FAILED = 20001;

	/**
	 * Keywords for the eight chained searches, read from the extras KeyWords1 to KeyWords8; a
	 * missing extra leaves the field null.
	 */
	private String keyWords1;
	private String keyWords2;
	private String keyWords3;
	private String keyWords4;
	private String keyWords5;
	private String keyWords6;
	private String keyWords7;
	private String keyWords8;

	/**
	 * Static so that the static enableMoreIconAnimation can reach it, which means it outlives this
	 * activity until onDestroy clears it.
	 */
	private static ImageView moreIcon;
	private TextView tv_themeTitle;

	private String themeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_detail_layout);
		setBackground();

		Intent intent = getIntent();
		keyWords1 = intent.getStringExtra("KeyWords1");
		keyWords2 = intent.getStringExtra("KeyWords2");
		keyWords3 = intent.getStringExtra("KeyWords3");
		keyWords4 = intent.getStringExtra("KeyWords4");
		keyWords5 = intent.getStringExtra("KeyWords5");
		keyWords6 = intent.getStringExtra("KeyWords6");
		keyWords7 = intent.getStringExtra("KeyWords7");
		keyWords8 = intent.getStringExtra("KeyWords8");
		themeTitle = intent.getStringExtra("ThemeTitle");

		// Views are bound before the map setup because initMap starts the search chain, and its
		// callbacks fill nearListView and toggle moreIcon.
		initView();
		initMap();
	}

	private void initMap() {
		mapview = (MapView) findViewById(R.id.map_view);
		mapview.showZoomControls(false);
		mBaiduMap = mapview.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		MapStatus.Builder builder = new MapStatus.Builder();
		// Centres on the shared base position at zoom 15; the same AppContext.bkxyPosPT is also
		// the centre of every nearby search.
		builder.target(AppContext.bkxyPosPT).zoom(15.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));

		// The dialog stays up across all eight searches and is closed by showData or by the
		// failure branches of MySearchListener8.
		showNearProgess();
		// 初始化搜索
		poiSearch = PoiSearch.newInstance();

		// Only the first search starts here; every listener starts the next one, whether or not
		// its own search found anything.
		search1(keyWords1);

	}

	private void initView() {
		nearListFocus = (ImageView) findViewById(R.id.list_item_focus_view);
		nearListScroller = (VerticalScrollViewNear) findViewById(R.id.near_list_scroller);
		// The scroller needs the row height to move the focus image by whole rows.
		nearListScroller.setItem_height((int) getResources().getDimension(
				R.dimen.map_near_list_item_height));
		nearListScroller.setFocusImage(nearListFocus);
		nearListView = (VerticalFlowLayoutNear) findViewById(R.id.near_list);

		moreIcon = (ImageView) findViewById(R.id.more_image_icon);

		tv_themeTitle = (TextView) findViewById(R.id.theme_title);
		tv_themeTitle.setText(themeTitle);
	}

	/**
	 * Adds one NearListItemView per POI and tags each with its index in data, so the click handler
	 * can look the POI up again. More than ten entries show the animated more icon: 12 POIs show
	 * it, 10 hide it.
	 */
	protected void initContentList(List<PoiInfo> data) {

		if (data.size() > 10) {
			enableMoreIconAnimation(true);
		} else {
			moreIcon.setVisibility(View.INVISIBLE);
		}

		NearListItemView focusedItemView = null;
		NearListItemView itemView;
		for (int i = 0; i < data.size(); i++) {
			itemView = new NearListItemView(this).bindData(data.get(i), i);
			itemView.setTag(i);
			nearListView.addItemView(itemView);
			if (i == 0) {
				focusedItemView = itemView;
			}
		}

		// Focus goes to the first row only when a row exists, since focusedItemView stays null for
		// an empty list.
		if (data.size() > 0) {
			focusedItemView.requestFocus();
			nearListFocus.setVisibility(View.VISIBLE);
		}
	}

	public static void enableMoreIconAnimation(boolean enable) {
		// Acts only on a real visibility change, so repeated calls with the same flag neither
		// restart nor stack the animation.
		if (enable && moreIcon != null
				&& moreIcon.getVisibility() != View.VISIBLE) {
			moreIcon.setVisibility(View.VISIBLE);

			// Moves the icon from 10 px above to 10 px below its place while fading between 10%
			// and full opacity. Both run for 1000 ms, repeat forever and reverse each cycle, so
			// the icon bobs and pulses.
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					0, -10, 10);
			translateAnimation.setDuration(1000);
			translateAnimation
					.setRepeatCount(TranslateAnimation.INFINITE);
			translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
			alphaAnimation.setDuration(1000);
			alphaAnimation
					.setRepeatCount(AlphaAnimation.INFINITE);
			alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);

			// true makes both animations share the set's interpolator.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(alphaAnimation);

			moreIcon.setAnimation(animationSet);
			animationSet.startNow();

		} else if (!enable && moreIcon != null
				&& moreIcon.getVisibility() == View.VISIBLE) {
			moreIcon.clearAnimation();
			moreIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 第一次搜索
	 * 
	 * @param keyWords
	 */
	private void search1(String keyWords) {

		// Replacing the listener before the query makes its answer reach MySearchListener1, which
		// then starts search2.
		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener1());
		searchConditions(keyWords);

	}

	/**
	 * 第二次搜索
	 * 
	 * @param keyWords
	 */
	private void search2(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener2());
		searchConditions(keyWords);

	}

	/**
	 * 第三次搜索
	 * 
	 * @param keyWords
	 */
	private void search3(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener3());
		searchConditions(keyWords);

	}
	
	/**
	 * 第四次搜索
	 * 
	 * @param keyWords
	 */
	private void search4(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener4());
		searchConditions(keyWords);

	}

	/**
	 * 第五次搜索
	 * 
	 * @param keyWords
	 */
	private void search5(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener5());
		searchConditions(keyWords);

	}
	
	/**
	 * 第六次搜索
	 * 
	 * @param keyWords
	 */
	private void search6(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener6());
		searchConditions(keyWords);

	}
	
	/**
	 * 第七次搜索
	 * 
	 * @param keyWords
	 */
	private void search7(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener7());
		searchConditions(keyWords);

	}
	
	/**
	 * 第八次搜索
	 * 
	 * @param keyWords
	 */
	private void search8(String keyWords) {

		poiSearch.setOnGetPoiSearchResultListener(new MySearchListener8());
		searchConditions(keyWords);

	}
	
	public void showData(List<PoiInfo> data) {
		// A null or empty list only logs; the progress dialog is left open here.
		if (data == null || data.size() == 0) {
			Log.d(TAG, "暂无数据");
		} else {
			// 关闭进度框
			dismissNearProgess();
			// removeZero edits data in place, so the indices stored as tags by initContentList and
			// read back by the click handler refer to the filtered list.
			removeZero(data);
			initContentList(data);
			nearListView.OnItemClickedListener(new VerticalFlowLayoutNear.onItemClickListener() {

				@Override
				public void onItemClicked(NearListItemView itemView) {
					// The tag is the row index: the third row has tag 2 and opens the route to
					// data.get(2).location.
					int pos = (Integer) itemView.getTag();
					Intent intent = new Intent(NearDetailActivity.this,
							RoutePlanActivity.class);
					intent.putExtra("pt", data.get(pos).location);
					NearDetailActivity.this.startActivity(intent);
				}
			});
		}
	}
	
	
	
	/**
	 * 去除pois集合中没有经纬度的点
	 */
	public static List<PoiInfo> removeZero(List<PoiInfo> pois) {
		// After a removal, i steps back so the element that slid into slot i is checked too. For
		// [A without location, B without location, C] it removes A, then B at the same slot, and
		// keeps C. The same list object is returned.
		for (int i = 0; i < pois.size(); i++) {
			if (pois.get(i).location == null) {
				pois.remove(i);
				i--;
				continue;
			}
		}
		return pois;
	}

	public void searchConditions(String keyWords) {
		// Without a base position no query is sent, so the listener chain stops and the activity
		// closes with BAIDU_LOCATION_FAILED as its result.
		if (AppContext.bkxyPosPT == null) {
			this.setResult(BAIDU_LOCATION_FAILED, new Intent());
			this.finish();
			return;
		}
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.location(AppContext.bkxyPosPT);
		// Searches within radius 10000 of the base position, nearest first, so the merged list is
		// grouped by search step and ordered by distance inside each group.
		option.radius(10000);
		option.keyword(keyWords);
		option.sortType(PoiSortType.distance_from_near_to_far);
		poiSearch.searchNearby(option);
	}

	/**
	 * 用搜索结果更新地图上的点
	 * 
	 * @param poiResult
	 */
	private void resultAddMap(PoiResult poiResult) {
		// Each call adds a new overlay and registers it as the map's marker click handler,
		// replacing the one set before.
		PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(poiResult);
		overlay.addToMap();
	}

	class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			// index points into the result the overlay received through setData; the detail query
			// is answered on whichever listener poiSearch holds at that moment.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			PoiDetailSearchOption o = new PoiDetailSearchOption();
			o.poiUid(poi.uid);
			NearDetailActivity.this.poiSearch.searchPoiDetail(o);
			return super.onPoiClick(index);
		}
	}

	@Override
	protected void onPause() {
		// MapView is told about lifecycle changes before the superclass call.
		mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 释放资源
		mapview.onDestroy();
		mapview = null;
		// Cleared only while the static field still holds this activity's view, so a newer
		// instance that has since set moreIcon keeps its icon.
		if (moreIcon != null && moreIcon == findViewById(R.id.more_image_icon)) {
			moreIcon.clearAnimation();
			moreIcon = null;
		}
		super.onDestroy();
	}

	private ProgressDialog mProgressDialog = null;

	/**
	 * 显示进度框
	 */
	public void showNearProgess() {
		// Returns early while a dialog is showing, so repeated calls never stack dialogs.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = ProgressDialog.show(NearDetailActivity.this, null,
				null);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setContentView(R.layout.loading);
		// Back during loading closes both the dialog and the activity, which abandons the search
		// chain.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					NearDetailActivity.this.finish();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * 关闭进度框
	 */
	public void dismissNearProgess() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// Exceptions from dismiss are ignored; in that case mProgressDialog keeps its old
			// value.
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	class MySearchListener1 implements OnGetPoiSearchResultListener {
		
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {
					
				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			// Any answer other than RESULT_NOT_FOUND counts as usable, and a null POI list still
			// leaves an empty list to append to.
			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {
				
				firstSearchPois = new ArrayList<PoiInfo>();
				if (poiResult.getAllPoi() != null) {
					firstSearchPois.addAll(poiResult.getAllPoi());
				}
				System.out.println("p1:++++++" + String.valueOf(firstSearchPois));

				// The next search starts before this result is drawn on the map. Both branches
				// call search2, so a miss here never stops the chain.
				search2(keyWords2);

				resultAddMap(poiResult);

			} else {
				// An empty list is set even on a miss, so later listeners can append to it.
				firstSearchPois = new ArrayList<PoiInfo>();
				search2(keyWords2);
				System.out.println("没有结果，所以开启搜索第二道");
			}

		}
	}

	
	
	
	
	class MySearchListener2 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {

				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {
				
				// Appended to firstSearchPois below; on a miss nothing is added and the chain
				// simply moves on.
				secondSearchPois = poiResult.getAllPoi();
				System.out.println("p2:++++++" + String.valueOf(secondSearchPois));

				if (firstSearchPois != null && secondSearchPois != null) {
					firstSearchPois.addAll(secondSearchPois);
				} 

				search3(keyWords3);

				resultAddMap(poiResult);

			} else {
				search3(keyWords3);
				
				System.out.println("没有结果，所以开启搜索第三道");
			}

		}
	}

	
	
	
	
	class MySearchListener3 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {

				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {

				// Results of searches three to seven are merged into firstSearchPois but are not
				// drawn on the map.
				thirdSearchPois = poiResult.getAllPoi();
				System.out.println("p3:++++++" + String.valueOf(thirdSearchPois));

				if (firstSearchPois != null && thirdSearchPois != null) {
					firstSearchPois.addAll(thirdSearchPois);
				}
				
				search4(keyWords4);

			} else {
				
				search4(keyWords4);
				System.out.println("没有结果，所以开启搜索第四道");
			}

		}
	}

	
	class MySearchListener4 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {

				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {

				fourthSearchPois = poiResult.getAllPoi();
				System.out.println("p4:++++++" + String.valueOf(fourthSearchPois));

				if (firstSearchPois != null && fourthSearchPois != null) {
					firstSearchPois.addAll(fourthSearchPois);
				}
				
				search5(keyWords5);

			} else {
				
				search5(keyWords5);
				System.out.println("没有结果，所以开启搜索第五道");
			}

		}
	}

	class MySearchListener5 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {

				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {

				fifthSearchPois = poiResult.getAllPoi();
				System.out.println("p5:++++++" + String.valueOf(fifthSearchPois));

				if (firstSearchPois != null && fifthSearchPois != null) {
					firstSearchPois.addAll(fifthSearchPois);
				}
				
				search6(keyWords6);

			} else {
				
				search6(keyWords6);
				System.out.println("没有结果，所以开启搜索第六道");
			}

		}
	}

	class MySearchListener6 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {

				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {

				sixthSearchPois = poiResult.getAllPoi();

				System.out.println("p6:++++++" + String.valueOf(sixthSearchPois));

				if (firstSearchPois != null && sixthSearchPois != null) {
					firstSearchPois.addAll(sixthSearchPois);
				}
				
				search7(keyWords7);

			} else {
				
				search7(keyWords7);
				System.out.println("没有结果，所以开启搜索第七道");
			}

		}
	}

	class MySearchListener7 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {
					
				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {

				seventhSearchPois = poiResult.getAllPoi();

				System.out.println("p7:++++++" + String.valueOf(seventhSearchPois));

				if (firstSearchPois != null && seventhSearchPois != null) {
					firstSearchPois.addAll(seventhSearchPois);
				}
				
				search8(keyWords8);

			} else {
				
				search8(keyWords8);
				System.out.println("没有结果，所以开启搜索第八道");
			}

		}
	}
	
	class MySearchListener8 implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			if (poiDetailResult != null) {
				if (SearchResult.ERRORNO.RESULT_NOT_FOUND != poiDetailResult.error) {
					
				}
			}
		}

		@Override
		public void onGetPoiResult(PoiResult poiResult) {

			// Last step of the chain: decides what to show once all eight queries have answered.
			if (poiResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != poiResult.error) {

				eighthSearchPois = poiResult.getAllPoi();

				System.out.println("p8:++++++" + String.valueOf(eighthSearchPois));

				// If both lists exist, the eighth is merged in and the whole list is shown.
				// Otherwise a non-empty firstSearchPois is shown alone. With no eighth list, a
				// toast reports no result. In the remaining case the eighth list is shown by
				// itself.
				if (firstSearchPois != null && eighthSearchPois != null) {
					firstSearchPois.addAll(eighthSearchPois);
					
					showData(firstSearchPois);
				} else if (firstSearchPois != null && firstSearchPois.size() > 0) {
					showData(firstSearchPois);
				} else if (eighthSearchPois == null){
					// 关闭进度框
					dismissNearProgess();
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(NearDetailActivity.this, "未找到结果,请稍后再试", 1)
					.show();
				} else {
					showData(eighthSearchPois);
				}

			} else {
				// When the eighth query misses, earlier results are still shown if there are any.
				// Otherwise a failure dialog appears, unless the activity is already finishing.
				if (firstSearchPois != null && firstSearchPois.size() > 0) {
					showData(firstSearchPois);
				} else if (!NearDetailActivity.this.isFinishing()) {
					dismissNearProgess();
					CommonUtility.showAnyKeyDismissFailedDialog(
							NearDetailActivity.this, "附近暂没有合适场馆，请稍候再试");
				}
			}

		}
	}

}
