// Part of the stand-in for the AMap search SDK (no class of the real SDK): the small local shop
// file that answers the stand-in's POI, geocode and route queries in place of AMap's servers. It
// reads com/amap/api/services/shops.json from the class path, else from stubs/ under the working
// directory, once.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.PoiItemExtension;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalPoiData {
    private static List<JsonObject> shops;

    private LocalPoiData() {
    }

    /** The shops of the file, each as a new PoiItem (distance -1). */
    public static List<PoiItem> all() {
        // Each call builds new items, so distances set by one search never carry into another.
        List<PoiItem> items = new ArrayList<>();
        for (JsonObject o : load()) {
            PoiItem item = new PoiItem(s(o, "id"), new LatLonPoint(o.get("lat").getAsDouble(), o.get("lng").getAsDouble()),
                    s(o, "title"), s(o, "address"));
            item.typeDes = s(o, "type");
            item.typeCode = s(o, "typeCode");
            item.tel = s(o, "tel");
            item.provinceName = s(o, "province");
            item.provinceCode = s(o, "provinceCode");
            item.cityName = s(o, "city");
            item.cityCode = s(o, "cityCode");
            item.adName = s(o, "district");
            item.adCode = s(o, "adCode");
            item.businessArea = s(o, "businessArea");
            item.poiExtension = new PoiItemExtension(s(o, "opentime"), s(o, "rating"));
            items.add(item);
        }
        return items;
    }

    /** Great-circle distance in metres (the sphere of radius 6371 km). */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return (int) Math.round(2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static synchronized List<JsonObject> load() {
        if (shops == null) {
            List<JsonObject> list = new ArrayList<>();
            // Unlike the real SDK, which asks AMap's servers, answers come only from this file;
            // any read or parse error, not just a missing file, leaves the list empty for the rest
            // of the process, since shops is set either way.
            try (InputStream in = LocalPoiData.class.getResourceAsStream("/com/amap/api/services/shops.json")) {
                String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : new String(Files.readAllBytes(Paths.get("stubs/com/amap/api/services/shops.json")), StandardCharsets.UTF_8);
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                    list.add(e.getAsJsonObject());
                }
            } catch (Exception e) {
                // No file: every query finds nothing.
            }
            shops = Collections.unmodifiableList(list);
        }
        return shops;
    }
}
