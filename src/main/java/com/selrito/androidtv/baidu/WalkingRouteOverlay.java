/*
 * Builds the overlay options for a walking route given to setData: a start marker, an end marker
 * and a polyline, in that order. The images come from getStartMarker and getTerminalMarker, which
 * subclasses may override, and fall back to the built-in drawables when these return null. Marker
 * clicks are never handled here.
 */
package com.selrito.androidtv.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.selrito.androidtv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a walking route on the map: a mark at its start and at its end, and the line between.
 */
public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine mRouteLine = null;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		if (mRouteLine == null) {
			return null;
		}
		// Only the start and terminal nodes of the route are used. The steps in between are not
		// read.
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// A null image from the subclass means the default start/end mark.
		BitmapDescriptor startIcon = getStartMarker();
		BitmapDescriptor endIcon = getTerminalMarker();
		options.add(new MarkerOptions().position(start)
				.icon(startIcon != null ? startIcon : BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
		options.add(new MarkerOptions().position(end)
				.icon(endIcon != null ? endIcon : BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
		// The line has exactly two points, so it is drawn straight from start to end and does not
		// follow the walked path.
		options.add(new PolylineOptions().points(Arrays.asList(start, end)));
		return options;
	}

	/**
	 * The image of the start mark; null for the default.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * The image of the end mark; null for the default.
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Always false, so a click on the route's marks is reported as not handled.
		return false;
	}
}
