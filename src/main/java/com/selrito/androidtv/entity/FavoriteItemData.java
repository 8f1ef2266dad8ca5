/*
 * Holds one favorite program as strings: its id, name, image, source column id and a time.
 * FavoriteData.paserjson fills those five. lastPlayTime is not read there and changes only through
 * its own setter.
 */
package com.selrito.androidtv.entity;

public class FavoriteItemData
{
	private String	programID;
	private String	time;
	private String	programName;
	private String	programImage;
	private String	fromColumnId;
	/**
	 * This stays null after a favorites response is parsed, since only setLastPlayTime writes it.
	 */
	private String  lastPlayTime;
	
	public String getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(String lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public String getProgramID()
	{
		return programID;
	}

	public void setProgramID(String programID)
	{
		this.programID = programID;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getProgramImage()
	{
		return programImage;
	}

	public void setProgramImage(String programImage)
	{
		this.programImage = programImage;
	}

	public String getProgramName()
	{
		return programName;
	}

	public void setProgramName(String programName)
	{
		this.programName = programName;
	}

	public String getFromColumnId()
	{
		return fromColumnId;
	}

	public void setFromColumnId(String fromColumnId)
	{
		this.fromColumnId = fromColumnId;
	}

}
