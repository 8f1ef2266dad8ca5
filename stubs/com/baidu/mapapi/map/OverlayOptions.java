// Stand-in for com.baidu.mapapi.map.OverlayOptions of the Baidu map SDK (no public registry serves
// it): the description of something to draw on a map; BaiduMap.addOverlay makes the overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay toOverlay();
}
