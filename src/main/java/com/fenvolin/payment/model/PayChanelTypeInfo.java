/*
 * Describes one selectable payment channel, shown as a checkout button such as WeChat Pay or
 * Alipay. It adds a numeric id, a display label and two flags to the shared PayTypeInfo fields.
 * Both titles are the label, and the channel is valid only when code and label are both non-empty.
 * It travels in a Parcel with its own fields written after the PayTypeInfo fields. PayTypeResolver
 * reads its dbcr, code, isDefaultWxChannel and extMap to choose a pay type.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 渠道信息，包括微信、支付宝 （在收银台界面是一个按钮）
 */
public class PayChanelTypeInfo extends PayTypeInfo implements Parcelable {
    // 支付渠道的id
    public int id;
    // 渠道显示名
    public String label;
    // 是不是银行
    public boolean isPluralBank;
    //是不是默认微信支付渠道
    public boolean isDefaultWxChannel;


    @Override
    public String getShortTitle() {
        return label;
    }

    @Override
    public String getLongTitle() {
        return label;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(code) && !TextUtils.isEmpty(label);
    }

    @Override
    protected boolean infoEquals(Object other) {
        // The argument must be a PayChanelTypeInfo, and dbcr, code and label on this object must
        // be non-null, because equals is called on them directly. Unlike equals below, this
        // compares dbcr but ignores both flags.
        PayChanelTypeInfo otherObj = (PayChanelTypeInfo) other;
        return dbcr.equals(otherObj.dbcr)
               && id == otherObj.id
               && code.equals(otherObj.code)
               && label.equals(otherObj.label);
    }

    @Override
    public String toString() {
        return "PayChanelTypeInfo{" +
               "code='" + code + '\'' +
               ", id=" + id +
               ", label='" + label + '\'' +
               ", isPluralBank=" + isPluralBank +
               '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayChanelTypeInfo)) return false;

        // Compares id, both flags, code and label, using null-safe checks for the strings, but not
        // dbcr or any other PayTypeInfo field. hashCode uses exactly these five fields, so equal
        // objects hash alike.
        PayChanelTypeInfo that = (PayChanelTypeInfo) o;

        if (id != that.id) return false;
        if (isPluralBank != that.isPluralBank) return false;
        if (isDefaultWxChannel != that.isDefaultWxChannel) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        return label != null ? label.equals(that.label) : that.label == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (isPluralBank ? 1 : 0);
        result = 31 * result + (isDefaultWxChannel ? 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must go first, because the Parcel constructor calls super(in) before it
        // reads id, code, label and the two flag bytes in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeString(this.code);
        dest.writeString(this.label);
        // Each boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isPluralBank ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultWxChannel ? (byte) 1 : (byte) 0);
    }

    public PayChanelTypeInfo() {
    }

    protected PayChanelTypeInfo(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.code = in.readString();
        this.label = in.readString();
        this.isPluralBank = in.readByte() != 0;
        this.isDefaultWxChannel = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PayChanelTypeInfo> CREATOR = new Parcelable.Creator<PayChanelTypeInfo>() {
        @Override
        public PayChanelTypeInfo createFromParcel(Parcel source) {
            return new PayChanelTypeInfo(source);
        }

        @Override
        public PayChanelTypeInfo[] newArray(int size) {
            return new PayChanelTypeInfo[size];
        }
    };
}
