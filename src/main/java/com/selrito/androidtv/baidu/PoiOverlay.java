/*
 * Turns a PoiResult given to setData into marker options for OverlayManager.addToMap, and turns a
 * marker click back into a place index. Each marker carries a Bundle whose "index" is the place's
 * position in getAllPoi(). onMarkerClick reads that index back, but only for markers in
 * mOverlayList, and passes it to onPoiClick, which a subclass overrides. setData must come before
 * addToMap, or no markers are made.
 */
package com.selrito.androidtv.baidu;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.selrito.androidtv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the places of a search answer on the map, at most ten; a click on a mark is passed on as
 * the place's index in the answer.
 */
public class PoiOverlay extends OverlayManager {

	/**
	 * Caps the markers that are made, not the places that are looked at. With 12 places where 0
	 * and 1 have no location, the markers are for places 2 to 11.
	 */
	private static final int MAX_POI_SIZE = 10;

	private PoiResult mPoiResult = null;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return null;
		}
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		List<OverlayOptions> markers = new ArrayList<OverlayOptions>();
		// Places without a location get no mark; the index kept is the one in the answer.
		for (int i = 0; i < pois.size() && markers.size() < MAX_POI_SIZE; i++) {
			if (pois.get(i).location == null) {
				continue;
			}
			Bundle info = new Bundle();
			info.putInt("index", i);
			markers.add(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark))
					.extraInfo(info).position(pois.get(i).location));
		}
		return markers;
	}

	/**
	 * A click on the mark of the place at index; true when it was handled.
	 */
	public boolean onPoiClick(int index) {
		// Always false in the base class, so clicks are reported as not handled unless a subclass
		// overrides this.
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A marker from another overlay, or one without extras, is not one of this group's, so the
		// click is reported as not handled.
		if (!mOverlayList.contains(marker) || marker.getExtraInfo() == null) {
			return false;
		}
		return onPoiClick(marker.getExtraInfo().getInt("index"));
	}
}
