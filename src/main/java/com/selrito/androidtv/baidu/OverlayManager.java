/*
 * Keeps the overlays a subclass describes and draws them on one BaiduMap. addToMap asks
 * getOverlayOptions for the options, adds each one to the map and keeps the Overlay that comes
 * back in mOverlayList. zoomToSpan and the subclasses' click handling then read that list, so
 * addToMap has to run first or there is nothing to frame or match.
 */
package com.selrito.androidtv.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays on a BaiduMap and answers clicks on its markers; a subclass says what
 * the group draws.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	BaiduMap mBaiduMap;
	/**
	 * Overlays returned by the map, in the order they were added; subclasses test a clicked marker
	 * against this list.
	 */
	final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * The overlays of the group, or null when there is nothing to draw.
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * Draws the group on the map.
	 */
	public final void addToMap() {
		List<OverlayOptions> options = getOverlayOptions();
		// A null map or null options draws nothing and leaves the list as it is.
		if (mBaiduMap == null || options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			// Nothing here clears the list, so a second call adds every option again and appends
			// the new overlays after the old ones.
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/**
	 * Moves the map over the box around the group's markers.
	 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			// Only markers count toward the box; polylines and other overlays add no points.
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			}
		}
		LatLngBounds bounds = builder.build();
		if (mBaiduMap != null && bounds != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
}
