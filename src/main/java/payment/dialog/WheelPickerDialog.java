/*
 * Provides a bottom-anchored, full-width picker with month and year wheels and cancel and submit
 * buttons; subclasses fill the wheels and handle submit in initContent. onCreate runs when the
 * dialog is first shown: it sets up the window, inflates the layout, styles both wheels and then
 * calls initContent. The protected view fields are therefore usable inside initContent but are
 * null before it. Cancel, back and outside touches all just dismiss.
 */
package payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenvolin.payment.R;
import com.fenvolin.payment.widget.wheel.WheelView;

/**
 * 滑动选择对话框
 *
 */
public abstract class WheelPickerDialog extends Dialog {
    protected Button cancelButton; /* 取消按钮 */
    protected Button submitButton; /* 提交按钮 */
    protected WheelView monthWheel; /* 切换月份滚轮 */
    protected WheelView yearWheel; /* 切换年份滚轮 */

    public WheelPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置菜单显示在底部
        final Window window = getWindow();
        // A fresh LayoutParams replaces the window's attributes wholesale, changing only gravity
        // from the defaults; the width is set afterwards, once the content view exists.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setWindowAnimations(R.style.PayPopupWindow);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.pay_dialog_pick_date);
        // 设置宽度全满
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = getDialogWidth();
        getWindow().setAttributes(attr);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton = (Button) findViewById(R.id.btn_submit);
        monthWheel = (WheelView) findViewById(R.id.wheel_month);
        yearWheel = (WheelView) findViewById(R.id.wheel_year);

        monthWheel.setWheelBackground(R.color.pay_white);
        monthWheel.setWheelForeground(R.drawable.pay_pick_dialog_picker_bg);
        monthWheel.setVisibleItems(5);

        yearWheel.setWheelBackground(R.color.pay_white);
        yearWheel.setWheelForeground(R.drawable.pay_pick_dialog_picker_bg);
        yearWheel.setVisibleItems(5);

        // Runs after both wheels are styled and before the cancel handler is attached;
        // submitButton gets no handler here, so the subclass must wire it.
        initContent();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                dismiss();
            }
        });

    }

    /**
     * 水平方向全满
     */
    protected int getDialogWidth() {
        // Reads the default display's metrics, where widthPixels is the full screen width, for
        // example 1080 on a 1080-pixel-wide screen; subclasses may override this width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 初始化显示内容
     */
    protected abstract void initContent();

}
