/*
 * Builds the order request and, unlike the other builders, checks each value as it is set.
 * Required fields throw IllegalArgumentException when null or empty, optional ones are skipped,
 * and most string fields have length caps. Setters are chainable and declare throws Exception, so
 * callers must handle that checked type. validate then reruns the Request's checks, the sign among
 * them.
 */
package com.selnolix.tvpay.data.builder;

import android.text.TextUtils;

public class SelnolixPayOrderBuilder extends RequestBuilder {
	public SelnolixPayOrderBuilder() {
		super();
	}

	@Override
	public boolean validate() {
		request.validateCpId();
		request.validateAppId();
		request.validateGoodsId();
		request.validateGoodsName();
		request.validatePrice();
		request.validatePayAmount();

		
		request.validateUseSelnolixUserSys();

		request.validateDistributionChannels();
		request.validateCpOrderId();
		request.validateSign();
		return true;
	}

	
	/**
	 * Optional: null or empty leaves the field as it was; over 32 characters throws.
	 */
	public SelnolixPayOrderBuilder setAndroidId(String androidId) throws Exception {
		if (TextUtils.isEmpty(androidId)) {
			return this;
		}
		if (androidId.length()>32) {
			throw new IllegalArgumentException("androidId.length() can not be greater than 32!");
		}
		request.setAndroidId(androidId);
		return this;
	}
	
	
	/**
	 * Optional like androidId, but capped at 20 characters.
	 */
	public SelnolixPayOrderBuilder setWifi_mac(String wifi_mac) throws Exception {
		if (TextUtils.isEmpty(wifi_mac)) {
			return this;
		}
		if (wifi_mac.length()>20) {
			throw new IllegalArgumentException("wifi_mac.length() can not be greater than 20!");
		}
		request.setWifi_mac(wifi_mac);
		return this;
	}
	
	/**
	 * Required: null or empty throws; 20 characters is the longest accepted, so
	 * "12345678901234567890" passes and one more character fails.
	 */
	public SelnolixPayOrderBuilder setCpId(String cpId) throws Exception {
		if (TextUtils.isEmpty(cpId)) {
			throw new IllegalArgumentException("cpId can not be null!");
		}
		if (cpId.length()>20) {
			throw new IllegalArgumentException("cpId.length() can not be greater than 20!");
		}
		request.setCpId(cpId);
		return this;
	}

	public SelnolixPayOrderBuilder setAppId(String appId) throws Exception {
		if (TextUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("appId can not be null!");
		}
		if (appId.length()>20) {
			throw new IllegalArgumentException("appId.length() can not be greater than 20!");
		}
		request.setAppId(appId);
		return this;
	}

	public SelnolixPayOrderBuilder setGoodsId(String goodsId) throws Exception {
		if (TextUtils.isEmpty(goodsId)) {
			throw new IllegalArgumentException("goodsId can not be null!");
		}
		if (goodsId.length()>20) {
			throw new IllegalArgumentException("goodsId.length() can not be greater than 20!");
		}
		request.setGoodsId(goodsId);
		return this;
	}

	public SelnolixPayOrderBuilder setGoodsName(String goodsName) throws Exception {
		if (TextUtils.isEmpty(goodsName)) {
			throw new IllegalArgumentException("goodsName can not be null!");
		}
		if (goodsName.length()>32) {
			throw new IllegalArgumentException("goodsName.length() can not be greater than 32!");
		}
		request.setGoodsName(goodsName);
		return this;
	}

	public SelnolixPayOrderBuilder setCpOrderId(String cpOrderId) throws Exception {
		if (TextUtils.isEmpty(cpOrderId)) {
			throw new IllegalArgumentException("cpOrderId can not be null!");
		}
		if (cpOrderId.length()>64) {
			throw new IllegalArgumentException("cpOrderId.length() can not be greater than 64!");
		}
		request.setCpOrderId(cpOrderId);
		return this;
	}

