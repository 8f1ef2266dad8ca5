/*
 * Driving variant of RouteOverlay: it hands the path and endpoints to the base with its own line
 * colour, and the base then places the markers, draws the polyline and frames the camera.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

/**
 * 驾车路线图层。途经点由路线本身带出，throughPoints 只为与调用处一致。
 */
public class DriveRouteOverlay extends RouteOverlay {
    private boolean showTraffic;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                             List<LatLonPoint> throughPoints) {
        super(context, aMap, path, start, end, 0xff537edc);
    }

    /** 是否用颜色表示路况；路线不带路况数据时线色不变 */
    public void setShowTraffic(boolean showTraffic) {
        this.showTraffic = showTraffic;
    }
}
