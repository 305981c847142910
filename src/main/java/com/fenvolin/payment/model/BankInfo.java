/*
 * Describes a selectable bank by name, code, payment mode, description, CVV and expiry-date needs,
 * and a status taken from the three constants. Its identity is the code alone, because equals and
 * hashCode use only that field. toString returns the name. It can be passed as a Parcel, with
 * fields written and read in the same order, or serialized.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BankInfo implements Parcelable, Serializable {

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_UNAVALIABLE = 2;
    public static final int STATUS_NOTICE = 3;

    public String name;
    public String code;
    public String payDesc;
    public String payMode;
    public boolean needCvv = false;
    public boolean needDate = false;
    /**
     * A bank built by either public constructor counts as normal until a Parcel or caller sets
     * another status.
     */
    public int status = STATUS_NORMAL;

    public BankInfo() {
    }

    protected BankInfo(Parcel in) {
        name = in.readString();
        code = in.readString();
        payDesc = in.readString();
        payMode = in.readString();
        needCvv = in.readByte() != 0;
        needDate = in.readByte() != 0;
        status = in.readInt();
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            return new BankInfo(in);
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    /**
     * Sets only name and code, so payDesc and payMode stay null and both flags stay false.
     */
    public BankInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BankInfo bankInfo = (BankInfo) o;
        // code must be non-null; two banks with the same code are equal even when name or status
        // differ, and hashCode follows the same rule.
        return code.equals(bankInfo.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(payDesc);
        dest.writeString(payMode);
        // Bytes 1 or 0 stand for the two flags, in the order the Parcel constructor reads them.
        dest.writeByte(needCvv ? (byte) 1 : (byte) 0);
        dest.writeByte(needDate ? (byte) 1 : (byte) 0);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
