/*
 * Result of changing password-free settings: whether it is enabled, its limit text and the current
 * limit.
 */
package com.fenvolin.payment.model;

public class ModifyPwdFreeResult {

    public boolean enableFreePwd;

    /**
     * 免密限额文案
     */
    public String freePwdDesc;

    /**
     * 免密当前限额
     */
    public int currentAmount;
}
