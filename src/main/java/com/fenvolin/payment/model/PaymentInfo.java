/*
 * Carries the amount, product detail, display price text and merchant order ids of the order being
 * paid, and can be passed in a Parcel. isAllCent reports whether the amount string parses to zero
 * or less. equals, hashCode and toString cover all five fields, and equals requires the exact same
 * class.
 */
package com.fenvolin.payment.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 *  支付信息实体
 */
public class PaymentInfo implements Parcelable {
    // 订单金额
    public String money;
    // 产品明细描述
    public String detail;
    public double center;
    // 终价展示字段
    public String finalPriceText;
    // 商户外部订单号
    public ArrayList<String> outOrderIds;

    /**
     * Returns true only when money parses as a number at or below zero, such as "0" or "-1.5";
     * "12.50" gives false. A null or non-numeric money throws inside the try, is caught, and also
     * gives false instead of an exception.
     */
    public boolean isAllCent(Context context) {
        try{
            if (Double.parseDouble(this.money) <= 0.0D) {
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PaymentInfo{");
        sb.append("money='").append(money).append('\'');
        sb.append(", detail='").append(detail).append('\'');
        sb.append(", center=").append(center);
        sb.append(", finalPriceText='").append(finalPriceText).append('\'');
        sb.append(", outOrderIds=").append(outOrderIds);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this compares getClass rather than using instanceof, a subclass instance never
        // equals a plain PaymentInfo.
        if (o == null || getClass() != o.getClass()) return false;

        PaymentInfo that = (PaymentInfo) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches the doubleToLongBits value that hashCode uses.
        if (Double.compare(that.center, center) != 0) return false;
        if (money != null ? !money.equals(that.money) : that.money != null) return false;
        if (detail != null ? !detail.equals(that.detail) : that.detail != null) return false;
        if (finalPriceText != null ? !finalPriceText.equals(that.finalPriceText) : that.finalPriceText != null)
            return false;
        return outOrderIds != null ? outOrderIds.equals(that.outOrderIds) : that.outOrderIds == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = money != null ? money.hashCode() : 0;
        result = 31 * result + (detail != null ? detail.hashCode() : 0);
        // The 64-bit pattern of center is folded to an int by XORing its high half into its low
        // half.
        temp = Double.doubleToLongBits(center);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (finalPriceText != null ? finalPriceText.hashCode() : 0);
        result = 31 * result + (outOrderIds != null ? outOrderIds.hashCode() : 0);
        return result;
    }

    public PaymentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.money);
        dest.writeString(this.detail);
        dest.writeDouble(this.center);
        dest.writeString(this.finalPriceText);
        // The Parcel constructor reads this list back with createStringArrayList, the reader that
        // pairs with writeStringList. All five reads must keep this order.
        dest.writeStringList(this.outOrderIds);
    }

    protected PaymentInfo(Parcel in) {
        this.money = in.readString();
        this.detail = in.readString();
        this.center = in.readDouble();
        this.finalPriceText = in.readString();
        this.outOrderIds = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
