/*
 * Abstract base for every payment method shown in the checkout, holding the fields the server
 * returns for any method. These are the dbcr flag, code, description, promotion and display data,
 * platform, pay mode and a free-form extMap. Subclasses supply the titles, the validity test and
 * infoEquals. They extend the Parcel format by writing their own data after these fields.
 */
package com.fenvolin.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 支付方式（支持的操作：是否可以选择，字符串显示，比较）的实体数据映射
 */
public abstract class PayTypeInfo implements Parcelable {
    //活动广告--优惠
    public static final int STATUS_SHOW_ACTIVITY = 1;
    //灰显，不可点击
    public static final int STATUS_SHOW_GRAY = 2;
    //使用提示，可以点击
    public static final int STATUS_SHOW_NOTICE = 3;

    // 支付导流平台::sdk、browser(浏览器)
    public static final String PLATFORM_SDK = "sdk";
    /**
     * platform starts as PLATFORM_SDK and payMode as "" only for objects built with the no-arg
     * constructor. Parcel reads overwrite both.
     */
    public static final String PLATFORM_BROWSER = "browser";
    // 收银台请求回调的借贷标识
    public String dbcr;
    // 其他支付方式后面显示的描述
    public String payDesc;
    // 当前支付方式的活动或提示状态
    public int status;
    // 当前支付方式优惠活动Code
    public String promotionCode;
    // 当前支付方式优惠活动信息
    public String promotionPrice;
    // 当前支付方式广告标题
    public String discountFinalPriceText;
    // 当前支付方式的logo
    public String logo;
    // 当前支付方式的导流平台::sdk、browser(浏览器)
    public String platform = PLATFORM_SDK;
    // 支付模式
    public String payMode = "";
    // 收银台请求，回调代表此支付方式是什么支付方式以及何种借贷卡
    public String code;
    // 兼容其他字段，灵活扩展
    public HashMap<String, String> extMap;

    /**
     * 支付方式的短文本,界面展示的标题
     * @return String 短文本的值
     */
    public abstract String getShortTitle();

    /**
     * 支付方式展示详情，比如银行卡显示银行卡的类型以及尾号
     * @return String 展示详情的值
     */
    public abstract String getLongTitle();

    /**
     * 用于判断此次回调的支付方式是否有效
     * @return boolean true-支付方式有效；false-无效
     */
    public abstract boolean isValid();


    /**
     * Each subclass casts the argument to its own type and compares the fields it chooses.
     * PayChanelTypeInfo, for example, compares dbcr, id, code and label.
     */
    protected abstract boolean infoEquals(Object other);


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dbcr);
        dest.writeString(this.payDesc);
        dest.writeInt(this.status);
        dest.writeString(this.promotionCode);
        dest.writeString(this.promotionPrice);
        dest.writeString(this.discountFinalPriceText);
        dest.writeString(this.logo);
        dest.writeString(this.platform);
        dest.writeString(this.payMode);
        dest.writeString(this.code);
        // extMap goes through Java serialization, so every key and value must be serializable; a
        // HashMap of strings is.
        dest.writeSerializable(this.extMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

   public PayTypeInfo() {
    }

    protected PayTypeInfo(Parcel in) {
        // Reads mirror writeToParcel exactly. A subclass constructor must call super(in) before
        // reading its own fields, because its data follows these eleven values in the Parcel.
        this.dbcr = in.readString();
        this.payDesc = in.readString();
        this.status = in.readInt();
        this.promotionCode = in.readString();
        this.promotionPrice = in.readString();
        this.discountFinalPriceText = in.readString();
        this.logo = in.readString();
        this.platform = in.readString();
        this.payMode = in.readString();
        this.code = in.readString();
        this.extMap = (HashMap<String, String>) in.readSerializable();
    }

}
