/*
 * Parses a topic response into two lists, recommended hotspot items and program items, on top of
 * the common result fields set by setCommonResult. Both arrays are read only when the return code
 * is 0. Otherwise both lists end up empty. Any exception is printed and swallowed. Afterwards, if
 * both lists are empty, the entity is forced to return code 1 with a fixed error message, so a
 * response that yields no items always reads as a failure.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfoData extends CommonEntity {
    /**
     * Starts as an empty list so the size check at the end of paserjson still works when parsing
     * throws before setRecommendList runs.
     */
    private ArrayList<HotspotItemData> indexItemList = new ArrayList<HotspotItemData>();

    private ArrayList<ProgramItemData> itemList = new ArrayList<ProgramItemData>();

    /**
     * Returns this same object. The common fields must be set first because the return code
     * decides whether either list is read.
     */
    @Override
    public TopicInfoData paserjson(JSONObject json) {

        try {
            this.setCommonResult(json);


            // These start as empty arrays, so a nonzero return code skips both loops and stores
            // empty lists.
            JSONArray array1 = new JSONArray();
            JSONArray array2 = new JSONArray();

            if (this.getReturnCode() == 0) {
                array2 = JsonData.getJSONArray(json, "program_list");
                array1 = JsonData.getJSONArray(json, "recommend_list");
            }

            ArrayList<HotspotItemData> item_list = new ArrayList<HotspotItemData>();
            // Guards against getJSONArray handing back null, which would otherwise throw on
            // length().
            if (array1 != null) {
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject jo1 = (JSONObject) array1.get(i);
                    HotspotItemData item = new HotspotItemData();
                    item.setHotspotID(JsonData.getString(jo1, "item_id", null));
                    item.setHotspotType(JsonData.getInt(jo1, "item_type", 0));
                    String image_url = JsonData.getString(jo1, "image", null);
                    item.setImageURL(image_url);
                    // An image URL that checkIsImage rejects marks the item as a video. Otherwise
                    // the video flag is left as it was.
                    if (!CommonUtility.checkIsImage(image_url)) {
                        item.setVideo(true);
                    }
                    item.setImageVertURL(JsonData.getString(jo1, "image_vert", null));
                    item.setExtName(JsonData.getString(jo1, "ext_name", null));
                    item.setRecommandUrl(JsonData.getString(jo1, "recommend_link", null));


                    item_list.add(item);
                }
            }
            // This is set before the program loop, so an exception while parsing programs still
            // leaves the recommend list in place.
            this.setRecommendList(item_list);

            ArrayList<ProgramItemData> program_list = new ArrayList<ProgramItemData>();
            if (array2 != null) {
                for (int i = 0; i < array2.length(); i++) {
                    JSONObject jo2 = (JSONObject) array2.get(i);
                    ProgramItemData item = new ProgramItemData();
                    item.setId(JsonData.getString(jo2, "item_id", null));
                    item.setName(JsonData.getString(jo2, "ext_name", null));
                    item.setItemType(JsonData.getInt(jo2, "item_type", 0));
                    // The visit counts arrive as strings and are parsed. A missing key gives "0",
                    // so the count is 0. A non-numeric value throws, is caught below, and leaves
                    // the program list unset.
                    item.setVisitNum(Integer.parseInt(JsonData.getString(jo2, "total_visit", "0")));
                    item.setVisitNumBase(Integer.parseInt(JsonData.getString(jo2, "total_visit_add", "0")));

                    item.setDescription(JsonData.getString(jo2, "description", null));
                    item.setColumnName(JsonData.getString(jo2, "column_name", null));
                    item.setFeeType(JsonData.getInt(jo2, "type", 0));
                    item.setImage(JsonData.getString(jo2, "image", null));
                    item.setImageWeb(JsonData.getString(jo2, "image_web", null));
                    item.setPositionType(JsonData.getInt(jo2, "order_type", 0));

                    item.setArrayIndex(JsonData.getInt(jo2, "order_index", 0));
                    // A flag is true only for the exact string "1". Any other value, or a missing
                    // key (default "0"), gives false. flag_hot is reused for both is_new and
                    // is_hot.
                    String flag_hot = JsonData.getString(jo2, "is_new", "0");
                    item.setNew(flag_hot.equals("1"));
                    flag_hot = JsonData.getString(jo2, "is_hot", "0");
                    item.setHot(flag_hot.equals("1"));

                    program_list.add(item);
                }

            }
            this.setProgramList(program_list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, return code 0 with both arrays empty still ends as code 1 with the error
        // message. This overwrites whatever setCommonResult stored.
        if (this.getRecommendList().size() <= 0 && this.getProgramList().size() <= 0) {
            this.setReturnCode(1);
            this.setReturnMsg("数据返回错误\n请稍后重试或联系客服人员");
        }
        return this;
    }

    public ArrayList<HotspotItemData> getRecommendList() {
        return indexItemList;
    }

    public void setRecommendList(ArrayList<HotspotItemData> indexItemList) {
        this.indexItemList = indexItemList;
    }

    public ArrayList<ProgramItemData> getProgramList() {
        return itemList;
    }

    public void setProgramList(ArrayList<ProgramItemData> itemList) {
        this.itemList = itemList;
    }

}
