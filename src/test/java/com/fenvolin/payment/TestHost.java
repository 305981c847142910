package com.fenvolin.payment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import cashier.CashierServer;

/**
 * The host app's part in the tests: the cashier stand-in on a free loopback port with the SDK
 * pointed at it, and a main looper that runs until the network answers arrive.
 */
public class TestHost {

    public static CashierServer startServer() throws IOException {
        CashierServer server = new CashierServer().start();
        System.setProperty("thor.baseUrl", server.baseUrl());
        Protocol.HOST = server.legacyHost();
        return server;
    }

    /** Runs the main looper until done is true (the network replies arrive on other threads). */
    public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
