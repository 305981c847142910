/*
 * Sends debug and error messages to one logger tagged WXLog, created once when the class loads.
 */
package com.qualator.lib.weex.utils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

/**
 * Debug log of the weex library.
 */
public final class WXLogUtil {
    private static final Logger logger = LoggerFactory.getLogger("WXLog");

    public static void d(String msg) {
        logger.d(msg);
    }

    public static void e(String msg) {
        logger.e(msg);
    }
}
