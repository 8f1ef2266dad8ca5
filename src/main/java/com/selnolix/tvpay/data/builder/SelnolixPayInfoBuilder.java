/*
 * Builds the info query request; validate checks only the cp id and app id, so it does not look at
 * a goods id set through setGoodsId.
 */
package com.selnolix.tvpay.data.builder;

public class SelnolixPayInfoBuilder extends RequestBuilder {

	public SelnolixPayInfoBuilder() {
		super();
	}

	@Override
	public boolean validate() {
		request.validateCpId();
		request.validateAppId();
		return true;
	}

	public SelnolixPayInfoBuilder setCpId(String cpId) {
		request.setCpId(cpId);
		return this;
	}
	public SelnolixPayInfoBuilder setAppId(String appId) {
		request.setAppId(appId);
		return this;
	}
	
	
	public SelnolixPayInfoBuilder setGoodsId(String goodsId) {
		request.setGoodsId(goodsId);
		return this;
	}
	


}
