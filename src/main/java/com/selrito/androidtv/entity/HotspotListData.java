/*
 * Parses a recommendation response for one column into HotspotItemData objects and puts them into
 * one of three lists chosen by column_id. The static paserjson creates the object, reads the
 * return code and message, optionally saves the raw JSON through ConfigUtility, and passes
 * rec_program_list to addItemList. addItemList builds the items and picks the target list. An
 * exception in either step is printed, and the partly filled object is still returned.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotspotListData extends CommonEntity
{
	private ArrayList<HotspotItemData>	hotItemList		= new ArrayList<HotspotItemData>();
	private ArrayList<HotspotItemData>	personItemList	= new ArrayList<HotspotItemData>();
	private ArrayList<HotspotItemData>	discoverItemList= new ArrayList<HotspotItemData>();

	/**
	 * When the return code is 0 and is_write is set, the whole response string is saved for
	 * column_id before any item is read, so the saved copy does not depend on the items parsing. A
	 * missing return code becomes -1000 with a fixed error message, and the list is then not read.
	 */
	public static HotspotListData paserjson(JSONObject jsonData, boolean is_write, int column_id)
	{
		HotspotListData data = new HotspotListData();
		try
		{

			JSONArray jsonListObjcet=new JSONArray();

			data.setReturnCode(JsonData.getInt(jsonData, "return_code", -1000));
			data.setReturnMsg(JsonData.getString(jsonData,"return_msg","数据返回错误\n请稍后重试或联系客服人员"));
			if (data.getReturnCode() == 0)
			{
				if (is_write)
				{
					ConfigUtility.saveHotspotList(AppContext.getInstance(), column_id, jsonData.toString());
				}
				jsonListObjcet = JsonData.getJSONArray(jsonData,"rec_program_list");
			}
			addItemList(data, jsonListObjcet, column_id);

		}
		catch( Exception e){
			e.printStackTrace();
		}
		return data;
	}

	private static void addItemList(HotspotListData data, JSONArray jsonListObjcet, int column_id)
	{

		try
		{
			ArrayList<HotspotItemData> list = new ArrayList<HotspotItemData>();
			// A null or empty array still reaches the switch, so the chosen list is replaced with
			// an empty one.
			if (jsonListObjcet != null)
			{
				for (int i = 0; i < jsonListObjcet.length(); i++)
				{
					JSONObject jsonItem = (JSONObject) jsonListObjcet.get(i);
					HotspotItemData itemData = new HotspotItemData();
					itemData.setHotspotID(JsonData.getString(jsonItem, "item_id", null));
					itemData.setHotspotType(JsonData.getInt(jsonItem, "item_type", 0));
					String imageUrl=JsonData.getString(jsonItem, "image",null);
					itemData.setImageURL(imageUrl);
					if (!CommonUtility.checkIsImage(imageUrl))
					{
						itemData.setVideo(true);
					}
					itemData.setImageVertURL(JsonData.getString(jsonItem, "image_vert", null));
					itemData.setExtName(JsonData.getString(jsonItem, "ext_name", null));
					itemData.setRecommandUrl(JsonData.getString(jsonItem, "recommend_link", null));
					itemData.setNextFocusIds(JsonData.getString(jsonItem, "next_focus_ids",""));
					itemData.setCoordinatePosition(JsonData.getString(jsonItem, "coordinate_position", ""));
					itemData.setPriority(JsonData.getInt(jsonItem, "priority", 0));
					itemData.setExt2(JsonData.getString(jsonItem, "ext2", null));
					list.add(itemData);
				}
			}

			// 按栏目ID分配：0热门、3个人中心、4发现
			switch (column_id)
			{
				// A column_id other than 0, 3 or 4 matches no case, so the built list is dropped
				// and all three lists keep their earlier values.
				case 0:
				{
					data.setHotItemList(list);
					break;
				}
				case 3:
				{
					data.setPersonItemList(list);
					break;
				}
				case 4:
				{
					data.setDiscoverItemList(list);
					break;
				}
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public ArrayList<HotspotItemData> getHotItemList()
	{
		return hotItemList;
	}

	public void setHotItemList(ArrayList<HotspotItemData> hotItemList)
	{
		this.hotItemList = hotItemList;
	}

	public ArrayList<HotspotItemData> getDiscoverItemList()
	{
		return discoverItemList;
	}

	public void setDiscoverItemList(ArrayList<HotspotItemData> discoverItemList)
	{
		this.discoverItemList = discoverItemList;
	}

	public ArrayList<HotspotItemData> getPersonItemList()
	{
		return personItemList;
	}

	public void setPersonItemList(ArrayList<HotspotItemData> personItemList)
	{
		this.personItemList = personItemList;
	}

	/**
	 * Returns this without reading jsonData; the parsing is done by the static three-argument
	 * paserjson.
	 */
	@Override
	public CommonEntity paserjson(JSONObject jsonData)
	{
		
		return this;
	}
}
