/*
 * Turns a searched route into map objects. The constructor converts the two endpoints once,
 * addToMap places the markers and the polyline, zoomToSpan fits the camera, and showRouteLabels
 * writes onto the end marker. Call addToMap before showRouteLabels, because only addToMap sets the
 * end marker the labels use.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

import app.poi.AMapUtil;

/**
 * 路线图层：起点、终点标记和路线折线，画在给定的地图上。
 */
public class RouteOverlay {
    protected final Context context;
    protected final AMap aMap;
    protected final Path path;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    private final int lineColor;
    protected boolean nodeIconVisible = true;
    private Marker endMarker;

    public RouteOverlay(Context context, AMap aMap, Path path, LatLonPoint start, LatLonPoint end, int lineColor) {
        this.context = context;
        this.aMap = aMap;
        this.path = path;
        // The endpoints are converted to map coordinates once here and reused by addToMap and
        // zoomToSpan.
        this.startPoint = AMapUtil.INSTANCE.toLatLng(start);
        this.endPoint = AMapUtil.INSTANCE.toLatLng(end);
        this.lineColor = lineColor;
    }

    public void setNodeIconVisible(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /** 添加起点、终点、途经节点标记和路线 */
    public void addToMap() {
        aMap.addMarker(new MarkerOptions().position(startPoint).title("起点"));
        // Kept so that showRouteLabels can later add the distance and time to this marker.
        endMarker = aMap.addMarker(new MarkerOptions().position(endPoint).title("终点"));
        List<LatLng> line = AMapUtil.INSTANCE.toLatLngList(path.getPolyline());
        if (nodeIconVisible) {
            // Starts at 1 and stops before the last index, so the polyline's first and last points
            // get no node marker; a line of two points or fewer gets none.
            for (int i = 1; i < line.size() - 1; i++) {
                aMap.addMarker(new MarkerOptions().position(line.get(i)));
            }
        }
        aMap.addPolyline(new PolylineOptions().addAll(line).color(lineColor).width(18f));
    }

    /** 移动镜头到当前的视角，使路线全部可见 */
    public void zoomToSpan() {
        LatLngBounds.Builder b = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (LatLng p : AMapUtil.INSTANCE.toLatLngList(path.getPolyline())) {
            b.include(p);
        }
        // The bounds hold both endpoints and every polyline point; 50 is the padding in pixels
        // kept around them.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    /** 在终点标记上显示路线距离和预计用时 */
    public void showRouteLabels() {
        if (endMarker == null) {
            return;
        }
        // Duration is in seconds and rounded down to whole minutes, never below 1: 600 s shows 10,
        // and 45 s shows 1.
        endMarker.setSnippet(AMapUtil.INSTANCE.formatDistance((int) path.getDistance())
                + " 约" + Math.max(1, path.getDuration() / 60) + "分钟");
        endMarker.showInfoWindow();
    }
}
