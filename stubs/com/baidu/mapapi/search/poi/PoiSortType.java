// Stand-in for com.baidu.mapapi.search.poi.PoiSortType of the Baidu search SDK (no public registry
// serves it).
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
