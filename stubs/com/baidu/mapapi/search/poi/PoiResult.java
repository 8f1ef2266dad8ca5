// Stand-in for com.baidu.mapapi.search.poi.PoiResult of the Baidu search SDK (no public registry
// serves it): one page of places, or RESULT_NOT_FOUND (no list) when none matched.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    /**
     * Unlike the SDK's PoiResult, no total or page counts are kept.
     */
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        super(pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        this.pois = pois.isEmpty() ? null : pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
