/*
 * Exercises the Weex layer under Robolectric against a local CashierServer: the modules
 * PaySDK.initPaymentWeex registers, the page config and template cache in CacheManager, and the
 * Weex screens. setUp clears WXSDKEngine's static module map and the CacheManager singleton by
 * reflection, so no test inherits modules or cached pages from another. Module calls and cache
 * lookups all report to one Answers object, whose await(n) idles the loopers until the nth answer
 * arrives. Cache tests first sync the page config from the server (syncConfig) and then load
 * templates (load), whose answers read as "source:template", an error code, or "updated:md5".
 */
package com.fenvolin.payment.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.payment.R;
import com.fenvolin.payment.TestHost;
import com.fenvolin.payment.activity.BaseActivity;
import com.fenvolin.payment.activity.H5PaymentActivity;
import com.fenvolin.payment.activity.PayWeexRenderActivity;
import com.fenvolin.payment.api.PaySDK;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.jsplugin.PayMessagePlugin;
import com.fenvolin.payment.model.PayResultInfo;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.cache.WXAsyncUpdateCallback;
import com.qualator.lib.weex.cache.WXCacheCallback;
import com.qualator.lib.weex.ui.WDWeexDebugActivity;
import com.qualator.lib.weex.utils.WXFileUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import cashier.CashierServer;
import cashier.Order;

