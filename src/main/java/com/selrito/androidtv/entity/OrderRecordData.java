/*
 * Turns an order-history reply into a list of OrderItemData. paserjson records the common result,
 * reads "order_list" only when the return code is 0 and maps each element to one item. A nonzero
 * code leaves the array empty, which yields an empty list rather than keeping old orders. An
 * exception is printed and leaves the previous list untouched.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRecordData extends CommonEntity {
    private ArrayList<OrderItemData> orderList = new ArrayList<>();

    public OrderRecordData() {
        super();
    }

    @Override public OrderRecordData paserjson(JSONObject jsonObject) { try{
        setCommonResult(jsonObject);
        JSONArray odlist = new JSONArray();
        // On a nonzero code odlist stays the empty array made above, so the loop runs zero times
        // and an empty list is stored.
        if(getReturnCode()==0) {   odlist =  JsonData.getJSONArray(jsonObject, "order_list"); }
        ArrayList<OrderItemData> items =  new ArrayList<>();
        if(odlist != null) {
            for(int i = 0; i< odlist.length(); i++){
                JSONObject orderItem = (JSONObject)odlist.get(i);
                OrderItemData orderItemData = new OrderItemData();
                orderItemData.setComment(JsonData.getString(orderItem, "comment", null));
                orderItemData.setContent(JsonData.getString(orderItem, "content", null));
                orderItemData.setId(JsonData.getString(orderItem, "id", null));
                orderItemData.setImage(JsonData.getString(orderItem, "image", null));
                orderItemData.setItemID(JsonData.getString(orderItem, "item_id", null));
                orderItemData.setItemTime(JsonData.getInt(orderItem, "item_time", 0));
                orderItemData.setItemType(JsonData.getInt(orderItem, "item_type", 0));
                orderItemData.setOrderType(JsonData.getInt(orderItem, "order_type", 0));
                orderItemData.setPrice(JsonData.getString(orderItem, "price", null));
                orderItemData.setStatus(JsonData.getInt(orderItem, "status", 0));
                // Both timestamps pass through CommonUtility.dateTimeFormat before being stored,
                // so items hold the formatted form, not the raw server string.
                orderItemData.setTimeAdded(CommonUtility.dateTimeFormat(JsonData.getString(orderItem, "time_add", null)));
                String finishtime =  CommonUtility.dateTimeFormat(JsonData.getString(orderItem, "time_finish", null));
                orderItemData.setTimeFinish(finishtime);
                // The expiry flag is computed from the already formatted finish time, so it
                // depends on isOutOfDate accepting that format.
                orderItemData.setOutofDate(CommonUtility.isOutOfDate(finishtime));
                // A missing channel id falls back to the string "1999" and a missing channel type
                // to 1, unlike the other fields' null or 0.
                orderItemData.setChannelID(JsonData.getString(orderItem, "channel_id", "1999"));
                orderItemData.setChannelType(JsonData.getInt(orderItem, "channel_type", 1));
                orderItemData.setSalesDesc(JsonData.getString(orderItem, "sale_description", null));
                items.add(orderItemData);
            }
        }
        setOrderList(items);
    }catch(Exception ex) {ex.printStackTrace();}
        return this;
    }

    public ArrayList<OrderItemData> getOrderList() { return orderList; }

    public void setOrderList(final ArrayList<OrderItemData> _orderlist) { this.orderList = _orderlist; }
}
