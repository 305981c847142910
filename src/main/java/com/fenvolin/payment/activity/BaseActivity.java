/*
 * Base class for the payment activities. It wires a PluginPresenter into the lifecycle, base
 * context, theme and activity launches. It offers helpers for loading and message dialogs, and
 * sends back presses to the attached BaseFragments before finishing. Three loading dialogs are
 * kept in fields and reused or replaced between calls. Most show methods do nothing, or return
 * null, once the activity is finishing or destroyed. On Android 8.0 only, translucent or floating
 * windows have their orientation reset and later orientation requests ignored.
 */
package com.fenvolin.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.payment.R;
import com.fenvolin.payment.fragment.BaseFragment;
import com.fenvolin.payment.model.FastPayInfo;
import com.fenvolin.payment.model.PopupInfo;
import com.fenvolin.payment.util.BundleClassLoaderFixer;
import com.fenvolin.payment.util.ImageHunterInitializer;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.ut.IModuleName;
import com.jalnelix.android.lib.ut.IPageAlias;
import com.qualator.framework.bundle.PluginPresenter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import payment.dialog.LoadingDialog;
import payment.dialog.MessageDialog;
import payment.dialog.PopupDialog;
import payment.dialog.ProgressDialog;
import payment.dialog.SimpleLoadingDialog;
import payment.dialog.WarnDialog;

public class BaseActivity extends AppCompatActivity implements IModuleName, IPageAlias {
    /**
     * Created on the first showLoading call and reused by later calls.
     */
    protected ProgressDialog loadingDialog;
    /**
     * Created in the field initializer, so it already exists when attachBaseContext runs, which is
     * the first lifecycle call that uses it.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);
    protected SimpleLoadingDialog newLoadingDialog;
    /**
     * Kept so that a second showStatusLoading updates the popup already on screen instead of
     * stacking a new one.
     */
    private LoadingDialog loadingNewDialog;

    /**
     * Runs when the user cancels a loading dialog, after the Cancellable, if one was given, has
     * been cancelled.
     */
    public interface ProgressCallback {
        void onAfterCancel();
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * showLoading(false) reaches the full method with no Cancellable and no callback, so the
     * dialog becomes non-cancelable and has no cancel listener.
     */
    public void showLoading(boolean cancelable) {
        showLoading(null, null, cancelable);
    }

    /**
     * Example: passing only a Cancellable forwards cancelable as true, and a user cancel then
     * cancels that request.
     */
    public void showLoading(Cancellable cancellable) {
        showLoading(cancellable, null);
    }

    public void showLoading(Cancellable cancellable, ProgressCallback callback) {
        showLoading(cancellable, callback, true);
    }

