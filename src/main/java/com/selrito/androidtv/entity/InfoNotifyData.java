package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parsed result of a notice list response; hasUnreadNotify and unreadCount are derived from the
 * same is_read flags, so they stay consistent only when set by the parser.
 */
public class InfoNotifyData extends CommonEntity {
	private ArrayList<InfoNotifyItemData> notifyList = new ArrayList<InfoNotifyItemData>();
	// 是否有新通知
	private boolean hasUnreadNotify = false;
	// 未读消息数量
	private int unreadCount;
	
	/**
	 * Never throws: any parse or cast failure is printed and the partly filled object is returned,
	 * so callers must check the return code and tolerate an empty list.
	 */
	public static InfoNotifyData paserjson_2(String jsonDataResult) {
		InfoNotifyData infoData = new InfoNotifyData();
		JSONTokener jsonParser;
		try {
			jsonParser = new JSONTokener(jsonDataResult);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			infoData.setReturnCode(JsonData.getInt(person, "return_code", 500));
			infoData.setReturnMsg(JsonData.getString(person, "return_msg", null));
			JSONArray ja = new JSONArray();
			// On a nonzero return code the list stays empty rather than null, so the loop runs
			// zero times and unreadCount is still set to 0.
			if (infoData.getReturnCode() == 0) {
				ja = JsonData.getJSONArray(person, "notice_list");
			}
			ArrayList<InfoNotifyItemData> itemList = new ArrayList<InfoNotifyItemData>();
			InfoNotifyItemData item;
			if (ja != null) {
				JSONObject items = null;
				int unReadCount = 0;
				for (int i = 0; i < ja.length(); i++) {
					item = new InfoNotifyItemData();
					items = (JSONObject) ja.get(i);
					item.setId(JsonData.getString(items, "id", null));
					item.setName(JsonData.getString(items, "name", null));
					item.setMessage(JsonData.getString(items, "message", null));
					// A missing is_read counts as read (default 1); only an explicit 0 is unread.
					// For example flags 0, 1, 0 give unreadCount 2.
					if(JsonData.getInt(items, "is_read", 1) == 0){
						unReadCount++;
					}
					item.setReaded(JsonData.getInt(items, "is_read", 1) == 0 ? false : true);
					if(item.isReaded() == false){
						//有未读消息
						infoData.setHasUnreadNotify(true);
					}
					itemList.add(item);
				}
				infoData.setUnreadCount(unReadCount);
			}
			infoData.setNotifyList(itemList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoData;
	}

	public static CommonEntity paserjson(String jsonDataResult){
		return paserjson_2(jsonDataResult);
	}

	public ArrayList<InfoNotifyItemData> getNotifyList() {
		return notifyList;
	}

	public void setNotifyList(ArrayList<InfoNotifyItemData> notifyList) {
		this.notifyList = notifyList;
	}

	public boolean isHasUnreadNotify() {
		return hasUnreadNotify;
	}

	public void setHasUnreadNotify(boolean hasUnreadNotify) {
		this.hasUnreadNotify = hasUnreadNotify;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	
	
}
