package com.fenvolin.payment.model;

/**
 * 支付方式的全大写的code格式,收银台请求返回。
 */
public class PayTypeCode {

    /**
     * 支付宝支付方式：{@code ALIPAY}
     */
    public static final String KEY_ALIPAY = "ALIPAY";

    /**
     * 银联支付方式：{@code UNIONPAY}
     */
    public static final String KEY_UNION_PAY = "UNIONPAY";

    /**
     * 微信支付方式：{@code WXPAY}
     */
    public static final String KEY_WX_PAY = "WXPAY";

}
