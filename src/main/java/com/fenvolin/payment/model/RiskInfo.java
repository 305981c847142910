/*
 * A Parcelable risk-check result with a numeric level, a description and a phone number. The level
 * constants name its known values. equals and hashCode compare all three fields, and the parcel
 * holds the int first and then both strings.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付风控对象
 */
public class RiskInfo implements Parcelable {

    /**
     * These are conventions only: nothing here checks that riskLevel holds one of the values 0 to
     * 4.
     */
    public static final int LEVEL_SAFE = 0; // 安全
    public static final int LEVEL_WORNNING = 1; // 警告
    public static final int LEVEL_NEED_VERIFY = 2; // 需要验证
    public static final int LEVEL_REJECTION = 3; // 拒付
    public static final int LEVEL_NEED_PWD = 4; // 需要密码验证

    public int riskLevel; // 风控级别
    public String description; // 描述信息
    public String telePhone; // 客服电话

    public RiskInfo(){}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RiskInfo)) return false;

        RiskInfo riskInfo = (RiskInfo) o;

        // The int is compared first, before the null-tolerant string checks.
        if (riskLevel != riskInfo.riskLevel) return false;
        if (description != null ? !description.equals(riskInfo.description) : riskInfo.description != null)
            return false;
        return telePhone != null ? telePhone.equals(riskInfo.telePhone) : riskInfo.telePhone == null;

    }

    @Override
    public int hashCode() {
        // Example: riskLevel 2 with both strings null gives 2, then 62, then 1922.
        int result = riskLevel;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (telePhone != null ? telePhone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RiskInfo{" +
                "description='" + description + '\'' +
                ", riskLevel=" + riskLevel +
                ", telePhone='" + telePhone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads int, description, telePhone in the same order; reorder one side
        // and the strings come back swapped.
        dest.writeInt(this.riskLevel);
        dest.writeString(this.description);
        dest.writeString(this.telePhone);
    }

    protected RiskInfo(Parcel in) {
        this.riskLevel = in.readInt();
        this.description = in.readString();
        this.telePhone = in.readString();
    }

    public static final Parcelable.Creator<RiskInfo> CREATOR = new Parcelable.Creator<RiskInfo>() {
        @Override
        public RiskInfo createFromParcel(Parcel source) {
            return new RiskInfo(source);
        }

        @Override
        public RiskInfo[] newArray(int size) {
            return new RiskInfo[size];
        }
    };
}
