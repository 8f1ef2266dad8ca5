// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (no public registry serves
// it): one fix; a failed fix has latitude and longitude Double.MIN_VALUE (4.9E-324), as in the SDK.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
