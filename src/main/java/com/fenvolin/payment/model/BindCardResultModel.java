/*
 * Holds the outcome of a card-binding request: a success flag, an error code and message, and two
 * tokens. equals and hashCode cover all five fields with null-safe string handling, and toString
 * prints every field, tokens included.
 */
package com.fenvolin.payment.model;

public class BindCardResultModel {

    /**  绑卡接口返回的错误码 */
    public int errorCode;
    /**  绑卡成功后返回的token */
    public String token;
    /**  绑卡成功后返回的notifyToken */
    public String notifyToken;
    /**  是否绑卡成功 */
    public boolean isSuccess;
    /**  返回的errorMsg值 */
    public String errorMsg;

    @Override
    public String
    toString() {
        return "BindCardResultModel{" +
                "errorCode=" + errorCode +
                ", token='" + token + '\'' +
                ", notifyToken='" + notifyToken + '\'' +
                ", isSuccess=" + isSuccess +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BindCardResultModel)) return false;

        BindCardResultModel that = (BindCardResultModel) o;

        if (isSuccess != that.isSuccess) return false;
        if (errorCode != that.errorCode) return false;
        if (token != null ? !token.equals(that.token) : that.token != null) return false;
        if (notifyToken != null ? !notifyToken.equals(that.notifyToken) : that.notifyToken != null)
            return false;
        return errorMsg != null ? errorMsg.equals(that.errorMsg) : that.errorMsg == null;

    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field, and a null string adds 0, so
        // isSuccess true with everything else null or zero gives 961.
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + (notifyToken != null ? notifyToken.hashCode() : 0);
        result = 31 * result + (isSuccess ? 1 : 0);
        result = 31 * result + errorCode;
        result = 31 * result + (errorMsg != null ? errorMsg.hashCode() : 0);
        return result;
    }
}
