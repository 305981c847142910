/*
 * Flags which card details a payment channel requires: card number, expiry date, CVV, real name
 * and bound phone number, plus a list of accepted certificate types. It travels inside
 * CardBinInfoModel through a Parcel, with writes and reads in the same order. equals and hashCode
 * use the Arrays helpers, so the certificate list is compared by content and not by reference.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ChannelInfoModel implements Parcelable {

    /**  银行卡号 */
    public boolean checkCardNo;
    /**  有效期 */
    public boolean checkExpiryDate;
    /**  cvv2 */
    public boolean checkCvv;
    /**  证件类型, 身份证、港澳台等 */
    public String[] checkCertType;
    /**  真实姓名 */
    public boolean checkRealName;
    /**  绑定的手机号 */
    public boolean checkBindPhoneNumber;

    public ChannelInfoModel() {
    }

    @Override
    public String
    toString() {
        return "ChannelInfoModel{" +
                "checkBindPhoneNumber=" + checkBindPhoneNumber +
                ", checkCardNo=" + checkCardNo +
                ", checkExpiryDate=" + checkExpiryDate +
                ", checkCvv=" + checkCvv +
                ", checkCertType=" + Arrays.toString(checkCertType) +
                ", checkRealName=" + checkRealName +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ChannelInfoModel)) return false;

        ChannelInfoModel that = (ChannelInfoModel) o;
        if (checkCardNo != that.checkCardNo) {
            return false;
        }

        if (checkExpiryDate != that.checkExpiryDate) {
            return false;
        }

        if (checkCvv != that.checkCvv) {
            return false;
        }

        if (checkBindPhoneNumber != that.checkBindPhoneNumber) {
            return false;
        }

        if (checkRealName != that.checkRealName) {
            return false;
        }

        // Arrays.equals compares element by element; two null arrays are equal, but a null array
        // and an empty one are not.
        return Arrays.equals(checkCertType, that.checkCertType);

    }

    @Override
    public int hashCode() {
        int result = (checkCardNo ? 1 : 0);
        result = 31 * result + (checkExpiryDate ? 1 : 0);
        result = 31 * result + (checkCvv ? 1 : 0);
        // This uses a different field order from equals, but every field is covered, so equal
        // objects still hash alike; a null array adds 0.
        result = 31 * result + Arrays.hashCode(checkCertType);
        result = 31 * result + (checkBindPhoneNumber ? 1 : 0);
        result = 31 * result + (checkRealName ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(checkCardNo ? (byte) 1 : (byte) 0);
        dest.writeByte(checkExpiryDate ? (byte) 1 : (byte) 0);
        dest.writeByte(checkCvv ? (byte) 1 : (byte) 0);
        // writeStringArray writes the length and then each string; a null array comes back as null
        // from createStringArray.
        dest.writeStringArray(this.checkCertType);
        dest.writeByte(checkBindPhoneNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(checkRealName ? (byte) 1 : (byte) 0);
    }

    /**
     * The read order mirrors writeToParcel, with the string array fourth, between checkCvv and
     * checkBindPhoneNumber.
     */
    protected ChannelInfoModel(Parcel in) {
        this.checkCardNo = in.readByte() != 0;
        this.checkExpiryDate = in.readByte() != 0;
        this.checkCvv = in.readByte() != 0;
        this.checkCertType = in.createStringArray();
        this.checkBindPhoneNumber = in.readByte() != 0;
        this.checkRealName = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ChannelInfoModel> CREATOR = new Parcelable.Creator<ChannelInfoModel>() {
        @Override
        public ChannelInfoModel createFromParcel(Parcel source) {
            return new ChannelInfoModel(source);
        }

        @Override
        public ChannelInfoModel[] newArray(int size) {
            return new ChannelInfoModel[size];
        }
    };
}
