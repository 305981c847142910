/*
 * Carries flat display fields for a fast-pay prompt (button, title, description, link, icon,
 * timing and bank text) and moves them across Android Parcels. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, and CREATOR is how the framework rebuilds an
 * instance from that stream, so any added field must be written and read at the same position.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FastPayExtraInfo implements Parcelable {
    public String button;//fastPayPopupInfo扩展
    public String title;//fastPayPopupInfo扩展
    public String desc;//fastPayPopupInfo扩展
    public String url;//fastPayPopupInfo扩展
    public int urlType;//fastPayPopupInfo扩展
    public boolean fastPay;//fastPayPopupInfo扩展
    public boolean usePromotion;//fastPayPopupInfo扩展
    public String icon;//fastPayNewInfo扩展
    public int showTime;//fastPayNewInfo扩展
    public String showText;//fastPayNewInfo扩展
    public String showBankName;//fastPayNewInfo扩展

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.button);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeInt(this.urlType);
        // Booleans go over as one byte, 1 for true and 0 for false; the reader maps any non-zero
        // byte back to true.
        dest.writeByte(this.fastPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.usePromotion ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
        dest.writeInt(this.showTime);
        dest.writeString(this.showText);
        dest.writeString(this.showBankName);
    }

    public FastPayExtraInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later value
     * into the wrong field.
     */
    protected FastPayExtraInfo(Parcel in) {
        this.button = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
        this.urlType = in.readInt();
        this.fastPay = in.readByte() != 0;
        this.usePromotion = in.readByte() != 0;
        this.icon = in.readString();
        this.showTime = in.readInt();
        this.showText = in.readString();
        this.showBankName = in.readString();
    }

    public static final Parcelable.Creator<FastPayExtraInfo> CREATOR = new Parcelable.Creator<FastPayExtraInfo>() {
        @Override
        public FastPayExtraInfo createFromParcel(Parcel source) {
            return new FastPayExtraInfo(source);
        }

        @Override
        public FastPayExtraInfo[] newArray(int size) {
            return new FastPayExtraInfo[size];
        }
    };
}
