/*
 * Robolectric tests of the JavaScript bridge that a page calls inside H5PaymentActivity. pageCalls
 * fetches the "WDJSBridge" JavaScript interface from the shadow WebView and calls it with a
 * module, an identifier, a JSON message and a fresh callback id. answer then reads the reply back
 * from the last evaluated script. A reply reads "success" or "fail" followed by its data, and
 * result pulls the "result" object out of a success reply. The calls counter numbers the callback
 * ids, so a test that needs the id of a reply arriving later predicts it as "cb" + (calls + 1)
 * before making the call.
 */
package com.fenvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PaymentActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.model.UserInfoManager;
import com.qualator.lib.wdjsbridge.core.JSBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.concurrent.Callable;

import cashier.CashierServer;
import payment.dialog.FingerprintDialog;
import payment.dialog.SimpleLoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class JsPluginTest {
    /**
     * JUnit creates a new instance for each test, so callback ids restart at cb1 in every test.
     */
    private int calls;

    @Before
    public void setUp() {
        // The same initialisation as in H5PageTest, run before each test.
        PaySDK.init(RuntimeEnvironment.getApplication(), "appId", "wxAppId");
    }

    /** The page calls the bridge as its script does; returns its answer. */
    String pageCalls(Activity host, String module, String identifier, String message) throws Exception {
        WebView web = H5PageTest.webView(host.getWindow().getDecorView());
        // Pre-increment makes the first call "cb1", which the payByMode test later reads by that
        // name.
        String callbackId = "cb" + ++calls;
        ((JSBridge) shadowOf(web).getJavascriptInterface("WDJSBridge")).call(module, identifier, message, callbackId);
        // Read at once: for actions answered later, this is "" until the screen evaluates the
        // callback.
        return answer(host, callbackId);
    }

    /** The page's answer to a call: "type",data; "" while none came. */
    static String answer(Activity host, String callbackId) {
        // Runs posted main-thread work so that a callback the screen queued has been evaluated
        // before reading.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(H5PageTest.webView(host.getWindow().getDecorView())).getLastEvaluatedJavascript();
        String head = "window.WDJSBridgeCallback(\"" + callbackId + "\",";
        // Only the last evaluated script is checked, so a later reply hides an earlier one. For
        // window.WDJSBridgeCallback("cb1","success",{...}) this returns "success",{...} without
        // the closing parenthesis.
        return script == null || !script.contains(head) ? "" : script.substring(script.indexOf(head) + head.length(), script.length() - 1);
    }

    /** The result of a successful answer. */
    static JSONObject result(String answer) throws Exception {
        // substring(10) skips the 10 characters of "success", made up of 2 quotes, the 7 letters
        // and the comma.
        assertTrue(answer, answer.startsWith("\"success\","));
        return new JSONObject(answer.substring(10)).getJSONObject("result");
    }

    /** A call of PaymentPlugin's UNISDKPayService. */
    String pay(Activity host, String action, String more) throws Exception {
        // more must start with a comma. For example, action "x" with more ",\"a\":1" gives
        // {"params":{"action":"x","a":1}}.
        return pageCalls(host, "service", "UNISDKPayService", "{\"params\":{\"action\":\"" + action + "\"" + more + "}}");
    }

    /** The cashier page asks which payment apps it may offer. */
    @Test
    public void pageGetsThePayTypes() throws Exception {
        H5PaymentActivity h5 = H5PageTest.startH5Pay();
        // Compares the array's JSON text exactly, so both the order and the members matter.
        assertEquals("[\"ALIPAY\",\"UNIONPAY\"]", result(pay(h5, "getPaySDKGCTypes", "")).getJSONArray("types").toString());
    }

    /** WeBank face verification; the stand-in refuses the licensed login and the error reaches the page. */
    @Test
    public void faceVerifyRefusedLoginReachesThePage() throws Exception {
        H5PaymentActivity h5 = H5PageTest.startH5Pay();
        // The error sits under result.data.error in a success reply, not in a fail reply.
        JSONObject error = result(pay(h5, "faceVerify", ",\"inputData\":{\"faceId\":\"f1\",\"agreementNo\":\"a1\",\"keyLicence\":\"k\"}"))
                .getJSONObject("data").getJSONObject("error");
        assertEquals("LICENCE_REFUSED", error.getString("code"));
        assertEquals("keyLicence not accepted", error.getString("reason"));
        // Whatever dialog the verification opened is closed once the refusal is answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** PayByMode opens the cashier with the page's params; the cashier's result reaches that call, also after another call. */
    @Test
    public void payByModeResultReachesThePage() throws Exception {
        H5PaymentActivity h5 = H5PageTest.startH5Pay();
        // Sets the reply the next PayTask run returns; the status 9000 is expected to end as code
        // 10000 in cb1.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        // The call gets no reply yet, because it waits for the cashier screen's result.
        assertEquals("", pay(h5, "payByMode", ",\"instCode\":\"ALIPAY\",\"aliPay\":{\"payUrl\":\"order=1\"}"));
        ShadowActivity.IntentForResult started = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        // A second call, made while cb1 is pending, is answered normally.
        assertEquals("android", result(pay(h5, "getDeviceInfo", "")).getJSONObject("data").getString("platform"));
        final PaymentActivity cashier = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
        // Waits, through TestHost.idleUntil, until the cashier screen finishes with its result.
        TestHost.idleUntil("the cashier's result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cashier.isFinishing();
            }
        });
        // Passes the cashier's result code and intent back to the page's screen as its activity
        // result.
        shadowOf(h5).receiveResult(started.intent, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        // Once the cashier's result arrives, the pending first call is answered with code 10000.
        assertEquals(10000, result(answer(h5, "cb1")).getInt("code"));
    }

    /** The device questions a page asks, and an action the plugin does not know. */
    @Test
    public void pageAsksAboutTheDevice() throws Exception {
        H5PaymentActivity h5 = H5PageTest.startH5Pay();
        JSONObject device = result(pay(h5, "getDeviceInfo", "")).getJSONObject("data");
        assertEquals(h5.getPackageName(), device.getString("packageName"));
        assertEquals("android", device.getString("platform"));
        assertTrue(device.toString(), device.getString("cuid").length() > 0);
        // locationEnable stays false until ACCESS_COARSE_LOCATION is granted.
        assertFalse(result(pay(h5, "getLocationEnable", "")).getJSONObject("data").getBoolean("locationEnable"));
        shadowOf(h5.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(result(pay(h5, "getLocationEnable", "")).getJSONObject("data").getBoolean("locationEnable"));
        assertEquals("", result(pay(h5, "getUnionPaySeType", "")).getJSONObject("data").getString("seType"));
        // bioInit reports bioType 0 when no fingerprint hardware is set up; the fingerprint test
        // sees 1.
        assertEquals(0, result(pay(h5, "getBioService", ",\"serviceType\":\"bioInit\"")).getJSONObject("data").getInt("bioType"));
        // An unknown serviceType and an unknown action both answer "fail" with "not supported".
        assertEquals("\"fail\",\"not supported\"", pay(h5, "getBioService", ",\"serviceType\":\"bioOther\""));
        assertEquals("\"fail\",\"not supported\"", pay(h5, "refund", ""));
    }

    /** With a fingerprint, bioEvaluate prepares and uploads the keys and signs a challenge; getBioSign signs one. */
    @Test
    public void pageGetsFingerprintSignatures() throws Exception {
        // The server is stopped in the finally block so that a failed assertion does not leave it
        // running.
        CashierServer server = TestHost.startServer();
        try {
            // The buyer and uss match the buyerId and uss extras that H5PageTest.h5Pay passes.
            server.addBuyer("b1", "u1", "123456", null, null, null);
            ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
            // Detected hardware plus one enrolled fingerprint make bioInit report bioType 1.
            finger.setIsHardwareDetected(true);
            finger.setDefaultFingerprints(1);
            final H5PaymentActivity h5 = H5PageTest.startH5Pay();
            assertEquals(1, result(pay(h5, "getBioService", ",\"serviceType\":\"bioInit\"")).getJSONObject("data").getInt("bioType"));
            for (final String serviceType : new String[] {"bioEvaluate", "getBioSign"}) {
                // The id is predicted before pay increments calls, because the reply comes only
                // after authentication.
                final String callbackId = "cb" + (calls + 1);
                pay(h5, "getBioService", ",\"serviceType\":\"" + serviceType + "\"");
                TestHost.idleUntil("the fingerprint dialog", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ShadowDialog.getLatestDialog() instanceof FingerprintDialog && ShadowDialog.getLatestDialog().isShowing();
                    }
                });
                // The page is answered only after the fingerprint dialog is showing and
                // authentication succeeds.
                finger.authenticationSucceeds();
                TestHost.idleUntil(serviceType + " answer", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return !answer(h5, callbackId).isEmpty();
                    }
                });
                JSONObject signed = result(answer(h5, callbackId)).getJSONObject("data");
                assertEquals(signed.toString(), 1, signed.getInt("bioType"));
                // Only the length is checked, because the signature's bytes vary.
                assertTrue(signed.toString(), signed.getString("bioSign").length() > 100);
                // Clears the dialog record so that the next round's wait does not match the
                // previous dialog.
                ShadowDialog.reset();
            }
        } finally {
            server.stop();
        }
    }

    /** The page opens the native cashier; its result closes the page and reaches the caller. */
    @Test
    public void openCashierResultReachesTheCaller() throws Exception {
        // The cashier intent's userId and uss come from UserInfoManager, while ct and token come
        // from the page's params.
        UserInfoManager.getInstance().setUserId("b1");
        UserInfoManager.getInstance().setUss("u1");
        H5PaymentActivity h5 = H5PageTest.startH5Pay();
        pageCalls(h5, "WDJSBridge", "openCashier", "{\"params\":{\"ct\":\"c1\",\"token\":\"t2\"}}");
        Intent cashier = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("c1 t2 b1 u1", cashier.getStringExtra("ct") + " " + cashier.getStringExtra("token") + " "
                + cashier.getStringExtra("userId") + " " + cashier.getStringExtra("uss"));
        // An OK result carrying a WDPayResult finishes the page and is forwarded as the screen's
        // own result.
        shadowOf(h5).receiveResult(cashier, Activity.RESULT_OK, new Intent().putExtra("result", new WDPayResult(h5, 10000)));
        assertTrue(h5.isFinishing());
        assertEquals(10000, ((WDPayResult) shadowOf(h5).getResultIntent().getSerializableExtra("result")).resultCode);
    }

    /** The loading and select dialogs a page opens, and the select dialog's choice answering it. */
    @Test
    public void pageDialogsAnswerThePage() throws Exception {
        H5PaymentActivity h5 = H5PageTest.startH5Pay();
        // %d is the show flag: 1 opens the loading dialog and 0 closes it.
        String loading = "{\"params\":{\"show\":%d,\"title\":\"Paying\",\"content\":\"wait\"}}";
        assertEquals("0", result(pageCalls(h5, "WDJSBridge", "openLoadingDialog", String.format(loading, 1))).getString("code"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SimpleLoadingDialog && dialog.isShowing());
        // The same dialog instance is expected to close.
        pageCalls(h5, "WDJSBridge", "openLoadingDialog", String.format(loading, 0));
        assertFalse(dialog.isShowing());

        String select = "{\"params\":{\"title\":\"Leave?\",\"content\":\"The order stays open\",\"button\":\"Stay\"}}";
        // Action 1 comes from the confirm button and 0 from the close icon; each reply's action
        // must match the control clicked.
        for (int action : new int[] {1, 0}) {
            String callbackId = "cb" + (calls + 1);
            // The select dialog's reply waits for a click, so there is no answer yet.
            assertEquals("", pageCalls(h5, "WDJSBridge", "openSelectDialog", select));
            dialog = ShadowDialog.getLatestDialog();
            assertEquals("Stay", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
            dialog.findViewById(action == 1 ? R.id.btn_confirm : R.id.iv_close).performClick();
            assertEquals(action, result(answer(h5, callbackId)).getInt("action"));
            assertFalse(dialog.isShowing());
        }
    }

    /** A page opens another page, messages the Weex cashier, hears of the return from a mini program and closes itself. */
    @Test
    public void pageOpensMessagesAndClosesPages() throws Exception {
        // Keeps the controller so the screen can later be paused and resumed.
        ActivityController<H5PaymentActivity> controller = H5PageTest.h5Pay();
        H5PaymentActivity h5 = controller.get();
        assertEquals("", pageCalls(h5, "WDJSBridge", "openWebview", "{\"params\":{\"url\":\"https://pay.example/next.html\"}}"));
        Intent next = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(H5PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://pay.example/next.html", next.getStringExtra("url"));
        // Sets GlobalInfo.ct and token before the child page returns; the next start then carries
        // token t3.
        GlobalInfo.ct = "c3";
        GlobalInfo.token = "t3";
        // A cancelled child page is followed by another start from this screen.
        shadowOf(h5).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertEquals("t3", shadowOf(h5).getNextStartedActivityForResult().intent.getStringExtra("token"));

        // A one-slot holder the receiver fills with the broadcast intent.
        final Intent[] message = new Intent[1];
        LocalBroadcastManager.getInstance(h5).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                message[0] = intent;
            }
        }, new IntentFilter("com.fenvolin.payment.activity.PayWeexRenderActivity"));
        // The "message" module answers "success",{} and broadcasts the identifier as pageName and
        // the whole message JSON as params.
        assertEquals("\"success\",{}", pageCalls(h5, "message", "PayCashierDesk", "{\"params\":{\"step\":2}}"));
        assertEquals("PayCashierDesk", message[0].getStringExtra("pageName"));
        assertEquals(2, new JSONObject(message[0].getStringExtra("params")).getJSONObject("params").getInt("step"));

        // Answers "fail" with this message at once; the id m1 is reused by the foreground call
        // below.
        assertEquals("\"fail\",\"微信未安装\"", pageCalls(h5, "service", "UNISDKWXMiniProService",
                "{\"params\":{\"id\":\"m1\",\"wxUserName\":\"gh_1\",\"wxPath\":\"pages/pay\"}}"));
        String callbackId = "cb" + (calls + 1);
        // No reply yet: the call waits until the screen comes back to the foreground.
        assertEquals("", pageCalls(h5, "service", "UNISDKAppEnterForegroundService", "{\"params\":{\"id\":\"m1\"}}"));
        // Pausing and resuming brings the screen back, which answers the pending call with id m1.
        controller.pause().resume();
        assertEquals("m1", result(answer(h5, callbackId)).getString("id"));

        // popWebView finishes the page's screen.
        pageCalls(h5, "WDJSBridge", "popWebView", "{}");
        assertTrue(h5.isFinishing());
    }
}
