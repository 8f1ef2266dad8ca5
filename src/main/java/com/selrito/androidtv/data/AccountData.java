/*
 * Holds the account settings as a plain mutable bean. Each field is set and read through its own
 * accessor, with no checks. Fields start as null, false or 0 until they are set.
 */
package com.selrito.androidtv.data;

/**
 * The signed-in account as kept in the config preferences: name, password (as stored), auto
 * login, background image and music settings, the chosen payment type and where a login was
 * started from (the screen and programme to return to).
 */
public class AccountData {

    private String userName;
    /**
     * Stored and returned exactly as given; nothing in this class encodes or checks it.
     */
    private String password;
    private boolean autoLogin;
    /**
     * An int image id. This class only stores it and does not check its range.
     */
    private int bgImageId;
    /**
     * Read through isBgMusicOn and written through setBgMusic, so the getter and setter names
     * differ from each other.
     */
    private boolean bgMusic;
    /**
     * An int code with no check here; what each value means is decided by the code that sets it.
     */
    private int paymentType;
    /**
     * Together with programId, this records where a login was started from.
     */
    private String comeFrom;
    private String programId;
    private String come_from_login;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getBgImageId() {
        return bgImageId;
    }

    public void setBgImageId(int bgImageId) {
        this.bgImageId = bgImageId;
    }

    public boolean isBgMusicOn() {
        return bgMusic;
    }

    public void setBgMusic(boolean bgMusic) {
        this.bgMusic = bgMusic;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * The getter and setter names follow the field name come_from_login as it is written.
     */
    public String getCome_from_login() {
        return come_from_login;
    }

    public void setCome_from_login(String come_from_login) {
        this.come_from_login = come_from_login;
    }
}
