/*
 * Builds the String-to-String parameter maps for user-state, balance, order and bill-record
 * requests. Device identity is kept in four static fields that getRealDeviceInfo fills from
 * SqlCommon through a ContentResolver and from EthernetDevInfo. The constructor and most static
 * builders call it first. buildGetBalanceMap, buildGetOrderMap, buildLoginMap and
 * buildGetAllRecordsMap only read what the last call stored, so one of the others must have run
 * first or their maps hold nulls. Every map holds the same charset code, VERSION, RSA sign type
 * and APP_ID, plus a client type from Methods and request-specific entries. All instances share
 * the static fields, so each refresh overwrites them for everyone.
 */
package com.ralsadex.usercenter.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.ralsadex.net.ethernet.EthernetDevInfo;
import com.ralsadex.usercenter.UserManagerActivity;
import com.ralsadex.usercenter.sdk.util.SqlCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * 天猫云屏通用MAP构造
 */
public class TCloudData
{

	/**
	 * Null until getRealDeviceInfo first runs. A null here becomes a null map value, since HashMap
	 * accepts null values.
	 */
	public static String mac = null, dnum = null, mHuanid = null, deviceId = null;

	private static String TAG = "userCenterLog...TCloudData";

	/**
	 * Loads the device identity at construction, which buildLoginMap and buildGetAllRecordsMap
	 * depend on because neither refreshes it.
	 */
	public TCloudData(Context context)
	{
		Log.i(TAG, "bulid TCloudData ...");
		getRealDeviceInfo(context);
	}

	// 用户登录
	public Map<String, String> buildLoginMap(String name)
	{
		Log.i(TAG, "buildLoginMap in ...");

		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		// The on-line value "1" is what separates this map from the logout map, which sends "0"
		// and adds a TID.
		userDataMap.put(TCloudParamKeys.USER_STATE, ServerConstants.USER_ON_LINE);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		// Log.i writes the full map, device identity included, at info level.
		Log.i(TAG, "buildLoginMap = ..." + userDataMap);
		return userDataMap;
	}

