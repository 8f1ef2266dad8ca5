/*
 * Holds one user's identity and session data, such as the account, login type, token, nickname,
 * avatar URL and pass-through parameters. It is a mutable bean with a login flag kept apart from
 * the other fields. Nothing is checked or derived, so the flag does not follow from whether a
 * token is set.
 */
package com.ralsadex.usercenter.sdk;

public class UserInfo {
	
	private String huan_id;
	private String login_account;
	private String login_type;
	private String user_token;
	private String user_nickname;
	private String headurl;
	private String external_params;
	
	/**
	 * The user counts as logged out until set_user_login(true) is called, whatever the other
	 * fields hold.
	 */
	private boolean isLogIn = false;
	
	public String get_huan_id() {
		return huan_id;
	}
	public void set_huan_id(String huan_id) {
		this.huan_id = huan_id;
	}
	
	public String get_login_account() {
		return login_account;
	}
	public void set_login_account(String login_account) {
		this.login_account = login_account;
	}
	public String get_user_token() {
		return user_token;
	}
	/**
	 * The argument is stored in user_token despite its parameter name, and the headurl field is
	 * left unchanged.
	 */
	public void set_user_token(String headurl) {
		this.user_token = headurl;
	}
	public String get_user_nickname() {
		return user_nickname;
	}
	public void set_user_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public void set_headurl(String headurl) {
		this.headurl = headurl;
	}
	public String get_headurl() {
		return headurl;
	}
	
	public boolean get_user_logIn(){
		return this.isLogIn;
	}
	public void set_user_login(boolean loginStatus){
		this.isLogIn = loginStatus;
	}
	
	public String get_login_type() {
		return login_type;
	}

	public void set_login_type(String login_type) {
		this.login_type = login_type;
	}

	public String get_external_params() {
		return external_params;
	}

	public void set_external_params(String external_params) {
		this.external_params = external_params;
	}
}
