/*
 * Gathers one user's data in a single Serializable object: account ids and login token, password
 * fields, profile details, login flags, avatar URLs, verification and license values, friend and
 * group fields, and a list of extra receivers. Each field has a setter that stores the value as
 * given and a getter that returns it, with no validation and no link between fields, so setting
 * one never changes another. Ints read 0 and strings read null until set; only otherreceiver
 * starts out as an empty list. Several getter names differ from their fields, so the pairs noted
 * below matter when mapping values.
 */
package com.ralsadex.usercenter.sdk.common;

import java.io.Serializable;
import java.util.ArrayList;

public class st_user_info implements Serializable
{
    /**
     * Fixed at 1L, so instances serialized earlier still deserialize while it stays unchanged. No
     * field is transient, so the password fields and the receiver list are all part of the
     * serialized form.
     */
    private static final long serialVersionUID = 1L;

    private   String user_id;  // 外部连接使用的帐号  
	private	  String user_token;//用户登陆令牌
	private   String user_pwd; //用户密码 
	private   String user_email; //用户邮箱
    private   String user_nickname; //用户呢称
	private   String user_realname; //用户真实姓名
	private   String user_birthday; //用户生日
	private   String user_mobile;//用户手机号
    private   String user_telephone;//用户电话
	private   String user_personid; //用户身份
	private   String user_realAddress;//用户地址
	/**
	 * A plain string kept apart from verifycode below; each has its own accessors, and setting one
	 * leaves the other as it was.
	 */
	private   String user_mobileVerifyCode;
	private   String user_sign;//用户签名
	
	private   String huan_id; //用户gmid
	
	private   String login_src; //用户登陆地址 

	private   String register_src; //用户注册地址
    
	private   int avatarid; //用户头像ID

	private   int gender; //用户性别 
	/**
	 * Any int is accepted and returned unchanged; it reads 0 until set_user_pwd_type runs.
	 */
	private   int user_pwd_type;
	private   int auto_login;   //返回用户是否用本 操作系统自动登陆
	private   int login_status; //用户登陆状态 --当前的登陆状态
	private   int hold_huan_id; //返回是否保存了huanid
	private   int hold_pwd;    //返回是否保存了帐号密码
	private   int login_type;  //登陆类型 --HUANID/TCLID
	private   String login_put;//登陆输入的帐号/huanid
	private   String user_logname;//用户登陆时的用户名

	private   String headurl;// 用户头像路径
	/**
	 * These three sit beside headurl and are set one by one; nothing keeps the four URLs
	 * consistent with each other or with avatarid.
	 */
	private   String halfurl;
	private   String fullurl; 
	private   String avatarurl; 

	private   String          oldpwd;  //旧密码
	private   String          newpwd;  //新密码
	                                                                                                  
	//缺省登陆帐号 
	private   String          default_login;                                                        


	private   int 			  user_role; //用户权限角色

	private   String          license_type;  // 存放密保信息
	private   String          verifycode;	// 存放获取的验证码
	private   String          tid;			// 存放获取的tid

	/**
	 * pwdq and pwda are plain strings with their own accessors; nothing here compares or hashes
	 * them.
	 */
	private   String          pwdq;                                                          
	private   String          pwda;                                                          
												   
	/**
	 * fredq and freda follow the same pattern, read and written by get_fredq/set_fredq and
	 * get_freda/set_freda.
	 */
	private   String          fredq;                                                         
	private   String          freda;
	private   int             fredauth; //好友认证 是否需要认证
	private   int             fredtype; //好友分类ID

	private   String          fredmsg;    //认证消息                                                        

	/**
	 * fredname is a string separate from user_nickname and gpname, and each is set on its own.
	 */
	private   String          fredname;
	/**
	 * Any int is stored as given; it reads 0 until set_reply is called.
	 */
	private   int             reply;

	private   int             gpid;
	private   String          gpname;

	/**
	 * The only field set on construction, so get_receiver returns an empty list rather than null
	 * until set_receiver runs. Passing null to set_receiver replaces it with null.
	 */
	private   ArrayList<String> otherreceiver = new ArrayList<>();

    /**
     * Any int is stored; nothing here checks it against a set of known roles.
     */
    public void set_user_role(int userrole)
    {
        this.user_role = userrole;
    }

    public int get_user_role()
    {
        return this.user_role;
    }

    public void set_gpid(int gpid)
    {
        this.gpid = gpid;
    }

    /**
     * Returns gpid, the value written by set_gpid; it is the only getter for that field in this
     * class.
     */
    public int get_pid()
    {
        return this.gpid;
    }

