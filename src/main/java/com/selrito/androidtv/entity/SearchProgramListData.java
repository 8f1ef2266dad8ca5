/*
 * Parses a search result: "program_list" holds a total "count" and a "row" array, each of whose
 * elements becomes a SearchProgramData carrying only an ID and a thumbnail image. Count and rows
 * are read only when getReturnCode() is 0.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProgramListData extends CommonEntity{
    private ArrayList<SearchProgramData> row = new ArrayList<SearchProgramData>();
    private int count;

    @Override
    public SearchProgramListData paserjson(JSONObject jsonobj) {
        try {
            setCommonResult(jsonobj);
            // Unlike the JsonData lookups, org.json's getJSONObject throws JSONException when
            // "program_list" is missing, even for a nonzero return code, so row and count then
            // keep their earlier values.
            JSONObject Listjson = jsonobj.getJSONObject("program_list");

            JSONArray imagelist = new JSONArray();
            if(getReturnCode() == 0) {
                // count is the figure the server sent and is not checked against the number of
                // rows built below.
                setCount(JsonData.getInt(Listjson, "count", 0));
                imagelist = JsonData.getJSONArray(Listjson,"row");
            }

            ArrayList<SearchProgramData> temprow = new ArrayList<SearchProgramData>();
            if (imagelist != null) {
                for (int i = 0; i < imagelist.length(); i++) {
                    JSONObject obj = (JSONObject) imagelist.get(i);
                    SearchProgramData pd = new SearchProgramData();

                    pd.setProgramID(JsonData.getString(obj, "id", null));
                    pd.setDetailImage(JsonData.getString(obj, "image_thumb", null));

                    temprow.add(pd);
                }
            }

            setRow(temprow);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<SearchProgramData> getRow() {
        return row;
    }

    public void setRow(ArrayList<SearchProgramData> row) {
        this.row = row;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
