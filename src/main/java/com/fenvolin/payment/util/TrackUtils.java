/*
 * Each public overload ignores its Context and hands a kind word plus its fields to one private
 * log method. All tracking therefore ends as debug lines on a single shared logger, and nothing is
 * sent or buffered here. The overloads differ only in the kind word they pass (event, track,
 * click, page or request) and in which fields they forward.
 */
package com.fenvolin.payment.util;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.Arrays;
import java.util.Map;

/**
 * Tracking of events, clicks, page loads and pay requests. Every record goes to the log under the
 * tag "track": its kind, its ids and texts, and its key/value pairs.
 */
public class TrackUtils {
    /**
     * One logger, fetched once when the class loads and shared by every kind.
     */
    private static final Logger logger = LoggerFactory.getLogger("track");

    /**
     * Arrays.deepToString prints nested arrays such as kv element by element, shows null fields as
     * null and prints maps through their toString; e.g. log("event", "e1", null, new
     * String[]{"a","1"}) writes event [e1, null, [a, 1]].
     */
    private static void log(String kind, Object... fields) {
        logger.d(kind + " " + Arrays.deepToString(fields));
    }

    public static void trackEvent(Context context, String eventId, String desc, String label) {
        log("event", eventId, desc, label);
    }

    public static void trackEvent(Context context, String eventId, String desc, String label, String[] kv) {
        log("event", eventId, desc, label, kv);
    }

    public static void trackEvent(Context context, String eventId, String desc, String label, Map<String, String> extra) {
        log("event", eventId, desc, label, extra);
    }

    public static void trackEvent(Context context, String desc, String[] kv) {
        log("event", desc, kv);
    }

    /**
     * The int event id is boxed into the field list and printed as a number.
     */
    public static void trackEvent(int eventId, String page, String arg1, String arg2, String arg3,
                                  String arg4, Map<String, String> extra) {
        log("event", eventId, page, arg1, arg2, arg3, arg4, extra);
    }

    /**
     * Takes the same fields as the matching trackEvent, but the line is tagged track instead of
     * event.
     */
    public static void track(Context context, String eventId, String desc, String label, String[] kv) {
        log("track", eventId, desc, label, kv);
    }

    public static void track(Context context, String desc, String[] kv) {
        log("track", desc, kv);
    }

    public static void track(int eventId, String page, String arg1, String arg2, String arg3,
                             String arg4, Map<String, String> extra) {
        log("track", eventId, page, arg1, arg2, arg3, arg4, extra);
    }

    public static void trackClick(Context context, String eventId, String desc, String label, String[] kv) {
        log("click", eventId, desc, label, kv);
    }

    public static void trackPageLoad(Context context, String eventId, String desc, String label) {
        log("page", eventId, desc, label);
    }

    public static void trackPageLoad(Context context, String eventId, String desc, String label, Map<String, String> extra) {
        log("page", eventId, desc, label, extra);
    }

    /**
     * Tagged request; the pay type takes the place of the event id in the printed fields.
     */
    public static void trackPayRequest(Context context, String payType, String[] kv) {
        log("request", payType, kv);
    }

    public static void trackPayRequest(Context context, String eventId, String desc, String label, Map<String, String> extra) {
        log("request", eventId, desc, label, extra);
    }
}
