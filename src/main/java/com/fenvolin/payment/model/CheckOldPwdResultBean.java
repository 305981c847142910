/*
 * Holds the outcome of an old-password check (whether it passed, an error message and a ticket
 * string), with value equality over all three fields.
 */
package com.fenvolin.payment.model;

public class CheckOldPwdResultBean {

    public String errorMsg;

    public String ticket;

    public boolean pass;

    @Override
    public String toString() {
        return "CheckOldPwdResultBean{" +
                "errorMsg='" + errorMsg + '\'' +
                ", ticket='" + ticket + '\'' +
                ", pass=" + pass +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheckOldPwdResultBean)) return false;

        CheckOldPwdResultBean that = (CheckOldPwdResultBean) o;

        if (pass != that.pass) return false;
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;
        return errorMsg != null ? errorMsg.equals(that.errorMsg) : that.errorMsg == null;

    }

    @Override
    public int hashCode() {
        // Combines ticket, errorMsg and pass with the usual 31 multiplier, counting null fields as
        // 0. For example, both strings null and pass true gives 31*(31*0+0)+1 = 1. This matches
        // equals, which compares the same three fields.
        int result = ticket != null ? ticket.hashCode() : 0;
        result = 31 * result + (errorMsg != null ? errorMsg.hashCode() : 0);
        result = 31 * result + (pass ? 1 : 0);
        return result;
    }
}
