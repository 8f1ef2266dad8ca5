// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult), which no public
// registry serves. The stand-in does no forward geocoding, so none is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
