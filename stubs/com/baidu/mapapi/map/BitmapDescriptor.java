// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK (no public registry
// serves it): names the drawable resource a marker is drawn with.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
