package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a validation result, a ticket string and a pass flag, across Android Parcel boundaries.
 * The ticket is written first and the flag as one byte (1 or 0). The Parcel constructor reads them
 * back in that order and treats any nonzero byte as true.
 */
public class ValidateInfo implements Parcelable {
    public String ticket;
    public boolean pass;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticket);
        dest.writeByte(this.pass ? (byte) 1 : (byte) 0);
    }

    public ValidateInfo() {
    }

    protected ValidateInfo(Parcel in) {
        this.ticket = in.readString();
        this.pass = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ValidateInfo> CREATOR = new Parcelable.Creator<ValidateInfo>() {
        @Override
        public ValidateInfo createFromParcel(Parcel source) {
            return new ValidateInfo(source);
        }

        @Override
        public ValidateInfo[] newArray(int size) {
            return new ValidateInfo[size];
        }
    };
}
