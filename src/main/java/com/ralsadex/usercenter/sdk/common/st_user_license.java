/*
 * Pairs a user license type with its license data, both strings, each stored and returned
 * unchanged through plain accessors.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_user_license {

	private  String license_type;	
	private  String license_data;

    public void set_license_type(String license_type)
    {
        this.license_type = license_type;
    }

    public String get_license_type()
    {
               return  this.license_type;
    }
    
	public void set_license_data(String license_data)
    {
        this.license_data = license_data;
    }

    public String get_license_data()
    {
               return  this.license_data;
    }
   
}
