// Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult of the Baidu search SDK (no public
// registry serves it): the answer to a place's detail search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
