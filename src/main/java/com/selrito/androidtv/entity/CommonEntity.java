/*
 * Base reply holding return_code and return_msg. It can be built from JSON text by the static
 * paserjson, or filled from an already parsed JSONObject through the instance paserjson and
 * setCommonResult, which subclasses can extend.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonEntity {
	
	private int returnCode;
	private String returnMsg;
	
	public static CommonEntity paserjson(String jsonDataResult) {

		CommonEntity entity = new CommonEntity();

		try {
			JSONTokener jsonParser = new JSONTokener(jsonDataResult);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			// Here an absent return_code becomes 500, unlike the -1000 default used by
			// setCommonResult.
			entity.setReturnCode(JsonData.getInt(object, "return_code", 500));
			entity.setReturnMsg(JsonData.getString(object, "return_msg", null));

		} catch (Exception e) {
			// Errors are only logged, so the entity is returned with whatever fields were set
			// before the failure.
			e.printStackTrace();
		}

		return entity;
	}

	/** Reads the reply into this entity; subclasses read their own fields and return themselves. */
	public CommonEntity paserjson(JSONObject json) {
		setCommonResult(json);
		return this;
	}

	/** return_code (-1000 when absent) and return_msg of a reply. */
	public void setCommonResult(JSONObject json) {
		setReturnCode(JsonData.getInt(json, "return_code", -1000));
		setReturnMsg(JsonData.getString(json, "return_msg", null));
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

}
