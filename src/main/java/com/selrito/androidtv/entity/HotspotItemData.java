/*
 * Holds one recommended item: its id and type, horizontal and vertical image URLs, an ext_name
 * value, a link, next_focus_ids, a coordinate position, a priority, ext2 and a video flag.
 * HotspotListData fills it from one element of rec_program_list. The class itself has only
 * accessors.
 */
package com.selrito.androidtv.entity;

public class HotspotItemData
{
	private String	hotspotID;
	private int		hotspotType;
	private String	imageURL;
	private String	extName;
	/**
	 * HotspotListData stores the recommend_link value here through setRecommandUrl.
	 */
	private String	recommandUrl;
	private String	recommendLink;
	private String	imageVertURL;
	/**
	 * HotspotListData passes "" as the default for this field and for nextFocusIds, so both are
	 * empty rather than null when the key is absent.
	 */
	private String	coordinatePosition;
	private String	nextFocusIds;
	/**
	 * HotspotListData sets this to true when CommonUtility.checkIsImage rejects the image URL;
	 * otherwise it stays false.
	 */
	private boolean	isVideo;
	private String	ext2;
	/**
	 * This is read from priority with 0 as the default, and nothing in this class orders items by
	 * it.
	 */
	private int		priority;

	public int getHotspotType()
	{
		return hotspotType;
	}

	public void setHotspotType(int hotspotType)
	{
		this.hotspotType = hotspotType;
	}

	public String getHotspotID()
	{
		return hotspotID;
	}

	public void setHotspotID(String hotspotID)
	{
		this.hotspotID = hotspotID;
	}

	public String getImageURL()
	{
		return imageURL;
	}

	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

	public String getExtName()
	{
		return extName;
	}

	public void setExtName(String extName)
	{
		this.extName = extName;
	}

	public String getRecommandUrl()
	{
		return recommandUrl;
	}

	public void setRecommandUrl(String recommandUrl)
	{
		this.recommandUrl = recommandUrl;
	}

	public String getRecommendLink()
	{
		return recommendLink;
	}

	public void setRecommendLink(String recommendLink)
	{
		this.recommendLink = recommendLink;
	}

	public String getImageVertURL()
	{
		return imageVertURL;
	}

	public void setImageVertURL(String imageVertURL)
	{
		this.imageVertURL = imageVertURL;
	}

	public String getCoordinatePosition()
	{
		return coordinatePosition;
	}

	public void setCoordinatePosition(String coordinatePosition)
	{
		this.coordinatePosition = coordinatePosition;
	}

	public String getNextFocusIds()
	{
		return nextFocusIds;
	}

	public void setNextFocusIds(String nextFocusIds)
	{
		this.nextFocusIds = nextFocusIds;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public boolean isVideo()
	{
		return isVideo;
	}

	public void setVideo(boolean isVideo)
	{
		this.isVideo = isVideo;
	}

	public String getExt2()
	{
		return ext2;
	}

	public void setExt2(String ext2)
	{
		this.ext2 = ext2;
	}

}
