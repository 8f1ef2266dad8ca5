/*
 * Pairs a license type with its license data, both strings, each set and read through plain
 * accessors without checks.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_device_license {

	private String license_type;
	private String license_data;


    public String get_license_type()
    {
        return license_type;
    }

    public void set_license_type(String license_type)
    {
        this.license_type = license_type;
    }

    public String get_license_data()
    {
        return license_data;
    }

    public void set_license_data(String license_data)
    {
        this.license_data = license_data;
    }
}
