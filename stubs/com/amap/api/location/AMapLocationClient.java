// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient), which no public
// registry serves. It has no positioning of its own: asking the device's last known location
// through android.location, it answers that fix, or error 13 (no fix) when there is none, which
// is what a TV box without GPS, Wi-Fi list or cell data gets from the real SDK. The answer is
// posted to the main thread, once per startLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        final AMapLocation answer = locate();
        mainHandler.post(() -> {
            AMapLocationListener l = listener;
            if (started && l != null) {
                l.onLocationChanged(answer);
            }
            if (option == null || option.isOnceLocation()) {
                started = false;
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
            }
        } catch (SecurityException e) {
            AMapLocation denied = new AMapLocation("lbs");
            denied.setErrorCode(12);
            denied.setErrorInfo("缺少定位权限");
            return denied;
        }
        // city, province and adCode stay empty here even with needAddress set, whereas the SDK
        // fills them from its address lookup.
        AMapLocation answer = new AMapLocation(best != null ? best.getProvider() : "lbs");
        if (best == null) {
            answer.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            answer.setErrorInfo("定位失败，未获得WIFI列表、基站信息，且GPS当前不可用");
        } else {
            // Coordinates pass on as the device gives them; the SDK instead reports fixes inside
            // China in the GCJ-02 system.
            answer.setLatitude(best.getLatitude());
            answer.setLongitude(best.getLongitude());
            answer.setTime(best.getTime());
        }
        return answer;
    }
}
