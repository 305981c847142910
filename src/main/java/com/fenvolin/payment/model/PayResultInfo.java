/*
 * Holds the outcome of an order or payment request: a status code, an error code and description,
 * a token returned on success, and an extra string. setResultStatus turns the server's one-letter
 * status into one of the RESULT_ codes in payStatusCode, and getPayStatusCodeString turns it back
 * into a letter. The object is Parcelable and is written and read field by field in a fixed order.
 * equals and hashCode both cover all five fields.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 支付结果信息
 */
public class PayResultInfo implements Parcelable{
    // resultStatus的错误码
    public int errorCode;
    // 支付成功后的token
    public String notifyToken;
    // 支付结果
    public int payStatusCode;
    // 错误描述信息
    public String errorDesc = "";
    // 支付结果附加项
    public String extra = "";

    /**
     * These three values are the only ones setResultStatus ever stores in payStatusCode.
     */
    public static final int RESULT_SUCCESS = 10000;//成功
    public static final int RESULT_FAIL = 10001;//失败
    public static final int RESULT_PROCESSING = 10002;//支付处理中

    //错误码
    public static final int PAY_STATUS_UNKNOWN = 1999;//未定义错误
    public static final int PAY_STATUS_INSUFFICIENT_CENT = 999;// 零钱不足
    public static final int PAY_STATUS_CHANGE_CARD_INFO = 998;// 请重新输入卡信息
    public static final int PAY_STATUS_ORDER_PRICE_CHANGED = 997;// 订单价格变化
    public static final int PAY_STATUS_ORDER_CLOSE = 996;// 订单关闭
    public static final int PAY_STATUS_INVALID_PASSWORD = 1001;// 密码无效
    public static final int PAY_STATUS_INVALID_PAY_WAY = 1002;// 无效的支付方式
    public static final int PAY_STATUS_INVALID_CARD_INFO = 1003; //无效的卡信息
    public static final int PAY_STATUS_INVALID_MESSAGE = 1004; //无效的短信验证码
    public static final int PAY_STATUS_REPEATE_ORDER = 1005;//重复的订单
    public static final int PAY_STATUS_PWD_FREE_FAIL = 1006;// 开启密码免密支付,开通失败，在密码支付的密码验证成功后接口提示失败码



    /**
     * Maps payStatusCode back to a letter: RESULT_FAIL gives "F" and RESULT_PROCESSING gives "P".
     * RESULT_SUCCESS, or any other value including 0 on a new object, gives "S".
     */
    public String getPayStatusCodeString() {
        switch (payStatusCode) {
        case RESULT_SUCCESS://成功
            return "S";//成功
        case RESULT_FAIL://失败
            return "F";
        case RESULT_PROCESSING://支付处理中
            return "P";
        }
        return "S";
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PayResultInfo{");
        sb.append("errorCode=").append(errorCode);
        sb.append(", notifyToken='").append(notifyToken).append('\'');
        sb.append(", payStatusCode=").append(payStatusCode);
        sb.append(", errorDesc='").append(errorDesc).append('\'');
        sb.append(", extra='").append(extra).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayResultInfo)) return false;

        PayResultInfo that = (PayResultInfo) o;

        if (payStatusCode != that.payStatusCode) return false;
        if (errorCode != that.errorCode) return false;
        if (notifyToken != null ? !notifyToken.equals(that.notifyToken) : that.notifyToken != null)
            return false;
        if (errorDesc != null ? !errorDesc.equals(that.errorDesc) : that.errorDesc != null)
            return false;
        return extra != null ? extra.equals(that.extra) : that.extra == null;

    }

    @Override
    public int hashCode() {
        int result = notifyToken != null ? notifyToken.hashCode() : 0;
        result = 31 * result + payStatusCode;
        result = 31 * result + (errorDesc != null ? errorDesc.hashCode() : 0);
        result = 31 * result + errorCode;
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        return result;
    }


    public PayResultInfo() {
    }

    public void setResultStatus(String payStatus){
        // Matching ignores case, so "s" and "S" both give RESULT_SUCCESS. A null argument matches
        // none of the three letters, because equalsIgnoreCase returns false for null.
        if ("S".equalsIgnoreCase(payStatus)) {
            payStatusCode = RESULT_SUCCESS;
        } else if ("F".equalsIgnoreCase(payStatus)) {
            payStatusCode = RESULT_FAIL;

        } else if ("P".equalsIgnoreCase(payStatus)) {
            payStatusCode = RESULT_PROCESSING;
        }else  {
            if(TextUtils.isEmpty(payStatus)){
                payStatusCode = RESULT_FAIL;
            }else{
                payStatusCode = RESULT_FAIL;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as notifyToken, payStatusCode, errorDesc, errorCode, extra, which is
        // not their declaration order. The Parcel constructor must read them in this exact
        // sequence, or values land in the wrong fields.
        dest.writeString(this.notifyToken);
        dest.writeInt(this.payStatusCode);
        dest.writeString(this.errorDesc);
        dest.writeInt(this.errorCode);
        dest.writeString(this.extra);
    }

    protected PayResultInfo(Parcel in) {
        this.notifyToken = in.readString();
        this.payStatusCode = in.readInt();
        // The "" defaults on errorDesc and extra apply only to the no-arg constructor. Here these
        // fields take whatever was written, which can be null.
        this.errorDesc = in.readString();
        this.errorCode = in.readInt();
        this.extra = in.readString();
    }

    public static final Parcelable.Creator<PayResultInfo> CREATOR = new Parcelable.Creator<PayResultInfo>() {
        @Override
        public PayResultInfo createFromParcel(Parcel source) {return new PayResultInfo(source);}

        @Override
        public PayResultInfo[] newArray(int size) {return new PayResultInfo[size];}
    };
}
