/*
 * Parses an HTTP response body as JSON and reads its return_code and return_msg fields. If parsing
 * throws, the object stays null, the code stays at ERROR_CODE_UNKNOWN and the message stays at the
 * default network-error text.
 */
package com.selrito.androidtv.utility;

import android.content.Context;
import android.util.Log;

import com.syvivel.leisureTime.R;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class JsonResponseHandler 
{
	/**
	 * Codes 0 and below are local states; codes of 40001 and above are compared against
	 * return_code values sent by the server.
	 */
	public static final int ERROR_CODE_SUCCESS              =0;
	public static final int ERROR_CODE_BUSY					=-1;
	public static final int ERROR_CODE_UNKNOWN				=-2;
	public static final int ERROR_CODE_IP					=40001;
	public static final int ERROR_CODE_WRONG_ACCOUNT		=41001;
	public static final int ERROR_CODE_EXPIRE_LOGIN			=41002;
	public static final int ERROR_CODE_WRONG_OLD_PWD		=41003;
	public static final int ERROR_CODE_ORDERED				=41054;
	public static final int ERROR_CODE_CAT_NO_FOUND         =42001;
	public static final int ERROR_CODE_PRG_NO_FOUND         =42002;

	private static final String TAG		    	= "ATV_JsonResponseHandler";
	private JSONObject mObject                  = null;
	private int mErroCode                       = ERROR_CODE_UNKNOWN;
	private String mMessage                     = "连接异常，请检查网络连接";

	public JsonResponseHandler(Context context, String httpResponse)
	{
		try
		{
			mObject 		= new JSONObject(httpResponse);
			mErroCode		= JsonData.getInt(mObject, "return_code", ERROR_CODE_UNKNOWN);
			// When return_msg is absent, the unknown-error string resource is formatted with the
			// parsed code.
			mMessage		= JsonData.getString(mObject, "return_msg", String.format(context.getString(R.string.error_code_unknown), mErroCode));
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}		
	}

	public int getErrorCode()
	{
		return mErroCode;
	}

	public String getMessage()
	{
		return mMessage;
	}
	
	/**
	 * Returns null when the response could not be parsed.
	 */
	public JSONObject getJsonObject()
	{
		return mObject;
	}
}