    public void set_gpname(String gpname)
    {
        this.gpname = gpname;
    }

    public String get_gpname()
    {
        return this.gpname;
    }

    public String get_user_id()
    {
        return this.user_id;
    }

    public void set_user_id(String user_id)
    {
        this.user_id = user_id;
    }

    /**
     * hold_huan_id is a separate int flag, so setting huan_id does not change it.
     */
    public String get_huan_id()
    {
        return this.huan_id;
    }

    public void set_huan_id(String huan_id)
    {
        this.huan_id = huan_id;
    }

    public int get_user_pwd_type()
    {
        return this.user_pwd_type;
    }

    public void set_user_pwd_type(int user_pwd_type)
    {
        this.user_pwd_type = user_pwd_type;
    }

    public int get_login_status()
    {
        return this.login_status;
    }

    public void set_login_status(int login_status)
    {
        this.login_status = login_status;
    }

    public int get_fredtype()
    {
        return this.fredtype;
    }

    public void set_fredtype(int fredtype)
    {
        this.fredtype = fredtype;
    }

    public int get_hold_pwd()
    {
        return this.hold_pwd;
    }

    /**
     * Setting this flag does not touch user_pwd; the two are kept independently.
     */
    public void set_hold_pwd(int hold_pwd)
    {
        this.hold_pwd = hold_pwd;
    }

    public int get_auto_login()
    {
        return this.auto_login;
    }

    public void set_auto_login(int auto_login)
    {
        this.auto_login = auto_login;
    }

    public int get_hold_huan_id()
    {
        return this.hold_huan_id;
    }

    public void set_hold_huan_id(int hold_huan_id)
    {
        this.hold_huan_id = hold_huan_id;
    }

    public String get_user_token()
    {
        return this.user_token;
    }

    public void set_user_token(String user_token)
    {
        // The token is stored as given, with no expiry or format check here.
        this.user_token = user_token;
    }

    public String get_user_pwd()
    {
        return this.user_pwd;
    }

    public void set_user_pwd(String user_pwd)
    {
        // Stores the password string exactly as passed; nothing here hashes or clears it, and it
        // is written out when the object is serialized.
        this.user_pwd = user_pwd;
    }

    public String get_user_telephone()
    {
        return this.user_telephone;
    }

    public void set_user_telephone(String user_telephone)
    {
        this.user_telephone = user_telephone;
    }

    public String get_user_nickname()
    {
        return this.user_nickname;
    }

    public void set_user_nickname(String user_nickname)
    {
        this.user_nickname = user_nickname;
    }

    public String get_user_realname()
    {
        return this.user_realname;
    }

    public void set_user_realname(String user_realname)
    {
        this.user_realname = user_realname;
    }

    public String get_user_email()
    {
        return this.user_email;
    }

    public void set_user_email(String user_email)
    {
        this.user_email = user_email;
    }

    public String get_user_birthday()
    {
        return this.user_birthday;
    }

    public void set_user_birthday(String user_birthday)
    {
        this.user_birthday = user_birthday;
    }

    public String get_user_realAddress()
    {
        return this.user_realAddress;
    }

    public void set_user_realAddress(String user_realAddress)
    {
        this.user_realAddress = user_realAddress;
    }

    public String get_user_mobileVerifyCode()
    {
        return this.user_mobileVerifyCode;
    }

    public void set_user_mobileVerifyCode(String user_mobileVerifyCode)
    {
        this.user_mobileVerifyCode = user_mobileVerifyCode;
    }

    public String get_license_type()
    {
        return this.license_type;
    }

    /**
     * Holds only the type string; st_user_license keeps type and data together, while this class
     * has no license data field.
     */
    public void set_license_type(String license_type)
    {
        this.license_type = license_type;
    }

    public String get_pwdq()
    {
        return this.pwdq;
    }

    public void set_pwdq(String pwdq)
    {
        this.pwdq = pwdq;
    }

    public String get_pwda()
    {
        return this.pwda;
    }

    public void set_pwda(String pwda)
    {
        this.pwda = pwda;
    }

    public String get_fredq()
    {
        return this.fredq;
    }

    public void set_fredq(String fredq)
    {
        this.fredq = fredq;
    }

    public String get_freda()
    {
        return this.freda;
    }

    public void set_freda(String freda)
    {
        this.freda = freda;
    }

    public void set_fredauth(int fredauth)
    {
        this.fredauth = fredauth;
    }

    public int get_fredauth()
    {
        return this.fredauth;
    }

