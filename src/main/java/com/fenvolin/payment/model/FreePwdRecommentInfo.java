/*
 * Carries a password-free payment recommendation and moves it through Android Parcels. It holds a
 * ticket, an agreement link, a flag saying whether the agreement page can be skipped, and a
 * default limit.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FreePwdRecommentInfo implements Parcelable {

    public String ticket;

    public String agreementUrl;

    /**
     * 该字段为true，则不需要弹出协议页，否则需要
     */
    public boolean recommendStatus;
    public int defaultLimit;

    @Override
    public String toString() {
        return "FreePwdRecommentInfo{" +
                "ticket='" + ticket + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", recommendStatus=" + recommendStatus +
                ", defaultLimit=" + defaultLimit +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticket);
        dest.writeString(this.agreementUrl);
        // recommendStatus travels as a single byte, 1 for true and 0 for false, and is read back
        // as true for any non-zero byte.
        dest.writeByte(this.recommendStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.defaultLimit);
    }

    public FreePwdRecommentInfo() {
    }

    /**
     * Reads ticket, agreementUrl, recommendStatus and defaultLimit in the same order writeToParcel
     * writes them.
     */
    protected FreePwdRecommentInfo(Parcel in) {
        this.ticket = in.readString();
        this.agreementUrl = in.readString();
        this.recommendStatus = in.readByte() != 0;
        this.defaultLimit = in.readInt();
    }

    public static final Parcelable.Creator<FreePwdRecommentInfo> CREATOR = new Parcelable.Creator<FreePwdRecommentInfo>() {
        @Override
        public FreePwdRecommentInfo createFromParcel(Parcel source) {
            return new FreePwdRecommentInfo(source);
        }

        @Override
        public FreePwdRecommentInfo[] newArray(int size) {
            return new FreePwdRecommentInfo[size];
        }
    };
}
