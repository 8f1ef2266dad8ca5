// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory of the Baidu map SDK (no public
// registry serves it).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
