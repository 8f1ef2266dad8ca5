/*
 * Parses a fresh-content response into FreshExpressItemData entries that hold content, id and
 * image. It also joins the content of every entry into one semicolon-separated string in
 * videoUrls. The parser never touches freshContent, which changes only through its setter.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreshExpressData extends CommonEntity
{
	private String						freshContent;

	private String						videoUrls;

	private ArrayList<FreshExpressItemData>	freshList	= new ArrayList<FreshExpressItemData>();

	@Override
	public FreshExpressData paserjson(JSONObject jsonData)
	{
		try
		{
			setCommonResult(jsonData);
			JSONArray jsonListObject = new JSONArray();
			// A nonzero return code leaves this array empty, so no entries are read.
			if (getReturnCode() == 0)
			{
				jsonListObject = JsonData.getJSONArray(jsonData,"fresh_list");

			}
			ArrayList<FreshExpressItemData> list = new ArrayList<FreshExpressItemData>();
			// Each content value is followed by a semicolon, and the last semicolon is cut off
			// below. Contents a and b build "a;b;", which becomes "a;b". A null content adds the
			// text null through string concatenation.
			String mVideoUrls="";
			if (jsonListObject != null)
			{
				for (int i = 0; i < jsonListObject.length(); i++)
				{
					JSONObject jsonVideo = (JSONObject) jsonListObject.get(i);
					FreshExpressItemData data = new FreshExpressItemData();

					data.setContent(JsonData.getString(jsonVideo,"content",null));
					data.setId(JsonData.getString(jsonVideo,"id",null));
					data.setImage(JsonData.getString(jsonVideo,"image",null));
					mVideoUrls+=data.getContent()+";";
					list.add(data);
				}
			}
			
			
			setVideoUrls(mVideoUrls.substring(0, mVideoUrls.length()-1));
			setFreshList(list);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return this;
	}

	public String getFreshContent()
	{
		return freshContent;
	}

	public void setFreshContent(String freshContent)
	{
		this.freshContent = freshContent;
	}

	public ArrayList<FreshExpressItemData> getFreshList()
	{
		return freshList;
	}

	public void setFreshList(ArrayList<FreshExpressItemData> freshList)
	{
		this.freshList = freshList;
	}

	public String getVideoUrls()
	{
		return videoUrls;
	}

	public void setVideoUrls(String videoUrls)
	{
		this.videoUrls = videoUrls;
	}

}
