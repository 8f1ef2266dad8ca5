// Stand-in for com.baidu.mapapi.map.MarkerOptions of the Baidu map SDK (no public registry serves
// it): a marker to put on a map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay toOverlay() {
        // As in the SDK, a marker needs a position and an icon.
        if (position == null) throw new IllegalStateException("when you add marker, you must set the position");
        if (icon == null) throw new IllegalStateException("when you add marker, you must set the icon");
        Marker m = new Marker();
        m.position = position;
        m.extraInfo = extraInfo;
        return m;
    }
}
