/*
 * A Parcelable container of optional pre-payment objects, one per payment channel, plus a notify
 * token, a result object and a ticket; a channel nobody filled in stays null. Every type in the
 * file writes its fields to a Parcel in a fixed sequence and reads them back in that same sequence
 * through a protected Parcel constructor, and Android rebuilds each one through its public
 * CREATOR. The outer object nests its channel objects with writeParcelable, so null channels
 * survive the round trip as null. Most types also define null-tolerant, field-by-field equals and
 * hashCode.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 统一支付服务的预支付对象
 */
public class PrePayInfo implements Parcelable {

    /**
     * Restored with RiskInfo's own class loader, so the parcel can name a class the default loader
     * might not find.
     */
    public RiskInfo riskInfo; // 风控对象
    public H5PayInfo h5PayInfo; // h5支付对象
    public WXPayInfo wxPayInfo; // 微信预支付对象
    public AliPayInfo aliPayInfo; // 支付宝预支付对象

    /**
     * All seven UnionPay slots share one nested type, so in the parcel they are told apart only by
     * position, from unionPayInfo through vivoPayInfo.
     */
    public UnionPayInfo unionPayInfo; // 银联预支付对象
    public UnionPayInfo huaweiPayInfo; // 银联预支付对象(华为)
    public UnionPayInfo xiaomiPayInfo; // 银联预支付对象(小米)
    public UnionPayInfo sanxingPayInfo; // 银联预支付对象(三星)
    public UnionPayInfo meizuPayInfo; // 银联预支付对象(魅族)
    public UnionPayInfo oppoPayInfo; // 银联预支付对象(OPPO)
    public UnionPayInfo vivoPayInfo; // 银联预支付对象(VIVO)

    /**
     * Written as a bare string between the channel objects and payResultInfo, and kept apart from
     * H5PayInfo.notifyToken: the two are never synced.
     */
    public String notifyToken; // token 令牌
    public PayResultInfo payResultInfo; // 不需要参数预支付对象
    /**
     * Written and read last, but left out of equals and hashCode, so two objects that differ only
     * in ticket are equal and hash alike.
     */
    public String ticket;

    /**
     * Leaves every field null; callers fill in only the channels they need.
     */
    public PrePayInfo(){}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // PrePayInfo, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        PrePayInfo that = (PrePayInfo) o;

