/*
 * Cycling variant of RouteOverlay that only fixes the line colour; the markers, polyline, camera
 * and labels all come from the base.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;

/**
 * 骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {
    public RideRouteOverlay(Context context, AMap aMap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, path, start, end, 0xff2e7dc2);
    }
}
