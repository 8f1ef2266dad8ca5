// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeAddress), which no
// public registry serves. Only the formatted address.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() { return formatAddress; }
}
