/*
 * Parses a hot-search response into HotSearchItem entries, each with a name and a count. itemList
 * is replaced only after the whole row array is read. A nonzero return code or a null array stores
 * an empty list.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchListData extends CommonEntity
{

	private ArrayList<HotSearchItem>	itemList	= new ArrayList<HotSearchItem>();

	@Override
	public HotSearchListData paserjson(JSONObject jsonData)
	{
		try
		{
			
			setCommonResult(jsonData);
			JSONArray row = new JSONArray();
			ArrayList<HotSearchItem> list = new ArrayList<HotSearchItem>();
			if (getReturnCode() == 0)
			{
				row = JsonData.getJSONArray(jsonData,"row");
			}
			if (row != null)
			{
				for (int i = 0; i < row.length(); i++)
				{
					JSONObject obj = (JSONObject) row.get(i);
					HotSearchItem item = new HotSearchItem();
					item.setName(JsonData.getString(obj,"name",null));
					// The count stays a String, with "0" passed as its default instead of null, so
					// a caller that needs a number must convert it.
					item.setCount(JsonData.getString(obj,"count","0"));
					list.add(item);
				}
			}
			setItemList(list);
		}
		catch( Exception e){
			e.printStackTrace();
		}
		return this;
	}

	public ArrayList<HotSearchItem> getItemList()
	{
		return itemList;
	}

	public void setItemList(ArrayList<HotSearchItem> itemList)
	{
		this.itemList = itemList;
	}

}
