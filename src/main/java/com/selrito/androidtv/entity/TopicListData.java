/*
 * Parses a topic column list through a static factory that builds a new TopicListData. It reads
 * return_code, defaulting to -1000, and return_msg directly instead of calling setCommonResult. On
 * return code 0 it can cache the raw JSON through ConfigUtility, then maps column_list into
 * TopicItemData entries. Exceptions are printed, and the partly filled object is still returned.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListData extends CommonEntity {
    private ArrayList<TopicItemData> itemList = new ArrayList<TopicItemData>();

    /**
     * isCache decides whether a successful response is stored, as a whole JSON string, with
     * saveTopicList. A response with a nonzero code is never cached.
     */
    public static TopicListData paserjson(JSONObject json, boolean isCache) {
        TopicListData data = new TopicListData();

        try {
            data.setReturnCode(JsonData.getInt(json, "return_code", -1000));
            data.setReturnMsg(JsonData.getString(json, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));

            // This stays empty for a nonzero return code, so the item list becomes an empty list
            // rather than null.
            JSONArray array1 = new JSONArray();

            if (data.getReturnCode() == 0) {
                //缓存数据
                if (isCache)
                    ConfigUtility.saveTopicList(AppContext.getInstance(), json.toString());
                array1 = JsonData.getJSONArray(json, "column_list");
            }

            ArrayList<TopicItemData> item_list = new ArrayList<TopicItemData>();
            if (array1 != null) {
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject jo1 = (JSONObject) array1.get(i);
                    TopicItemData item = new TopicItemData();
                    item.setId(JsonData.getString(jo1, "id", null));
                    item.setName(JsonData.getString(jo1, "name", null));
                    item.setImageURL(JsonData.getString(jo1, "image_bg", null));
                    item.setImageBackURL(JsonData.getString(jo1, "image_back", null));
                    item_list.add(item);
                }
            }
            data.setItemList(item_list);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public ArrayList<TopicItemData> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<TopicItemData> itemList) {
        this.itemList = itemList;
    }

    /**
     * Only the static two-argument method builds a result. This inherited form returns null.
     */
    @Override
    public CommonEntity paserjson(JSONObject json) {
        return null;
    }
}
