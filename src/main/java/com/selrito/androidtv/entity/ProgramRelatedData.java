/*
 * Parses a response whose top-level "related_list" array holds recommended programs into
 * ProgramRelatedItemData entries with every field that class offers. setCommonResult runs first,
 * and the array is read only when getReturnCode() is 0; otherwise the list is replaced with an
 * empty one. Items are gathered in a temporary list and stored only after the whole array has been
 * read, so any exception leaves the earlier list in place.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramRelatedData extends CommonEntity {
    //------相关推荐---------------
    private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

    @Override
    public ProgramRelatedData paserjson(JSONObject jsonobj)
    {
        try {
            setCommonResult(jsonobj);

            JSONArray relatedlist = new JSONArray();
            if(getReturnCode() == 0) {
                relatedlist = JsonData.getJSONArray(jsonobj, "related_list");
            }
            ArrayList<ProgramRelatedItemData> temppg = new ArrayList<ProgramRelatedItemData>();

            if (relatedlist != null) {
                for (int i = 0; i < relatedlist.length(); i++) {
                    JSONObject obj = (JSONObject) relatedlist.get(i);
                    ProgramRelatedItemData pg = new ProgramRelatedItemData();

                    pg.setRelatedID(JsonData.getString(obj, "id", null));
                    pg.setRelatedName(JsonData.getString(obj, "name", null));
                    pg.setRelatedImageURL(JsonData.getString(obj, "image", null));

                    pg.setFeeType(JsonData.getInt(obj, "type", 0));
                    // Only the string "1" counts as true, so "0", "true" or an absent key (default
                    // "0") all give false.
                    pg.setNew(JsonData.getString(obj, "is_new", "0").equals("1"));
                    pg.setHot(JsonData.getString(obj, "is_hot", "0").equals("1"));
                    pg.setImageHorizontal(JsonData.getString(obj, "detail_image", null));
                    // The counts are read as strings and parsed; a non-numeric value such as
                    // "1.2k" throws NumberFormatException, which skips setRelatedList and keeps
                    // the previous list.
                    pg.setVisitNum(Integer.parseInt(JsonData.getString(obj, "total_visit", "0")));
                    pg.setVisitNumBase(Integer.parseInt(JsonData.getString(obj, "total_visit_add", "0")));
                    temppg.add(pg);
                }
            }

            setRelatedList(temppg);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<ProgramRelatedItemData> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(ArrayList<ProgramRelatedItemData> relatedList) {
        this.relatedList = relatedList;
    }
}
