/*
 * Holds one saved bank card as a payment option, adding card fields to the inherited PayTypeInfo
 * state. It builds display titles from bank name, debit/credit description and last four digits,
 * decides whether the card is usable, and moves itself across an Android Parcel. writeToParcel
 * writes the superclass state first and then its own fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. infoEquals compares identifying fields,
 * including the inherited dbcr, while equals compares this class's own fields only.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BankCardTypeInfo extends PayTypeInfo implements Parcelable {

    /** 1: 标识支持生物支付  */
    public static final int TYPE_FINGERPRINT = 1;

    /** 3：标识不支持生物支付，支持免密，校验pwd  */
    public static final int TYPE_FREE_PWD = 3;

    public String bankCardId;
    /**
     * 借记卡/信用卡描述
     */
    public String dbcrDesc;
    public String bankName;
    /**
     * last four number of bank card bin
     */
    public String bankNo;
    public boolean needCvv;
    public boolean needVDate;

    /**card是否过期*/
    public boolean outdate;

    /**   是否支持免密 */
    @Deprecated
    public boolean enablePwdFree;

    /** 生物支付/免密推荐类型 1: 标识支持生物支付  3：标识不支持生物支付，支持免密，校验pwd */
    public int recommendPayType;

    @Override
    public String getShortTitle() {
        // Joins the parts with no separators, e.g. bankName "X", dbcrDesc "Debit", bankNo "1234"
        // gives "XDebit(1234)", while getLongTitle gives "X Debit (1234)"; a null field shows as
        // "null".
        return this.bankName + this.dbcrDesc + "(" + this.bankNo + ")";
    }

    @Override
    public String getLongTitle() {
        return this.bankName + " " + this.dbcrDesc + " (" + this.bankNo + ")";
    }

    @Override
    public boolean isValid() {
        // dbcrDesc is not checked, so a valid card can still have "null" in its titles.
        return !TextUtils.isEmpty(this.bankNo) && !TextUtils.isEmpty(this.bankCardId)
                && !TextUtils.isEmpty(this.bankName);
    }

    @Override
    protected boolean infoEquals(Object o) {
        // The cast has no type check, so the argument must be a BankCardTypeInfo, and dbcr,
        // bankCardId, bankName and bankNo must be non-null on this object.
        BankCardTypeInfo cardTypeInfo = (BankCardTypeInfo) o;
        return this.dbcr.equals(cardTypeInfo.dbcr)
                && this.bankCardId.equals(cardTypeInfo.bankCardId)
                && this.bankName.equals(cardTypeInfo.bankName)
                && this.bankNo.equals(cardTypeInfo.bankNo);
    }

    @Override
    public boolean equals(Object o) {
        // Unlike infoEquals, this ignores dbcr and all inherited state, and compares strings in a
        // null-safe way.
        if (this == o) return true;
        if (!(o instanceof BankCardTypeInfo)) return false;

        BankCardTypeInfo cardTypeInfo = (BankCardTypeInfo) o;

        if (this.needCvv != cardTypeInfo.needCvv) return false;
        if (this.needVDate != cardTypeInfo.needVDate) return false;
        if (this.outdate != cardTypeInfo.outdate) return false;
        if (this.enablePwdFree != cardTypeInfo.enablePwdFree) return false;
        if (this.recommendPayType != cardTypeInfo.recommendPayType) return false;
        if (bankCardId != null ? !bankCardId.equals(cardTypeInfo.bankCardId)
                : cardTypeInfo.bankCardId != null)
            return false;
        if (bankNo != null ? !bankNo.equals(cardTypeInfo.bankNo) : cardTypeInfo.bankNo != null)
            return false;
        if (bankName != null ? !bankName.equals(cardTypeInfo.bankName)
                : cardTypeInfo.bankName != null)
            return false;
        return dbcrDesc != null ? dbcrDesc.equals(cardTypeInfo.dbcrDesc)
                : cardTypeInfo.dbcrDesc == null;
    }

    public BankCardTypeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor calls super(in) before
        // reading the fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.bankCardId);
        dest.writeString(this.bankNo);
        dest.writeString(this.bankName);
        dest.writeString(this.dbcrDesc);
        // Booleans travel as bytes 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(needCvv ? (byte) 1 : (byte) 0);
        dest.writeByte(needVDate ? (byte) 1 : (byte) 0);
        dest.writeByte(outdate ? (byte) 1 : (byte) 0);
        dest.writeByte(enablePwdFree ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recommendPayType);
    }

    protected BankCardTypeInfo(Parcel in) {
        super(in);
        // Reads must match the write order exactly, so a new field has to be added at the same
        // position in both methods.
        this.bankCardId = in.readString();
        this.bankNo = in.readString();
        this.bankName = in.readString();
        this.dbcrDesc = in.readString();
        this.needCvv = in.readByte() != 0;
        this.needVDate = in.readByte() != 0;
        this.outdate = in.readByte() != 0;
        this.enablePwdFree = in.readByte() != 0;
        this.recommendPayType = in.readInt();
    }

    public static final Parcelable.Creator<BankCardTypeInfo> CREATOR = new Parcelable.Creator<BankCardTypeInfo>() {
        @Override
        public BankCardTypeInfo createFromParcel(Parcel source) {
            return new BankCardTypeInfo(source);
        }

        @Override
        public BankCardTypeInfo[] newArray(int size) {
            return new BankCardTypeInfo[size];
        }
    };
}
