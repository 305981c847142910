/*
 * Debug activity that renders a Weex page straight from the http or https URL in its url_js extra
 * and offers a refresh menu item that rebuilds the instance and loads that URL again. When the
 * static analyzer flag is set, it creates com.taobao.weex.analyzer.WeexDevOptions by reflection
 * and forwards lifecycle, view creation, render success, key and exception events to it, so the
 * activity compiles without that library. It also notifies ActivityStore when it finishes or
 * starts another activity.
 */
package com.qualator.lib.weex.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.taobao.weex.WXSDKInstance;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.lib.weex.R;
import com.qualator.lib.weex.utils.WXLogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WDWeexDebugActivity extends WeexPageActivity {

    private static final String TAG = "WeexDebugActivity";
    private String url = "";
    /**
     * Held only as Object and reached by reflection; stays null when the flag is off or
     * construction fails, and every forwarding method checks for that.
     */
    private Object mWXAnalyzer;

    private static boolean mWXAnalyzerENABLE = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weex_render);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setContainer(R.id.weex_default_container);
        Bundle extras = getIntent().getExtras();
        // Each reflective call catches its own exception and only prints the stack trace, so a
        // missing analyzer class leaves mWXAnalyzer null while the page still renders.
        if (mWXAnalyzerENABLE) {
            try {
                Class clazz = Class.forName("com.taobao.weex.analyzer.WeexDevOptions");
                Constructor constructor = clazz.getDeclaredConstructor(Context.class);
                mWXAnalyzer = constructor.newInstance(this);
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onCreate");
                method.invoke(mWXAnalyzer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (extras != null) {
            url = extras.getString("url_js", "");
            String params = extras.getString("params", "");
            mCurrentPageName = url;
            Uri uri = Uri.parse(url);
            // Only http and https URLs are rendered; when the URL carries a _wx_tpl query
            // parameter, its value is rendered instead of the URL itself. Other schemes leave the
            // page unrendered.
            if (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme())) {

                String tplStr = uri.getQueryParameter("_wx_tpl");
                renderPageByURL(TextUtils.isEmpty(tplStr) ? uri.toString() : tplStr, params);
            }
        } else {
            WXLogUtil.e("url is null");
        }
    }

    /**
     * The analyzer may return a wrapping view that replaces the one passed to the parent; the
     * parent is called only when a view remains.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mWXAnalyzer != null && instance != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onWeexViewCreated", WXSDKInstance.class, View.class);
                View v = (View) method.invoke(mWXAnalyzer, instance, view);
                if (v != null) {
                    view = v;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view != null) {
            super.onViewCreated(instance, view);
        }
    }

    /**
     * Each lifecycle override runs the parent method first and then the analyzer method of the
     * same name.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mWXAnalyzer != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onStart");
                method.invoke(mWXAnalyzer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWXAnalyzer != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onResume");
                method.invoke(mWXAnalyzer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXAnalyzer != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onPause");
                method.invoke(mWXAnalyzer);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXAnalyzer != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onStop");
                method.invoke(mWXAnalyzer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXAnalyzer != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onDestroy");
                method.invoke(mWXAnalyzer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the Weex instance consume the back press before the default handling closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (!mInstance.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The analyzer sees render success before the parent handles it.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (mWXAnalyzer != null) {
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onWeexRenderSuccess", WXSDKInstance.class);
                method.invoke(mWXAnalyzer, instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onRenderSuccess(instance, width, height);
    }

    /**
     * The analyzer gets the key first, and true is returned when it or the parent handles the key.
     * If the reflective call throws, the parent is not consulted and the result stays false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mWXAnalyzer != null) {
            boolean result = false;
            try {
                Method method = mWXAnalyzer.getClass().getDeclaredMethod("onKeyUp", int.class, KeyEvent.class);
                result = (Boolean) method.invoke(mWXAnalyzer, keyCode, event);
                if (result || super.onKeyUp(keyCode, event)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Exceptions reach the parent only when an analyzer exists and at least one of code or message
     * is non-empty; otherwise the method returns before calling super.onException.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (mWXAnalyzer == null) {
            return;
        }
        if (TextUtils.isEmpty(errCode) && TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            Method method = mWXAnalyzer.getClass().getDeclaredMethod("onException", WXSDKInstance.class, String.class, String.class);
            method.invoke(mWXAnalyzer, instance, errCode, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onException(instance, errCode, msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The refresh item is added with SHOW_AS_ACTION_ALWAYS each time the menu is prepared; its
     * listener returns false after refreshing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean showMenu = super.onPrepareOptionsMenu(menu);
        MenuItem refresh = menu.add("刷新");
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refresh();
                return false;
            }
        });
        return showMenu;
    }

    /**
     * Reloads the stored url_js value with empty params, not any _wx_tpl target; nothing happens
     * when no URL was read.
     */
    void refresh() {
        if (!TextUtils.isEmpty(this.url)) {
            destroyWeexInstance();
            createWeexInstance();
            renderPageByURL(url, "");
        }
    }

    /**
     * finish and the start methods notify ActivityStore. startActivityIfNeeded records before
     * calling the parent, and the other two record after it returns.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
