/*
 * Builds the authentication request: chainable setters write the cp, app, goods and app-user ids
 * into the inherited Request, and validate runs the Request's own checks.
 */
package com.selnolix.tvpay.data.builder;

public class SelnolixPayAuthBuilder extends RequestBuilder {

	public SelnolixPayAuthBuilder() {
		super();
	}

	@Override
	public boolean validate() {
		request.validateCpId();
		request.validateAppId();
		request.validateGoodsId();
		request.validateUseSelnolixUserSys();
		return true;
	}

	public SelnolixPayAuthBuilder setCpId(String cpId) {
		request.setCpId(cpId);
		return this;
	}
	public SelnolixPayAuthBuilder setAppId(String appId) {
		request.setAppId(appId);
		return this;
	}
	
	
	public SelnolixPayAuthBuilder setGoodsId(String goodsId) {
		request.setGoodsId(goodsId);
		return this;
	}
	
	public SelnolixPayAuthBuilder setAppUserId(String appUserId) {
		request.setAppUserId(appUserId);
		return this;
	}
}
