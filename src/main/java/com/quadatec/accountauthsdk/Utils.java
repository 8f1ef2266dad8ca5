/*
 * Static helpers shared by the SDK. They read the signed-in account's uid and auth code from
 * another app's content provider at CONTENT_URI, check connectivity, and list the device's IPv4
 * addresses by calling hidden ConnectivityManager and LinkProperties methods through reflection.
 * The rest is lenient JSON and integer parsing that falls back to "" or 0, plus an MD5 hex digest.
 * The provider readers and getIpAddress catch every exception and return their defaults, so
 * callers get empty values instead of errors when the provider or the hidden methods are absent.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
		
	/**
	 * Returns the uid column of the last row the provider yields, since each row overwrites the
	 * previous one. Returns "" when there is no cursor, no rows, or the query throws.
	 */
	public static String getSystemUseId(Context context) {
		String uid = "";
		String[] sProjectionForSDK = new String[]{
				"uid",  
				"nick_name",  
				"letvaccount_auth_code",  
				"letvaccount_auth_appid"
		};
		Cursor cursor = null;
		try {
			// The cursor is closed in finally even when the query or a read throws.
			cursor = context.getContentResolver().query(CONTENT_URI, sProjectionForSDK, null, null, null);
			if(cursor != null)
			{
				while(cursor.moveToNext()) 
				{
					String uidcolumn = cursor.getString(cursor.getColumnIndex("uid"));
					uid = uidcolumn;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
	            cursor.close();
	         }
		}
		return uid;
	}
	
	/**
	 * Returns a two-element array of auth code and app id taken from the last row. Both elements
	 * stay null when there is no row or the query fails, so callers must check each element for
	 * null.
	 */
	public static String[] getAccountAuthCode(Context context) {
		String[] result = new String[2];
		String[] sProjectionForSDK = new String[]{
				"uid",  
				"nick_name",  
				"letvaccount_auth_code",  
				"letvaccount_auth_appid"
		};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI, sProjectionForSDK, null, null, null);
			if(cursor != null)
			{
				while(cursor.moveToNext()) 
				{
					result[0] = cursor.getString(cursor.getColumnIndex("letvaccount_auth_code"));	
					result[1] = cursor.getString(cursor.getColumnIndex("letvaccount_auth_appid"));				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
	            cursor.close();
	         }
		}
		return result;
	}
	
	/**
	 * Returns false when there is no active network; otherwise returns the active network's
	 * isAvailable flag.
	 */
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }

        return false;
   }
	
	/**
	 * Returns the first IPv4 address from getIpAddress, or "" when none was found; the runners
	 * send this as the ip request parameter.
	 */
	public static String getIpAddr(Context context) {
		List<String> result = getIpAddress(context);
		String ip = "";
		if(result != null && result.size() > 0)
			ip  = result.get(0);
		return ip;
	}
	
	/**
	 * Reaches the hidden getActiveLinkProperties and LinkProperties.getAddresses through
	 * reflection and keeps only IPv4 entries, in the order they are given. Any reflection failure
	 * returns the list built so far, which is usually empty. The unchecked cast assumes
	 * getAddresses returns a List of InetAddress.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> ipAddressList = new ArrayList<String>();
        try {
            Class<?> connectivityManagerClz = Class.forName(ConnectivityManager.class.getName());
            Method getActiveLinkPropertiesMethod = connectivityManagerClz.getDeclaredMethod("getActiveLinkProperties");
            Object linkProperties = getActiveLinkPropertiesMethod.invoke(cm);
            if (linkProperties != null) {
                Class<?> linkPropertiesClz = Class.forName("android.net.LinkProperties");
                Method getAddresses = linkPropertiesClz.getDeclaredMethod("getAddresses");
                List<InetAddress> inetAddresses = (List<InetAddress>)getAddresses.invoke(linkProperties);
                for (InetAddress inetAddr : inetAddresses) {
                    if (inetAddr instanceof Inet4Address) {
                        ipAddressList.add(inetAddr.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ipAddressList;
    }
	
	/**
	 * params must be non-null; a missing or unconvertible key yields "".
	 */
	public static String getJSONString(JSONObject params, String key) {
		String result = "";
		try {
			result = params.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns 0 for null, empty or non-numeric input, so 0 cannot be told apart from a real zero:
	 * "1" gives 1, "abc" gives 0.
	 */
	public static int safeInteger(String strValue) {
		try{
			return Integer.parseInt(strValue);
		}catch(Exception e){
			 e.printStackTrace();
			 return 0;
		}
	}

	
	/**
	 * Hashes the GBK bytes of value and writes each byte as two lowercase hex digits, high nibble
	 * first, giving 32 characters. For example, byte 0xA3 gives (b >> 4) & 0xf = 10 → 'a' and b &
	 * 0xf = 3 → '3'. Returns null on any failure, including a null value.
	 */
	public static String getMd5(String value) {
        try {
	        byte[] b = MessageDigest.getInstance("MD5").digest(value.getBytes("GBK"));
			StringBuilder sb = new StringBuilder(b.length << 1);
			for (int i = 0; i < b.length; i++) {
			    sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
			    sb.append(Character.forDigit((b[i] & 0xf), 16));
			}
			return sb.toString();
        } catch (Exception e) {
            return null;
        } 
    }
	
	private static final String AUTHORITY = "com.letv.account.userinfo";
	private static final String UID_FOR_SDK_PATH = "uid_for_sdk";
	/**
	 * This is the provider URI queried by getSystemUseId and getAccountAuthCode; the column names
	 * below match the projections those methods build locally.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + UID_FOR_SDK_PATH);	
	private static final String COLUMN_UID = "uid";
	private static final String COLUMN_NICK_NAME = "nick_name";
	private static final String COLUMN_AUTH_CODE = "letvaccount_auth_code";
	private static final String COLUMN_AUTH_SDK_APPID = "letvaccount_auth_appid";
	private static final String[] sProjectionForSDK = new String[]{
		COLUMN_UID,
		COLUMN_NICK_NAME,
		COLUMN_AUTH_CODE,
		COLUMN_AUTH_SDK_APPID
	};
	
}
