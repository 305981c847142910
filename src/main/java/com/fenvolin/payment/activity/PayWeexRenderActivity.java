/*
 * onCreate goes straight to an H5 fallback. It copies url, buyerId, uss and token from its own
 * extras into an intent for H5PaymentActivity and starts it with request code 10003. When that
 * screen returns, its result intent is tagged with type "h5" and passed back as RESULT_OK before
 * this activity finishes. The back key or back button instead finishes with a user-cancel
 * WDPayResult. A PluginPresenter receives the base context, the theme, lifecycle calls and every
 * outgoing start, and setResultListener relays local broadcasts sent under this class's name.
 */
package com.fenvolin.payment.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.api.WDPayResult;
import com.fenvolin.payment.model.GlobalInfo;
import com.fenvolin.payment.util.BundleUtils;
import com.fenvolin.payment.util.IntentHelper;
import com.fenvolin.payment.weex.modules.PayNavigationModule;
import com.qualator.framework.bundle.PluginPresenter;

public class PayWeexRenderActivity extends AppCompatActivity {

    /**
     * Built in the field initializer because attachBaseContext, which runs before onCreate,
     * already needs it to wrap the context.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    private Logger logger = LoggerFactory.getLogger("PayWeexRenderActivity");
    private BroadcastReceiver messageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_weex_render);
        findViewById(R.id.pay_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(new WDPayResult(PayWeexRenderActivity.this, WDPayResult.RESULT_ERROR_USER_CANCEL));
            }
        });
        launchH5Fallback();
    }

    private void launchH5Fallback() {
        logger.e("页面出错，降级到H5");
        // Without extras there is nothing to forward, so the method returns and the activity stays
        // open on its own layout.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // Writes the shared static GlobalInfo.env before the H5 screen starts, which affects every
        // later reader of that field.
        GlobalInfo.env = 1;
        Intent intent = IntentHelper.createIntent(this, "com.fenvolin.payment.ACTION_H5", H5PaymentActivity.class);
        intent.putExtra("title", "收银台");
        intent.putExtra("service_type", 2);
        intent.putExtra("url", BundleUtils.getString(getIntent().getExtras(), "url"));
        intent.putExtra("isGetRequesst", true);
        intent.putExtra("buyerId", BundleUtils.getString(getIntent().getExtras(), "buyerId"));
        intent.putExtra("uss", BundleUtils.getString(getIntent().getExtras(), "uss"));
        intent.putExtra("token", BundleUtils.getString(getIntent().getExtras(), "token"));
        intent.putExtra("isFromWeexDegrade", true);
        // 10003 must match the check in onActivityResult. The override of startActivityForResult
        // below also reports this intent to the presenter.
        startActivityForResult(intent, 10003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10003) {
            if (data != null) {
                // The "type" extra marks the result as coming from H5. A null result is passed on
                // unchanged, still with RESULT_OK.
                data.putExtra("type", "h5");
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * This method is executed when a key event occurs at this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with a user-cancel result before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(new WDPayResult(this, WDPayResult.RESULT_ERROR_USER_CANCEL));
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller gets a WDPayResult under the "result" extra, always with RESULT_OK, so the
     * outcome must be read from the result object and not from the result code.
     */
    public void finishWithResult(WDPayResult result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the page's name as the nav-bar title.
     */
    public void setNavBarTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * Hands the page messages PayMessagePlugin broadcasts (action: this class's name) to the
     * listener, which replaces the previous one; it is dropped when the screen is destroyed.
     */
    public void setResultListener(final PayNavigationModule.ResultListener listener) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        if (messageReceiver != null) {
            manager.unregisterReceiver(messageReceiver);
        }
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.handMessage(intent);
            }
        };
        // The filter action is a literal copy of the class name, so senders must use exactly this
        // string; renaming the class does not change it.
        manager.registerReceiver(messageReceiver, new IntentFilter("com.fenvolin.payment.activity.PayWeexRenderActivity"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }
        pluginPresenter.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and system lookup made by this activity goes through the context the
        // presenter returns.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    /**
     * 转发Activity的生命周期函数
     */
    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A zero from the presenter means it has no replacement theme, and the requested resid is
        // kept.
        int theme = pluginPresenter.getTheme(resid);
        super.setTheme(theme != 0 ? theme : resid);
    }

    /**
     *以下是Activity跳转的转发
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter hears about each start, including the H5 fallback, before the platform
        // launches it.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
