/*
 * A full-screen progress dialog whose icon, title, description, bank name and insurance line come
 * from a PopupInfo. create stores info after construction, and onCreate binds views and draws it,
 * so info must be set before show. The spinner stays until info carries an icon URL; the icon is
 * then loaded through ImageHunter and takes the spinner's place. updatePopup redraws from new info
 * and relies on the views bound in onCreate.
 */
package payment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.PopupInfo;
import com.fenvolin.payment.util.ImageHunterInitializer;
import com.qualator.lib.imagehunter.ImageHunter;

public class LoadingDialog extends BaseDialog {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ProgressBar progressBar;
    private TextView bankCardView;
    private TextView insuranceView;
    private ImageView insuranceIcon;

    private PopupInfo info;

    public static LoadingDialog create(Context context, PopupInfo info) {
        // Uses a fixed style resource instead of the theme lookup the other dialogs use.
        LoadingDialog dialog = new LoadingDialog(context, R.style.PayLoadingDialogStyle);
        dialog.info = info;
        return  dialog;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setupView() {
        setContentView(R.layout.pay_popup_window_loading_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView)findViewById(R.id.title_text);
        descView = (TextView)findViewById(R.id.text_desc);
        iconView = (ImageView)findViewById(R.id.iv_icon);
        bankCardView = (TextView) findViewById(R.id.text_bank_card);
        progressBar = (ProgressBar)findViewById(R.id.loading);
        insuranceView = (TextView) findViewById(R.id.text_insurance);
        insuranceIcon = (ImageView) findViewById(R.id.img_insurance_pic);
        // Start state before refreshContent: spinner visible, icon hidden.
        progressBar.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        refreshContent();
    }

    private void refreshContent() {
        // ImageHunter is initialised before each image load.
        if(!TextUtils.isEmpty(info.icon)){
            ImageHunterInitializer.initImageHunter();
            ImageHunter.with(context).load(info.icon).into(iconView);
            progressBar.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(info.title)) {
            titleView.setText(info.title);
        }
        // showText is applied even when empty, whereas an empty title leaves the previous title
        // text in place.
        descView.setText(info.showText);
        // INVISIBLE, not GONE, so the bank line keeps its space in the layout.
        if (!TextUtils.isEmpty(info.showBankName)) {
            bankCardView.setText(info.showBankName);
            bankCardView.setVisibility(View.VISIBLE);
        } else {
            bankCardView.setVisibility(View.INVISIBLE);
        }
        if(!TextUtils.isEmpty(info.insuraanceDesc)) {
            insuranceView.setVisibility(View.VISIBLE);
            insuranceView.setText(info.insuraanceDesc);
            if(!TextUtils.isEmpty(info.insuraanceIcon)){
                ImageHunterInitializer.initImageHunter();
                ImageHunter.with(getContext()).load(info.insuraanceIcon).into(insuranceIcon);
            }
        } else {
            // The insurance text and icon are hidden together, keeping their space.
            insuranceView.setVisibility(View.INVISIBLE);
            insuranceIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onBackKey() {

    }

    @Override
    protected void setWindowStyle() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fills the screen, replacing the 85% width set by BaseDialog.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void updatePopup(PopupInfo info) {
            this.info =info;
            refreshContent();
    }
}