    /**
     * Each call reuses the same dialog and resets its cancel listener and cancelable flag. A
     * Cancellable or a callback makes the dialog cancelable, whatever the flag says.
     */
    public void showLoading(final Cancellable cancel, final ProgressCallback callback, final boolean cancelable) {
        // isDestroyed is only checked above API 17; on older versions the dialog is shown without
        // this check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.create(this);
        }
        if (cancel != null || callback != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LoggerFactory.getDefaultLogger().d("BaseActivity: onCancel");
                    if (cancel != null) {
                        cancel.cancel();
                    }
                    if (callback != null) {
                        callback.onAfterCancel();
                    }
                }
            });
        } else {
            loadingDialog.setCancelable(cancelable);
            // Clearing the listener stops a Cancellable from an earlier call from firing on this
            // one.
            loadingDialog.setOnCancelListener(null);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }

        if (loadingDialog != null) {
            // The listener is removed before dismissing, so the reused dialog keeps no reference
            // to an earlier request.
            loadingDialog.setOnCancelListener(null);
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before any other setup, including super.onCreate.
        mPluginPresenter.onCreate();
        try {
            // Runs on the saved state before super.onCreate reads it; a failure is printed and
            // startup continues.
            BundleClassLoaderFixer.fixBundleClassLoader(this, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On Android 8.0, the platform rejects a fixed orientation for a translucent or floating
        // activity. The orientation is therefore reset to unspecified before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        ImageHunterInitializer.initImageHunter();
    }

    /**
     * If no view has this id, nothing is bound. Otherwise a click finishes the activity, unless a
     * BaseFragment consumes it.
     */
    protected void setOnBackListener(int id) {
        View backView = findViewById(id);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!handleBack()){
                        finish();
                    }
                }
            });
        }
    }

    public void setTitle(int viewId, String title) {
        try {
            // A missing view, or one that is not a TextView, throws inside the try; the error is
            // logged instead of crashing the caller.
            TextView titleView = findViewById(viewId);
            titleView.setText(title);
        } catch (Exception e) {
            LoggerFactory.getDefaultLogger().e("设置标题失败");
            e.printStackTrace();
        }
    }

    public void setTitle(int viewId, int title) {
        try {
            TextView titleView = findViewById(viewId);
            titleView.setText(title);
        } catch (Exception e) {
            LoggerFactory.getDefaultLogger().e("设置标题失败");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when any BaseFragment handled it; otherwise super receives the
        // key and default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBack()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks every BaseFragment, because |= does not short-circuit, so two fragments can both react
     * to one press; the result is true if at least one returned true. An error while listing
     * fragments is swallowed and reported as not handled.
     */
    private boolean handleBack() {
        boolean handled = false;
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        handled |= ((BaseFragment) fragment).onBackPressed();
                    }
                }
            }
        } catch (Exception e) {
        }
        return handled;
    }

    public void showPromptMessage(String message, int drawableId, WarnDialog.WarnListener warnListener) {
        // Uses the standard confirm text as the only button.
        showPromptMessage(message, R.string.pay_ensure, drawableId, warnListener);
    }

    /**
     * Shows nothing if the activity is finishing. The dialog cannot be cancelled, so only its
     * button closes it, and an icon is set only for a positive resource id.
     */
    public void showPromptMessage(String message, int posButtonTextId, int drawableId, WarnDialog.WarnListener warnListener) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        WarnDialog warnDialog = WarnDialog.create(this);
        warnDialog.setTitleText(message);
        warnDialog.setCancelable(false);
        warnDialog.setRightButton(posButtonTextId, warnListener);
        if (drawableId > 0) {
            warnDialog.setIconRes(drawableId);
        }
        warnDialog.show();
    }

    /**
     * Works like the resource-id version above, but takes the button text directly.
     */
    public void showPromptMessage(String message, String posButtonText, int drawableId, WarnDialog.WarnListener warnListener) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        WarnDialog warnDialog = WarnDialog.create(this);
        warnDialog.setTitleText(message);
        warnDialog.setCancelable(false);
        warnDialog.setRightButton(posButtonText, warnListener);
        if (drawableId > 0) {
            warnDialog.setIconRes(drawableId);
        }
        warnDialog.show();
    }

    /**
     * Returns null when the activity is finishing, so callers must check the result before using
     * it. The right button calls warnListener and the left button calls leftWarnListener.
     */
    public WarnDialog showSelectionDialog(String message, int leftStrId, WarnDialog.WarnListener leftWarnListener, int rightStrId, WarnDialog.WarnListener warnListener) {
        if (isFinishing()) {
            return null;
        }

        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        WarnDialog warnDialog = WarnDialog.create(this);
        warnDialog.setTitleText(message);
        warnDialog.setCancelable(false);
        warnDialog.setRightButton(rightStrId, warnListener);
        warnDialog.setLeftButton(leftStrId, leftWarnListener);
        warnDialog.show();
        return warnDialog;
    }

    public WarnDialog showSelectionDialog(String message, String leftString, WarnDialog.WarnListener leftWarnListener, String rightString, WarnDialog.WarnListener warnListener) {
        if (isFinishing()) {
            return null;
        }

        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        WarnDialog warnDialog = WarnDialog.create(this);
        warnDialog.setTitleText(message);
        warnDialog.setCancelable(false);
        warnDialog.setRightButton(rightString, warnListener);
        warnDialog.setLeftButton(leftString, leftWarnListener);
        warnDialog.show();
        return warnDialog;
    }

    public WarnDialog showSelectionDialog(int messageStrId, int leftStrId, WarnDialog.WarnListener leftWarnListener, int rightStrId, WarnDialog.WarnListener warnListener) {
        return showSelectionDialog(getString(messageStrId), leftStrId, leftWarnListener, rightStrId, warnListener);
    }

    /**
     * Uses fixed cancel and continue buttons and discards the returned dialog; the finishing check
     * happens in the method it calls.
     */
    public void showSelectionDialog(String message, WarnDialog.WarnListener leftWarnListener, WarnDialog.WarnListener warnListener) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        showSelectionDialog(message, R.string.pay_cancel, leftWarnListener, R.string.pay_continue, warnListener);
    }

    /**
     * leftString is shown as the body text and leftWarnListener is used as the close listener;
     * rightString labels the confirm button, which calls warnListener. Returns null when the
     * activity is finishing.
     */
    public MessageDialog showNewSelectionDialog(String message, String leftString, String rightString, MessageDialog.MessageListener leftWarnListener, MessageDialog.MessageListener warnListener) {
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        if (isFinishing()) {
            return null;
        }

        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.pay_common_error_tips);
        }
        MessageDialog messageDialog = MessageDialog.create(this);
        messageDialog.setTitleText(message);
        messageDialog.setContentText(leftString);
        messageDialog.setCancelable(false);
        messageDialog.setConfirmButton(rightString, warnListener);
        messageDialog.setCloseListener(leftWarnListener);
        messageDialog.show();
        return messageDialog;
    }

    public String module() {
        return "pay";
    }

    /**
     * Returns the PAGE_ALIAS meta-data of this activity's manifest entry when it is present and
     * non-empty. Otherwise, or if the lookup throws, it returns the class name relative to the
     * package.
     */
    public String spm() {
        try {
            ActivityInfo info = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String alias = info.metaData.getString("PAGE_ALIAS");
                if (!TextUtils.isEmpty(alias)) {
                    return alias;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getDefaultLogger().e("no page alias", e);
        }
        return this.getLocalClassName();
    }

    /**
     * Dismisses any earlier titled loading dialog and hides the plain loading dialog, so at most
     * one of the two is visible afterwards.
     */
    public void showNewLoading(String title, String message) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        hideNewLoading();
        newLoadingDialog = SimpleLoadingDialog.create(this, title, message);
        this.hideLoading();
        newLoadingDialog.show();
    }

    public void hideNewLoading() {
        // The field still holds the dismissed dialog afterwards, so a later call just dismisses it
        // again.
        if (newLoadingDialog != null) {
            newLoadingDialog.dismiss();
        }
    }

    /**
     * If a status popup is already showing, its content is updated in place and the same dialog is
     * returned; otherwise a new one is created and shown. Returns null once the activity is
     * destroyed.
     */
    public LoadingDialog showStatusLoading(PopupInfo popupInfo) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return null;
        }

        if (loadingNewDialog != null && loadingNewDialog.isShowing()) {
            loadingNewDialog.updatePopup(popupInfo);
        } else {
            loadingNewDialog = LoadingDialog.create(this, popupInfo);
            loadingNewDialog.show();
        }
        return loadingNewDialog;
    }

    /**
     * Returns the field even when nothing was dismissed, for example after the activity is
     * destroyed; any exception while dismissing is printed and swallowed.
     */
    public LoadingDialog hideStatusLoading() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return this.loadingNewDialog;
            }

            if (loadingNewDialog != null && loadingNewDialog.isShowing()) {
                loadingNewDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadingNewDialog;
    }

    /**
     * Does nothing when no status popup is visible, so it never opens one.
     */
    public void refreshStatusLoading(PopupInfo info) {
        if (loadingNewDialog != null && loadingNewDialog.isShowing()) {
            loadingNewDialog.updatePopup(info);
        }
    }

    /**
     * An empty title falls back to the generic error text. The popup cannot be cancelled, so only
     * its buttons close it. Returns null once the activity is destroyed.
     */
    public Dialog showNewItemsDialog(String title, String content, ArrayList<FastPayInfo.ButtonInfo> buttons, FastPayInfo.ButtonInfo countButton, PopupDialog.PopupDialogListener popupDialogListener) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return null;
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.pay_common_error_tips);
        }
        String mTitle = title;
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.pay_common_error_tips);
        }
        PopupDialog popupDialog = PopupDialog.create(this, mTitle, content, buttons, countButton, popupDialogListener);
        popupDialog.setCancelable(false);
        popupDialog.show();
        return popupDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            this.hideLoading();
        }
        mPluginPresenter.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Matches the reset in onCreate: on Android 8.0, a translucent or floating activity
        // ignores every orientation request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            //no-op
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the internal window styleable array and calls ActivityInfo.isTranslucentOrFloating
     * through reflection. If any step throws, the result is false, so the orientation handling
     * stays off.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowStyleField = styleableClass.getField("Window");
            int[] windowStyle = (int[]) windowStyleField.get(null);
            final TypedArray ta = obtainStyledAttributes(windowStyle);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets the private ActivityInfo's screenOrientation to unspecified. Returns false, with
     * nothing changed, if the reflection fails.
     */
    private boolean fixOrientation() {
        try {
            Field f = Activity.class.getDeclaredField("mActivityInfo");
            f.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) f.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            f.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter's context becomes the base context, so resource and service lookups by
        // this activity go through it.
        super.attachBaseContext(mPluginPresenter.createContext(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A result of 0 means there is no replacement; for example, when getTheme returns 0 for an
        // id, that id is applied unchanged.
        int transTheme = mPluginPresenter.getTheme(resid);
        super.setTheme(transTheme != 0 ? transTheme : resid);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter receives the intent before the launch; both overloads do this, so neither
        // one skips it.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
