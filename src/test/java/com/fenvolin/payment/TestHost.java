package com.fenvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.payment.activity.PayByPasswordActivity;
import com.fenvolin.payment.activity.PayCenterActivity;
import com.fenvolin.payment.api.WDPayResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cashier.CashierServer;

/**
 * The host app's part in the tests: the cashier stand-in on a free loopback port with the SDK
 * pointed at it, a main looper that runs until the network answers arrive, and the OS's part:
 * screens started, shown, and their results handed back.
 */
public class TestHost {
    /**
     * Every screen that show builds; closeScreens destroys and forgets them, so a test that uses
     * show should call it when it ends.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    /** How far the main looper's clock moves on each round of a wait (timers, polls, delayed closes); 0 keeps it still. */
    public static long clockStep;

    /**
     * Points both the thor.baseUrl property and Protocol.HOST at the new server. Each test calls
     * it before the SDK makes requests.
     */
    public static CashierServer startServer() throws IOException {
        CashierServer server = new CashierServer().start();
        System.setProperty("thor.baseUrl", server.baseUrl());
        Protocol.HOST = server.legacyHost();
        return server;
    }

    /** Runs the main looper until done is true (the network replies arrive on other threads). */
    public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        // Wall-clock limit of 15 s; fail throws, so the loop ends either way.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // With clockStep 0 only tasks already due run; a positive step moves the looper clock
            // so delayed tasks fire too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStep));
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Gives the network threads time to deliver before the next round.
            Thread.sleep(10);
        }
    }

    /**
     * Indexed by digit: KEYS[0] to KEYS[8] are number0 to number8, and '9' maps to the last entry,
     * key_board_number.
     */
    private static final int[] KEYS = {R.id.key_board_number0, R.id.key_board_number1, R.id.key_board_number2,
            R.id.key_board_number3, R.id.key_board_number4, R.id.key_board_number5, R.id.key_board_number6,
            R.id.key_board_number7, R.id.key_board_number8, R.id.key_board_number};

    /** Digits on the screen's keypad keys. */
    public static void typeDigits(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // Only '0' to '9' are allowed; any other character indexes outside KEYS and throws.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** A screen shown as the OS shows it; closeScreens destroys it after the test (its receivers go with it). */
    public static <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(screen);
        return screen;
    }

    public static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            screen.close();
        }
        SCREENS.clear();
    }

    /** A screen as the host app starts it, with the string extras given as name, value, name, value... */
    public static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return show(cls, intent).get();
    }

    /** The intent the caller started for a result (the OS's part). */
    public static Intent started(Activity caller) throws Exception {
        final ShadowActivity shadow = shadowOf(caller);
        idleUntil("a screen started by " + caller, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks so the wait does not consume the intent. The get below takes it off the
                // record, so each call returns the next started screen.
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        return shadow.getNextStartedActivityForResult().intent;
    }

    /** Builds and shows the screen the caller started for a result (the OS's part). */
    public static <T extends Activity> ActivityController<T> shown(Activity caller, Class<T> cls) throws Exception {
        Intent intent = started(caller);
        // Fails if the caller started a different screen than the one the test expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    public static <T extends Activity> T next(Activity caller, Class<T> cls) throws Exception {
        return shown(caller, cls).get();
    }

    public static void idleUntilFinished(final Activity activity) throws Exception {
        idleUntil(activity + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for a screen to finish and hands its result back to its caller (the OS's part). */
    public static void back(Activity caller, Activity finished) throws Exception {
        idleUntilFinished(finished);
        ShadowActivity shadow = shadowOf(finished);
        // The finished screen's intent is the one the caller started, which lets Robolectric match
        // the result to that request.
        shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The result code a screen ends with, once it has ended. */
    public static int result(Activity activity) throws Exception {
        idleUntilFinished(activity);
        // The screen must end with RESULT_OK; the pay result travels in its "result" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return ((WDPayResult) shadowOf(activity).getResultIntent().getSerializableExtra("result")).resultCode;
    }

    /** The cashier the payment screen started, once it lists the pay types. */
    public static PayCenterActivity cashier(Activity payment) throws Exception {
        final PayCenterActivity center = next(payment, PayCenterActivity.class);
        idleUntil("the cashier", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) center.findViewById(R.id.list_pay_types)).getChildCount() > 0;
            }
        });
        return center;
    }

    /** The password screen the caller started, with the digits typed on its keypad. */
    public static PayByPasswordActivity typePassword(Activity caller, String digits) throws Exception {
        PayByPasswordActivity password = next(caller, PayByPasswordActivity.class);
        typeDigits(password, digits);
        return password;
    }

    /** A button of the dialog on top, once it shows. */
    public static TextView dialogButton(final int id) throws Exception {
        idleUntil("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog must be showing and hold the view, so a dismissed dialog or a
                // different one keeps the wait going.
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    public static void idleUntilToast(final String text) throws Exception {
        idleUntil("the toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only an exact match with the latest toast ends the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
