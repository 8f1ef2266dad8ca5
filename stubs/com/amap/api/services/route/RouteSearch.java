// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch), which no public
// registry serves. It has no road network: a route is the straight line from start to target
// (through the drive query's pass-by points), its length the great-circle distance and its
// duration that length at a steady speed of the mode (walk 1.2 m/s, ride 4 m/s, drive 10 m/s).
// Answers on the main thread; like the real SDK it refuses to be made before the privacy answers.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPoiData;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedBy;

        /**
         * The mode, avoid polygons and avoid road are ignored in this stub, unlike AMap, which
         * plans the drive route by them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedByPoints == null ? Collections.emptyList() : passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        if (!ServiceSettings.isPrivacyShown() || !ServiceSettings.isPrivacyAgreed()) {
            throw new AMapException("隐私合规校验失败，请先调用ServiceSettings.updatePrivacyShow和updatePrivacyAgree");
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> line = line(query == null ? null : query.fromAndTo, query == null ? null : query.passedBy);
        DriveRouteResult result = line == null ? null : new DriveRouteResult(query.fromAndTo,
                Collections.singletonList(new DrivePath(line, 10.0)));
        mainHandler.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, code(line));
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        List<LatLonPoint> line = line(query == null ? null : query.fromAndTo, null);
        WalkRouteResult result = line == null ? null : new WalkRouteResult(query.fromAndTo,
                Collections.singletonList(new WalkPath(line, 1.2)));
        mainHandler.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(result, code(line));
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        List<LatLonPoint> line = line(query == null ? null : query.fromAndTo, null);
        RideRouteResult result = line == null ? null : new RideRouteResult(query.fromAndTo,
                Collections.singletonList(new RidePath(line, 4.0)));
        mainHandler.post(() -> {
            if (listener != null) listener.onRideRouteSearched(result, code(line));
        });
    }

    private static int code(List<LatLonPoint> line) {
        return line == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
    }

    /** Start, pass-by points and target; null when start or target is missing. */
    private static List<LatLonPoint> line(FromAndTo fromAndTo, List<LatLonPoint> passedBy) {
        if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) return null;
        List<LatLonPoint> line = new ArrayList<>();
        line.add(fromAndTo.from);
        if (passedBy != null) line.addAll(passedBy);
        line.add(fromAndTo.to);
        return line;
    }

    static float length(List<LatLonPoint> line) {
        float sum = 0;
        for (int i = 1; i < line.size(); i++) sum += LocalPoiData.distance(line.get(i - 1), line.get(i));
        return sum;
    }
}
