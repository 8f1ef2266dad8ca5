/*
 * Holds the reply to an account-bind request, parsed from JSON text: return code and message, bind
 * message, password and an old-user flag. The static paserjson builds a new instance and fills
 * each field from its JSON key with a default, so callers read results only through the getters.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountBindData {
	
	private int returnCode;
	private String returnMsg;
	private String bindMsg;
	private String password;
	private boolean isOldUser;
	
	/**
	 * Never returns null; on bad input the return code is set to 500 and the other fields
	 * keep defaults (null strings, false) because the exception is caught before their setters run.
	 */
	public static AccountBindData paserjson(String jsonDataResult) {

		AccountBindData entity = new AccountBindData();

		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			// Input whose top-level value is not an object fails this cast, so it ends in the
			// catch block.
			JSONObject object = (JSONObject) jsonParser.nextValue();

			// A missing return_code also yields 500, so callers cannot tell it apart from a parse
			// failure.
			entity.setReturnCode(JsonData.getInt(object, "return_code", 500));
			entity.setReturnMsg(JsonData.getString(object, "return_msg", null));
			entity.setBindMsg(JsonData.getString(object, "bind_message", null));
			entity.setPassword(JsonData.getString(object, "password", null));
			// Both an absent is_old_user and a parse failure leave the flag false.
			entity.setOldUser(JsonData.getBoolean(object, "is_old_user", false));
			
		} catch (Exception e) {
			e.printStackTrace();
			entity.setReturnCode(500);
		}

		return entity;
	}
	
	
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	public String getBindMsg() {
		return bindMsg;
	}
	public void setBindMsg(String bindMsg) {
		this.bindMsg = bindMsg;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isOldUser() {
		return isOldUser;
	}
	public void setOldUser(boolean isOldUser) {
		this.isOldUser = isOldUser;
	}
	
	

}
