/*
 * Holds a user's payment profile as public fields that callers read and write directly: a name, a
 * public key, password and password-free settings, fingerprint flags and several URLs. equals and
 * hashCode cover all twelve fields. The Parcelable methods move the same fields across Android
 * component or process boundaries. writeToParcel and the Parcel constructor must visit the fields
 * in the same order and with the same types, because a Parcel carries no field names.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public String name;

    public String publicKey;

    public boolean hasPassword;

    public boolean enablePwdFree;

    public int pwdFreeMoney;

    public String freePwdDesc ;

    public boolean showFreePwd;

    public String freePwdUrl;

    public String fingerprintUrl;

    public boolean fingerPrintSwitch;
    public boolean fingerPrintEnable;

    public String managePwdUrl;

    /**
     * Strings are compared with a null-safe test in which two nulls count as equal, and primitives
     * are compared directly. Every field takes part, and hashCode must use the same set of fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo userInfo = (UserInfo) o;

        if (hasPassword != userInfo.hasPassword) return false;
        if (enablePwdFree != userInfo.enablePwdFree) return false;
        if (pwdFreeMoney != userInfo.pwdFreeMoney) return false;
        if (showFreePwd != userInfo.showFreePwd) return false;
        if (fingerPrintSwitch != userInfo.fingerPrintSwitch) return false;
        if (fingerPrintEnable != userInfo.fingerPrintEnable) return false;
        if (name != null ? !name.equals(userInfo.name) : userInfo.name != null) return false;
        if (publicKey != null ? !publicKey.equals(userInfo.publicKey) : userInfo.publicKey != null)
            return false;
        if (freePwdDesc != null ? !freePwdDesc.equals(userInfo.freePwdDesc) : userInfo.freePwdDesc != null)
            return false;
        if (freePwdUrl != null ? !freePwdUrl.equals(userInfo.freePwdUrl) : userInfo.freePwdUrl != null)
            return false;
        if (fingerprintUrl != null ? !fingerprintUrl.equals(userInfo.fingerprintUrl) : userInfo.fingerprintUrl != null)
            return false;
        return managePwdUrl != null ? managePwdUrl.equals(userInfo.managePwdUrl) : userInfo.managePwdUrl == null;

    }

    /**
     * Folds in each field with the usual 31 multiplier, mapping null strings to 0 and booleans to
     * 1 or 0. Objects that equals treats as the same therefore get the same hash.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (publicKey != null ? publicKey.hashCode() : 0);
        result = 31 * result + (hasPassword ? 1 : 0);
        result = 31 * result + (enablePwdFree ? 1 : 0);
        result = 31 * result + pwdFreeMoney;
        result = 31 * result + (freePwdDesc != null ? freePwdDesc.hashCode() : 0);
        result = 31 * result + (showFreePwd ? 1 : 0);
        result = 31 * result + (freePwdUrl != null ? freePwdUrl.hashCode() : 0);
        result = 31 * result + (fingerprintUrl != null ? fingerprintUrl.hashCode() : 0);
        result = 31 * result + (fingerPrintSwitch ? 1 : 0);
        result = 31 * result + (fingerPrintEnable ? 1 : 0);
        result = 31 * result + (managePwdUrl != null ? managePwdUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString, each boolean as one byte (1 for true, 0 for false), and the
     * amount as an int. A new field must be added at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.publicKey);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePwdFree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pwdFreeMoney);
        dest.writeString(this.freePwdDesc);
        dest.writeByte(this.showFreePwd ? (byte) 1 : (byte) 0);
        dest.writeString(this.freePwdUrl);
        dest.writeString(this.fingerprintUrl);
        dest.writeByte(fingerPrintSwitch ? (byte) 1 : (byte) 0);
        dest.writeByte(fingerPrintEnable ? (byte) 1 : (byte) 0);
        dest.writeString(this.managePwdUrl);
    }

    public UserInfo() {
    }

    /**
     * Reads back in exactly the write order, and any nonzero byte counts as true. Swapping two
     * reads would silently give one field another field's value.
     */
    protected UserInfo(Parcel in) {
        this.name = in.readString();
        this.publicKey = in.readString();
        this.hasPassword = in.readByte() != 0;
        this.enablePwdFree = in.readByte() != 0;
        this.pwdFreeMoney = in.readInt();
        this.freePwdDesc = in.readString();
        this.showFreePwd = in.readByte() != 0;
        this.freePwdUrl = in.readString();
        this.fingerprintUrl = in.readString();
        this.fingerPrintSwitch = in.readByte() != 0;
        this.fingerPrintEnable = in.readByte() != 0;
        this.managePwdUrl = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate arrays
     * of them.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
