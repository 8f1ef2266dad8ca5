/*
 * Shows a Baidu map centred on the app's current city beside a focusable list of places found by a
 * keyword search in that city. onCreate reads the keywords and title from the intent, then starts
 * a geocode of the city and a city-wide place search for the first keyword; both answers arrive
 * later through listeners. The geocode answer, or a fixed fallback coordinate, centres the map.
 * The place results lose any entry without a location and become list items, with an animated
 * "more" icon when there are over eight. The map's lifecycle is passed on in onPause, onResume and
 * onDestroy, where both search objects are also destroyed.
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.NearListItemView;
import com.selrito.androidtv.widget.VerticalFlowLayoutNear;
import com.selrito.androidtv.widget.VerticalScrollViewNear;

import java.util.List;

public class NearCityDetailActivity extends CommonActivity implements OnGetGeoCoderResultListener {

	private static final String TAG = "NearCityDetailActivity";
	private MapView mapview;
	private BaiduMap mBaiduMap = null;
	private ProgressDialog mProgressDialog = null;
	private LatLng ll ;
	/**
	 * Filled from intent extras in onCreate; they are null when the starting intent omits them.
	 */
	private String keyWords1,keyWords2,keyWords3,keyWords4,keyWords5,keyWords6,keyWords7,keyWords8,themeTitle;
	private GeoCoder mSearch = null;
	private ImageView nearListFocus;
	private VerticalScrollViewNear nearListScroller;
	private VerticalFlowLayoutNear nearListView;
	private TextView tv_themeTitle;
	/**
	 * Static so that the static enableMoreIconAnimation can reach it; onDestroy clears it only
	 * while it still points at this activity's own view.
	 */
	private static ImageView moreIcon;
	private List<PoiInfo> p1,p2,p3,p4,p5,p6,p7,p8;
	private PoiSearch poiSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_city_detail_layout);
		setBackground();

		Intent intent = getIntent();
		keyWords1 = intent.getStringExtra("KeyWords1");
		keyWords2 = intent.getStringExtra("KeyWords2");
		keyWords3 = intent.getStringExtra("KeyWords3");
		keyWords4 = intent.getStringExtra("KeyWords4");
		keyWords5 = intent.getStringExtra("KeyWords5");
		keyWords6 = intent.getStringExtra("KeyWords6");
		keyWords7 = intent.getStringExtra("KeyWords7");
		keyWords8=intent.getStringExtra("KeyWords8");
		themeTitle = intent.getStringExtra("ThemeTitle");
		// initGeo must run before initView: initView reads themeTitle and starts the place search,
		// while the map is set up only once the geocode answer arrives.
		initGeo();
		initView();

		// Fallback centre that onGetGeoCodeResult uses when geocoding fails, so it has to be set
		// before that callback runs.
		ll = new LatLng(22.553899, 113.938807);

	}
	/**
	 * 初始化地理coder
	 */
	private void initGeo() {
		// 创建地点检索实例
		mSearch = GeoCoder.newInstance();
		// 设置地点检索监听者
		mSearch.setOnGetGeoCodeResultListener(this);
		// Asynchronous: the result comes back through onGetGeoCodeResult, which is the only place
		// initMap is called.
		mSearch.geocode(new GeoCodeOption().city("中国").address(AppContext.getCity()));

	}

	private void initMap(LatLng ll) {
		// 设置缩放控件（放大缩小按钮）不可见设为false
		mapview.showZoomControls(false);
		// 地图的实例化
		mBaiduMap = mapview.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// Centres on the given point at zoom level 15 in a single map status update.
		MapStatusUpdate u2 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(15.0F).build());
		mBaiduMap.setMapStatus(u2);
	}
	
	private void initView() {
		nearListFocus=(ImageView) findViewById(R.id.list_item_focus_view);
		nearListScroller=(VerticalScrollViewNear) findViewById(R.id.near_list_scroller);
		mapview = (MapView) findViewById(R.id.near_city_map);
		// The scroller needs the item height and the focus image before any items are added in
		// initContentList.
		nearListScroller.setItem_height((int)(getResources().getDimension(R.dimen.map_near_list_item_height)));
		nearListScroller.setFocusImage(nearListFocus);
		nearListView=(VerticalFlowLayoutNear) findViewById(R.id.near_list);
		moreIcon=(ImageView) findViewById(R.id.more_image_icon);
		tv_themeTitle=(TextView) findViewById(R.id.theme_title);
		tv_themeTitle.setText(themeTitle);
		// Only the first keyword is searched here; its results reach showData through
		// MySearchListener1.
		search1(keyWords1);
	}
	protected void initContentList(List<PoiInfo> infos) {
		// The more icon is shown only above eight items, so exactly 8 hides it and 9 starts its
		// animation.
		if (infos.size() > 8) {// 列表超过8项就启用更多的图标显示，启用图标动画
			enableMoreIconAnimation(true);
		}else
			moreIcon.setVisibility(View.INVISIBLE);

		NearListItemView first = null;
		for (int i = 0; i < infos.size(); i++) {
			NearListItemView item = new NearListItemView(NearCityDetailActivity.this).bindData(infos.get(i),i);
			// The tag holds the item's index in the filtered list, matching the index passed to
			// bindData.
			item.setTag(i);
			nearListView.addItemView(item);
			if (i == 0) {
				first = item;
			}
		}
		
		// This guard keeps an empty list from dereferencing first, which stays null when no items
		// are added.
		if (infos.size() > 0) {
			first.requestFocus();
			nearListFocus.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Acts only on a change of state: enabling an icon that is already visible does nothing, so
	 * the animation is not restarted.
	 */
	public static void enableMoreIconAnimation(boolean enable){
		if (enable && moreIcon!=null && moreIcon.getVisibility()!=View.VISIBLE) {
			moreIcon.setVisibility(View.VISIBLE);
			// Moves the icon from 10 pixels above its place to 10 below and back; a repeat count
			// of -1 repeats it forever.
			TranslateAnimation translate = new TranslateAnimation(0, 0, -10, 10);
	        translate.setDuration(1000);
	        translate.setRepeatCount(-1);
	        translate.setRepeatMode(Animation.REVERSE);
	        
	        AlphaAnimation alphaAnim = new AlphaAnimation((float)0.1, (float)1);
	        alphaAnim.setDuration(1000);
	        alphaAnim.setRepeatCount(-1);
	        alphaAnim.setRepeatMode(Animation.REVERSE);
	        
	        // Passing true makes both animations share the set's interpolator, so the bounce and
	        // the fade stay in step over the same 1000 ms.
	        AnimationSet set = new AnimationSet(true);
	        set.addAnimation(translate);
	        set.addAnimation(alphaAnim);
	        
	        moreIcon.setAnimation(set);
	        set.startNow();
		}
		else if (enable==false && moreIcon!=null && moreIcon.getVisibility()==View.VISIBLE) {
			moreIcon.clearAnimation();
			moreIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	class MySearchListener1 implements OnGetPoiSearchResultListener {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result == null
					|| SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
			}
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			// Only null or not-found results show a toast; error codes other than NO_ERROR fall
			// through with no action.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(NearCityDetailActivity.this,
						"未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {

				p1=result.getAllPoi();
				if (p1==null) {					
					// A successful search can still return no place list, which is reported here
					// instead of being passed to showData.
					Toast.makeText(NearCityDetailActivity.this,"未找到结果,请稍后再试", Toast.LENGTH_LONG).show();
				}else
				showData(p1);
				return;
			}
		}

	}

	private void search1(String name)
	{
		// Each call replaces poiSearch, and only the last instance is destroyed in onDestroy.
		poiSearch = PoiSearch.newInstance();
		MySearchListener1 myListener = new MySearchListener1();
		poiSearch.setOnGetPoiSearchResultListener(myListener);
		PoiCitySearchOption nearbySearchOption = new PoiCitySearchOption();
		AppContext.getInstance();
		nearbySearchOption.city(AppContext.getCity());
		nearbySearchOption.keyword(name);
		// Requests only the first page of results.
		nearbySearchOption.pageNum(0);
		poiSearch.searchInCity(nearbySearchOption);
	}

	public void showData(List<PoiInfo> p){
			if (p==null||p.size()==0) {
				Log.d(TAG, "暂无数据");

			}else{
				// removeZero changes p in place, so p1 loses its location-less entries too.
				removeZero(p);
				initContentList(p);
				// Every item gets the same handler, which shows a failure dialog whatever item is
				// clicked.
				nearListView.OnItemClickedListener(new VerticalFlowLayoutNear.onItemClickListener(){
					@Override
					public void onItemClicked(NearListItemView item) {
						CommonUtility.showAnyKeyDismissFailedDialog(NearCityDetailActivity.this,"您当前的状态，不能精确定位，无法规划线路，谢谢！");
					}
				});
			}

		}

	// Drops entries that have no location
	public static List<PoiInfo> removeZero(List<PoiInfo> list){
		// The index steps back after each removal so the entry that moves into slot i is checked
		// as well. Example: for [A(no location), B(no location), C], i=0 removes A, goes back to
		// -1, returns to 0, removes B, then keeps C.
		for (int i = 0; i < list.size(); i++){
			if (list.get(i).location == null) {
				list.remove(i);
				i--;
			}
		}
		// Returns the same list it was given, not a copy.
		return list;
	}

	@Override
	protected void onPause() {
		if (mapview != null) {
			mapview.onPause();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if (mapview != null) {
			mapview.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if (mapview != null) {
			mapview.onDestroy();
			mapview = null;
		}

		// The identity check skips clearing when the static field already holds the icon of a
		// newer instance of this activity.
		if (moreIcon != null && moreIcon == findViewById(R.id.more_image_icon)) {
			moreIcon.clearAnimation();
			moreIcon = null;
		}

		if (mSearch != null)
			mSearch.destroy();
		if (poiSearch != null)
			poiSearch.destroy();
		super.onDestroy();
	}

	public void showNearProgess() {
		// Returns early so that repeat calls never stack a second dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = ProgressDialog.show(this, null, null);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setContentView(R.layout.loading);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					// Back closes the dialog and also ends the activity; any other key goes on to
					// normal handling.
					finish();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void dismissNearProgess() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				// An exception thrown by dismiss is ignored, and the field is then left set.
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure or a null result the map falls back to the fixed coordinate, so it is centred
		// in either case.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			initMap(ll);
			return;
		}

		initMap(result.getLocation());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
