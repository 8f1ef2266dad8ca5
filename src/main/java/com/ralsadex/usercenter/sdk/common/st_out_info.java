/*
 * Pairs an int result with an int gpid; both read 0 until their setters run.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_out_info
{
    private int result;

    private int gpid;

    public void set_result(int result)
    {
        this.result = result;
    }

    public int get_result()
    {
        return this.result;
    }

    public void set_gpid(int gpid)
    {
        this.gpid = gpid;
    }

    public int get_gpid()
    {
        return this.gpid;
    }

}
