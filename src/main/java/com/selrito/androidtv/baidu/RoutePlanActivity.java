/*
 * Shows a walking route on a Baidu map, from AppContext.bkxyPosPT to the LatLng passed in the
 * launching intent's "pt" extra. onCreate centers the map between the two points, registers this
 * activity as the route search listener and then starts the search. The search answers
 * asynchronously in onGetWalkingRouteResult, which draws the first returned route with
 * MyWalkingRouteOverlay. Only walking results are handled; the transit, driving and biking
 * callbacks are empty. The map view, the search and the analytics calls follow the activity
 * lifecycle.
 */
package com.selrito.androidtv.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class RoutePlanActivity extends Activity implements OnGetRoutePlanResultListener{
	/**
	 * Set to the first route line of a successful walking result.
	 */
	RouteLine route = null;
    /**
     * Holds the overlay drawn by the latest successful result after that callback returns.
     */
    OverlayManager routeOverlay = null;
    
    
	
	/**
	 * Chooses whether the overlay's start and end markers use the bundled icon_st/icon_en
	 * drawables or null.
	 */
	boolean useDefaultIcon = false;


	private LatLng pt;

	// 地图相关
	MapView mMapView = null;	
	BaiduMap mBaidumap = null;
	// 搜索相关
	RoutePlanSearch mSearch = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		// The launching intent must carry a "pt" extra; without it pt is null and reading its
		// latitude below throws.
		pt = (LatLng)this.getIntent().getParcelableExtra("pt");
		
		double bkxylat, bkxylon, ptlat, ptlon;
		bkxylat = AppContext.bkxyPosPT.latitude;
		bkxylon = AppContext.bkxyPosPT.longitude;
		ptlat = pt.latitude;
		ptlon = pt.longitude;
		
		
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();
		// The zoom is set first, then the center moves to the midpoint of both points, e.g.
		// latitudes 30.0 and 30.2 give 30.1. A successful route later re-fits the view with
		// zoomToSpan.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
		mBaidumap.setMapStatus(u);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng((bkxylat + ptlat)/2, (bkxylon + ptlon)/2));
		mBaidumap.setMapStatus(update);
		mMapView.showZoomControls(false);
		
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// The listener must be registered before SearchButtonProcess runs, because the search
		// reports its result only through it.
		mSearch.setOnGetRoutePlanResultListener(this);
		SearchButtonProcess();
	}
	
	/**
	 * Starts an asynchronous walking search and returns nothing; the route arrives later in
	 * onGetWalkingRouteResult.
	 */
	public void SearchButtonProcess() {
		PlanNode stNode = PlanNode.withLocation(AppContext.bkxyPosPT);
		PlanNode enNode = PlanNode.withLocation(pt);
		mSearch.walkingSearch((new WalkingRoutePlanOption())
				.from(stNode).to(enNode));
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Any error, including an ambiguous address, shows the "sorry, no result found" toast; the
		// checks below then decide whether anything is drawn.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			//起终点或途经点地址有岐义
			return;
		}
		// Only the first of the returned route lines is drawn, and the overlay also becomes the
		// map's marker click listener.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
		
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
		
	}
	
	
	// 定制RouteOverly
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }


	@Override
	protected void onPause() {
		mMapView.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		super.onPause();
		// The second analytics report is sent only when the channel ID equals 1004.
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageEnd();
		}
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageStart(this, getClass().getName());
		}
	}
	
	/**
	 * The route search is released before the map view is destroyed.
	 */
	@Override
	protected void onDestroy() {
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
