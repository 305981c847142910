/*
 * Describes a selectable card type, such as credit "CC" or debit "DC", with a display text,
 * payment mode, CVV and expiry needs, a description and a status. Identity is text plus code, and
 * toString returns the text. Instances come from the two-argument constructor or from a Parcel
 * whose reads mirror writeToParcel's order. The class can also be serialized.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardType implements Parcelable, Serializable {
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_UNAVALIABLE = 2;
    public static final int STATUS_NOTICE = 3;

    public static final String CREDIT_CARD = "CC";
    public static final String DEPOSIT_CARD = "DC";

    public String text;
    public String code;
    public String payMode;
    public boolean needCvv = false;
    public boolean needDate = false;
    public String payDesc;
    /**
     * Nothing initializes status, so a CardType built from code and text has status 0, which
     * matches none of the STATUS constants.
     */
    public int status;

    protected CardType(Parcel in) {
        text = in.readString();
        code = in.readString();
        payMode = in.readString();
        needCvv = in.readByte() != 0;
        needDate = in.readByte() != 0;
        payDesc = in.readString();
        status = in.readInt();
    }


    public static final Creator<CardType> CREATOR = new Creator<CardType>() {
        @Override
        public CardType createFromParcel(Parcel in) {
            return new CardType(in);
        }

        @Override
        public CardType[] newArray(int size) {
            return new CardType[size];
        }
    };

    /**
     * The argument order is code then text, the reverse of BankInfo's name then code.
     */
    public CardType(String code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a plain CardType.
        if (o == null || getClass() != o.getClass()) return false;

        CardType cardType = (CardType) o;

        if (text != null ? !text.equals(cardType.text) : cardType.text != null) return false;
        return code != null ? code.equals(cardType.code) : cardType.code == null;

    }

    @Override
    public int hashCode() {
        // Only text and code feed the hash, which keeps it consistent with equals.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(code);
        dest.writeString(payMode);
        dest.writeByte(needCvv ? (byte) 1 : (byte) 0);
        dest.writeByte(needDate ? (byte) 1 : (byte) 0);
        dest.writeString(payDesc);
        dest.writeInt(status);
    }
}
