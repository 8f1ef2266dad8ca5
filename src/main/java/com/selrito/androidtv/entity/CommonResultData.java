/*
 * Reads only the shared return code and message through setCommonResult, then returns itself.
 */
package com.selrito.androidtv.entity;

import org.json.JSONObject;

/**
 * 只有一个通用结果返回实体类
 * 
 */
public class CommonResultData extends CommonEntity {

	@Override
	public CommonResultData paserjson(JSONObject jsonData) {
		setCommonResult(jsonData);
		return this;
	}
}
