/*
 * Holds the reply to paying with an SMS code (a ticket, the next flow step and the pay result),
 * with value equality over all three.
 */
package com.fenvolin.payment.model;

public class PayBySmsCodeResult {

    public String ticket;

    public String nextFlow;
    /**
     * Starts as a new PayResultInfo rather than null, so toString, equals and hashCode see an
     * object unless it is replaced.
     */
    public PayResultInfo payResultInfo = new PayResultInfo();

    @Override
    public String toString() {
        return "PayBySmsCodeResult{" +
                "nextFlow='" + nextFlow + '\'' +
                ", ticket='" + ticket + '\'' +
                ", payResultInfo=" + payResultInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayBySmsCodeResult)) return false;

        PayBySmsCodeResult that = (PayBySmsCodeResult) o;

        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;
        if (nextFlow != null ? !nextFlow.equals(that.nextFlow) : that.nextFlow != null)
            return false;
        return payResultInfo != null ? payResultInfo.equals(that.payResultInfo) : that.payResultInfo == null;

    }

    @Override
    public int hashCode() {
        // Hashes ticket, nextFlow and payResultInfo in that order with multiplier 31 and nulls as
        // 0, the same fields equals compares.
        int result = ticket != null ? ticket.hashCode() : 0;
        result = 31 * result + (nextFlow != null ? nextFlow.hashCode() : 0);
        result = 31 * result + (payResultInfo != null ? payResultInfo.hashCode() : 0);
        return result;
    }
}
