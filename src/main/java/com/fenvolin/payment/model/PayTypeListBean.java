/*
 * Holds the list of payment methods returned for the checkout, together with the user's
 * information. equals and hashCode cover both fields, and the list starts empty rather than null.
 */
package com.fenvolin.payment.model;

import java.util.ArrayList;

/**
 * 支持的支付方式列表
 */
public class PayTypeListBean {
    // 银行列表返回的list数据
    public ArrayList<PayTypeInfo> payTypeInfoList = new ArrayList<>();
    // 用户信息
    public UserInfo userInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayTypeListBean)) return false;

        PayTypeListBean that = (PayTypeListBean) o;

        if (userInfo != null ? !userInfo.equals(that.userInfo) : that.userInfo != null)
            return false;
        // ArrayList equality compares element by element in order, using each element's own
        // equals. The same methods in a different order therefore make two beans unequal.
        return payTypeInfoList != null ? payTypeInfoList.equals(that.payTypeInfoList) : that.payTypeInfoList == null;

    }

    @Override
    public int hashCode() {
        int result = userInfo != null ? userInfo.hashCode() : 0;
        result = 31 * result + (payTypeInfoList != null ? payTypeInfoList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PayTypeListBean{" +
               "payTypeInfoList=" + payTypeInfoList +
               ", userInfo=" + userInfo +
               '}';
    }
}
