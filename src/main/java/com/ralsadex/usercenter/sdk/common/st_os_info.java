/*
 * Describes the client environment in six strings: OS type and version, kernel version, and web,
 * java and flash info. Each has a setter and a getter that store and return the value unchanged.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_os_info {

	/**
	 * All six fields start null, so a reader gets null for anything not set first.
	 */
	private String ostype;
	private String osversion;
	private String kernelversion;
	/**
	 * These three are free-form strings; nothing here parses or checks them.
	 */
	private String webinfo;
	private String javainfo;
	private String flashinfo;
	

    public void set_ostype(String ostype)
    {
        this.ostype = ostype;
    }

    public String get_ostype()
    {
        return this.ostype;
    }


    public void set_osversion(String osversion)
    {
        this.osversion = osversion; 
    }

    public String get_osversion()
    {
        return this.osversion;
    }

    public void set_kernelversion(String kernelversion)
    {
        this.kernelversion = kernelversion;
    }

    public String get_kernelversion()
    {
        return this.kernelversion;
    }

    public void set_webinfo(String webinfo)
    {
        this.webinfo = webinfo; 
    }

    public String get_webinfo()
    {
        return this.webinfo;
    }

    public void set_javainfo(String javainfo)
    {
        this.javainfo = javainfo;
    }

    public String get_javainfo()
    {
        return this.javainfo;
    }

	public void set_flashinfo(String flashinfo)
	{
        this.flashinfo = flashinfo;
	}

    public String get_flashinfo()
	{
		return this.flashinfo;
	}
	
}
