/*
 * Checks what PaySDK.init sets up: the default app id used by requests, the WeChat app id on the
 * API the factory hands out, Soter support once its asynchronous init answers, and tracking of the
 * activity that last resumed.
 */
package com.fenvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;

import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.api.PaySDK;
import com.tencent.soter.wrapper.SoterWrapperApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import payment.request.ApiRequest;

@RunWith(RobolectricTestRunner.class)
public class PaySDKTest {

    /** Init builds the one API, registers the app ids and Soter; the resumed activity is tracked. */
    @Test
    public void initSetsUpTheSdkAndTracksTheResumedActivity() throws Exception {
        // Static state outlives a single test in the same JVM, so the payAPI field is cleared by
        // reflection before init runs again, and no current activity is expected yet.
        Field payAPI = PaySDK.class.getDeclaredField("payAPI");
        payAPI.setAccessible(true);
        payAPI.set(null, null);
        assertNull(PaySDK.getCurrentActivity());

        Application app = RuntimeEnvironment.getApplication();
        // Like PayFlowsTest's setUp, the device gets a detected fingerprint sensor and one
        // enrolled finger before init.
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        PaySDK.init(app, "appId", "wxAppId");

        assertEquals("appId", ApiRequest.defaultAppId);
        assertEquals("wxAppId", PayAPIFactory.createAPI(app).getWXAppId());
        // Soter answers off the main thread; idleUntil keeps running the main looper until support
        // is reported, failing after 15 seconds.
        TestHost.idleUntil("soter init", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SoterWrapperApi.isSupportSoter();
            }
        });
        // setup() takes the activity through resume, after which getCurrentActivity must return
        // it, and createAPI from the app or from that activity returns the same instance.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, PaySDK.getCurrentActivity());
        assertSame(PayAPIFactory.createAPI(app), PayAPIFactory.createAPI(activity));
    }
}
