/*
 * Builds the request parameters for creating an order. combineParams starts from a new instance
 * carrying the inherited sign, then adds the app key, the stored user name and id, the device name
 * and MAC address, the quantity, a fixed expiry, and two optional fields. Callers set number,
 * customParam and orderFrom beforehand. combineParams only reads these fields and never changes
 * them.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.SharedPreferencesManager;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.SystemUtil;
import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.tvos.intermodal.a.a;

public class CommonCreateOrderParameter extends BaseOrderParameter {

	private static final long serialVersionUID = -8345151114953349644L;

	/**
	 * Sent unchanged as payExpire in every combined parameter set.
	 */
	private static final int ORDER_EXPIRE_TIME = 10;

	private static final String MASK_ID = "maskUid";

	private static final String APP_KEY = "appKey";

	private static final String CLIENT = "client";

	private static final String USER_NAME = "userName";

	private static final String SKU_CNT = "skuCnt";

	private static final String PARAM_EXT = "paramExt";

	private static final String PAY_EXPIRE = "payExpire";

	private static final String MAC_ADDRESS = "macAddress";

	private static final String CLICK_PATH = "clickPath";

	private int number;

	private String customParam;

	private String orderFrom;

	@Override
	protected LetvBaseParameter combineParams() {
		// Values go into a new instance rather than into this one; the sign is still this
		// object's, because combineBaseParams reads this.getSign().
		LetvBaseParameter letvBaseParameter = super.combineBaseParams(new CommonCreateOrderParameter());
		letvBaseParameter.put(APP_KEY, a.d());
		// User name and id come from shared preferences and are null when nothing is stored under
		// those keys.
		letvBaseParameter.put(USER_NAME, SharedPreferencesManager.getString("user_name", null));
		letvBaseParameter.put(MASK_ID, SharedPreferencesManager.getString("user_id", null));
		letvBaseParameter.put(CLIENT, SystemUtil.getDeviceName());
		letvBaseParameter.put(MAC_ADDRESS, SystemUtil.getMacAddress());
		// quantity defaults to 1 when not set
		letvBaseParameter.put(SKU_CNT, getNumber() > 0 ? getNumber() : 1);
		// paramExt and clickPath are added only when non-empty, so the request leaves them out
		// rather than sending blanks.
		if (!StringUtils.equalsNull(getCustomParam())) {
			letvBaseParameter.put(PARAM_EXT, getCustomParam());
		}
		letvBaseParameter.put(PAY_EXPIRE, ORDER_EXPIRE_TIME);
		if (!StringUtils.equalsNull(getOrderFrom())) {
			letvBaseParameter.put(CLICK_PATH, getOrderFrom());
		}
		return letvBaseParameter;
	}

	public String getCustomParam() {
		return customParam;
	}

	public int getNumber() {
		return number;
	}

	public String getOrderFrom() {
		return orderFrom;
	}

	public void setCustomParam(String customParam) {
		this.customParam = customParam;
	}

	/**
	 * Zero or negative values are replaced at combine time; for example, -3 is sent as skuCnt 1.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}

}
