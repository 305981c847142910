/*
 * Closes any number of streams in one call, skipping nulls and swallowing IOException, so a failed
 * close neither stops the rest nor throws from a finally block.
 */
package com.qualator.lib.weex.utils;

import java.io.Closeable;
import java.io.IOException;

public final class WXIOUtil {

    /** Closes each non-null stream, ignoring errors. */
    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
