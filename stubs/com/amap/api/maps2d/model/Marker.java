// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d.model.Marker), which no public registry
// serves. A marker kept by the stand-in AMap; it shows no info window.
package com.amap.api.maps2d.model;

public final class Marker {
    private final LatLng position;
    private String title;
    private String snippet;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public void showInfoWindow() { }
}
