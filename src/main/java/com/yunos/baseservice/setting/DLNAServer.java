/*
 * Toggles multiscreen device-connect and pairing-code flags in system settings and, after each
 * write, broadcasts the current state of both flags plus the stored config code. start, stop and
 * setMatchCode each write one flag and then call sendBroadCast, which rereads every value from
 * settings instead of using the value just written.
 */
package com.yunos.baseservice.setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class DLNAServer {

	private static final String MULTISCREEN_INTERACTIVE_ALLOW_DEVICE_CONNECT = "multiscreeninteractive_allow_device_connect";
	private static final String MULTISCREEN_INTERACTIVE_ALLOW_PAIRING_CODE = "multiscreeninteractive_pairing_code";
	private static final String MULTISCREEN_INTERACTIVE_CONFIG_CODE = "multiscreeninteractive_config_code";
	
	private Context mContext;
	
	public DLNAServer(Context context) {
		mContext = context;		
	}	
	
	public void start(){
		//直接设置settings
		Settings.System.putInt(mContext.getContentResolver(), 
				MULTISCREEN_INTERACTIVE_ALLOW_DEVICE_CONNECT, 1);
		sendBroadCast();
	}

	public void stop(){
		Settings.System.putInt(mContext.getContentResolver(), 
				MULTISCREEN_INTERACTIVE_ALLOW_DEVICE_CONNECT, 0);
		sendBroadCast();
	}

	public void setMatchCode(boolean value){
		Settings.System.putInt(mContext.getContentResolver(), 
				MULTISCREEN_INTERACTIVE_ALLOW_PAIRING_CODE, value ? 1	: 0);
		sendBroadCast();
	}

	private void sendBroadCast(){
		//获取当前DLNA开关状态
		boolean canconnect;
		try {
			int if_allow_connect = Settings.System.getInt(mContext.getContentResolver(),
					MULTISCREEN_INTERACTIVE_ALLOW_DEVICE_CONNECT);
			// Any nonzero value counts as enabled, so a stored 2 gives true.
			canconnect = (if_allow_connect == 0) ? false : true;
		} catch (Settings.SettingNotFoundException snfe) {
			//如果上层程序从未设置过这个值的话，getInt会找不到，这里认为从未设置过的时候是false
			canconnect = false;
		}
		//获取当前匹配码开关状态
		boolean needkey;
		try {
			int if_needkey = Settings.System.getInt(mContext.getContentResolver(),
					MULTISCREEN_INTERACTIVE_ALLOW_PAIRING_CODE);
			needkey = (if_needkey == 0) ? false : true;
		} catch (Settings.SettingNotFoundException snfe) {
			// An unset pairing flag is reported as not needing a key, matching the handling of the
			// connect flag.
			needkey = false;
		}
		// This class never writes the config code; getString returns null when it is unset, and
		// that null is passed as the keycode extra.
		String keycode = Settings.System.getString(mContext.getContentResolver(),
				MULTISCREEN_INTERACTIVE_CONFIG_CODE);
		Intent intent = new Intent();
		// Receivers tell this update apart by the CHANGE_WHERE extra, which is set to
		// MSINTERACTIVE.
		intent.setAction("SYSTEM_SETTING_CHANGED");
		intent.putExtra("CHANGE_WHERE", "MSINTERACTIVE");
		intent.putExtra("canconnect", canconnect);
		intent.putExtra("needkey", needkey);
		intent.putExtra("keycode", keycode);
		mContext.sendBroadcast(intent);
	}
	
}
