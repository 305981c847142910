/*
 * Maps the payment method the user picked, plus whether a password is set, to one of the TYPE_
 * integer constants. Bank cards are decided by the password flag alone. Channels are decided first
 * by their dbcr value and then, for "GC", by their code. Anything unmatched, including null,
 * returns TYPE_UNKNOWN.
 */
package com.fenvolin.payment.model;

/**
 * 支付方式的映射
 */
public class PayTypeResolver {


    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_WEIXIN = 2;

    public static final int TYPE_ALIPAY = 3;

    public static final int TYPE_PASSWORD = 4;

    public static final int TYPE_SMS_VERIFY = 5;

    public static final int TYPE_BANKCARD = 6;

    public static final int TYPE_WEIXIN_HLB = 9;

    public static final int TYPE_UNIONPAY = 10;
    public static final int TYPE_UNIONPAY_HUAWEI = 11;//华为钱包
    public static final int TYPE_UNIONPAY_XIAOMI = 12;//小米钱包
    public static final int TYPE_UNIONPAY_MEIZU = 13;//魅族钱包
    public static final int TYPE_UNIONPAY_SANXING = 14;//三星钱包
    public static final int TYPE_UNIONPAY_VIVO = 15;//vivo钱包
    public static final int TYPE_UNIONPAY_OPPO = 16;//oppo钱包

    //微信小程序支付-主要用于跳转微信小程序支付台
    public static final int TYPE_WEIXIN_MINIAPP = 17;


    /**
     * 获取当前使用的支付方式
     * @return int 当前选择的支付方式
     */
    public static int getPayType(PayTypeInfo payTypeInfo, boolean hasPassword) {
        // Any BankCardTypeInfo maps to password payment when hasPassword is true and to SMS
        // verification otherwise. None of its fields are read.
        if (payTypeInfo instanceof BankCardTypeInfo) {
            if(hasPassword){
                return TYPE_PASSWORD;//密码支付
            }else {
                return TYPE_SMS_VERIFY;//短信验证支付
            }
        } else if (payTypeInfo instanceof PayChanelTypeInfo) {
            PayChanelTypeInfo chanelTypeInfo = (PayChanelTypeInfo) payTypeInfo;
            // dbcr must be non-null here. "DC" or "CC" gives TYPE_BANKCARD whatever the code is.
            if (chanelTypeInfo.dbcr.equals("DC")
                || chanelTypeInfo.dbcr.equals("CC"))
            {
                return TYPE_BANKCARD;// 普通支付（签约支付）
            } else if (chanelTypeInfo.dbcr.equals("GC")) {
                // The WeChat test runs before every other code check. So a channel with code
                // "UNIONPAY" and isDefaultWxChannel true still returns TYPE_WEIXIN (2), not
                // TYPE_UNIONPAY.
                if (chanelTypeInfo.code.equals(PayTypeCode.KEY_WX_PAY)
                    || chanelTypeInfo.isDefaultWxChannel) {
                    // 扩展字段要求跳转微信时走小程序支付
                    if(chanelTypeInfo.extMap != null
                            && "1".equals(chanelTypeInfo.extMap.get("jumpWxApp"))){
                        return TYPE_WEIXIN_MINIAPP;//微信小程序支付
                    }
                    return TYPE_WEIXIN;// 微信支付
                }
                else if (chanelTypeInfo.code.equals("WXHLB")) {
                    return TYPE_WEIXIN_HLB;
                } else if (chanelTypeInfo.code.equals(PayTypeCode.KEY_ALIPAY)) {
                    return TYPE_ALIPAY;// 支付宝支付
                } else if (chanelTypeInfo.code.equals(PayTypeCode.KEY_UNION_PAY)) {
                    return TYPE_UNIONPAY;// 银联支付
                }else if (chanelTypeInfo.code.equals("HUAWEIPAY")) {
                    return TYPE_UNIONPAY_HUAWEI;//华为钱包
                }else if (chanelTypeInfo.code.equals("XIAOMIPAY")) {
                    return TYPE_UNIONPAY_XIAOMI;//小米钱包
                }else if (chanelTypeInfo.code.equals("MEIZUPAY")) {
                    return TYPE_UNIONPAY_MEIZU;// 魅族钱包
                }else if (chanelTypeInfo.code.equals("SANXINGPAY")) {
                    return TYPE_UNIONPAY_SANXING;// 三星钱包
                }else if (chanelTypeInfo.code.equals("VIVOPAY")) {
                    return TYPE_UNIONPAY_VIVO;// vivo钱包
                }else if (chanelTypeInfo.code.equals("OPPOPAY")) {
                    return TYPE_UNIONPAY_OPPO;// oppo钱包
                }
            }
        }
        // Reached for a null argument, another PayTypeInfo subclass, a dbcr other than DC, CC or
        // GC, or a GC channel with an unlisted code.
        return TYPE_UNKNOWN;
    }

}
