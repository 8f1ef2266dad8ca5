// Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem), which no public registry
// serves. One point of interest of the stand-in's shop file (see LocalPoiData); fields the file
// does not hold (entrances, photos, indoor data, sub-POIs ...) stay empty.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.IndoorData;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.amap.api.services.poisearch.SubPoiItem;

import java.util.Collections;
import java.util.List;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    String typeDes = "";
    String typeCode = "";
    String tel = "";
    String provinceName = "";
    String provinceCode = "";
    String cityName = "";
    String cityCode = "";
    String adName = "";
    String adCode = "";
    String businessArea = "";
    PoiItemExtension poiExtension;
    private int distance = -1;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getTypeDes() { return typeDes; }
    public String getTypeCode() { return typeCode; }
    public String getTel() { return tel; }
    public String getProvinceName() { return provinceName; }
    public String getProvinceCode() { return provinceCode; }
    public String getCityName() { return cityName; }
    public String getCityCode() { return cityCode; }
    public String getAdName() { return adName; }
    public String getAdCode() { return adCode; }
    public String getBusinessArea() { return businessArea; }
    public PoiItemExtension getPoiExtension() { return poiExtension; }
    /** Metres from the search centre; -1 when the search had none. */
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }
    /**
     * From here down, each getter gives a fixed empty string, null, false or empty list whatever
     * point it is called on, while the SDK's PoiItem returns what the search response held for
     * that point.
     */
    public String getDirection() { return ""; }
    public LatLonPoint getEnter() { return null; }
    public LatLonPoint getExit() { return null; }
    public String getWebsite() { return ""; }
    public String getPostcode() { return ""; }
    public String getEmail() { return ""; }
    public boolean isIndoorMap() { return false; }
    public String getParkingType() { return ""; }
    public String getShopID() { return ""; }
    public List<SubPoiItem> getSubPois() { return Collections.emptyList(); }
    public IndoorData getIndoorData() { return null; }
    public List<?> getPhotos() { return Collections.emptyList(); }

    @Override
    public String toString() {
        return title;
    }
}