	// 用户登录
	public static Map<String, String> buildUserDataMapLogIn(Context context)
	{
		// Refreshes the identity itself, so it needs no TCloudData instance; its entries match
		// those of buildLoginMap.
		getRealDeviceInfo(context);

		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.USER_STATE, ServerConstants.USER_ON_LINE);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildUserDataMapLogIn = ..." + userDataMap);
		return userDataMap;
	}

	// 用户登出
	public static Map<String, String> buildUserDataMapLogOut(Context context)
	{
		getRealDeviceInfo(context);

		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		// Reads UserManagerActivity's static tid at call time; if that is still null, the TID
		// entry is null.
		userDataMap.put(TCloudParamKeys.TID, UserManagerActivity.tid);
		userDataMap.put(TCloudParamKeys.USER_STATE, ServerConstants.USER_OFF_LINE);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildUserDataMapLogOut = ..." + userDataMap);
		return userDataMap;
	}

	/**
	 * 获取天猫云屏信用额度、可用余额、总欠款和待还款
	 */
	public static Map<String, String> buildGetBalanceMap()
	{
		// Takes no Context and does not refresh, so the identity entries reflect the last
		// getRealDeviceInfo call, or are null if none has run.
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildGetBalanceMap = ..." + userDataMap);
		return userDataMap;
	}

	// 查询全部机器消费记录
	public Map<String, String> buildGetAllRecordsMap(Context context, int pageNum, String time_range)
	{
		Log.i(TAG, "buildGetAllRecordsMap in ...");
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);
		// time_range is passed through unchanged. pageNum becomes decimal text, for example 3
		// gives "3", with pages of RECORD_PAGE_SIZE ("16"); the identity is not refreshed here.
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);
		userDataMap.put(TCloudParamKeys.PAGE_NUMBER, Integer.toString(pageNum));
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, ServerConstants.RECORD_PAGE_SIZE);
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildGetAllRecordsMap = ..." + userDataMap);
		return userDataMap;
	}

	// 获取最新一条记录
	public Map<String, String> buildGetRecentRecordsMap(Context context)
	{
		Log.i(TAG, "buildGetRecentRecordsMap in ...");
		getRealDeviceInfo(context);
		// 时间范围为0到当前时间
		long current = Long.parseLong(Methods.getTcloudClock(context));
		String time_range = "19700000000000|" + current;
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);
		// A page size of one with no PAGE_NUMBER entry, so a single record is requested.
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, "1");
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildGetRecentRecordsMap = ..." + userDataMap);
		return userDataMap;
	}

	// 查询全部信用记录
	public static Map<String, String> buildAllCreditRecordDataMap(Context context)
	{
		Log.i(TAG, "buildAllCreditRecordDataMap in ...");
		// Refreshes the identity, then builds the same fixed-start range as
		// buildGetRecentRecordsMap.
		getRealDeviceInfo(context);

		// 时间范围为0到当前时间
		long current = Long.parseLong(Methods.getTcloudClock(context));
		String time_range = "19700000000000|" + current;

		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		// Uses ALL_BILL with no PAGE_NUMBER entry, unlike the paged builders.
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.ALL_BILL);
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);
		// 一次获取最多1000条记录
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, "1000");
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildAllCreditRecordDataMap = ..." + userDataMap);
		return userDataMap;
	}

	// 查询TCL云信用和云付记录
	public static Map<String, String> buildCreditAndTclpayRecordDataMap(Context context, int pageNum)
	{
		Log.i(TAG, "buildCreditAndTclpayRecordDataMap in ...");
		// Refreshes the identity before building, as buildAllCreditRecordDataMap does.
		getRealDeviceInfo(context);

		// 时间范围为0到当前时间
		long current = Long.parseLong(Methods.getTcloudClock(context));
		String time_range = "19700000000000|" + current;

		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		// Sends both types as one comma-separated value, "credit,tclpay"; pageNum is paged at
		// RECORD_PAGE_SIZE, as in buildGetAllRecordsMap.
		userDataMap.put(TCloudParamKeys.BILL_TYPE, ServerConstants.CREDIT_BILL + "," + ServerConstants.TCLPAY_BILL);
		userDataMap.put(TCloudParamKeys.TIME_RANGE, time_range);
		userDataMap.put(TCloudParamKeys.PAGE_NUMBER, Integer.toString(pageNum));
		userDataMap.put(TCloudParamKeys.PAGE_SIZE, ServerConstants.RECORD_PAGE_SIZE);
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildCreditAndTclpayRecordDataMap = ..." + userDataMap);
		return userDataMap;
	}

	// 获取天猫云屏交易订单号以及金额以及商品名称等订单信息
	public static Map<String, String> buildGetOrderMap()
	{
		Log.i(TAG, "buildGetOrderMap in ...");
		// Holds only the common entries plus the identity. Like buildGetBalanceMap, it reads the
		// identity without refreshing it.
		Map<String, String> userDataMap = new HashMap<String, String>();
		userDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
		userDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
		userDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
		userDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
		userDataMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
		userDataMap.put(TCloudParamKeys.DNUM, dnum);
		userDataMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
		userDataMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
		userDataMap.put(TCloudParamKeys.MAC, mac);
		Log.i(TAG, "buildGetOrderMap = ..." + userDataMap);
		return userDataMap;
	}

	/**
	 * 通过ContentResolver从数据库读取dnum、huanid、deviceid，并获取有线网卡MAC地址
	 */
	public static void getRealDeviceInfo(Context context)
	{
		Log.i(TAG, "getRealDeviceInfo = ...");
		// Creates a fresh SqlCommon and EthernetDevInfo on each call, and all three SqlCommon
		// reads share one resolver from the Context. Each result is assigned unconditionally, so a
		// null result clears a value stored by an earlier call.
		SqlCommon sqlcommon = new SqlCommon();
		ContentResolver resolver = context.getContentResolver();
		dnum = sqlcommon.getDum(resolver);
		mHuanid = sqlcommon.getHuanid(resolver);
		deviceId = sqlcommon.getDeviceid(resolver);
		EthernetDevInfo info = new EthernetDevInfo();
		// The MAC is taken from the wired-network device info, not from the ContentResolver.
		mac = info.getMacAddress();
		Log.i(TAG, "getRealDeviceInfo ...dnum = " + dnum + " mHuanid = " + mHuanid + " deviceId = " + deviceId + " mac = " + mac);
	}

	// 对数据库中内容为空进行处理
	private static String nullProductNameMod(String product_name)
	{
		// "".equals(product_name) returns false for null instead of throwing, and the null test
		// then catches it. Both null and "" fall back to TCL_PRODUCT_NAME, while any other string
		// is returned unchanged.
		if ("".equals(product_name) || product_name == null)
		{
			product_name = ServerConstants.TCL_PRODUCT_NAME;
		}
		return product_name;
	}

	private static String nullProductDestMod(String product_desc)
	{
		// Same fallback, using TCL_PRODUCT_DEST. Only null and "" are replaced, so a single space
		// " " is returned as is.
		if ("".equals(product_desc) || product_desc == null)
		{
			product_desc = ServerConstants.TCL_PRODUCT_DEST;
		}
		return product_desc;
	}
}
