/*
 * Holds payment start-up data: the payment info, a public key, whether a pay password exists, how
 * many cards can be bound, and banner items with their rotation interval and animation duration.
 * It gives value equality over all seven fields and moves them through Android Parcels, where
 * writeToParcel and the Parcel constructor must keep one field order.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InitPayInfo implements Parcelable {

    public PaymentInfo paymentInfo;
    public String publicKey;//公钥密码【动态】
    public boolean havePwd;//是否设置支付密码
    public int showNum;//支持绑定的卡总数
    public ArrayList<BannerItem> bannerItems;//BannerInfo数组【动态】
    public int loopTime;//banner轮播间隔时间
    public int durationTime;//banner切换动画时长

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InitPayInfo)) return false;

        InitPayInfo that = (InitPayInfo) o;

        // Compares the four primitives first, then the three reference fields null-safely, with
        // two nulls counting as equal.
        if (havePwd != that.havePwd) return false;
        if (showNum != that.showNum) return false;
        if (loopTime != that.loopTime) return false;
        if (durationTime != that.durationTime) return false;
        if (paymentInfo != null ? !paymentInfo.equals(that.paymentInfo) : that.paymentInfo != null)
            return false;
        if (publicKey != null ? !publicKey.equals(that.publicKey) : that.publicKey != null)
            return false;
        return bannerItems != null ? bannerItems.equals(that.bannerItems) : that.bannerItems == null;

    }

    @Override
    public int hashCode() {
        // Hashes in declaration order with multiplier 31, nulls as 0 and havePwd as 1 or 0. For
        // example, all references null, havePwd false, showNum 3, loopTime 0 and durationTime 0
        // gives 3, then 93, then 2883, then 89373.
        int result = paymentInfo != null ? paymentInfo.hashCode() : 0;
        result = 31 * result + (publicKey != null ? publicKey.hashCode() : 0);
        result = 31 * result + (havePwd ? 1 : 0);
        result = 31 * result + showNum;
        result = 31 * result + (bannerItems != null ? bannerItems.hashCode() : 0);
        result = 31 * result + loopTime;
        result = 31 * result + durationTime;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paymentInfo, flags);
        dest.writeString(this.publicKey);
        dest.writeByte(this.havePwd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.showNum);
        // bannerItems is written as a typed list; createTypedArrayList reads a null list back as
        // null and an empty one as an empty list.
        dest.writeTypedList(this.bannerItems);
        dest.writeInt(this.loopTime);
        dest.writeInt(this.durationTime);
    }

    public InitPayInfo() {
    }

    protected InitPayInfo(Parcel in) {
        this.paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        this.publicKey = in.readString();
        this.havePwd = in.readByte() != 0;
        this.showNum = in.readInt();
        this.bannerItems = in.createTypedArrayList(BannerItem.CREATOR);
        this.loopTime = in.readInt();
        this.durationTime = in.readInt();
    }

    public static final Parcelable.Creator<InitPayInfo> CREATOR = new Parcelable.Creator<InitPayInfo>() {
        @Override
        public InitPayInfo createFromParcel(Parcel source) {
            return new InitPayInfo(source);
        }

        @Override
        public InitPayInfo[] newArray(int size) {
            return new InitPayInfo[size];
        }
    };
}
