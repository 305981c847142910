/*
 * Keeps process-wide static state: out-order ids, a token, a ct string and the cashier environment
 * code that getEnvText turns into a label.
 */
package com.fenvolin.payment.model;

import java.util.ArrayList;

public class GlobalInfo {

    public static ArrayList<String> outOrderIds = new ArrayList<>();
    public static String token = "";
    public static String ct = "";
    public static int env = -1;//等于0表示原生收银台,==1表示H5收银台,==2表示weex收银台
    /**
     * Maps env 0, 1 and 2 to native, h5 and weex, matching InitConfModel's TYPE_ constants; the
     * initial -1 or any other value gives unknown.
     */
    public static String getEnvText(){
        switch (env){
            case 0:
                return "native";
            case 1:
                return "h5";
            case 2:
                return "weex";
            default:
                return "unknown";
        }
    }
}
