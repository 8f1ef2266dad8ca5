/*
 * Turns the "play_list" array of a response into RecentItemData entries, one per element, in array
 * order. setCommonResult runs first, the array is read only when getReturnCode() is 0, and the
 * finished list replaces recentList only after the loop completes.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentRecordData extends CommonEntity {
    //------播放记录---------------
    private ArrayList<RecentItemData> recentList = new ArrayList<RecentItemData>();

    @Override
    public RecentRecordData paserjson(JSONObject jsonobj)
    {
        try {
            setCommonResult(jsonobj);

            JSONArray recentlist = new JSONArray();
            if(getReturnCode() == 0) {
               recentlist = JsonData.getJSONArray(jsonobj, "play_list");
            }
            ArrayList<RecentItemData> temppg = new ArrayList<RecentItemData>();

            if (recentlist != null) {
                for (int i = 0; i < recentlist.length(); i++) {
                    JSONObject obj = (JSONObject) recentlist.get(i);
                    RecentItemData pg = new RecentItemData();

                    pg.setProgramImage(JsonData.getString(obj, "image", null));
                    pg.setName(JsonData.getString(obj, "name", null));
                    pg.setProgramID(JsonData.getInt(obj, "program_id", 0));
                    // video_index defaults to 1 and an explicit 0 is also raised to 1, e.g. 0
                    // becomes 1 and 3 stays 3; negative values are kept as they are.
                    pg.setVideoIndex(JsonData.getInt(obj, "video_index", 1));
                    if(pg.getVideoIndex() == 0)
                        pg.setVideoIndex(1);
                    pg.setFromColumnId(JsonData.getString(obj, "from_column_id", null));
                    temppg.add(pg);
                }
            }

            setRecentList(temppg);

        }catch (Exception e)
        {
            // A non-object element or any other failure is printed, and the earlier recentList is
            // kept because the set above was never reached.
            e.printStackTrace();
        }

        return this;
    }

    public ArrayList<RecentItemData> getRecentList() {
        return recentList;
    }

    public void setRecentList(ArrayList<RecentItemData> recentList) {
        this.recentList = recentList;
    }
}
