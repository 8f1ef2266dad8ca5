// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiItemExtension), which no
// public registry serves. Opening hours and rating of a POI.
package com.amap.api.services.poisearch;

public class PoiItemExtension {
    private final String opentime;
    private final String rating;

    public PoiItemExtension(String opentime, String rating) {
        this.opentime = opentime;
        this.rating = rating;
    }

    public String getOpentime() { return opentime; }
    public String getmRating() { return rating; }
}
