/*
 * Carries six strings for one person: realname, citizen_id, pay_pwd, mobile, email and phone. Each
 * is written by its set_ method and read by its get_ method with no validation or conversion.
 */
package com.ralsadex.usercenter.sdk.common;

public class st_authentic_play_info {

    private String realname;
    private String citizen_id;
    /**
     * Held as the plain string passed in; nothing here hashes, trims or masks it.
     */
    private String pay_pwd;
    /**
     * mobile and phone are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String mobile;
    private String email;
    private String phone;

    public void set_phone(String phone) {
        this.phone = phone;
    }

    public String get_phone() {
        return this.phone;
    }


    public void set_citizen_id(String citizen_id) {
        this.citizen_id = citizen_id;
    }

    public String get_citizen_id() {
        return this.citizen_id;
    }

    public void set_pay_pwd(String pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    public String get_pay_pwd() {
        return this.pay_pwd;
    }

    public void set_realname(String realname) {
        this.realname = realname;
    }

    public String get_realname() {
        return this.realname;

    }

    public void set_mobile(String mobile) {
        this.mobile = mobile;
    }
    public String get_mobile() {
        return this.mobile;
    }
    public void set_email(String email) {
        this.email = email;
    }

    public String get_email() {
        return this.email;
    }
}
