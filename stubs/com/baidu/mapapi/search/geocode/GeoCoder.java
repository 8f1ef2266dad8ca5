// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder of the Baidu search SDK, which no public
// registry serves: finds an address among the cities and places of the stand-in's place file
// (com.baidu.mapapi.LocalPlaces) and answers on the main thread; an empty address is refused (false).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocalPlaces;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption o) {
        if (destroyed || o == null || o.address == null || o.address.trim().isEmpty()) return false;
        // The option's city is not used in this stub, unlike the SDK, which looks for the address
        // within that city.
        final GeoCodeResult result = new GeoCodeResult(LocalPlaces.geocode(o.address));
        mainHandler.post(() -> {
            if (listener != null) listener.onGetGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
