/*
 * Funnels Weex telemetry into a single logger named "weex". Each report method packs its arguments
 * as alternating key/value pairs under a fixed event code and passes them to reportLog, which
 * writes through the logger's du call with module "weex". JS exceptions and reportErrorLog go
 * through eu instead. Event codes are private constants at the end of the class, except
 * WX_PAGE_ENTER and WX_RENDER_EXCEPTION, which callers pass to reportLog directly, as the activity
 * does for render exceptions. getMemoryUsage is a separate helper that measures heap in use.
 */
package com.qualator.lib.weex.utils;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.taobao.weex.common.WXJSExceptionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * weex log上报工具类
 */
public final class WXReportUtils {

    /**
     * One static logger is shared by every call in the class.
     */
    private static final Logger logger = LoggerFactory.getLogger("weex");
    private static final String WX_MODULE_NAME = "weex";

    public static Logger getLogger() {
        return logger;
    }

    /**
     * params is a flat sequence key1, value1, key2, value2; nothing here checks that the count is
     * even.
     */
    public static void reportLog(String residCode, Object... params) {
        logger.du(WX_MODULE_NAME, residCode, params);
    }

    /**
     * Chosen instead of the varargs overload when the argument's static type is
     * Map<String,Object>, so the map is passed whole.
     */
    public static void reportLog(String residCode, Map<String,Object> params) {
        logger.du(WX_MODULE_NAME, residCode, params);
    }

    public static void reportErrorLog(String residCode, Object... params) {
        logger.eu(WX_MODULE_NAME, residCode, params);
    }

    /**
     * 上报JsException
     * @param jsExceptionInfo
     */
    public static void reportJsException(WXJSExceptionInfo jsExceptionInfo) {
        // A null info reports nothing.
        if (jsExceptionInfo == null) return;
        Map<String, Object> exceptionParams = new HashMap<>();
        // errCode is omitted when the info has no error code, but errDesc is always put, possibly
        // as null.
        if (jsExceptionInfo.getErrCode() != null) exceptionParams.put("errCode", jsExceptionInfo.getErrCode().getErrorCode());
        exceptionParams.put("errDesc", jsExceptionInfo.getException());
        // Sent through eu, the same call reportErrorLog uses, rather than du.
        logger.eu(WX_MODULE_NAME, WX_JS_EXCEPTION, exceptionParams);
    }

    /**
     * 自定义的wx渲染上报
     * @param weexPageName
     * @param status
     */
    public static void reportRender(String weexPageName, String status) {
        // The activity passes "success" or "fail" as status.
        reportLog(WX_RENDER, "pageName", weexPageName, "status", status);
    }

    /**
     * 降级信息上报
     * @param weexPageName weex渲染页面的名字
     * @param isDowngrade weex是否被降级
     * @param downgradeMsg 降级类型和降级原因
     */
    public static void reportDowngrade(String weexPageName, String isDowngrade, String downgradeMsg) {
        // The downgrade flag travels as a string under key "flag".
        reportLog(WX_DOWNGRADE, "pageName", weexPageName, "flag", isDowngrade, "des", downgradeMsg);
    }

    /**
     * 上报weex开启事件
     * @param weexPageName weex渲染页面的名字
     */
    public static void reportOpen(String weexPageName) {
        reportLog(WX_PAGE_OPEN, "pageName", weexPageName);
    }

    /**
     * 资源下载事件上报
     * @param weexPageName weex渲染页面的名字
     * @param bundleUrl  weex渲染页面的url
     * @param status 资源下载状态,success或者fail
     */
    public static void reportResourceDownload(String weexPageName, String bundleUrl, String status) {
        reportLog(WX_RESOURCE_DOWNLOAD, "pageName", weexPageName, "bundleUrl", bundleUrl, "status", status);
    }

    public static void reportResourceDownload(String weexPageName, String bundleUrl, String status, String errorMsg) {
        // Same event code as the three-argument overload, with an extra "errorMsg" pair.
        reportLog(WX_RESOURCE_DOWNLOAD, "pageName", weexPageName, "bundleUrl", bundleUrl, "status", status, "errorMsg", errorMsg);
    }

    /**
     * weex配置获取上报
     * @param status 配置获取状态：succes或fail
     */
    public static void reportConfigGet(String status) {
        reportLog(WX_CONFIG_GET, "status", status);
    }

    /**
     * 总渲染时间上报，总渲染时间=资源下载+读取+dom渲染+view渲染
     * @param weexPageName weex渲染的页面名
     * @param renderTime weex总渲染时间
     * @param status weex渲染状态，success或fail
     */
    public static void reportRenderTime(String weexPageName, String renderTime, String status) {
        // The status is sent under key "flag", not "status".
        reportLog(WX_RENDER_TIME, "pageName", weexPageName, "renderTime", renderTime, "flag", status);
    }

    /**
     * 获取内存占用大小
     * 单位为M
     */
    public static double getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory minus freeMemory is heap in use, in bytes; the long difference widens to
        // double, so fractions survive. Example: 52428800 bytes / 1024 / 1024 = 50.0.
        double memoryUsed = runtime.totalMemory() - runtime.freeMemory();
        return memoryUsed / 1024d / 1024d;
    }

    /**
     * 渲染时间统计上报
     * @param weexPageName weex渲染的页面名
     * @param resourceDownloadTime weex资源下载耗时
     * @param bundleReadTime bundle读取耗时
     * @param renderTime 实例化完成耗时
     * @param status weex实例化状态，success或fail
     */
    public static void reportPageLoadTime(String weexPageName, String resourceDownloadTime, String bundleReadTime, String renderTime, String status) {
        // bundleReadTime is sent under key "resourceReadTime", and status under "flag".
        reportLog(WX_PAGE_LOAD_TIME, "pageName", weexPageName, "resourceDownloadTime", resourceDownloadTime, "resourceReadTime", bundleReadTime, "renderTime", renderTime, "flag", status);
    }

    /**
     * weex从打开到渲染总耗时事件上报
     * @param weexPageName weex渲染页面的名字
     * @param wxPageOpenTime weex从load到渲染完成所有的时间
     * @param source 来源，path://上报来自于预加载，render://上报来自于直接渲染
     */
    public static void reportPageOpenTime(String weexPageName, long wxPageOpenTime, String source) {
        // The long time is boxed as the "costTime" value.
        reportLog(WX_PAGE_OPEN_TIME, "pageName", weexPageName, "costTime", wxPageOpenTime, "source", source);
    }

    /**
     * Private event codes, used only by the report methods above.
     */
    private static final String WX_JS_EXCEPTION = "JS_EXCEPTION";
    private static final String WX_RENDER = "wx_render";
    private static final String WX_DOWNGRADE = "downgrade";
    private static final String WX_PAGE_OPEN = "open";
    private static final String WX_PAGE_OPEN_TIME = "wx_page_open";
    private static final String WX_RESOURCE_DOWNLOAD = "resourceDownload";
    private static final String WX_PAGE_LOAD_TIME = "pageLoadTime";
    private static final String WX_RENDER_TIME = "renderTime";
    private static final String WX_CONFIG_GET = "configGet";

    /**
     * Public event codes that callers pass to reportLog themselves.
     */
    public static final String WX_PAGE_ENTER = "WX_PAGE_ENTER";
    public static final String WX_RENDER_EXCEPTION = "WX_RENDER_EXCEPTION";

}
