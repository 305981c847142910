package com.fenvolin.payment.util;

import com.fenvolin.lib.log.LogReporter;

/**
 * Reports the du/wu/eu (user-behaviour) log lines as tracking events: the module is the event id,
 * the message its description, the key/value pairs its extras.
 */
public class LogTrackReporter implements LogReporter {

    @Override
    public void report(String module, String msg, Object... kv) {
        // A null kv gives no pairs; a null element becomes the text "null".
        String[] pairs = new String[kv == null ? 0 : kv.length];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = String.valueOf(kv[i]);
        }
        // The module goes in as the event id, with no context and no label.
        TrackUtils.trackEvent(null, module, msg, null, pairs);
    }
}
