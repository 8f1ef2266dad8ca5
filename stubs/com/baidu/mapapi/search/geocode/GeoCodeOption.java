// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeOption of the Baidu search SDK (no public
// registry serves it): an address to find, in a city.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