        if (riskInfo != null ? !riskInfo.equals(that.riskInfo) : that.riskInfo != null)
            return false;
        if (h5PayInfo != null ? !h5PayInfo.equals(that.h5PayInfo) : that.h5PayInfo != null)
            return false;
        if (wxPayInfo != null ? !wxPayInfo.equals(that.wxPayInfo) : that.wxPayInfo != null)
            return false;
        if (aliPayInfo != null ? !aliPayInfo.equals(that.aliPayInfo) : that.aliPayInfo != null)
            return false;
        // UnionPayInfo does not override equals, so this and the next six checks pass only when
        // both sides hold the same instance or both are null.
        if (unionPayInfo != null ? !unionPayInfo.equals(that.unionPayInfo) : that.unionPayInfo != null)
            return false;
        if (huaweiPayInfo != null ? !huaweiPayInfo.equals(that.huaweiPayInfo) : that.huaweiPayInfo != null)
            return false;
        if (xiaomiPayInfo != null ? !xiaomiPayInfo.equals(that.xiaomiPayInfo) : that.xiaomiPayInfo != null)
            return false;
        if (sanxingPayInfo != null ? !sanxingPayInfo.equals(that.sanxingPayInfo) : that.sanxingPayInfo != null)
            return false;
        if (meizuPayInfo != null ? !meizuPayInfo.equals(that.meizuPayInfo) : that.meizuPayInfo != null)
            return false;
        if (oppoPayInfo != null ? !oppoPayInfo.equals(that.oppoPayInfo) : that.oppoPayInfo != null)
            return false;
        if (vivoPayInfo != null ? !vivoPayInfo.equals(that.vivoPayInfo) : that.vivoPayInfo != null)
            return false;
        if (notifyToken != null ? !notifyToken.equals(that.notifyToken) : that.notifyToken != null)
            return false;
        // With ticket skipped, payResultInfo is the last field that decides the result.
        return payResultInfo != null ? payResultInfo.equals(that.payResultInfo) : that.payResultInfo == null;

    }

    @Override
    public int hashCode() {
        int result = riskInfo != null ? riskInfo.hashCode() : 0;
        result = 31 * result + (h5PayInfo != null ? h5PayInfo.hashCode() : 0);
        result = 31 * result + (wxPayInfo != null ? wxPayInfo.hashCode() : 0);
        result = 31 * result + (aliPayInfo != null ? aliPayInfo.hashCode() : 0);
        result = 31 * result + (unionPayInfo != null ? unionPayInfo.hashCode() : 0);
        result = 31 * result + (huaweiPayInfo != null ? huaweiPayInfo.hashCode() : 0);
        result = 31 * result + (xiaomiPayInfo != null ? xiaomiPayInfo.hashCode() : 0);
        result = 31 * result + (sanxingPayInfo != null ? sanxingPayInfo.hashCode() : 0);
        result = 31 * result + (meizuPayInfo != null ? meizuPayInfo.hashCode() : 0);
        result = 31 * result + (oppoPayInfo != null ? oppoPayInfo.hashCode() : 0);
        result = 31 * result + (vivoPayInfo != null ? vivoPayInfo.hashCode() : 0);
        result = 31 * result + (notifyToken != null ? notifyToken.hashCode() : 0);
        result = 31 * result + (payResultInfo != null ? payResultInfo.hashCode() : 0);
        return result;
    }

    /**
     * H5 channel data: a URL and a notify token of its own, independent of the outer notifyToken.
     */
    public static class H5PayInfo implements Parcelable {

        public String url;
        public String notifyToken;

        public H5PayInfo(){}

        @Override
        public String toString() {
            return "H5PayInfo{" +
                    "notifyToken='" + notifyToken + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof H5PayInfo)) return false;

            H5PayInfo h5PayInfo = (H5PayInfo) o;

            if (url != null ? !url.equals(h5PayInfo.url) : h5PayInfo.url != null) return false;
            return notifyToken != null ? notifyToken.equals(h5PayInfo.notifyToken) : h5PayInfo.notifyToken == null;
        }

        @Override
        public int hashCode() {
            // Example: url null and notifyToken "a" gives 0, then 31 * 0 + 97 = 97.
            int result = url != null ? url.hashCode() : 0;
            result = 31 * result + (notifyToken != null ? notifyToken.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // url goes first and notifyToken second; the Parcel constructor below must read in the
            // same order, or the two strings would come back swapped.
            dest.writeString(this.url);
            dest.writeString(this.notifyToken);
        }

        /**
         * Protected, so outside code builds instances from a Parcel only through CREATOR.
         */
        protected H5PayInfo(Parcel in) {
            this.url = in.readString();
            this.notifyToken = in.readString();
        }

        /**
         * Android finds this public static field by name when unparcelling; rename or drop it and
         * reading an H5PayInfo from a Parcel fails.
         */
        public static final Creator<H5PayInfo> CREATOR = new Creator<H5PayInfo>() {
            @Override
            public H5PayInfo createFromParcel(Parcel source) {
                return new H5PayInfo(source);
            }

            @Override
            public H5PayInfo[] newArray(int size) {
                // Returns an array of nulls; the framework fills the slots.
                return new H5PayInfo[size];
            }
        };
    }

    /**
     * Holds a trade number and a secure-element type. It has no equals or hashCode of its own, so
     * comparisons fall back to object identity.
     */
    public static class UnionPayInfo implements Parcelable {

        public String tn; // 交易流水号
        public String seType;  // 安全元件类型

        public UnionPayInfo(){}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes tn then seType, the same order the constructor below reads them.
            dest.writeString(this.tn);
            dest.writeString(this.seType);
        }

        protected UnionPayInfo(Parcel in) {
            this.tn = in.readString();
            this.seType = in.readString();
        }

        public static final Parcelable.Creator<UnionPayInfo> CREATOR = new Parcelable.Creator<UnionPayInfo>() {
            @Override
            public UnionPayInfo createFromParcel(Parcel source) {
                return new UnionPayInfo(source);
            }

            @Override
            public UnionPayInfo[] newArray(int size) {
                return new UnionPayInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * 密码控件对象
     */
    public static class PasswordPayInfo implements Parcelable {

        /**
         * The url for recovering a password; the class comment marks this type as the
         * password-widget data.
         */
        public String findPwdUrl; // 找回密码的url
        public boolean hasPwd; // 是否设置过密码
        public String publicKey; // 用于加密的公钥

        public PasswordPayInfo(){}

        @Override
        public String toString() {
            return "PasswordPayInfo{" +
                    "findPwdUrl='" + findPwdUrl + '\'' +
                    ", hasPwd=" + hasPwd +
                    ", publicKey='" + publicKey + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PasswordPayInfo)) return false;

            PasswordPayInfo that = (PasswordPayInfo) o;

            // The boolean is compared before the strings.
            if (hasPwd != that.hasPwd) return false;
            if (findPwdUrl != null ? !findPwdUrl.equals(that.findPwdUrl) : that.findPwdUrl != null)
                return false;
            return publicKey != null ? publicKey.equals(that.publicKey) : that.publicKey == null;

        }

        @Override
        public int hashCode() {
            // Example: hasPwd true with both strings null gives 1, then 31, then 961.
            int result = (hasPwd ? 1 : 0);
            result = 31 * result + (findPwdUrl != null ? findPwdUrl.hashCode() : 0);
            result = 31 * result + (publicKey != null ? publicKey.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel has no boolean writer here, so the flag goes out as a byte, 1 or 0, and leads
            // the record ahead of both strings.
            dest.writeByte(this.hasPwd ? (byte) 1 : (byte) 0);
            dest.writeString(this.findPwdUrl);
            dest.writeString(this.publicKey);
        }

        protected PasswordPayInfo(Parcel in) {
            // Any nonzero byte reads back as true, so only 0 gives false.
            this.hasPwd = in.readByte() != 0;
            this.findPwdUrl = in.readString();
            this.publicKey = in.readString();
        }

        public static final Creator<PasswordPayInfo> CREATOR = new Creator<PasswordPayInfo>() {
            @Override
            public PasswordPayInfo createFromParcel(Parcel source) {
                return new PasswordPayInfo(source);
            }

            @Override
            public PasswordPayInfo[] newArray(int size) {
                return new PasswordPayInfo[size];
            }
        };

    }

    /**
     * Alipay channel data, reduced to a single URL that decides both equality and hash.
     */
    public static class AliPayInfo implements Parcelable {

        public String url;

        public AliPayInfo(){}

        @Override
        public String toString() {
            return "AliPayInfo{" +
                    "url='" + url + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AliPayInfo)) return false;

            AliPayInfo that = (AliPayInfo) o;

            return url != null ? url.equals(that.url) : that.url == null;

        }

        @Override
        public int hashCode() {
            // A null url hashes to 0, in step with equals, which treats two null urls as equal.
            return url != null ? url.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        protected AliPayInfo(Parcel in) {
            this.url = in.readString();
        }

        public static final Creator<AliPayInfo> CREATOR = new Creator<AliPayInfo>() {
            @Override
            public AliPayInfo createFromParcel(Parcel source) {
                return new AliPayInfo(source);
            }

            @Override
            public AliPayInfo[] newArray(int size) {
                return new AliPayInfo[size];
            }
        };

    }

    /**
     * WeChat pre-pay fields, all kept as strings, timeStamp included.
     */
    public static class WXPayInfo implements Parcelable {

        public String appId;
        public String sign;
        public String timeStamp;
        public String nonceStr;
        /**
         * Spelled parterId; the toString label, equals and the parcel all use this same spelling.
         */
        public String parterId;
        public String prepayId;
        public String pkg;

        public WXPayInfo() {}

        @Override
        public String toString() {
            return "WXPayInfo{" +
                    "appId='" + appId + '\'' +
                    ", sign='" + sign + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", parterId='" + parterId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", pkg='" + pkg + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Unlike the outer class, this uses instanceof, so a subclass instance with equal
            // fields compares equal.
            if (!(o instanceof WXPayInfo)) return false;

            WXPayInfo wxPayInfo = (WXPayInfo) o;

            if (sign != null ? !sign.equals(wxPayInfo.sign) : wxPayInfo.sign != null) return false;
            if (timeStamp != null ? !timeStamp.equals(wxPayInfo.timeStamp) : wxPayInfo.timeStamp != null)
                return false;
            if (nonceStr != null ? !nonceStr.equals(wxPayInfo.nonceStr) : wxPayInfo.nonceStr != null)
                return false;
            if (parterId != null ? !parterId.equals(wxPayInfo.parterId) : wxPayInfo.parterId != null)
                return false;
            if (prepayId != null ? !prepayId.equals(wxPayInfo.prepayId) : wxPayInfo.prepayId != null)
                return false;
            if (pkg != null ? !pkg.equals(wxPayInfo.pkg) : wxPayInfo.pkg != null) return false;
            return appId != null ? appId.equals(wxPayInfo.appId) : wxPayInfo.appId == null;

        }

        @Override
        public int hashCode() {
            // Starts from sign and ends with appId, the same order equals and the parcel use, not
            // the order the fields are declared in.
            int result = sign != null ? sign.hashCode() : 0;
            result = 31 * result + (timeStamp != null ? timeStamp.hashCode() : 0);
            result = 31 * result + (nonceStr != null ? nonceStr.hashCode() : 0);
            result = 31 * result + (parterId != null ? parterId.hashCode() : 0);
            result = 31 * result + (prepayId != null ? prepayId.hashCode() : 0);
            result = 31 * result + (pkg != null ? pkg.hashCode() : 0);
            result = 31 * result + (appId != null ? appId.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel order starts at sign and ends at appId; the constructor below must mirror it
            // field for field, since every entry is a string and a shift would go unnoticed.
            dest.writeString(this.sign);
            dest.writeString(this.timeStamp);
            dest.writeString(this.nonceStr);
            dest.writeString(this.parterId);
            dest.writeString(this.prepayId);
            dest.writeString(this.pkg);
            dest.writeString(this.appId);
        }

        protected WXPayInfo(Parcel in) {
            // Reads in the exact order writeToParcel wrote, sign first and appId last.
            this.sign = in.readString();
            this.timeStamp = in.readString();
            this.nonceStr = in.readString();
            this.parterId = in.readString();
            this.prepayId = in.readString();
            this.pkg = in.readString();
            this.appId = in.readString();
        }

        public static final Creator<WXPayInfo> CREATOR = new Creator<WXPayInfo>() {
            @Override
            public WXPayInfo createFromParcel(Parcel source) {
                return new WXPayInfo(source);
            }

            @Override
            public WXPayInfo[] newArray(int size) {
                return new WXPayInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its data, or a null marker when
        // the field is null, which is how absent channels stay null.
        dest.writeParcelable(this.riskInfo, flags);
        dest.writeParcelable(this.h5PayInfo, flags);
        dest.writeParcelable(this.wxPayInfo, flags);
        dest.writeParcelable(this.aliPayInfo, flags);
        dest.writeParcelable(this.unionPayInfo, flags);
        dest.writeParcelable(this.huaweiPayInfo, flags);
        dest.writeParcelable(this.xiaomiPayInfo, flags);
        dest.writeParcelable(this.sanxingPayInfo, flags);
        dest.writeParcelable(this.meizuPayInfo, flags);
        dest.writeParcelable(this.oppoPayInfo, flags);
        dest.writeParcelable(this.vivoPayInfo, flags);
        dest.writeString(this.notifyToken);
        dest.writeParcelable(this.payResultInfo, flags);
        dest.writeString(this.ticket);
    }

    protected PrePayInfo(Parcel in) {
        // Each read must match the write order above: eleven parcelables, then notifyToken,
        // payResultInfo and ticket.
        this.riskInfo = in.readParcelable(RiskInfo.class.getClassLoader());
        this.h5PayInfo = in.readParcelable(H5PayInfo.class.getClassLoader());
        this.wxPayInfo = in.readParcelable(WXPayInfo.class.getClassLoader());
        this.aliPayInfo = in.readParcelable(AliPayInfo.class.getClassLoader());
        this.unionPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        // Each of the six branded UnionPay slots reads with the UnionPayInfo loader, matching the
        // type they were written with.
        this.huaweiPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        this.xiaomiPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        this.sanxingPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        this.meizuPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        this.oppoPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        this.vivoPayInfo = in.readParcelable(UnionPayInfo.class.getClassLoader());
        // The string read sits between two parcelable reads; moving it on either side breaks every
        // read after it.
        this.notifyToken = in.readString();
        this.payResultInfo = in.readParcelable(PayResultInfo.class.getClassLoader());
        // Read last because it was written last.
        this.ticket = in.readString();
    }

    /**
     * Rebuilds the outer object, which in turn rebuilds each nested channel through the class
     * loaders passed above.
     */
    public static final Parcelable.Creator<PrePayInfo> CREATOR = new Parcelable.Creator<PrePayInfo>() {
        @Override
        public PrePayInfo createFromParcel(Parcel source) {
            return new PrePayInfo(source);
        }

        @Override
        public PrePayInfo[] newArray(int size) {
            return new PrePayInfo[size];
        }
    };
}
