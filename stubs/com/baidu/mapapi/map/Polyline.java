// Stand-in for com.baidu.mapapi.map.Polyline of the Baidu map SDK (no public registry serves it): a
// line drawn through points on a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;

    public List<LatLng> getPoints() {
        return points;
    }
}
