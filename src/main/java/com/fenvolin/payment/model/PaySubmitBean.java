/*
 * Pairs the risk-control information with the PayResultInfo returned by an order or payment
 * request. Both fields start as fresh non-null objects. equals, hashCode and toString delegate to
 * them and still handle null if either field is replaced.
 */
package com.fenvolin.payment.model;

/**
 * 收银台下单、支付结果的请求结果
 */
public class PaySubmitBean {

    // 风控信息
    public RiskInfo riskInfo = new RiskInfo();
    // 下单或支付的结果
    public PayResultInfo payResultInfo = new PayResultInfo();

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PaySubmitBean{");
        sb.append("payResultInfo=").append(payResultInfo);
        sb.append(", riskInfo=").append(riskInfo);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaySubmitBean)) return false;

        PaySubmitBean that = (PaySubmitBean) o;

        // Two beans are equal only when both parts are equal by their own equals methods. hashCode
        // combines the same two hashes with the usual multiply-by-31 step.
        if (riskInfo != null ? !riskInfo.equals(that.riskInfo) : that.riskInfo != null) return false;
        return payResultInfo != null ? payResultInfo.equals(that.payResultInfo) : that.payResultInfo == null;

    }

    @Override
    public int hashCode() {
        int result = riskInfo != null ? riskInfo.hashCode() : 0;
        result = 31 * result + (payResultInfo != null ? payResultInfo.hashCode() : 0);
        return result;
    }
}
