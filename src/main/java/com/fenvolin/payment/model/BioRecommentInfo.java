/*
 * Carries a ticket, an agreement URL and a recommendation type across an Android Parcel. The
 * fields are written as ticket, agreementUrl, recommendType and read back in that order. It has no
 * equals override, so two instances match only by reference.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BioRecommentInfo implements Parcelable {
    public String ticket;
    public String agreementUrl;
    public int recommendType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticket);
        dest.writeString(this.agreementUrl);
        dest.writeInt(this.recommendType);
    }

    public BioRecommentInfo() {
    }

    /**
     * This read order must stay in step with writeToParcel.
     */
    protected BioRecommentInfo(Parcel in) {
        this.ticket = in.readString();
        this.agreementUrl = in.readString();
        this.recommendType = in.readInt();
    }

    public static final Parcelable.Creator<BioRecommentInfo> CREATOR = new Parcelable.Creator<BioRecommentInfo>() {
        @Override
        public BioRecommentInfo createFromParcel(Parcel source) {
            return new BioRecommentInfo(source);
        }

        @Override
        public BioRecommentInfo[] newArray(int size) {
            return new BioRecommentInfo[size];
        }
    };
}
