/*
 * Reads lat and lng from the intent, runs a nearby POI search with the AMap SDK, and shows the
 * hits in a three-column grid. The search is asynchronous: initView only starts it, and
 * onPoiSearched then either shows the empty view or fills the list. When the coordinates cannot be
 * read, the search centres on AMapUtil's point and the lng text becomes the keywords. A click on a
 * hit opens AMapShopDetailActivity with that shop's point and distance.
 */
package com.selrito.androidtv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selrito.androidtv.mvp.adapter.AMapNearShopAdapter;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import java.util.List;

import app.common.Logger;
import app.poi.AMapUtil;

import kotlin.Unit;

/**
 * 附近门店：列出给定位置周边的门店，由近到远；点击一项打开到该门店的路线页。
 */
public final class AMapNearShopActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * The only instance, since Launcher's constructor is private.
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {}

        /**
         * lat and lng are decimal degrees as text; when either is missing or unreadable the city centre is used,
         * and lng, a category tile's keywords, picks its shops.
         */
        public final void startAMapNearShopActivity(Context context, String lat, String lng) {
            // A null context starts nothing and reports nothing.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, AMapNearShopActivity.class);
            // Both values are put as strings, even when null; initView parses them.
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            context.startActivity(intent);
        }
    }

    public final String tag = "AMapNearShopActivity";
    /** 周边搜索半径，单位米 */
    public static final int RADIUS = 50000;

    public RecyclerView shopList;
    public TextView emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap_near_shop;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        shopList = findViewById(R.id.near_shop_rv);
        emptyView = findViewById(R.id.near_shop_empty);
        shopList.setLayoutManager(new GridLayoutManager(this, 3));

        LatLonPoint center;
        // Stays empty when the coordinates parse, so the search is bounded by area alone.
        String keywords = "";
        try {
            // A missing extra comes back as null, and Double.parseDouble(null) throws
            // NullPointerException, so missing and unreadable values both reach the catch.
            // Example: lat "31.2" with lng "健身,瑜伽" fails on lng and searches around the centre
            // point.
            center = new LatLonPoint(Double.parseDouble(getIntent().getStringExtra("lat")),
                    Double.parseDouble(getIntent().getStringExtra("lng")));
        } catch (NullPointerException | NumberFormatException e) {
            center = AMapUtil.INSTANCE.getCenterPoint();
            // Find's category tiles hand on their title and keywords ("健身,瑜伽,...") in their place
            String words = getIntent().getStringExtra("lng");
            // Commas are swapped for |, the separator the query gets between keywords, so "健身,瑜伽"
            // becomes "健身|瑜伽".
            keywords = words == null ? "" : words.replace(',', '|');
        }
        Logger.debugWithTag(tag, "search " + keywords + " around " + center);

        PoiSearch.Query query = new PoiSearch.Query(keywords, "", "");
        // Only page 0 with 20 hits is ever requested, so at most 20 shops are listed.
        query.setPageSize(20);
        query.setPageNum(0);
        try {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 按距离排序
            poiSearch.setBound(new PoiSearch.SearchBound(center, RADIUS, true));
            // Returns at once; the result arrives in onPoiSearched.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            // A search that cannot be built shows the empty view straight away, with no retry.
            Logger.errorWithTag(tag, "searchPOI e=" + e);
            ExtensionUtilKt.show(emptyView);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        Logger.debugWithTag(tag, "onPoiSearched rCode=" + resultCode);
        // A code other than success, a null result and a null list all count as no shops.
        final List<PoiItem> pois = resultCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null ? poiResult.getPois() : null;
        if (pois == null || pois.isEmpty()) {
            ExtensionUtilKt.show(emptyView);
            return;
        }
        ExtensionUtilKt.gone(emptyView);
        AMapNearShopAdapter adapter = new AMapNearShopAdapter(pois);
        // The lambda keeps pois, the same list the adapter shows, so a position maps to the shop
        // that was clicked. It returns Unit.INSTANCE because the listener is a Kotlin function
        // type.
        adapter.setOnItemClickListener(position -> {
            PoiItem item = pois.get(position);
            AMapShopDetailActivity.Companion.start(this, item.getLatLonPoint(), item.getDistance());
            return Unit.INSTANCE;
        });
        shopList.setAdapter(adapter);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }
}
