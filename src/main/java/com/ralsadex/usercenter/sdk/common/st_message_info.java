/*
 * Carries one message: a sender id, an int message type, a nickname, title, content and send time.
 * All are set and read through accessor pairs with no checks.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_message_info {

	private String shuanid;
	/**
	 * Reads 0 until set_msgtype is called.
	 */
	private int msgtype;
	private String nickname;
	private String title;
	private String content;
	/**
	 * Stored as a String, so no date parsing or format check happens here.
	 */
	private String sendtime;
	
    public void set_msgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int get_msgtype() {
        return this.msgtype;
    }
	
	public void set_shuanid(String huanid) {
		this.shuanid = huanid;
	}
	
	public String get_shuanid() {
		return this.shuanid;
	
	}
	
	public void set_nickname (String nickname) {
	
        this.nickname = nickname;
	}
	public String get_nickname() {
	    
		return this.nickname;
	}
	
	public void set_title(String title) {
	
        this.title = title;
	}
	public String get_title() {
        return this.title;
	}
	
	public void set_content(String content) {
	    this.content = content;
	}

	public String get_content() {
		return this.content;
	}
	
	public void set_sendtime(String sendtime) {
	    this.sendtime = sendtime;
	}
	public String get_sendtime() {
	    return this.sendtime;
	}

}
