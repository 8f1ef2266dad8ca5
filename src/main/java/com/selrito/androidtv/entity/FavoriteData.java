/*
 * Parses a favorites response into FavoriteItemData objects, reading the program id, image, name,
 * source column id and time of each entry. favoriteList is replaced only after the whole array is
 * read. An exception partway through keeps the previous list, which starts out empty.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteData extends CommonEntity
{
	private ArrayList<FavoriteItemData>	favoriteList	= new ArrayList<FavoriteItemData>();

	@Override
	public FavoriteData paserjson(JSONObject jsonData)
	{
		try
		{
			setCommonResult(jsonData);
			JSONArray jsonListObject = new JSONArray();
			// A nonzero return code leaves the empty array in place, and a null array from
			// JsonData is skipped. Both cases store an empty list, not null.
			if (getReturnCode() == 0)
			{
				jsonListObject = JsonData.getJSONArray(jsonData,"favorite_list");
			}
			ArrayList<FavoriteItemData> list = new ArrayList<FavoriteItemData>();
			if (jsonListObject != null)
			{
				for (int i = 0; i < jsonListObject.length(); i++)
				{
					JSONObject jsonVideo = (JSONObject) jsonListObject.get(i);
					FavoriteItemData data = new FavoriteItemData();
					data.setProgramID(JsonData.getString(jsonVideo,"program_id",null));
					data.setProgramImage(JsonData.getString(jsonVideo,"program_image",null));
					data.setProgramName(JsonData.getString(jsonVideo,"program_name",null));
					data.setFromColumnId(JsonData.getString(jsonVideo,"from_column_id",null));
					data.setTime(JsonData.getString(jsonVideo,"time",null));
					list.add(data);
				}
			}
			setFavoriteList(list);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return this;
	}

	public ArrayList<FavoriteItemData> getFavoriteList()
	{
		return favoriteList;
	}

	public void setFavoriteList(ArrayList<FavoriteItemData> favoriteList)
	{
		this.favoriteList = favoriteList;
	}

}
