/*
 * Holds the outcome of verifying a bank card code: whether it passed and an accompanying ticket.
 * equals and hashCode use both fields, handling a null ticket, and toString prints both.
 */
package com.fenvolin.payment.model;

public class CheckBankcardCodeResultModel {

    public CheckBankcardCodeResultModel() {
    }

    /** 验证是否通过*/
    public boolean isPass;
    public String ticket;

    @Override
    public String
    toString() {
        return "CheckBankcardCodeResultModel{" +
                "isPass=" + isPass +
                ", ticket='" + ticket + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheckBankcardCodeResultModel)) return false;

        CheckBankcardCodeResultModel that = (CheckBankcardCodeResultModel) o;

        if (isPass != that.isPass) return false;
        return ticket != null ? ticket.equals(that.ticket) : that.ticket == null;

    }

    @Override
    public int hashCode() {
        // isPass gives 1 or 0 and a null ticket adds 0, so a pass with no ticket hashes to 31.
        int result = (isPass ? 1 : 0);
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        return result;
    }
}
