/*
 * Holds three int settings, regable, bindable and unbindusable, each set and read through its own
 * accessor pair.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_device_config_info {

	/**
	 * Int fields read 0 until their setter runs, so a fresh instance reports 0 for all three.
	 */
	private int regable;
	private int bindable;
    private int unbindusable;

    
    public void set_regable(int regable)
    {
        this.regable = regable;
    }

    public int get_regable()
    {
        return this.regable;
    }


    public void set_bindable(int bindable)
    {
        this.bindable = bindable;
    }

    public int get_bindable()
    {
        return this.bindable;
    }

    public void set_unbindusable(int unbindusable)
    {
        this.unbindusable = unbindusable;
    }

    public int get_unbindusable()
    {
        return this.unbindusable;
    }

}
