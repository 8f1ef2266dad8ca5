// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch), which no public
// registry serves. Keyword and nearby search over the stand-in's shop file (LocalPoiData): the
// keyword (or one of several separated by '|') and type must occur in a shop's name, type, address or business area (empty matches
// all); with a bound, shops within its radius of its centre, with their distances, nearest first
// when asked; without one, shops of the query's city (name, city code or adcode). Like the real
// SDK it refuses to be made before the privacy answers, and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPoiData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (!ServiceSettings.isPrivacyShown() || !ServiceSettings.isPrivacyAgreed()) {
            throw new AMapException("隐私合规校验失败，请先调用ServiceSettings.updatePrivacyShow和updatePrivacyAgree");
        }
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }
    public void setBound(SearchBound bound) { this.bound = bound; }

    public void searchPOIAsyn() {
        // Unlike the real SDK, the search runs synchronously here; query and bound are read now,
        // so a later setBound does not change it.
        final Query q = query;
        final SearchBound b = bound;
        final int code = q == null || (b != null && b.center == null) ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                : AMapException.CODE_AMAP_SUCCESS;
        final PoiResult result = code == AMapException.CODE_AMAP_SUCCESS ? new PoiResult(q, search(q, b)) : null;
        mainHandler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, code);
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : LocalPoiData.all()) {
            String text = p.getTitle() + " " + p.getTypeDes() + " " + p.getSnippet() + " " + p.getBusinessArea();
            boolean named = false;   // keywords separated by '|': any of them
            // Matching is local, unlike the server search: an empty keyword, or an empty part as
            // in "|a", matches every shop; split drops trailing bars; type matching stays
            // case-sensitive, and "" matches all.
            for (String k : q.keyword.split("\\|")) named |= text.toLowerCase().contains(k.trim().toLowerCase());
            if (!named || !(p.getTypeDes().contains(q.type) || p.getTypeCode().startsWith(q.type))) continue;
            if (b != null) {
                p.setDistance(LocalPoiData.distance(b.center, p.getLatLonPoint()));
                if (p.getDistance() > b.radius) continue;
            } else if (!q.city.isEmpty() && !q.city.equals(p.getCityName()) && !q.city.equals(p.getCityCode())
                    && !q.city.equals(p.getAdCode())) {
                continue;
            }
            found.add(p);
        }
        if (b != null && b.distanceSort) found.sort(Comparator.comparingInt(PoiItem::getDistance));
        // Pages count from 1; 0 is taken as the first page too.
        int from = Math.max(0, q.pageNum - 1) * Math.max(1, q.pageSize);
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && page.size() < q.pageSize; i++) page.add(found.get(i));
        return page;
    }
}
