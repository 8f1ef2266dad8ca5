// Stand-in for com.baidu.mapapi.map.Marker of the Baidu map SDK (no public registry serves it): a
// point marked on a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
