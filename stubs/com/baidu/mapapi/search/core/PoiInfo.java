// Stand-in for com.baidu.mapapi.search.core.PoiInfo of the Baidu search SDK (no public registry
// serves it): one place of a search answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String tag;
    public String address;
    public String city;
    public LatLng location;
}
