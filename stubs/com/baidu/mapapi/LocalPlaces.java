// Part of the stand-in for the Baidu map SDK (no class of the real SDK): the small local place
// file that answers the stand-in's location, POI, geocode and route queries in place of Baidu's
// servers. It reads com/baidu/mapapi/places.json from the class path, else from stubs/ under the
// working directory, once: "location" is where the location service places this box (bd09ll),
// "cities" the geocoder's city centres, "places" the POIs (uid, name, tag, address, city, lat, lng).
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class LocalPlaces {
    private static JsonObject data;

    private LocalPlaces() {
    }

    /** The places of the file, each as a new PoiInfo. */
    public static List<PoiInfo> places() {
        List<PoiInfo> list = new ArrayList<>();
        for (JsonElement e : array("places")) {
            JsonObject o = e.getAsJsonObject();
            PoiInfo p = new PoiInfo();
            p.uid = s(o, "uid");
            p.name = s(o, "name");
            p.tag = s(o, "tag");
            p.address = s(o, "address");
            p.city = s(o, "city");
            p.location = point(o);
            list.add(p);
        }
        return list;
    }

    /** Where the location service finds this box; null when the file names no place. */
    public static LatLng location() {
        JsonElement e = load().get("location");
        return e == null || !e.isJsonObject() ? null : point(e.getAsJsonObject());
    }

    /** The centre of the city the address names (or that is named in it), else the place of that name or address. */
    public static LatLng geocode(String address) {
        if (address == null || address.trim().isEmpty()) return null;
        String a = address.trim();
        for (JsonElement e : array("cities")) {
            String name = s(e.getAsJsonObject(), "name");
            if (a.contains(name) || name.contains(a)) return point(e.getAsJsonObject());
        }
        for (PoiInfo p : places()) {
            if (a.equals(p.name) || a.equals(p.address)) return p.location;
        }
        return null;
    }

    /** Whether a city name given to a search names the place's city ("深圳" and "深圳市" alike). */
    public static boolean inCity(PoiInfo p, String city) {
        String c = city == null ? "" : city.trim();
        if (c.endsWith("市")) c = c.substring(0, c.length() - 1);
        return !c.isEmpty() && c.equals(p.city);
    }

    /** Whether the keyword occurs in the place's name, tag or address (case ignored). */
    public static boolean matches(PoiInfo p, String keyword) {
        String k = keyword.trim().toLowerCase();
        return (p.name + " " + p.tag + " " + p.address).toLowerCase().contains(k);
    }

    private static LatLng point(JsonObject o) {
        return o.has("lat") && o.has("lng") ? new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble()) : null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Iterable<JsonElement> array(String key) {
        JsonElement e = load().get(key);
        return e == null || !e.isJsonArray() ? new ArrayList<>() : e.getAsJsonArray();
    }

    private static synchronized JsonObject load() {
        if (data == null) {
            JsonObject o = new JsonObject();
            try (InputStream in = LocalPlaces.class.getResourceAsStream("/com/baidu/mapapi/places.json")) {
                String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : new String(Files.readAllBytes(Paths.get("stubs/com/baidu/mapapi/places.json")), StandardCharsets.UTF_8);
                o = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception e) {
                // No file: no location, and every query finds nothing.
            }
            data = o;
        }
        return data;
    }
}
