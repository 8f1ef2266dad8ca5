package com.ralsadex.usercenter.sdk;

import java.util.List;

/**
 * 获取收货地址的接口【供游戏sdk使用】
 *
 */
public interface IAddressListener {

	/**
	 * 成功获取地址
	 * @param deliveryList
	 */
	public void onGetSuccess(List<String> deliveryList);
	/**
	 * 失败获取地址
	 */
	public void onGetFail( );
	

	/**
	 * 编辑地址页面关闭
	 */
	public void onEditFinish();
}
