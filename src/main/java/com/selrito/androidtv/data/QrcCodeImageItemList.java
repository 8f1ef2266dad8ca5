/*
 * Collects QrcCodeImageItem entries parsed from JSON arrays; the JSON constructor reads the
 * "ali_image_list" array, and addListByJsonObject or addItem append more to the same list.
 */
package com.selrito.androidtv.data;

import android.util.Log;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrcCodeImageItemList {

    private ArrayList<QrcCodeImageItem> mItemList = new ArrayList<>();

    private static final String TAG = "QrcCodeImageItemList";

    public QrcCodeImageItemList() {
    }

    public QrcCodeImageItemList(JSONObject json) {

        addListByJsonObject(json, "ali_image_list");
    }

    /**
     * Appends rather than replaces, so calling it with several keys merges their arrays in call
     * order; a missing array adds nothing.
     */
    public void addListByJsonObject(JSONObject json, String key) {

        JSONArray jarray = JsonData.getJSONArray(json, key);
        if (null != jarray) {

            for (int i = 0; i < jarray.length(); ++i) {

                try {
                    JSONObject obj = jarray.getJSONObject(i);
                    mItemList.add(new QrcCodeImageItem(obj));
                } catch (JSONException e) {
                    // A malformed element is logged and skipped.
                    Log.e(TAG, e.toString() + ", index = " + i);
                }
            }
        }
    }

    public ArrayList<QrcCodeImageItem> getList() {
        return mItemList;
    }

    public void addItem(QrcCodeImageItem item) {
        mItemList.add(item);
    }
}
