/*
 * Holds an optional signature for order requests, which subclasses copy into the parameter object
 * they build; the sign key is added only when the value is non-empty.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.StringUtils;
import com.letv.coresdk.http.impl.LetvBaseParameter;

public class BaseOrderParameter extends LetvBaseParameter {

	private static final long serialVersionUID = -8345151114953349644L;

	private static final String SIGN = "sign";

	private String sign;

	/**
	 * Puts the sign into the caller's object and returns that same object, so subclasses can keep
	 * adding keys to it; a null param comes back as null.
	 */
	protected LetvBaseParameter combineBaseParams(LetvBaseParameter param) {
		if (param != null && !StringUtils.equalsNull(this.getSign())) {
			param.put(SIGN, this.getSign());
		}
		return param;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
