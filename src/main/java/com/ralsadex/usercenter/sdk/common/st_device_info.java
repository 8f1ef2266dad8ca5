/*
 * Collects string facts about one device: id, token, model, serial, active key, number, locale, a
 * free-form info string and MAC address. They sit behind getter and setter pairs with no checks.
 * Accessor names do not always match field names, so the pairs noted below matter when mapping
 * values.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_device_info {

	/**
	 * Every field starts null and is stored exactly as passed in.
	 */
	private String device_id;
	private String device_token;
	/**
	 * Reached through getModel and setModel.
	 */
	private String device_model;
	/**
	 * Reached through getdevserial and setdevserial.
	 */
	private String device_devserial;
	private String active_key;
	private String device_num;
	/**
	 * Reached through getlocal_info and setlocal_info.
	 */
	private String locale_info;
	/**
	 * Reached through getdevice_info and setdevice_info.
	 */
	private String devinfo;
	private String device_mac;

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
	
    public String getdevice_id() {
        return device_id;
    }

    public void setdevice_id(String device_id) {
        this.device_id = device_id;
    }
	
    public String getModel() {
        return device_model;
    }

    public void setModel(String device_model) {
        this.device_model = device_model;
    }
    
    public String getdevserial() {
        return device_devserial;
    }

    public void setdevserial(String device_devserial) {
        this.device_devserial = device_devserial;
    }
	
    public String getactive_key() {
        return active_key;
    }

    public void setactive_key(String active_key) {
        this.active_key = active_key;
    }
    
    public String getdevice_num() {
        return device_num;
    }

    public void setdevice_num(String device_num) {
        this.device_num = device_num;
    }
	
    public String getlocal_info() {
        return locale_info;
    }

    public void setlocal_info(String local_info) {
        this.locale_info = local_info;
    }
    
    public String getdevice_info() {
        return devinfo;
    }

    public void setdevice_info(String devinfo) {
        this.devinfo = devinfo;
    }
    
    public String getdevice_mac() {
        return device_mac;
    }

    public void setdevice_mac(String devmac) {
        this.device_mac = devmac;
    }
}
