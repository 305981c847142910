/*
 * Keeps one process-wide copy of the current user's profile and session strings behind a single
 * instance that is built eagerly and returned by getInstance. setUserInfo installs a UserInfo by
 * reference, and the accessors then read or change fields of that same object, so setters such as
 * setPwdFreeMoney are seen by anyone else holding it. Each accessor checks for a null UserInfo and
 * then falls back to an empty string, false, 0 or a fixed URL, while setters do nothing in that
 * case.
 */
package com.fenvolin.payment.model;

public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    /**
     * Starts as an empty UserInfo, so accessors return the field defaults (null strings, false, 0)
     * until setUserInfo runs. The null fallbacks apply only after setUserInfo(null).
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * userId and uss live apart from UserInfo and start as empty strings rather than null.
     */
    private String userId = "";
    private String uss = "";

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    /**
     * Stores the given object itself, not a copy. Passing null switches every accessor to its
     * fallback value.
     */
    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The "" fallback covers only a missing UserInfo; a UserInfo whose name is unset still yields
     * null.
     */
    public synchronized String getUserName() {
        if (userInfo != null) {
            return userInfo.name;
        }
        return "";
    }

    public synchronized String getPublickKey() {
        if (userInfo != null) {
            return userInfo.publicKey;
        }
        return "";
    }

    public synchronized boolean hasPassword() {
        if (userInfo != null) {
            return userInfo.hasPassword;
        }
        return false;
    }

    public synchronized boolean hasEnablePwdFree() {
        if (userInfo != null) {
            return userInfo.enablePwdFree;
        }
        return false;
    }

    public synchronized int getPwdFreeMoney() {
        if (userInfo != null) {
            return userInfo.pwdFreeMoney;
        }
        return 0;
    }



    public synchronized void setPwdFreeMoney(int freeMoney) {
        if (userInfo != null) {
            userInfo.pwdFreeMoney = freeMoney;
        }
    }

    public synchronized void setEnablePwdFree(boolean enablePwdFree) {
        if (userInfo != null) {
            userInfo.enablePwdFree = enablePwdFree;
        }
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUss() {
        return uss;
    }

    public synchronized void setUss(String uss) {
        this.uss = uss;
    }

    /**
     * With no UserInfo, the fixed shop URL is returned instead of null.
     */
    public synchronized String getFreePwdAgreementUrl() {
        if (userInfo != null) {
            return userInfo.freePwdUrl;
        }
        return "https://www.shop.example/";
    }

    /**
     * Returns an empty string while no UserInfo is set.
     */
    public synchronized String getFreePwdDesc(){
        if (userInfo != null) {
            return userInfo.freePwdDesc;
        }
        return "";
    }
    public void setFreePwdDesc(String desc){
        if (userInfo!=null){
            userInfo.freePwdDesc = desc;
        }
    }

    public boolean getFreePwdSwitch(){
        if (userInfo!=null){
            return userInfo.showFreePwd;
        }
        return false;
    }

    public String getFingerprintAgreementUrl(){
        if (userInfo!=null){
            return userInfo.fingerprintUrl ;
        }
        return "https://www.shop.example/";
    }

    public boolean getFingerPrintSwitch(){
        if (userInfo!=null){
            return userInfo.fingerPrintSwitch;
        }
        return false;
    }

    public void setFingerprintStatus(boolean status){
        if (userInfo!=null){
            userInfo.fingerPrintEnable = status;
        }
    }
    public boolean getFingerprintStatus(){
        if (userInfo!=null){
            return userInfo.fingerPrintEnable;
        }
        return false;
    }

}
