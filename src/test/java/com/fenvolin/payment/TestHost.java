package com.fenvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    private static final int[] KEYS = {R.id.key_board_number0, R.id.key_board_number1, R.id.key_board_number2,
            R.id.key_board_number3, R.id.key_board_number4, R.id.key_board_number5, R.id.key_board_number6,
            R.id.key_board_number7, R.id.key_board_number8, R.id.key_board_number};

    /** Digits on the screen's keypad keys. */
    public static void typeDigits(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** Builds and shows the screen the caller started for a result (the OS's part). */
    public static <T extends Activity> T next(Activity caller, Class<T> cls) throws Exception {
        final ShadowActivity shadow = shadowOf(caller);
        idleUntil("a screen started by " + caller, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for a screen to finish and hands its result back to its caller (the OS's part). */
    public static void back(Activity caller, final Activity finished) throws Exception {
        idleUntil(finished + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished.isFinishing();
            }
        });
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A button of the dialog on top, once it shows. */
    public static TextView dialogButton(final int id) throws Exception {
        idleUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
