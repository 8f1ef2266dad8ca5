/*
 * Reads a cloud identifier from Android system properties by reflection, trying a second property
 * when the first returns the default "false".
 */
package com.yunos.baseservice.clouduuid;

import java.lang.reflect.Method;

public class CloudUUID {

	private static String uuid = null ;
	
	public static String getCloudUUID(){
		uuid = getSystemProperty("ro.aliyun.clouduuid", "false");
		
		if(uuid==null||uuid.equals("false")){
			uuid = getSystemProperty("ro.aliyun.forceclouduuid", "false") ;
		}
		
		return uuid ;
	}
	
	private static String getSystemProperty(String key, String defaultValue) {
		
		String value ;
		
		try {
			Class<?> spClass = Class.forName("android.os.SystemProperties");
			Method method = spClass.getMethod("get", new Class[] { String.class, String.class });
			value = (String) method.invoke(null, new Object[] { key, defaultValue });
		} catch (Exception e) {
			// Any reflection failure falls back to the default, so getCloudUUID can return the
			// string "false".
			value = defaultValue;
		}
		
		return value;
	}		

}
