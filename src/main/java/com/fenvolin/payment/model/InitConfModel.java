/*
 * Serializable configuration with the cashier page link, the fast-pay link and a degradeType that
 * selects the native (0), h5 (1) or weex (2) cashier, the same values as the TYPE_ constants.
 */
package com.fenvolin.payment.model;

import java.io.Serializable;

public class InitConfModel implements Serializable{

    public static final int TYPE_NATIVE = 0;
    public static final int TYPE_H5 = 1;
    public static final int TYPE_WEEX = 2;

    public String cashierUrl;//收银台html页面地址
    public String fastPayUrl;//快捷支付outland url
    public int degradeType;//收银台环境配置（1-端内h5收银台，0-端内SDK实现的原生收银台，2-weex收银台）
}
