/*
 * Hosts one Weex page per Android activity. onCreate builds a WXSDKInstance with this activity as
 * its render listener. A subclass then picks a container and calls one of the render methods, and
 * onViewCreated places the produced view into that container. Lifecycle, permission and
 * activity-result callbacks are forwarded to the instance whenever it exists, and render outcomes
 * are reported through WXReportUtils under the page name from getPageName. A PluginPresenter
 * supplies the base context and theme and sees started intents, while ActivityStore is told when
 * this activity finishes or starts another.
 */
package com.qualator.lib.weex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 需要单独显示一个页面，一个页面对应一个Actitivyt. base activity.
 * 
 */
public class WeexPageActivity extends AppCompatActivity implements IWXRenderListener {
	/**
	 * Created as a field initializer so it already exists when attachBaseContext and setTheme call
	 * into it, both of which run before onCreate.
	 */
	PluginPresenter mPluginPresenter = new PluginPresenter(this);
	
	/**
	 * weex实例,设置为protected
	 */
	protected WXSDKInstance mInstance;
	private ViewGroup mContainer;

    /**
     * Static, so one value is shared by every instance of this class and its subclasses; assigning
     * it anywhere changes the name all of them report. Default is "WeexPageActivity".
     */
    protected static String mCurrentPageName = WeexPageActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mPluginPresenter.onCreate();
		super.onCreate(savedInstanceState);
		// Must run before any render call, because the render methods dereference mInstance
		// without a null check.
		createWeexInstance();
		mInstance.onActivityCreate();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	protected void createWeexInstance(){
		// Tears down any earlier instance first, so calling this again replaces the instance
		// instead of leaving the old one alive and registered.
		destroyWeexInstance();
		mInstance = new WXSDKInstance(this);
		mInstance.registerRenderListener(this);
	}

	protected void destroyWeexInstance() {
		if (mInstance != null) {
			// Clears the listener before destroying, so the old instance no longer holds this
			// activity as the target for onViewCreated and the report callbacks.
			mInstance.registerRenderListener(null);
			mInstance.destroy();
			mInstance = null;
		}
	}

	/**
	 * 设置内容容器
	 * 
	 * @param container
	 */
	protected final void setContainer(ViewGroup container) {
		mContainer = container;
	}

	/**
	 * 设置内容容器
	 * 
	 * @param containerId
	 */
	protected final void setContainer(int containerId) {
		// findViewById returns null when the id is not in the current content view, so call this
		// after setContentView; a null container makes onViewCreated drop the rendered view.
		mContainer = (ViewGroup) findViewById(containerId);
	}

	protected final ViewGroup getContainer() {
		return mContainer;
	}

	/**
	 * 渲染Weex页面
	 * 
	 * @param template
	 * @param page
	 */
	protected void renderPageByTemplate(String template, String page) {
		renderPageByTemplate(template, page, null);
	}

	/**
	 * 渲染Weex页面
	 * 
	 * @param url
	 * @param params
	 */
	protected void renderPageByURL(String url, String params) {
		// Delegates with no initial JSON data.
		renderPageByURL(url, params, (String)null);
	}

	/**
	 * 渲染Weex页面
	 * 
	 * @param url
	 * @param params
	 * @param jsonInitData
	 */
	protected void renderPageByURL(String url, String params, String jsonInitData) {
		// The options carry params under "params" and the URL under "bundleUrl".
		Map<String, Object> options = getOptions(params);
		options.put("bundleUrl", url);

		mInstance.setTrackComponent(true);
		// The page name comes from getPageName, not from the URL, and rendering uses APPEND_ASYNC.
		mInstance.renderByUrl(getPageName(), url, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
	}

	/**
	 * Returns a new mutable map on each call so callers can add keys; a null params is stored as a
	 * null value.
	 */
	private Map<String, Object> getOptions(String params) {
		Map<String, Object> options = new HashMap<>();
		options.put("params", params);
		return options;
	}

	protected void renderPageByTemplate(String template, String page, String params) {
		// Defaults to no initial JSON data and the APPEND_ASYNC strategy.
		renderPageByTemplate(template, page, params, null, WXRenderStrategy.APPEND_ASYNC);
	}

	/**
	 * 渲染Weex页面
	 * 
	 * @param template
	 * @param page
	 * @param params
	 * @param jsonInitData
	 * @param renderStrategy
	 */
	protected void renderPageByTemplate(String template, String page, String params, String jsonInitData, WXRenderStrategy renderStrategy) {
		Map<String, Object> options = getOptions(params);

        mInstance.setTrackComponent(true);

		// Here the caller's page string is the page name given to the SDK, unlike renderPageByURL,
		// which uses getPageName; template is the bundle source itself.
		mInstance.render(page, template, options, jsonInitData, renderStrategy);
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// Without a container the view is discarded. removeAllViews keeps only the latest root
		// view, for example after a re-render.
		if (mContainer != null) {
			mContainer.removeAllViews();
			mContainer.addView(view);
		}
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		WXReportUtils.reportRender(getPageName(),"success");
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
		
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		// Each exception produces two records: a detailed log under WX_RENDER_EXCEPTION and a
		// "fail" render report.
		WXReportUtils.reportLog(WXReportUtils.WX_RENDER_EXCEPTION, "errCode", errCode, "errMsg", msg, "pageName", getPageName());
		WXReportUtils.reportRender(getPageName(),"fail");
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(mInstance != null) {
			mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Get the Page Name.
	 * 
	 * @return The pageName. You can use this to compare the exceptions thrown
	 *         by which page.
	 */
	public String getPageName() {
        // Reads the static field, so all instances return the same name unless a subclass
        // overrides this method.
        return mCurrentPageName;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mInstance != null) {
			mInstance.onActivityStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mInstance != null) {
			mInstance.onActivityResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null checks in these callbacks cover the period after destroyWeexInstance has
		// cleared the field.
		if (mInstance != null) {
			mInstance.onActivityPause();
		}
		mPluginPresenter.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mInstance != null) {
			mInstance.onActivityStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance != null) {
			mInstance.onActivityDestroy();
		}
		mPluginPresenter.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The instance receives the result before the superclass handles it.
		if (mInstance != null) {
			mInstance.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The presenter wraps the incoming context before the framework attaches it.
		super.attachBaseContext(mPluginPresenter.createContext(newBase));
	}

	@Override
	public void finish() {
		super.finish();

		ActivityStore.detectAppTask(this);
	}

	@Override
	public void setTheme(int resid) {
		int pluginTheme = mPluginPresenter.getTheme(resid);
		// A return of 0 means the presenter has no replacement, so the requested theme is kept.
		if ( pluginTheme != 0 ) {
			resid = pluginTheme;
		}
		super.setTheme(resid);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		super.startActivities(intents, options);

		ActivityStore.recordStartNext(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The presenter sees the intent before it is dispatched.
		mPluginPresenter.startActivityForResult(intent);

		super.startActivityForResult(intent, requestCode);

		// Recorded only after the start call returns.
		ActivityStore.recordStartNext(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		mPluginPresenter.startActivityForResult(intent);

		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		// Here the start is recorded before the superclass decides whether to start the activity.
		ActivityStore.recordStartNext(this);
		return super.startActivityIfNeeded(intent, requestCode, options);
	}
}
