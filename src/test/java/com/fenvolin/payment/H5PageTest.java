/*
 * Robolectric tests of the H5 payment screens. Each test starts H5PaymentActivity,
 * TransparentPaymentActivity or a bare host with an intent, finds the WebView in the decor view,
 * and drives it the way a page would, through the shadow's WebViewClient and WebChromeClient. The
 * tests then read the outcome from the shadow activity's result code, result intent and started
 * activities. JsPluginTest reuses the helpers webView, h5Pay and startH5Pay, so their intent
 * extras and search order are shared by both test classes.
 */
package com.fenvolin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.TransparentPaymentActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.PayResultInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class H5PageTest {
    /**
     * Tests compare getLastLoadedUrl against this url and build other links from it, such as
     * "?next=1" or "#cards".
     */
    static final String PAGE = "https://pay.example/cashier/h5.html";

    @Before
    public void setUp() {
        // Runs before every test, so each screen and PaySDK.openUrl call starts from a PaySDK
        // initialised with the application and these two ids.
        PaySDK.init(RuntimeEnvironment.getApplication(), "appId", "wxAppId");
    }

    /** The page's web view inside a host screen. */
    static WebView webView(View v) {
        // Depth-first search: returns the view itself if it is a WebView, otherwise the first
        // WebView found among the children in order, or null if there is none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop without a
        // cast and falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /**
     * For tests that need only the resumed screen and not lifecycle control.
     */
    static H5PaymentActivity startH5Pay() {
        return h5Pay().get();
    }

    /** An H5 cashier page started as PaymentFragment.startPayByH5 starts it. */
    static ActivityController<H5PaymentActivity> h5Pay() {
        // The extras mirror the payment start named above; the title extra is the text the back
        // test later expects in the title view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PaymentActivity.class);
        intent.putExtra("title", "收银台");
        intent.putExtra("service_type", 2);
        intent.putExtra("url", PAGE);
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", "b1");
        intent.putExtra("uss", "u1");
        intent.putExtra("token", "t1");
        // setup() takes the screen through create, start and resume, so the page has been asked to
        // load by the time the controller returns.
        return Robolectric.buildActivity(H5PaymentActivity.class, intent).setup();
    }

    /** OpenUrl starts the H5 screen, which loads the url; an empty url starts nothing. */
    @Test
    public void openUrlLoadsThePage() {
        // A bare Activity hosts the call so that its shadow records whatever openUrl starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySDK.openUrl(host, "");
        // An empty url records no started intent, so this is null.
        assertNull(shadowOf(host).getNextStartedActivity());
        PaySDK.openUrl(host, PAGE);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Builds the H5 screen from the intent openUrl recorded, so the assertions below check
        // what openUrl put into it.
        H5PaymentActivity h5 = Robolectric.buildActivity(H5PaymentActivity.class, started).setup().get();
        WebView web = webView(h5.getWindow().getDecorView());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Simulates the loaded document reporting its title; the title view is expected to follow
        // it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Agreement");
        assertEquals("Agreement", ((TextView) h5.findViewById(R.id.title)).getText().toString());
    }

    /** The cashier page loads; back goes back in the page, then asks before leaving the payment. */
    @Test
    public void backGoesBackInThePageThenAsksBeforeLeavingThePayment() {
        H5PaymentActivity h5 = startH5Pay();
        ShadowWebView web = shadowOf(webView(h5.getWindow().getDecorView()));
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals("收银台", ((TextView) h5.findViewById(R.id.title)).getText().toString());
        // Two history entries make one in-page back step possible.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "#cards");

        // The toolbar back button goes back inside the page first, which the single goBack
        // invocation confirms.
        h5.findViewById(R.id.pay_btn_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        // With the history now at its first entry, the hardware back (down, then up) shows a
        // dialog instead of finishing.
        h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h5.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(h5.isFinishing());
        // The dialog's right button confirms leaving, and only then does the screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        assertTrue(h5.isFinishing());
        // Cancelled: the cashier asks the server for the payment's state.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(h5).getResultCode());
    }

    /** A page link the container reads (or not, answering false). */
    static boolean pageLinks(Activity host, String link) {
        // Calls shouldOverrideUrlLoading directly, as if the page navigated; true means the screen
        // consumed the link itself.
        WebView web = webView(host.getWindow().getDecorView());
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /** The page's results reach the caller with the extras PaymentFragment and PaymentCenterFragment read. */
    @Test
    public void pageResultsReachTheCaller() throws Exception {
        // The screen is expected to turn the status "S" into code 10000 and carry
        // merchartNotifyUrl into PayResultInfo.extra.
        String json = "{\"payResult\":{\"payStatusCode\":\"S\",\"errorCode\":0,\"merchartNotifyUrl\":\"https://m.example/n?a=1&b=2\"}}";
        // Encodes in the order the screen undoes it: URL-encode the JSON, then Base64 the UTF-8
        // bytes with NO_WRAP, so the link holds no raw quotes, ampersands or line breaks.
        String base64 = Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP);
        H5PaymentActivity paid = startH5Pay();
        // An ordinary page link is not consumed and leaves the screen open.
        assertFalse(pageLinks(paid, PAGE + "?next=1"));
        assertFalse(paid.isFinishing());
        // A jsbridge link of type 0 is consumed and sets the payResult extra on the result intent.
        assertTrue(pageLinks(paid, "jsbridge://pay?type=0&json=" + base64));
        PayResultInfo info = shadowOf(paid).getResultIntent().getParcelableExtra("payResult");
        assertEquals(10000, info.payStatusCode);
        assertEquals("https://m.example/n?a=1&b=2", info.extra);

        // This screen gets only the url and the request flag, yet still loads PAGE.
        Intent transparent = new Intent(RuntimeEnvironment.getApplication(), TransparentPaymentActivity.class);
        transparent.putExtra("url", PAGE);
        transparent.putExtra("isGetRequesst", true);
        Activity check = Robolectric.buildActivity(TransparentPaymentActivity.class, transparent).setup().get();
        assertEquals(PAGE, shadowOf(webView(check.getWindow().getDecorView())).getLastLoadedUrl());
        // For type 2, the notifyToken query value is copied into the result intent.
        pageLinks(check, "jsbridge://pay?type=2&notifyToken=n1");
        assertEquals("n1", shadowOf(check).getResultIntent().getStringExtra("notifyToken"));

        // The Weex cashier's H5 fallback asked to go to Weex goes native instead of back to Weex.
        transparent.putExtra("isFromWeexDegrade", true);
        // Reuses the same intent with the added flag; for type 4 the result then carries toNative
        // as true.
        Activity fallback = Robolectric.buildActivity(TransparentPaymentActivity.class, transparent).setup().get();
        pageLinks(fallback, "jsbridge://pay?type=4");
        assertTrue(shadowOf(fallback).getResultIntent().getBooleanExtra("toNative", false));

        H5PaymentActivity detail = startH5Pay();
        // Type 100 sets exit, a WDPayResult with code 99999, and finishes the screen.
        pageLinks(detail, "jsbridge://pay?type=100");
        Intent data = shadowOf(detail).getResultIntent();
        assertTrue(data.getBooleanExtra("exit", false));
        assertEquals(99999, ((WDPayResult) data.getSerializableExtra("result")).resultCode);
        assertTrue(detail.isFinishing());
    }

    /** The page's file input, then the chooser's item (camera 0, gallery 1; -1 dismisses it); the value the page gets is kept. */
    static Uri[][] fileInput(H5PaymentActivity h5, int item) {
        // A one-slot holder the anonymous callback can write into. It starts as {Uri.EMPTY}, so a
        // null afterwards proves the page was answered with null rather than not answered.
        final Uri[][] picked = {{Uri.EMPTY}};
        WebView web = webView(h5.getWindow().getDecorView());
        // Null FileChooserParams, as the test passes no accept types; the screen answers by
        // showing an item dialog.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // A negative item dismisses the chooser without choosing; any other value clicks that list
        // position.
        if (item < 0) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        } else {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        // Runs posted main-thread work, such as the click handling and permission checks, before
        // the caller inspects picked.
        shadowOf(Looper.getMainLooper()).idle();
        return picked;
    }

    /** A photo taken with the camera reaches the page's file input as the picked file's Uri. */
    @Test
    public void cameraPhotoReachesTheFileInput() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting all three permissions up front means no permission request interrupts the
        // camera path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE; without one, as the gallery
        // test shows, choosing the camera gives null and starts nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        H5PaymentActivity h5 = startH5Pay();
        Uri[][] picked = fileInput(h5, 0);
        Intent capture = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file Uri the camera is told to write to.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // RESULT_OK with null data: the page's file must come from the EXTRA_OUTPUT Uri, not from
        // the result intent.
        shadowOf(h5).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, picked[0].length);
        assertEquals(output, picked[0][0]);
        // The Uri comes from a FileProvider with this authority, and its path points into the
        // Pictures folder with a JPEG_ name prefix.
        assertEquals("com.fenvolin.payment.payment.fileprovider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().startsWith("/payment_files/Pictures/JPEG_"));
    }

    /** A gallery pick gives the file's Uri; a dismissed chooser, a cancelled pick or a refused permission give null. */
    @Test
    public void fileInputGetsTheGalleryFileOrNull() {
        H5PaymentActivity h5 = startH5Pay();
        // No permissions are granted yet, so choosing the camera makes the screen request them.
        Uri[][] refused = fileInput(h5, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(h5).getLastRequestedPermission();
        // Drains any recorded start so that the later getNextStartedActivityForResult calls see
        // only new starts.
        shadowOf(h5).getNextStartedActivityForResult();
        // Denies every requested permission; the page is then answered with null.
        h5.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(refused[0]);

        // Dismissing the chooser answers null, which differs from the untouched Uri.EMPTY default.
        assertNull(fileInput(h5, -1)[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted, but this test registers no camera activity, so the page gets
        // null and nothing is started.
        assertNull(fileInput(h5, 0)[0]);
        assertNull(shadowOf(h5).getNextStartedActivityForResult());

        Uri[][] cancelled = fileInput(h5, 1);
        // A cancelled gallery pick also answers null.
        shadowOf(h5).receiveResult(shadowOf(h5).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(cancelled[0]);

        Uri[][] picked = fileInput(h5, 1);
        Intent gallery = shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked data Uri reaches the page unchanged, including its %20 escape.
        shadowOf(h5).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a%20b.jpg")));
        assertEquals("file:///sdcard/DCIM/a%20b.jpg", picked[0][0].toString());
    }
}