	/**
	 * The string is parsed only to check its range and is then stored unchanged: "12.50" parses to
	 * 12.5 and is kept as "12.50"; "abc" fails to parse and is reported as an
	 * IllegalArgumentException; "-1" and "1000000" are out of range.
	 */
	public SelnolixPayOrderBuilder setPrice(String price) throws Exception {
		if (TextUtils.isEmpty(price)) {
			throw new IllegalArgumentException("price can not be null!");
		}
		float tempPrice=0;
		try {
			tempPrice=Float.valueOf(price);
		} catch (Exception e) {
			throw new IllegalArgumentException("price must be float(6.2)");
		}
		// Zero is accepted; the upper bound is exclusive.
		if (tempPrice<0||tempPrice>=1000000) {
			throw new IllegalArgumentException("price can not be More than 999999.99 or less than 0!");
		}
		request.setPrice(price);
		return this;
	}

	public SelnolixPayOrderBuilder setPayAmount(int payAmount) throws Exception {
		// Zero and negatives are rejected, so 1 is the smallest accepted amount.
		if (payAmount<=0) {
			throw new IllegalArgumentException("payAmount can not be Less than 0!");
		}
		request.setPayAmount(payAmount);
		return this;
	}

	public int getPayAmount() {
		return request.getPayAmount();
	}
	

	

	/**
	 * Optional, up to 32 characters.
	 */
	public SelnolixPayOrderBuilder setAppUserId(String appUserId) throws Exception {
		if (TextUtils.isEmpty(appUserId)) {
			return this;
		}
		if (appUserId.length()>32) {
			throw new IllegalArgumentException("appUserId.length() can not be greater than 32!");
		}
		request.setAppUserId(appUserId);
		return this;
	}

	
	/**
	 * Required and at most 3 characters: "001" passes, "0001" throws.
	 */
	public SelnolixPayOrderBuilder setDistributionChannels(String distributionChannels) throws Exception {
		if (TextUtils.isEmpty(distributionChannels)) {
			throw new IllegalArgumentException("distributionChannels can not be null!");
		}
		if (distributionChannels.length()>3) {
			throw new IllegalArgumentException("distributionChannels.length() can not be greater than 3!");
		}
		request.setDistributionChannels(distributionChannels);
		return this;
	}

	
	
	/**
	 * Optional, up to 64 characters; the text is stored as given.
	 */
	public SelnolixPayOrderBuilder setCpPrivateInfo(String info) throws Exception {
		if (TextUtils.isEmpty(info)) {
			return this;
		}
		if (info.length()>64) {
			throw new IllegalArgumentException("CpPrivateInfo.length() can not be greater than 64!");
		}
		request.setCpPrivateInfo(info);
		return this;
	}

	

	/**
	 * Optional, up to 128 characters; only the length of the URL is checked, not its form.
	 */
	public SelnolixPayOrderBuilder setNotifyUrl(String url) throws Exception {
		if (TextUtils.isEmpty(url)) {
			return this;
		}
		if (url.length()>128) {
			throw new IllegalArgumentException("notifyUrl.length() can not be greater than 128!");
		}
		request.setNotifyUrl(url);
		return this;
	}

	

	/**
	 * Sets a sign supplied by the caller instead of computing one with sign(md5key); it must be
	 * non-empty and at most 100 characters.
	 */
	public SelnolixPayOrderBuilder setSign(String sign) throws Exception {
		if (TextUtils.isEmpty(sign)) {
			throw new IllegalArgumentException("sign can not be null!");
		}
		if (sign.length()>100) {
			throw new IllegalArgumentException("sign.length() can not be greater than 100!");
		}
		
		request.setSign(sign);
		return this;
	}


	/**
	 * A null argument fails at isEmpty with NullPointerException; only the exact strings "1" and
	 * "0" are stored, so "true" or " 1" throw.
	 */
	public SelnolixPayOrderBuilder setUseSelnolixUserSys(String isUseSelnolixUserSys) {
		if (isUseSelnolixUserSys.isEmpty()) {
			throw new IllegalArgumentException("isUseSelnolixUserSys can not be null!");
		}
		if (!"1".equals(isUseSelnolixUserSys)&&!"0".equals(isUseSelnolixUserSys))  {
			throw new IllegalArgumentException("isUseSelnolixUserSys must  be '1' or '0'!");
		}
		request.setUseSelnolixUserSys(isUseSelnolixUserSys);
		return this;
	}
}
