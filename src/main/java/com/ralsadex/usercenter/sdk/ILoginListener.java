package com.ralsadex.usercenter.sdk;

/**
 * 用户登录的接口【供游戏sdk使用】
 *
 */
public interface ILoginListener {

	/**
	 * 用户登录成功
	 * @param user 用户的信息
	 */

	public void onLoginSuccess(UserInfo user);
	
	/**
	 * 用户登录失败
	 */
	
	public void onLoginFail( );
}
