/*
 * Bundles a group id, a group name and the st_user_info list that belongs to it, set and read
 * through paired accessors that do no checks.
 */
package com.ralsadex.usercenter.sdk.common;

import java.util.ArrayList;

public class fredGroup {

    private int gpid;
    private String gpname;
    private ArrayList<st_user_info> friendingroup;
    
    public void set_friendingroup(ArrayList<st_user_info> fredingroup) 
    {   
    	// Keeps the caller's list itself rather than a copy, so later changes to that list show
    	// through get_friendingroup.
    	this.friendingroup = fredingroup;
    } 
     public ArrayList<st_user_info> get_friendingroup() {
     
         return this.friendingroup;
    } 

    public void set_gpid(int gpid) {
    
      this.gpid = gpid;
    }
    public int get_gpid() {
    
        return this.gpid;

    }

    public void set_gpname(String gpname) {
        this.gpname = gpname;
    }
    public String get_gpname() {
        return this.gpname;
    }

}
