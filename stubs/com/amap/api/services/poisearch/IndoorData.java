// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.IndoorData), which no public
// registry serves. Indoor-map data of a POI (the stand-in's shops have none).
package com.amap.api.services.poisearch;

public class IndoorData {
    private final String poiId;
    private final int floor;
    private final String floorName;

    public IndoorData(String poiId, int floor, String floorName) {
        this.poiId = poiId;
        this.floor = floor;
        this.floorName = floorName;
    }

    public String getPoiId() { return poiId; }
    public int getFloor() { return floor; }
    public String getFloorName() { return floorName; }
}