    public void set_fredmsg(String msg)
    {
        this.fredmsg = msg;
    }

    public String get_fredmsg()
    {
        return this.fredmsg;
    }

    public String get_oldpwd()
    {
        return this.oldpwd;
    }

    /**
     * oldpwd and newpwd are separate from user_pwd, so setting them leaves user_pwd unchanged.
     */
    public void set_oldpwd(String oldpwd)
    {
        this.oldpwd = oldpwd;
    }

    public String get_newpwd()
    {
        return this.newpwd;
    }

    public void set_newpwd(String newpwd)
    {
        this.newpwd = newpwd;
    }

    public void set_user_mobile(String user_mobile)
    {
        this.user_mobile = user_mobile;
    }

    public String get_user_mobile()
    {
        return this.user_mobile;
    }

    public void set_user_personid(String user_personid)
    {
        this.user_personid = user_personid;
    }

    public String get_user_personid()
    {
        return this.user_personid;
    }

    /**
     * Writes login_type; this accessor pair is named set_logintype/get_logintype rather than after
     * the field.
     */
    public void set_logintype(int login_type)
    {
        this.login_type = login_type;
    }

    public int get_logintype()
    {
        return this.login_type;
    }

    /**
     * Writes login_put, which is read back through get_loginput.
     */
    public void set_loginput(String login_put)
    {
        this.login_put = login_put;
    }

    public String get_loginput()
    {
        return this.login_put;
    }

    /**
     * Writes user_logname, which is read back through get_logname.
     */
    public void set_logname(String logname)
    {
        this.user_logname = logname;
    }

    public String get_logname()
    {
        return this.user_logname;
    }

    public void set_gender(int gender)
    {
        this.gender = gender;
    }

    public int get_gender()
    {
        return this.gender;
    }

    /**
     * avatarid and the URL fields are set independently here, so changing one leaves the others as
     * they were.
     */
    public void set_avatarid(int avatarid)
    {
        this.avatarid = avatarid;
    }

    public int get_avatarid()
    {
        return this.avatarid;
    }

    /**
     * Writes user_sign, which is read back through get_usersign.
     */
    public void set_usersign(String user_sign)
    {
        this.user_sign = user_sign;
    }

    public String get_usersign()
    {
        return this.user_sign;
    }

    public void set_headurl(String headurl)
    {
        this.headurl = headurl;
    }

    public String get_headurl()
    {
        return this.headurl;
    }

    public void set_halfurl(String halfurl)
    {
        this.halfurl = halfurl;
    }

    /**
     * Returns halfurl, the value written by set_halfurl.
     */
    public String get_harfurl()
    {
        return this.halfurl;
    }

    public void set_fullurl(String fullurl)
    {
        this.fullurl = fullurl;
    }

    public String get_fullurl()
    {
        return this.fullurl;
    }

    public void set_avatarurl(String avatarurl)
    {
        this.avatarurl = avatarurl;
    }

    public String get_avatarurl()
    {
        return this.avatarurl;
    }

    public void set_reply(int reply)
    {
        this.reply = reply;
    }

    public int get_reply()
    {
        return this.reply;
    }

    public void set_fredname(String fredname)
    {
        this.fredname = fredname;
    }

    public String get_fredname()
    {
        return this.fredname;
    }

    public void set_tid(String tid)
    {
        this.tid = tid;
    }

    public String get_tid()
    {
        return this.tid;
    }

    public void set_register_src(String register_src)
    {
        this.register_src = register_src;
    }

    public String get_register_src()
    {
        return this.register_src;
    }

    public void set_login_src(String login_src)
    {
        this.login_src = login_src;
    }

    public String get_login_src()
    {
        return this.login_src;
    }

    /**
     * Keeps the caller's list itself rather than copying it, so later changes the caller makes to
     * that list show through get_receiver.
     */
    public void set_receiver(ArrayList<String> receiver)
    {
        this.otherreceiver = receiver;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object's receivers
     * directly.
     */
    public ArrayList<String> get_receiver()
    {
        return this.otherreceiver;
    }

    /**
     * Reads verifycode; this pair uses verify_code in its names.
     */
    public String get_verify_code()
    {
        return this.verifycode;
    }

    public void set_verify_code(String verifycode)
    {
        this.verifycode = verifycode;
    }

    /**
     * A plain string, null until set_default_login runs; nothing here checks it against user_id or
     * huan_id.
     */
    public String get_default_login()
    {
        return this.default_login;
    }

    public void set_default_login(String default_login)
    {
        this.default_login = default_login;
    }
}
