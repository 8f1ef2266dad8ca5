/*
 * Shows on a map a route from a fixed centre point to a chosen place, plus the street address of
 * that place. Companion.start packs the destination coordinates and distance into the intent.
 * initView unpacks them, builds both endpoints, starts one route search chosen by distance, and
 * starts a reverse-geocode lookup. Each SDK callback clears the map and draws the first returned
 * path with a matching overlay, or shows a toast. The address callback fills or hides the address
 * view. Activity lifecycle calls are forwarded to mapView, which exists only after initView has
 * run.
 */
package com.selrito.androidtv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.poi.AMapUtil;

import overlay.RideRouteOverlay;
import overlay.DriveRouteOverlay;
import overlay.WalkRouteOverlay;

import app.common.Logger;
import app.common.ToastHelper;

import kotlin.NotImplementedError;
import kotlin.collections.ArraysKt;

public final class AMapShopDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Mirrors a Kotlin companion object, so callers reach the launcher as
     * AMapShopDetailActivity.Companion.start.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final void start(Context context, LatLonPoint edLatLng, int distance) {
            Bundle bundle = new Bundle();
            // Stored as a two-element array in latitude, longitude order; initView reads it back
            // with first and last in that same order.
            bundle.putDoubleArray("ed_lat_lng", new double[]{edLatLng.getLatitude(), edLatLng.getLongitude()});
            bundle.putInt("distance", distance);

            Intent intent = new Intent(context, AMapShopDetailActivity.class);
            intent.putExtras(bundle);
            // With a null context the intent is built but nothing is started.
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }

    public final String tag = "AMapShopDetailActivity";

    /**
     * The LatLonPoint fields feed the route and geocode services; the LatLng copies are the
     * map-side form produced by AMapUtil.toLatLng.
     */
    public LatLonPoint startLatLonPoint;
    public LatLonPoint endLatLonPoint;
    public LatLng startLatLng;
    public LatLng endLatLng;
    /**
     * Passed on unchanged from PoiItem.getDistance and used only to choose walk, ride or drive in
     * searchRoute.
     */
    public int distance;
    public TextView detailAddress;
    public RouteSearch routeSearch; // 路线规划类
    public GeocodeSearch geocodeSearch; // 解析类

    public MapView mapView;
    public AMap aMap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap_shop_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        try {
            Bundle b = getIntent().getExtras();
            // Without extras, or without the coordinate array, initView returns early. No search
            // starts, and mapView and the other fields stay null.
            if (b == null) {
                return;
            }
            double[] arrayEdLatLng = b.getDoubleArray("ed_lat_lng");
            if (arrayEdLatLng == null) {
                return;
            }
            // The route always starts at AMapUtil's centre point, not at a location passed in the
            // intent.
            startLatLonPoint = AMapUtil.INSTANCE.getCenterPoint();
            endLatLonPoint = new LatLonPoint(ArraysKt.first(arrayEdLatLng), ArraysKt.last(arrayEdLatLng));
            startLatLng = AMapUtil.INSTANCE.toLatLng(startLatLonPoint);
            endLatLng = AMapUtil.INSTANCE.toLatLng(endLatLonPoint);
            distance = b.getInt("distance");
            detailAddress = findViewById(R.id.detailAddress);
            mapView = findViewById(R.id.route_map);
            // mapView must receive onCreate with the saved state before getMap is called and
            // before the other lifecycle calls are forwarded.
            mapView.onCreate(savedInstanceState);

            Logger.debugWithTag(tag, "distance=" + distance);
            aMap = mapView.getMap();
            // geocodeSearch has to exist before reverseGeocode runs, because that method skips the
            // lookup when it is null. routeSearch is created inside searchRoute itself.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            searchRoute();
            reverseGeocode();
        } catch (Throwable e) {
            // A checked AMapException from searchRoute or the GeocodeSearch constructor is
            // rethrown unchecked.
            throw sneakyThrow(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the map view, which the map SDK needs in order to resume
        // drawing.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Makes a new RouteSearch on every call and registers this activity as listener, so exactly
     * one of the three route callbacks reports back.
     */
    public final void searchRoute() throws AMapException {
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);

        // The distance level picks the mode: 1 walks, 2 rides, and any other value, for example 0
        // or 3, drives.
        switch (AMapUtil.INSTANCE.getDistanceLevel(distance)) {
            case 1:
                searchWalkRoute(fromAndTo);
                break;
            case 2:
                searchRideRoute(fromAndTo);
                break;
            default:
                searchDriveRoute(fromAndTo);
                break;
        }
    }

    /*
     * 逆向地理编码查询
     */
    public final void reverseGeocode() {
        // The result arrives in onRegeocodeSearched, which decides whether the address line is
        // shown.
        RegeocodeQuery query = new RegeocodeQuery(endLatLonPoint, 200f, GeocodeSearch.AMAP);
        //设置查询坐标点、查询范围、坐标系类型
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Lets the map view save its own state into the same bundle that initView later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /*
    * 地理编码查询回调
    */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    /*
    * 逆向地理编码查询结果回调
    */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // The address is shown only on a success code with a non-null address; every other case
        // hides the view.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                ExtensionUtilKt.show(detailAddress);
                detailAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            } else {
                ExtensionUtilKt.gone(detailAddress);
            }
        } else {
            ExtensionUtilKt.gone(detailAddress);
        }
    }

    /*
  * 路径规划查询回调
  */
    @Override
    public void onBusRouteSearched(BusRouteResult p0, int p1) {
        // 公交路线规划
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // 驾车路线规划
        Logger.debugWithTag(tag, "onDriveRouteSearched errorCode=" + errorCode);
        // Each route callback clears the map first, so an error or empty result also leaves the
        // map without any earlier route.
        if (aMap != null) {
            aMap.clear();
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);//选择第一条规划
                DriveRouteOverlay driveRouteOverlay = new DriveRouteOverlay(this, aMap, drivePath, result.getStartPos(),
                        result.getTargetPos(), null);
                // Driving is the only mode that turns on node markers and traffic colouring; the
                // walk and ride overlays use their defaults.
                driveRouteOverlay.setNodeIconVisible(true); //设置节点marker是否显示
                driveRouteOverlay.setShowTraffic(true); //是否用颜色表示路况
                driveRouteOverlay.addToMap(); //将路线添加到地图
                driveRouteOverlay.zoomToSpan(); //地图zoom
                driveRouteOverlay.showRouteLabels();
            } else {
                // A success code with no paths shows the fixed no-result text. Any other code
                // shows the message that AMapUtil maps from that code.
                ToastHelper.instance.showToastRes(this, R.string.amap_no_result);
            }
        } else {
            ToastHelper.instance.showToastMessage(this, AMapUtil.INSTANCE.getErrorMessage(errorCode));
        }
    }

    /**
     * 驾车路线查询
     *
     * @param mFromAndTo 起点、终点
     */
    public final void searchDriveRoute(RouteSearch.FromAndTo mFromAndTo) {
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(mFromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // searchRoute assigns routeSearch just before calling here, so the guard only matters if
        // this method is called on its own.
        if (routeSearch != null) {
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        //步行路线规划
        Logger.debugWithTag(tag, "onWalkRouteSearched errorCode=" + errorCode);
        // Follows the same clear, check and draw steps as the drive callback, with the walk
        // overlay.
        if (aMap != null) {
            aMap.clear();
        }

        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                WalkPath walkPath = result.getPaths().get(0);//选择第一条规划
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.getStartPos(), result.getTargetPos());
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
                walkRouteOverlay.showRouteLabels();
            } else {
                ToastHelper.instance.showToastRes(this, R.string.amap_no_result);
            }
        } else {
            ToastHelper.instance.showToastMessage(this, AMapUtil.INSTANCE.getErrorMessage(errorCode));
        }
    }

    public final void searchWalkRoute(RouteSearch.FromAndTo mFromAndTo) {
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(mFromAndTo, 1);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
        if (routeSearch != null) {
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // 骑行路线规划
        Logger.debugWithTag(tag, "onRideRouteSearched");
        // Same pattern as the walk callback, using the ride overlay.
        if (aMap != null) {
            aMap.clear();
        }
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                RidePath ridePath = result.getPaths().get(0);//选择第一条规划
                RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath, result.getStartPos(), result.getTargetPos());
                rideRouteOverlay.addToMap();
                rideRouteOverlay.zoomToSpan();
                rideRouteOverlay.showRouteLabels();
            } else {
                ToastHelper.instance.showToastRes(this, R.string.amap_no_result);
            }
        } else {
            ToastHelper.instance.showToastMessage(this, AMapUtil.INSTANCE.getErrorMessage(errorCode));
        }
    }

    public final void searchRideRoute(RouteSearch.FromAndTo mFromAndTo) {
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(mFromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示骑行模式
        if (routeSearch != null) {
            // The reply arrives in onRideRouteSearched.
            routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
