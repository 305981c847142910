/*
 * A response holder for an SMS-code request that wraps one result object and builds equality, hash
 * and text from it.
 */
package com.fenvolin.payment.model;

/**
 * 发送短信验证码接口 响应bean
 */
public class SendSmsCodeBean {

    // 结果对象
    public PayResultInfo payResultInfo = new PayResultInfo();

    @Override
    public String toString() {
        return "SendSmsCodeBean{" +
                "payResultInfo=" + payResultInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SendSmsCodeBean)) return false;

        SendSmsCodeBean that = (SendSmsCodeBean) o;

        // payResultInfo starts non-null but is public, so a null value is handled as well.
        return payResultInfo != null ? payResultInfo.equals(that.payResultInfo) : that.payResultInfo == null;

    }

    @Override
    public int hashCode() {
        return payResultInfo != null ? payResultInfo.hashCode() : 0;
    }
}
