// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK, which no public registry
// serves. It has no positioning of its own: it answers the place the stand-in's place file
// (com.baidu.mapapi.LocalPlaces) gives for this box, or a failed fix (Double.MIN_VALUE) when the
// file names none. As in the SDK the fixes go to the registered listeners on the main thread, once
// after start() and, with a scan span of 1000 ms or more, again every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LocalPlaces;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            LatLng at = LocalPlaces.location();
            BDLocation location = at == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE)
                    : new BDLocation(at.latitude, at.longitude);
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            if (option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The point from the place file is handed on as it stands whatever coordinate type is set,
     * unlike the SDK, which returns the fix in the requested type.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        mainHandler.post(fix);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(fix);
    }
}
