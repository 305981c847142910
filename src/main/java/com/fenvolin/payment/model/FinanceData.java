/*
 * Holds a finance summary for a virtual credit card: grey/white list status, whether it is opened,
 * amounts, the recent bill period, due date, a brief text and a jump link. Everything except the
 * two flags is kept as a string, and toString prints every field.
 */
package com.fenvolin.payment.model;

public class FinanceData {

    /**
     * 名单：false（灰名单），true（白名单）
     */
    public boolean isWhite;
    /**
     * 是否开通（虚拟信用卡）
     */
    public boolean isOpen;
    public String toPaidAmt;
    public String curAmt;
    public String recentBillDateBegin;
    public String recentBillDateEnd;
    public String dueDateStr;
    public String briefStr;
    public String initAmt;
    public String jumpUrl;

    @Override
    public String toString() {
        return "FinanceData{" +
                "isWhite=" + isWhite +
                ", isOpen=" + isOpen +
                ", toPaidAmt='" + toPaidAmt + '\'' +
                ", curAmt='" + curAmt + '\'' +
                ", dueDateStr='" + dueDateStr + '\'' +
                ", briefStr='" + briefStr + '\'' +
                ", initAmt='" + initAmt + '\'' +
                ", recentBillDateBegin='" + recentBillDateBegin + '\'' +
                ", recentBillDateEnd='" + recentBillDateEnd + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}
