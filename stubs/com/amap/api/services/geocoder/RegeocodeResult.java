// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult), which no
// public registry serves.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() { return address; }
}
