// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.MapView), which no public registry serves.
// A plain view that draws no map tiles; it holds the AMap whose markers the app sets.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() { return map; }

    /**
     * Lifecycle calls do nothing here; only onDestroy acts, and it drops the markers.
     */
    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { map.clear(); }
    public void onSaveInstanceState(Bundle outState) { }
}
