/*
 * Carries ten card and holder strings as public fields that callers set and read directly, with no
 * checks or defaults. Parcelable lets the object cross screens in a Bundle. The Parcel constructor
 * and writeToParcel must keep the same sequence of ten writeString and readString calls, since a
 * Parcel stores the values by position, not by name.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Card details typed in for binding or paying with a new card; passed between screens in a
 * Bundle and sent as the card fields of the bind, pre-pay and SMS requests.
 */
public class BindCardInfo implements Parcelable {
    public String cardNo;
    public String bankName;
    public String bankCode;
    public String dbcr;
    public String userName;
    public String credentialType;
    public String credentialNumber;
    public String validityDate;
    public String cvvNum;
    public String phoneNumber;

    public BindCardInfo() {
    }

    /**
     * Restores the ten fields in the exact order writeToParcel wrote them. Any field left null on
     * the sending side comes back null, because writeString and readString both carry null.
     */
    protected BindCardInfo(Parcel in) {
        this.cardNo = in.readString();
        this.bankName = in.readString();
        this.bankCode = in.readString();
        this.dbcr = in.readString();
        this.userName = in.readString();
        this.credentialType = in.readString();
        this.credentialNumber = in.readString();
        this.validityDate = in.readString();
        this.cvvNum = in.readString();
        this.phoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are ignored; every field is written the same way whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNo);
        dest.writeString(this.bankName);
        dest.writeString(this.bankCode);
        dest.writeString(this.dbcr);
        dest.writeString(this.userName);
        dest.writeString(this.credentialType);
        dest.writeString(this.credentialNumber);
        dest.writeString(this.validityDate);
        dest.writeString(this.cvvNum);
        dest.writeString(this.phoneNumber);
    }

    /**
     * Used when the Bundle is unparcelled to rebuild a BindCardInfo. newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<BindCardInfo> CREATOR = new Parcelable.Creator<BindCardInfo>() {
        @Override
        public BindCardInfo createFromParcel(Parcel source) {
            return new BindCardInfo(source);
        }

        @Override
        public BindCardInfo[] newArray(int size) {
            return new BindCardInfo[size];
        }
    };
}
