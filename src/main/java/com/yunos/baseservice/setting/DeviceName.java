/*
 * Reads and writes the device name kept in Settings.System under device_name, and announces each
 * change with a SYSTEM_SETTING_CHANGED broadcast. setDeviceName writes first and then broadcasts,
 * and the broadcast re-reads the stored value rather than passing the argument along.
 * getDeviceNameList only supplies fixed suggestions and is not tied to the stored value.
 */
package com.yunos.baseservice.setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class DeviceName {
    private final static String DEVICE_NAME = "device_name";
    private final static String BROADCAST_NAME = "SYSTEM_SETTING_CHANGED";
    private Context mContext;

    public DeviceName(Context context) {
        this.mContext = context;
    }

    /**
     * 
     * @return the device name;
     */
    public String getDeviceName() {
        return Settings.System.getString(mContext.getContentResolver(), DEVICE_NAME);
    }

    /**
     * 
     * @param deviceName
     * @throws Exception
     *             the message;
     */
    public void setDeviceName(String deviceName) throws Exception {
        // Only an empty string is rejected; a null name throws NullPointerException here before
        // anything is written.
        if (deviceName.length() < 1) {
            throw new Exception("deviceName is too short!");
        }
        Settings.System.putString(mContext.getContentResolver(), DEVICE_NAME, deviceName);
        sendBroadCast();
    }

    /**
     * 
     * @return the device names;
     */
    public List<String> getDeviceNameList() {
        List<String> list = new ArrayList<String>();
        // A fresh list is built on each call, so callers may modify it without affecting later
        // calls.
        String[] tempList = new String[] {"阿里TV", "主卧", "次卧", "客厅", "厨房", "办公室"};
        for (String string : tempList) {
            list.add(string);
        }
        return list;
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_NAME);
        // CHANGE_WHERE tells receivers which setting changed, and the new value travels under that
        // same key.
        intent.putExtra("CHANGE_WHERE", DEVICE_NAME);
        intent.putExtra(DEVICE_NAME,
                Settings.System.getString(mContext.getContentResolver(), DEVICE_NAME));
        mContext.sendBroadcast(intent);
    }
}
