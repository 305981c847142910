/*
 * Robolectric tests that drive the face plugins through JSBridge the way a web page would, and
 * check the code the page receives. Before each test, setUp starts a CashierServer through
 * TestHost, points the "face.networkHost" system property at it, initialises PaySDK, declares a
 * camera feature and builds a FragmentActivity. Each test then grants permissions, calls a plugin
 * with send or call, and reads the shared answer field that the bridge callback fills.
 */
package com.qualator.lib.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.payment.TestHost;
import com.fenvolin.payment.api.PaySDK;
import com.qualator.lib.wdjsbridge.core.JSBridge;
import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import cashier.CashierServer;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private CashierServer server;
    private Application app;
    private FragmentActivity page;
    /**
     * Holds the last data passed to onSuccess. call waits for it to become non-null, so a test
     * that calls again must set it back to null first, or call returns the earlier answer at once.
     */
    private JSONObject answer;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // The property is set only after the server is running, because baseUrl comes from it.
        // tearDown clears it so later tests do not inherit it.
        System.setProperty("face.networkHost", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        PaySDK.init(app, "appId", "wxAppId");
        // Camera hardware is present by default. refusalsBeforeTheLicenceAnswerThePage turns it
        // off to reach the 5002 case.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("face.networkHost");
    }

    /** A page's call through the bridge; denied (when not null) answers the permission request. */
    private void send(String identifier, String message, int[] denied) throws Exception {
        JSBridge.create(page).callPlugin("service", identifier, new JSONObject(message), new ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                answer = data;
            }

            @Override
            public void onFail(String message) {
                // Any failure callback fails the test with the plugin's message, so every expected
                // refusal must arrive through onSuccess with a code.
                fail(message);
            }
        });
        // The denied results are fed back against the last permission request, matched position by
        // position with its requestedPermissions. The array length should therefore match what the
        // plugin asked for.
        if (denied != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        }
    }

    /** The page's answer to its call. */
    private JSONObject call(String identifier, String message, int[] denied) throws Exception {
        send(identifier, message, denied);
        // The identifier only labels the wait. The condition is just that some answer has arrived.
        TestHost.idleUntil(identifier, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer != null;
            }
        });
        return answer;
    }

    /** Permissions and model pass, the licence request is refused: the page gets 5008 (init failed). */
    @Test
    public void livenessEndsInTheRefusedLicenceCode() throws Exception {
        // Granting both permissions up front means neither permission step interrupts the liveness
        // flow, so it goes on to the licence request.
        shadowOf(app).grantPermissions(CAMERA, STORAGE);
        // org.json reads this lenient text, with single-quoted strings and unquoted keys, as a
        // normal object.
        JSONObject answer = call("UNISDKMegLiveStillService", "{bizToken:'biz-1',orderNo:'o-1'}", null);
        assertEquals(5008, answer.getInt("code"));
        assertEquals("o-1", answer.getJSONObject("result").getString("orderNo"));
    }

    /** The ID-card licence fetch is refused: no scan screen opens and the page gets no answer. */
    @Test
    public void idCardCaptureEndsAtTheRefusedLicence() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        send("UNISDKMegIDCardQualityService", "{idCardSide:'back'}", null);
        // The page gets no answer here, so the test waits for the LicenseFetcher log entry
        // instead.
        TestHost.idleUntil("the licence refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("LicenseFetcher").isEmpty();
            }
        });
        // Joining the threads whose names end in OCRPlugin lets their work finish. Idling the main
        // looper afterwards then runs anything they posted, before the assertions check that no
        // activity was started and no answer came.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().endsWith("OCRPlugin")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertNull(answer);
    }

    /** A denied camera answers the page 5003; storage is not asked, so camera alone reaches the licence (5008); no camera device: 5002. */
    @Test
    public void refusalsBeforeTheLicenceAnswerThePage() throws Exception {
        int no = PackageManager.PERMISSION_DENIED;
        // Nothing is granted, so the permission request is answered with both entries denied.
        assertEquals(5003, call("UNISDKMegLiveStillService", "{bizToken:'b'}", new int[]{no, no}).getInt("code"));
        // Cleared so the next call waits for a fresh answer instead of returning this 5003 one.
        answer = null;
        shadowOf(app).grantPermissions(CAMERA);
        assertEquals(5008, call("UNISDKMegLiveStillService", "{bizToken:'b'}", null).getInt("code"));
        answer = null;
        shadowOf(app).grantPermissions(CAMERA, STORAGE);
        // Both permissions are granted first so the missing camera feature is the only reason left
        // for the refusal.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertEquals(5002, call("UNISDKMegLiveStillService", "{bizToken:'b'}", null).getInt("code"));
    }
}
