/*
 * Carries a payment-state result (a ticket, a pay result and two recommendation objects) between
 * Android components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetPaymentStateBean implements Parcelable {
    public String ticket;
    /**
     * Non-null after the no-arg constructor, but the parcel constructor overwrites it with
     * whatever was written, including null.
     */
    public PayResultInfo payResultInfo = new PayResultInfo();
    public FreePwdRecommentInfo freePwdRecommentInfo;
    public BioRecommentInfo bioRecommentInfo;
    public GetPaymentStateBean() {
    }

    protected GetPaymentStateBean(Parcel in) {
        // Reads must follow writeToParcel's order exactly, or values land in the wrong fields.
        ticket = in.readString();
        payResultInfo = in.readParcelable(PayResultInfo.class.getClassLoader());
        freePwdRecommentInfo = in.readParcelable(FreePwdRecommentInfo.class.getClassLoader());
        bioRecommentInfo = in.readParcelable(BioRecommentInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "GetPaymentStateBean{" +
                "ticket='" + ticket + '\'' +
                ", payResultInfo=" + payResultInfo +
                ", freePwdRecommentInfo=" + freePwdRecommentInfo +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket);
        dest.writeParcelable(payResultInfo, flags);
        dest.writeParcelable(freePwdRecommentInfo, flags);
        dest.writeParcelable(bioRecommentInfo, flags);
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public
     * static.
     */
    public static final Creator<GetPaymentStateBean> CREATOR = new Creator<GetPaymentStateBean>() {
        @Override
        public GetPaymentStateBean createFromParcel(Parcel in) {
            return new GetPaymentStateBean(in);
        }

        @Override
        public GetPaymentStateBean[] newArray(int size) {
            return new GetPaymentStateBean[size];
        }
    };
}
