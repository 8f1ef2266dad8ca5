/*
 * Holds a program id and two long values, timeSecond and zeroSecond, with plain accessors and no
 * logic relating them.
 */
package com.selrito.androidtv.entity;

public class HadGetScoreItem
{
	private String		program_id;

	private long	timeSecond;

	private long	zeroSecond;

	public String getProgram_id()
	{
		return program_id;
	}

	public void setProgram_id(String program_id)
	{
		this.program_id = program_id;
	}

	public long getTimeSecond()
	{
		return timeSecond;
	}

	public void setTimeSecond(long timeSecond)
	{
		this.timeSecond = timeSecond;
	}

	public long getZeroSecond()
	{
		return zeroSecond;
	}

	public void setZeroSecond(long zeroSecond)
	{
		this.zeroSecond = zeroSecond;
	}

}
