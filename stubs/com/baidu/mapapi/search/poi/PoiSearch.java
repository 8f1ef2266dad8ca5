// Stand-in for com.baidu.mapapi.search.poi.PoiSearch of the Baidu search SDK, which no public
// registry serves. It searches the stand-in's place file (com.baidu.mapapi.LocalPlaces): the
// keyword must occur in a place's name, tag or address; a nearby search keeps the places within
// the radius of its point (great-circle, DistanceUtil), nearest first when asked, else in file
// order; a city search keeps the places of the city, in file order; a detail search finds the
// place of the uid. As in the SDK a search without its keyword, point or city is refused (false),
// and the answer goes on the main thread to the listener set when it arrives.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        if (destroyed || o == null || o.location == null || empty(o.keyword)) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : LocalPlaces.places()) {
            if (LocalPlaces.matches(p, o.keyword) && p.location != null
                    && DistanceUtil.getDistance(o.location, p.location) <= o.radius) found.add(p);
        }
        if (o.sortType == PoiSortType.distance_from_near_to_far) {
            found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(o.location, p.location)));
        }
        return answer(page(found, o.pageNum, o.pageCapacity));
    }

    public boolean searchInCity(PoiCitySearchOption o) {
        if (destroyed || o == null || empty(o.city) || empty(o.keyword)) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : LocalPlaces.places()) {
            if (LocalPlaces.inCity(p, o.city) && LocalPlaces.matches(p, o.keyword)) found.add(p);
        }
        return answer(page(found, o.pageNum, o.pageCapacity));
    }

    public boolean searchPoiDetail(PoiDetailSearchOption o) {
        if (destroyed || o == null || empty(o.uid)) return false;
        SearchResult.ERRORNO error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        for (PoiInfo p : LocalPlaces.places()) {
            if (o.uid.equals(p.uid)) error = SearchResult.ERRORNO.NO_ERROR;
        }
        // The result holds only the error code, not the matched place's name, address or location
        // that the SDK's detail result gives.
        final PoiDetailResult result = new PoiDetailResult(error);
        mainHandler.post(() -> {
            if (listener != null) listener.onGetPoiDetailResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private boolean answer(List<PoiInfo> page) {
        final PoiResult result = new PoiResult(page);
        mainHandler.post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
        return true;
    }

    private static List<PoiInfo> page(List<PoiInfo> found, int pageNum, int pageCapacity) {
        List<PoiInfo> page = new ArrayList<>();
        for (int i = Math.max(0, pageNum) * pageCapacity; i < found.size() && page.size() < pageCapacity; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
