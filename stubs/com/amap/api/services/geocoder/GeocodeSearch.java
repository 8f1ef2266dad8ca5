// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch), which no public
// registry serves. Reverse geocoding from the stand-in's shop file (LocalPoiData): the address of
// the nearest shop within the query's radius, else no address. Answers on the main thread; like
// the real SDK it refuses to be made before the privacy answers.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPoiData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (!ServiceSettings.isPrivacyShown() || !ServiceSettings.isPrivacyAgreed()) {
            throw new AMapException("隐私合规校验失败，请先调用ServiceSettings.updatePrivacyShow和updatePrivacyAgree");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // Unlike the real SDK, which does the lookup on a worker thread, the whole search runs
        // here on the caller's thread; only the callback is posted, so it always arrives after
        // this method returns.
        int code = AMapException.CODE_AMAP_SUCCESS;
        RegeocodeResult result = null;
        if (query == null || query.getPoint() == null) {
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            PoiItem nearest = null;
            int best = Integer.MAX_VALUE;
            for (PoiItem p : LocalPoiData.all()) {
                int d = LocalPoiData.distance(query.getPoint(), p.getLatLonPoint());
                if (d <= query.getRadius() && d < best) {
                    best = d;
                    nearest = p;
                }
            }
            RegeocodeAddress address = null;
            if (nearest != null) {
                // Municipalities are named once, as the real formatted address does.
                String city = nearest.getCityName().equals(nearest.getProvinceName()) ? "" : nearest.getCityName();
                address = new RegeocodeAddress(nearest.getProvinceName() + city + nearest.getAdName() + nearest.getSnippet());
            }
            result = new RegeocodeResult(address);
        }
        final int rCode = code;
        final RegeocodeResult answer = result;
        mainHandler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(answer, rCode);
        });
    }
}
