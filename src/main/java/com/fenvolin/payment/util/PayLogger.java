/*
 * Wraps the shared logger for the pay module at debug, warn and error levels, tagging each entry
 * with Constants.APP_NAME. A failure inside the logger is printed and swallowed, so a logging call
 * never throws to its caller. Callers such as PayConfig pass the extra args as alternating names
 * and values.
 */
package com.fenvolin.payment.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public class PayLogger {
    private static Logger logger = LoggerFactory.getLogger(Constants.APP_NAME);

    public static void logDebug(String msg, Object... args) {
        try {
            logger.du(Constants.APP_NAME, msg, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWarn(String msg, Object... args) {
        try {
            logger.wu(Constants.APP_NAME, msg, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logError(String msg, Object... args) {
        try {
            logger.eu(Constants.APP_NAME, msg, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
