package com.fenvolin.payment.util;

public class PayConfig {
    /**
     * Global mutable value with no default; it stays null until assigned.
     */
    public static String userAgent;
}
