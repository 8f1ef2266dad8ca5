/*
 * Provides time strings for the SDK. The local clock is formatted as compact timestamps, a remote
 * server's HTTP Date header is read to get server time, and epoch milliseconds are converted to a
 * yyyy-MM-dd string. Each method builds its own SimpleDateFormat, so no formatter instance is
 * shared between threads.
 */
package com.ralsadex.usercenter.sdk;

import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserCenterDateUtils {

    public static String TAG = "userCenterLog...UserCenterDateUtils";

    /**
     * Uses the device clock and default time zone, and always gives 14 digits: four for the year,
     * then two each for month, day, hour, minute and second.
     */
    public  static String generateCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    /**
     * 获取当前时间
     * @return String yyyymmddhhmmss
     */
    public  static String getServerTime() {
        // This makes a blocking network round trip on the calling thread.
        Log.e(TAG, "getServerTime will get time from server----");

        String serverTime = null;
        try {
            URL url = new URL("http://203.0.113.10:8080/uc/json");
            URLConnection uc = url.openConnection();
            uc.connect(); //连接会话
            // URLConnection.getDate returns 0 when the response has no Date header. The value is
            // still formatted, and the result is the epoch instant in local time.
            long ld = uc.getDate();  //取网站日期时间
            Log.d(TAG, "getServerTime ld:" + ld);

            Date date = new Date(ld);   //转换为标准时间对象
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            serverTime = sdf.format(date);
            Log.d(TAG, "getServerTime serverTime:" + serverTime);
            // The local-clock fallback sits inside the try, so it is skipped when the connection
            // throws.
            if(serverTime==null || serverTime ==""){
                serverTime = generateCurrentTime();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Log.d(TAG, "getServerTime return-serverTime:" + serverTime);
        return serverTime;
    }

    public static String getCurDateStr() {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }
    
    /**
     * Returns a boxed Long of the current epoch milliseconds from the device clock.
     */
    public static Long getCurDateLong() {
    	Date date = new Date();
        
        return date.getTime();
    }
    
    public static String getCurDate(String time){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	// time must be decimal epoch milliseconds. A null or non-numeric string makes parseLong
    	// throw NumberFormatException, which is not caught here.
    	Date date = new Date(Long.parseLong(time));
    	Log.i(TAG, "dateFormat.format(time) = "+dateFormat.format(date));
    	return dateFormat.format(date);
    }
}
