/*
 * A payment result that Android components can pass to each other as a Parcelable: a ticket, the
 * core result info and three optional objects for password-free, fingerprint and fast-pay details.
 */
package com.fenvolin.payment.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvolin.payment.model.BioRecommentInfo;
import com.fenvolin.payment.model.FastPayExtraInfo;
import com.fenvolin.payment.model.FreePwdRecommentInfo;
import com.fenvolin.payment.model.PayResultInfo;

/**
 *  支付结果实体类
 */

public class PayResultModel implements Parcelable{
    public String ticket;
    /**
     支付结果信息
     */
    public PayResultInfo payResultInfo = new PayResultInfo();
    /**
     免密支付信息
     */
    public FreePwdRecommentInfo freePwdRecommentInfo;
    /**
     指纹信息
     */
    public BioRecommentInfo bioRecommentInfo;
    /**
     快捷支付额外信息
     */
    public FastPayExtraInfo fastPayExtraInfo;

    public PayResultModel() {
    }

    @Override
    public String toString() {
        return "PayResultModel{" +
                "ticket='" + ticket + '\'' +
                ", payResultInfo=" + payResultInfo +
                ", freePwdRecommentInfo=" + freePwdRecommentInfo +
                ", bioRecommentInfo=" + bioRecommentInfo +
                ", fastPayExtraInfo=" + fastPayExtraInfo +
                '}';
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would mix up the fields. payResultInfo takes the value from the parcel and does
     * not keep the default instance.
     */
    protected PayResultModel(Parcel in) {
        ticket = in.readString();
        // Each nested object is read with its own class's loader so that its concrete type can be
        // rebuilt.
        payResultInfo = in.readParcelable(PayResultInfo.class.getClassLoader());
        freePwdRecommentInfo = in.readParcelable(FreePwdRecommentInfo.class.getClassLoader());
        bioRecommentInfo = in.readParcelable(BioRecommentInfo.class.getClassLoader());
        fastPayExtraInfo = in.readParcelable(FastPayExtraInfo.class.getClassLoader());
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel and to make typed
     * arrays.
     */
    public static final Creator<PayResultModel> CREATOR = new Creator<PayResultModel>() {
        @Override
        public PayResultModel createFromParcel(Parcel in) {
            return new PayResultModel(in);
        }

        @Override
        public PayResultModel[] newArray(int size) {
            return new PayResultModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
        dest.writeParcelable(payResultInfo, flags);
        dest.writeParcelable(freePwdRecommentInfo, flags);
        dest.writeParcelable(bioRecommentInfo, flags);
        dest.writeParcelable(fastPayExtraInfo, flags);
    }
}
