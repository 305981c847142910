/*
 * Holds the result of a card BIN lookup. That covers bank and card-type names and codes, the
 * payment mode, CVV and expiry needs, a bank status with its description and agreement URL, and a
 * nested ChannelInfoModel listing which details the channel checks. writeToParcel writes flags and
 * strings, then the nested object last, and the Parcel constructor reads them in the same
 * sequence. equals and hashCode cover every field, and for channelInfo they defer to
 * ChannelInfoModel's own implementations.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardBinInfoModel implements Parcelable {
    /**
     * STATUS_NORMAL is 0 here but 1 in BankInfo and CardType, so status values cannot be compared
     * across those classes.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DISABLE = 2;
    public static final int STATUS_NOTICE = 3;

    /**
     *   bank状态：0：正常，2：报错提示，3：消息提示，有agreement提示信息
     */
    public int bankStatus;
    public String bankStatusDesc;

    /**  绑卡协议地址*/
    public String agreementUrl;
    public boolean isSuccess;
    public String bankCode;
    public String bankName;
    public String cardType;
    public String cardTypeName;
    public String cardNo;
    public String payMode;
    public boolean needCvv;
    public boolean needDate;
    /**
     * 该渠道卡相关支持信息
     */
    public ChannelInfoModel channelInfo;

    public CardBinInfoModel() {
    }

    @Override
    public String
    toString() {
        return "CardBinInfoModel{" +
                "agreementUrl='" + agreementUrl + '\'' +
                ", isSuccess=" + isSuccess +
                ", bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardTypeName='" + cardTypeName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", payMode='" + payMode + '\'' +
                ", needCvv=" + needCvv +
                ", needDate=" + needDate +
                ", bankStatus=" + bankStatus +
                ", bankStatusDesc='" + bankStatusDesc + '\'' +
                ", channelInfo=" + channelInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, and the Parcel constructor must
        // follow this write order.
        dest.writeByte(isSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.cardType);
        dest.writeString(this.cardTypeName);
        dest.writeString(this.cardNo);
        dest.writeString(this.payMode);
        dest.writeByte(needCvv ? (byte) 1 : (byte) 0);
        dest.writeByte(needDate ? (byte) 1 : (byte) 0);
        // agreementUrl is written after needDate even though it is declared earlier, and it is
        // read back at that same position.
        dest.writeString(this.agreementUrl);
        dest.writeInt(this.bankStatus);
        dest.writeString(this.bankStatusDesc);
        // writeParcelable records the nested object's class before its contents, and a null
        // channelInfo comes back as null.
        dest.writeParcelable(this.channelInfo, flags);
    }

    protected CardBinInfoModel(Parcel in) {
        this.isSuccess = in.readByte() != 0;
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.cardType = in.readString();
        this.cardTypeName = in.readString();
        this.cardNo = in.readString();
        this.payMode = in.readString();
        this.needCvv = in.readByte() != 0;
        this.needDate = in.readByte() != 0;
        this.agreementUrl = in.readString();
        this.bankStatus = in.readInt();
        this.bankStatusDesc = in.readString();
        // The ChannelInfoModel class loader is passed so the Parcel can find that class's CREATOR.
        this.channelInfo = in.readParcelable(ChannelInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<CardBinInfoModel> CREATOR = new Parcelable.Creator<CardBinInfoModel>() {
        @Override
        public CardBinInfoModel createFromParcel(Parcel source) {
            return new CardBinInfoModel(source);
        }

        @Override
        public CardBinInfoModel[] newArray(int size) {
            return new CardBinInfoModel[size];
        }
    };

    @Override
    public boolean
    equals(Object o) {
        // Primitive fields are compared first, then strings with null-safe checks, then
        // channelInfo via its own equals.
        if (this == o) return true;
        if (!(o instanceof CardBinInfoModel)) return false;

        CardBinInfoModel that = (CardBinInfoModel) o;

        if (isSuccess != that.isSuccess) return false;
        if (needCvv != that.needCvv) return false;
        if (needDate != that.needDate) return false;
        if (bankStatus != that.bankStatus) return false;
        if (bankCode != null ? !bankCode.equals(that.bankCode) : that.bankCode != null)
            return false;
        if (bankName != null ? !bankName.equals(that.bankName) : that.bankName != null)
            return false;
        if (cardType != null ? !cardType.equals(that.cardType) : that.cardType != null)
            return false;
        if (cardTypeName != null ? !cardTypeName.equals(that.cardTypeName)
                : that.cardTypeName != null)
            return false;
        if (cardNo != null ? !cardNo.equals(that.cardNo) : that.cardNo != null) return false;
        if (payMode != null ? !payMode.equals(that.payMode) : that.payMode != null) return false;
        if (agreementUrl != null ? !agreementUrl.equals(that.agreementUrl)
                : that.agreementUrl != null)
            return false;
        if (bankStatusDesc != null ? !bankStatusDesc.equals(that.bankStatusDesc)
                : that.bankStatusDesc != null)
            return false;
        return channelInfo != null ? channelInfo.equals(that.channelInfo)
                : that.channelInfo == null;
    }

    @Override
    public int
    hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; a freshly built instance,
        // with all nulls, falses and zero, hashes to 0.
        int result = (isSuccess ? 1 : 0);
        result = 31 * result + (bankCode != null ? bankCode.hashCode() : 0);
        result = 31 * result + (bankName != null ? bankName.hashCode() : 0);
        result = 31 * result + (cardType != null ? cardType.hashCode() : 0);
        result = 31 * result + (cardTypeName != null ? cardTypeName.hashCode() : 0);
        result = 31 * result + (cardNo != null ? cardNo.hashCode() : 0);
        result = 31 * result + (payMode != null ? payMode.hashCode() : 0);
        result = 31 * result + (needCvv ? 1 : 0);
        result = 31 * result + (needDate ? 1 : 0);
        result = 31 * result + (agreementUrl != null ? agreementUrl.hashCode() : 0);
        result = 31 * result + bankStatus;
        result = 31 * result + (bankStatusDesc != null ? bankStatusDesc.hashCode() : 0);
        result = 31 * result + (channelInfo != null ? channelInfo.hashCode() : 0);
        return result;
    }
}
