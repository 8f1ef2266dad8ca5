/*
 * Builds the goods-list request: chainable setters copy values into the inherited Request without
 * checking them, and getters read some back. Presence and range rules are left to validate, which
 * delegates to the Request's own checks, and sign stores a signature computed over the request
 * data.
 */
package com.selnolix.tvpay.data.builder;

import com.selnolix.tvpay.utils.Signature;

import java.util.Map;

public class SelnolixPayGoodsBuilder extends RequestBuilder {

	public SelnolixPayGoodsBuilder() {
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
		request.validateDistributionChannels();
		
		request.validateUseSelnolixUserSys();
		return true;
	}

	public SelnolixPayGoodsBuilder setCpId(String cpId) {
		request.setCpId(cpId);
		return this;
	}
	public SelnolixPayGoodsBuilder setAppId(String appId) {
		request.setAppId(appId);
		return this;
	}
	
	
	public SelnolixPayGoodsBuilder setGoodsId(String goodsId) {
		request.setGoodsId(goodsId);
		return this;
	}
	
	
	public SelnolixPayGoodsBuilder setGoodsName(String goodsName) {
		request.setGoodsName(goodsName);
		return this;
	}
	public String getGoodsName() {
		return request.getGoodsName();
	}
	
	/**
	 * Unlike the order builder, the price string is stored without parsing or a range check.
	 */
	public SelnolixPayGoodsBuilder setPrice(String price) {
		request.setPrice(price);
		return this;
	}
	
	public SelnolixPayGoodsBuilder setPayAmount(int payAmount) {
		request.setPayAmount(payAmount);
		return this;
	}
	public int getPayAmount() {
		return request.getPayAmount();
	}
	
	
	public SelnolixPayGoodsBuilder setDistributionChannels(String distributionChannels) {
		request.setDistributionChannels(distributionChannels);
		return this;
	}
	public String getDistributionChannels() {
		return request.getDistributionChannels();
	}
	public String getAndroidId() {
		return request.getAndroidId();
	}
	public SelnolixPayGoodsBuilder setAndroidId(String androidId) {
		request.setAndroidId(androidId);
		return this;
	}
	
	public String getWifi_mac() {
		return request.getWifi_mac();
	}
	public SelnolixPayGoodsBuilder setWifi_mac(String wifi_mac) {
		request.setWifi_mac(wifi_mac);
		return this;
	}
	
	
	@Override
	public void sign(String md5key) {
		Map<String, String> params = request.getRequestData();
		String sign = Signature.doSign(params, md5key, "UTF-8");
		request.setSign(sign);
	}

}