/** The Weex modules, page cache and page screens against the cashier stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeexTest {
    private CashierServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // The same application context is passed to PaySDK, CacheManager and the screens.
        app = RuntimeEnvironment.getApplication();
        // a fresh process: no modules registered, no page cache in memory
        ((Map<?, ?>) field(WXSDKEngine.class, "MODULES").get(null)).clear();
        field(CacheManager.class, "mCacheManager").set(null, null);
        PaySDK.init(app, "appId", "wxAppId");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads private static fields, such as the module map and the cache singleton.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What the page's callbacks and the cache callbacks were answered, in order. */
    static class Answers implements JSCallback, WXCacheCallback, WXAsyncUpdateCallback {
        /**
         * A thread-safe list, so await can read it while callbacks add from whatever thread they
         * run on.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();
        public void invoke(Object data) { got.add(data); }
        public void invokeAndKeepAlive(Object data) { got.add(data); }
        public void onSuccess(String template, String md5, String from, long ms) { got.add(from + ":" + template); }
        public void onFail(String page, String code, String msg) { got.add(code); }
        public void onUpdateSuccess(String page, String md5) { got.add("updated:" + md5); }
        public void onUpdateFail(String page, String code) { got.add("update " + code); }
        /**
         * Returns the nth answer, counting from 1, after idling until at least n answers are in.
         */
        Object await(int n) throws Exception {
            TestHost.idleUntil("answer " + n, () -> got.size() >= n);
            return got.get(n - 1);
        }
    }

    private void syncConfig(String page, String md5) throws Exception {
        // The sync runs asynchronously, so the wait ends only when the stored config carries the
        // expected md5.
        PaySDK.syncPaymentWeexPageConfig();
        TestHost.idleUntil("page config", () -> {
            JSONObject config = CacheManager.getPageConfig(app, page);
            return config != null && md5.equals(config.getString(CacheManager.WX_MD5));
        });
    }

    private Object load(String page, Answers answers) throws Exception {
        // n is one past the answers so far, so each load waits for its own answer rather than
        // returning an earlier one.
        int n = answers.got.size() + 1;
        // answers serves as both the cache callback and the background update callback.
        CacheManager.getInstance().getTemplateFromCache(app, page, answers, answers);
        return answers.await(n);
    }

    @Test
    public void initRegistersModulesAndSyncStoresPageConfig() throws Exception {
        PaySDK.initPaymentWeex();
        // initPaymentWeex must register each of these six module names.
        for (String module : new String[]{"pRequest", "pModal", "pPay", "pSign", "pNavigation", "pReport"}) {
            assertNotNull(module, WXSDKEngine.getModuleClass(module));
        }
        // The page gets a template and an H5 url; the config records the template's url as
        // <baseUrl>/weex/<page>.js.
        server.addWeexPage("cashier", "// cashier", server.baseUrl() + "/h5/cashier");
        syncConfig("cashier", WXFileUtil.getMD5("// cashier"));
        JSONObject config = CacheManager.getPageConfig(app, "cashier");
        assertEquals(server.baseUrl() + "/weex/cashier.js", config.getString(CacheManager.WX_URL));
        assertEquals(server.baseUrl() + "/h5/cashier", config.getString(CacheManager.H5URL));
    }

    @Test
    public void pageCallsTheModules() throws Exception {
        PaySDK.initPaymentWeex();
        server.addBuyer("b1", "uss1", "123456", "张三", null, "13800000000");
        // A plain BaseActivity is enough to host a WXSDKInstance for the module calls.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(host);
        Answers ok = new Answers();
        // requestThor with a full path and data; the server's card info answer comes back as a
        // JSONObject.
        page.callModule("pRequest", "requestThor", JSON.parseObject("{path:'" + server.baseUrl()
                + "/bank/bank.card.info/1.0',data:{buyerId:'b1',uss:'uss1',cardNo:'"
                + server.newCardNumber("ICBC", "DC") + "'}}"), ok, ok);
        assertEquals("工商银行", ((JSONObject) ok.await(1)).getString("bankName"));

        // loading true shows a dialog and loading false hides the same one.
        page.callModule("pModal", "loading", true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.callModule("pModal", "loading", false);
        assertFalse(loading.isShowing());
        page.callModule("pModal", "toast", "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // payMode answers through the same callback, so its reply is answer 2, and an _errMsg code
        // of 0 means success.
        page.callModule("pPay", "payMode", JSON.parseObject("{action:'getPaySDKGCTypes'}"), ok);
        JSONObject types = (JSONObject) ok.await(2);
        assertEquals(0, types.getJSONObject("_errMsg").getIntValue("code"));
        assertTrue(types.getJSONObject("result").getJSONArray("types").contains("UNIONPAY"));
        page.callModule("pReport", "reportEvent", "cashier", "click", "pay", JSON.parseObject("{k:'v'}"));
        // reportEvent logs its arguments under the tag "track", and this test expects that to be
        // the tag's first entry.
        assertEquals("event [cashier, click, pay, {\"k\":\"v\"}]", ShadowLog.getLogsForTag("track").get(0).msg);
    }

    @Test
    public void requestSendsThePageDataAndRefusesBadPaths() throws Exception {
        PaySDK.initPaymentWeex();
        server.addBuyer("b1", "uss1", "123456", null, null, null);
        Order order = server.addOrder("b1", "12.50", "goods");
        WXSDKInstance page = new WXSDKInstance(Robolectric.buildActivity(BaseActivity.class).setup().get());
        Answers answers = new Answers();
        // sign answers at once, since got.get(0) is read without waiting; that signature is sent
        // with ct and token.
        page.callModule("pSign", "sign", "ct=" + order.ct + "&token=" + order.token, answers);
        JSONObject data = new JSONObject();
        data.put("ct", order.ct);
        data.put("token", order.token);
        data.put("sign", answers.got.get(0));
        JSONObject options = new JSONObject();
        options.put("url", server.legacyHost() + "checkPayResult.do");
        options.put("data", data);
        // request with a full url to the legacy host; the reply's "data" field is a JSON string
        // whose status code 0 means the signed data was accepted.
        page.callModule("pRequest", "request", options, answers, answers);
        JSONObject reply = JSON.parseObject(((JSONObject) answers.await(2)).getString("data"));
        assertEquals("signed data reaches the server", 0, reply.getJSONObject("status").getIntValue("code"));

        // A bare path with no host is refused, and the answer map has code -1.
        page.callModule("pRequest", "requestThor", JSON.parseObject("{path:'bank.card.info'}"), answers, answers);
        assertEquals(-1, ((Map<?, ?>) answers.await(3)).get("code"));
    }

    @Test
    public void confirmAnswersTheButtonAndAlwaysCloses() throws Exception {
        PaySDK.initPaymentWeex();
        WXSDKInstance page = new WXSDKInstance(Robolectric.buildActivity(BaseActivity.class).setup().get());
        Answers answers = new Answers();
        // The left button answers its own label to the callback, and the dialog closes.
        page.callModule("pModal", "confirm", JSON.parseObject("{content:'放弃支付？',left:'否',right:'是'}"), answers);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_left_btn).performClick();
        assertEquals("否", answers.got.get(0));
        assertFalse(dialog.isShowing());
        // No callback is given; pressing the right button must still close the dialog.
        page.callModule("pModal", "confirm", JSON.parseObject("{content:'已支付',right:'好'}"));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_right_btn).performClick();
        assertFalse("closes without a callback", dialog.isShowing());
    }

    @Test
    public void navigationOnTheWeexScreen() throws Exception {
        PaySDK.initPaymentWeex();
        PayWeexRenderActivity screen = Robolectric.buildActivity(PayWeexRenderActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(screen);
        // On the Weex screen, setNavBarName sets the title view.
        page.callModule("pModal", "setNavBarName", "收银台");
        assertEquals("收银台", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Answers answers = new Answers();
        // navigateTo opens H5PaymentActivity with the url, keeping the callback until the H5 side
        // answers.
        page.callModule("pNavigation", "navigateTo", JSON.parseObject("{url:'" + server.baseUrl() + "/h5/bind'}"), answers);
        Intent h5 = shadowOf(screen).getNextStartedActivity();
        assertEquals(H5PaymentActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/bind", h5.getStringExtra("url"));
        // A PayCashierDesk message reaches the waiting navigateTo callback with its JSON.
        new PayMessagePlugin(screen).handle("PayCashierDesk", new org.json.JSONObject("{\"bound\":true}"), null);
        assertEquals(true, ((JSONObject) answers.await(1)).getBoolean("bound"));

        // close finishes the screen with a WDPayResult built from errorCode and message.
        page.callModule("pNavigation", "close", JSON.parseObject("{errorCode:30004,message:'余额不足'}"));
        assertTrue(screen.isFinishing());
        WDPayResult closed = result(screen, "result", WDPayResult.class);
        assertEquals(30004, closed.resultCode);
        assertEquals("余额不足", closed.message);
        PayWeexRenderActivity closedWithoutCode = Robolectric.buildActivity(PayWeexRenderActivity.class).setup().get();
        // When no errorCode is given, close reports 40001.
        new WXSDKInstance(closedWithoutCode).callModule("pNavigation", "close", JSON.parseObject("{message:'取消'}"));
        assertEquals(40001, result(closedWithoutCode, "result", WDPayResult.class).resultCode);

        String json = "{\"payResult\":{\"errorCode\":10001,\"errorDesc\":\"余额不足\"}}";
        // The result JSON is URL-encoded as UTF-8 and then Base64-encoded without line breaks;
        // type=0 puts it into a PayResultInfo in the "payResult" extra.
        Activity paid = goBack("type=0&json=" + Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"), Base64.NO_WRAP));
        assertEquals(10001, result(paid, "payResult", PayResultInfo.class).errorCode);
        // An unknown type such as 100 gives a WDPayResult of 99999.
        assertEquals(99999, result(goBack("type=100"), "result", WDPayResult.class).resultCode);
    }

    private Activity goBack(String query) {
        PayWeexRenderActivity screen = Robolectric.buildActivity(PayWeexRenderActivity.class).setup().get();
        new WXSDKInstance(screen).callModule("pNavigation", "goBack", JSON.parseObject("{result:'pay://back?" + query + "'}"));
        assertTrue(screen.isFinishing());
        return screen;
    }

    private static <T> T result(Activity activity, String extra, Class<T> type) {
        // Reads the finished screen's result extra and casts it to the expected type.
        Intent data = shadowOf(activity).getResultIntent();
        return type.cast(data.getExtras().get(extra));
    }

    @Test
    public void templateFromServerThenMemoryThenDisk() throws Exception {
        // An empty H5 url is enough for template tests.
        server.addWeexPage("home", "// home v1", "");
        syncConfig("home", WXFileUtil.getMD5("// home v1"));
        Answers answers = new Answers();
        // First load downloads the template, the second is served from memory, and after the
        // singleton is dropped the file on disk is used.
        assertEquals("CDN:// home v1", load("home", answers));
        assertEquals("memory:// home v1", load("home", answers));
        field(CacheManager.class, "mCacheManager").set(null, null);
        assertEquals("disk:// home v1", load("home", answers));
    }

    @Test
    public void downloadMustMatchTheConfigMd5() throws Exception {
        server.addWeexPage("home", "// home v1", "");
        syncConfig("home", WXFileUtil.getMD5("// home v1"));
        // The server now serves v2 while the synced md5 is still v1's, so the download is rejected
        // and nothing is written to the cache dir.
        server.addWeexPage("home", "// home v2", "");
        Answers answers = new Answers();
        assertEquals("download_error", load("home", answers));
        assertEquals(0, CacheManager.getWXCacheDir(app).list().length);
        // A page with no synced config fails with page_config_empty.
        assertEquals("page_config_empty", load("none", answers));

        syncConfig("home", WXFileUtil.getMD5("// home v2"));
        assertEquals("CDN:// home v2", load("home", answers));
        // v3 is synced while v2 sits in memory: the next load still returns v2 and then updates in
        // the background, answering "updated:<v3 md5>".
        server.addWeexPage("home", "// home v3", "");
        syncConfig("home", WXFileUtil.getMD5("// home v3"));
        assertEquals("memory:// home v2", load("home", answers));
        assertEquals("updated:" + WXFileUtil.getMD5("// home v3"), answers.await(answers.got.size() + 1));
        assertEquals("memory:// home v3", load("home", answers));
        // After the update only one template file remains in the cache dir.
        assertEquals(1, CacheManager.getWXCacheDir(app).list().length);
    }

    @Test
    public void presetsFromAssetsAndTheirNameCheck() throws Exception {
        // Pages named in the preload set are copied from assets into the cache; isPresetCopying is
        // cleared once the copy finishes.
        HashSet<String> preload = new HashSet<>();
        preload.add("pre");
        CacheManager.getInstance().initWXPresets(app, preload);
        AtomicBoolean copying = (AtomicBoolean) field(CacheManager.class, "isPresetCopying").get(null);
        TestHost.idleUntil("presets", () -> !copying.get());
        Answers answers = new Answers();
        assertEquals("memory:// preset page\n", load("pre", answers));
        // The asset copy also leaves a file whose name starts with "bad.", and loading that page
        // finds no config.
        File[] bad = CacheManager.getWXCacheDir(app).listFiles((dir, name) -> name.startsWith("bad."));
        assertEquals(1, bad.length);
        assertEquals("page_config_empty", load("bad", answers));
        assertFalse("a template not named after its content is dropped", bad[0].exists());
    }

    @Test
    public void debugScreenRendersThePageByUrl() throws Exception {
        server.addWeexPage("home", "// home", "");
        // The debug screen renders the template at url_js and adds one child to its container once
        // done.
        ViewGroup container = render(server.baseUrl() + "/weex/home.js");
        TestHost.idleUntil("render", () -> container.getChildCount() == 1);
        // A _wx_tpl parameter gives the template's url, overriding the none.js path.
        ViewGroup fromTpl = render(server.baseUrl() + "/weex/none.js?_wx_tpl=" + server.baseUrl() + "/weex/home.js");
        TestHost.idleUntil("render from _wx_tpl", () -> fromTpl.getChildCount() == 1);
    }

    private ViewGroup render(String url) {
        Intent intent = new Intent(app, WDWeexDebugActivity.class).putExtra("url_js", url);
        return Robolectric.buildActivity(WDWeexDebugActivity.class, intent).setup().get()
                .findViewById(com.qualator.lib.weex.R.id.weex_default_container);
    }
}
