// Stand-in for com.baidu.mapapi.search.poi.PoiDetailSearchOption of the Baidu search SDK (no
// public registry serves it).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
