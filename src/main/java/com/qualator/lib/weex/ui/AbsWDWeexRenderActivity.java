/*
 * Base activity that fetches a Weex template through CacheManager, using the page alias from its
 * intent, passes the result to overridable hooks and reports open and load-time metrics through
 * WXReportUtils. A subclass must call loadJsBundle to start the fetch. Its success callback stores
 * the download time and a render start timestamp, which onRenderSuccess later turns into the
 * reported load time. When the cache reports a newer template, the Weex instance is destroyed and
 * recreated before onUpdateBundleSuccess runs, and the vue_router flag read from the params
 * decides whether back presses go to the Weex instance first.
 */
package com.qualator.lib.weex.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.qualator.lib.weex.cache.CacheManager;
import com.qualator.lib.weex.cache.WXAsyncUpdateCallback;
import com.qualator.lib.weex.cache.WXCacheCallback;
import com.qualator.lib.weex.utils.WXLogUtil;
import com.qualator.lib.weex.utils.WXReportUtils;

public class AbsWDWeexRenderActivity extends WeexPageActivity {

    /**
     * Filled from the intent extras by loadJsBundle; getParamsStr returns paramStr as read.
     */
    String pageAlias = "";
    String paramStr = "";
    boolean isVueRouter = false;
    //页面下载时长
    private long mDownLoadTime;
    //页面渲染时长
    private long mRenderLoadTime;

    /**
     * True when the template came from the memory cache; it selects other instead of first in the
     * load-time report.
     */
    private boolean mFromMCDirectly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void loadJsBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageAlias = extras.getString("pageAlias", "");
            paramStr = extras.getString("params", "");
            // The substring check skips JSON parsing for params that cannot contain the key; a
            // match inside a value still parses, then sets the flag false because the key is
            // absent.
            if (!TextUtils.isEmpty(paramStr) && paramStr.contains("vue_router")) {
                JSONObject paramsJson = JSON.parseObject(paramStr);
                if (paramsJson.containsKey("vue_router")) {
                    isVueRouter = paramsJson.getBoolean("vue_router");
                } else {
                    isVueRouter = false;
                }
            }
            mCurrentPageName = pageAlias;
        }
        WXReportUtils.reportOpen(TextUtils.isEmpty(pageAlias) ? "empty" : pageAlias);
        CacheManager.getInstance().getTemplateFromCache(this, pageAlias,
                new WXCacheCallback() {

                    @Override
                    public void onFail(final String pageAlias, final String errorCode, final String msg) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                WXLogUtil.d("get js file fail : " + msg + " && code : " + errorCode);
                                onLoadJsBundleFail(pageAlias, errorCode, msg);
                            }
                        });
                        WXLogUtil.d("load fail:" + errorCode);
                    }

                    @Override
                    public void onSuccess(String template, String version, String loadType, long downLoadTime) {
                        // mRenderLoadTime holds a start timestamp until onRenderSuccess replaces
                        // it with the elapsed time. Unlike onFail, this path calls its hook
                        // without posting to the UI thread.
                        mFromMCDirectly = loadType.equals("memory");
                        mDownLoadTime = downLoadTime;
                        mRenderLoadTime = System.currentTimeMillis();
                        onLoadJsBundleSuccess(template, version);

                    }
                },
                new WXAsyncUpdateCallback() {

                    @Override
                    public void onUpdateFail(String pageName, String resultCode) {
                        WXLogUtil.d("update fail:" + resultCode);
                    }

                    @Override
                    public void onUpdateSuccess(String pageName, String version) {
                        WXLogUtil.d("update success" + pageName);

                        //页面升级使用新模板重新渲染
                        destroyWeexInstance();
                        createWeexInstance();
                        onUpdateBundleSuccess(pageName, version);
                    }
                });
    }

    /**
     * Empty hooks for subclasses; onLoadJsBundleFail is invoked on the UI thread.
     */
    public void onUpdateBundleSuccess(String pageAlias,String version){
        
    }
    
    public void onLoadJsBundleSuccess(String template,String version){
        
    }
    public void onLoadJsBundleFail(String pageAlias, String errorCode, String msg){
        
    }
    
    public String getParamsStr() {

        return paramStr;
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        WXLogUtil.d(" render exception : " + msg);

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // Elapsed render time plus download time is reported as a string; for example, 120 ms of
        // download and a render finishing 300 ms after onSuccess report 420.
        mRenderLoadTime =  System.currentTimeMillis() - mRenderLoadTime ;
        WXReportUtils.reportPageLoadTime(pageAlias,"0","0", mRenderLoadTime + mDownLoadTime + "", mFromMCDirectly ? "other" : "first");
    }

    @Override
    public void onBackPressed() {
        try {
            // For vue_router pages the Weex instance handles back first, and the activity closes
            // only when it declines; any exception on this path is caught and ignored.
            if (isVueRouter) {
                if (mInstance != null) {
                    if (!mInstance.onBackPressed()) {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }
}
