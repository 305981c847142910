/*
 * Holds the cashier base URLs for the online, pre-online and test environments. HOST is a shared,
 * mutable static: the change methods replace it, and the is methods compare against it.
 */
package com.fenvolin.payment;

public class Protocol {
    public static String HOST = "https://api.shop.example/cashier/";
    public static final String ONLINE_URL = "https://api.shop.example/cashier/";
    public static final String PRE_ONLINE_URL = "https://api.pre.shop.example/cashier/";
    public static final String TEST_URL = "https://api.daily.shop.example/cashier/";

    public static final String PAGE_FAQ = "https://shop.example/cashier/faq/list.html?isApp=true";

    public static void changeToTest() {
        HOST = TEST_URL;
    }

    public static void changeToOnline() {
        HOST = ONLINE_URL;
    }

    public static void changeToPreOnline() {
        HOST = PRE_ONLINE_URL;
    }

    public static boolean isOnline() {
        // With these three constants, endsWith matches only when HOST equals ONLINE_URL, because
        // neither other URL ends with it; after changeToTest, both checks return false.
        return HOST.endsWith(ONLINE_URL);
    }

    public static boolean isPreOnline() {
        return HOST.endsWith(PRE_ONLINE_URL);
    }
}
