/*
 * A plain mutable holder for password-free settings: an on/off flag, amounts, an amount list and
 * an agreement URL.
 */
package com.fenvolin.payment.model;

import java.util.ArrayList;

public class PwdFreeDetail {

    public boolean freePwd; // 是否开启免密功能
    public int defaultAmount; // 默认额度
    public int currentAmount; // 当前额度
    public ArrayList<Integer> amounts; // 额度列表
    public String agreementUrl; // 协议URL

}
