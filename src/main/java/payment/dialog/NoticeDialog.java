/*
 * A notice dialog with an optional image, a title, content text and an action button. setupView
 * runs from BaseDialog's constructor, inflating the layout and finding its views, so every setter
 * works as soon as create returns. The button handler calls the supplied listener, then dismisses
 * the dialog, which passes any positive dismiss code to onDismissed.
 */
package payment.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.util.ThemeUtils;

public class NoticeDialog extends BaseDialog {
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private View.OnClickListener clickListener;

    public static NoticeDialog create(Context context){
        int styleRes = ThemeUtils.getNormalDialogStyle(context.getTheme());
        NoticeDialog dialog = new NoticeDialog(context,styleRes);
        return dialog;
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    public void setupView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_dialog_notice_layout);
        leftButton = (TextView) findViewById(R.id.dlg_left_btn);
        rightButton = (TextView)findViewById(R.id.dlg_right_btn);
        titleView= (TextView)findViewById(R.id.sdk_warn_dialog_title);
        contentView = (TextView)findViewById(R.id.text_dialog_context);
        imageView = (ImageView) findViewById(R.id.iv_dialog_img);
    }

    public NoticeDialog setLeftButton(int text, View.OnClickListener listener){

        String leftText = context.getResources().getString(text);
        setRightButton(leftText, listener);
        return this;

    }

    public NoticeDialog setRightButton(String text, View.OnClickListener listner){
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        this.clickListener = listner;
        // The caller's listener runs first, then the dialog dismisses. The listener is read from
        // the field at click time, so a later call replaces it.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
                NoticeDialog.this.dismiss();
            }
        });
        return this;

    }

    @Override
    protected void onBackKey() {

    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        String leftText = context.getResources().getString(resId);
        titleView.setText(leftText);
    }

    public void setContentText(String text) {
        // Null or empty text leaves the content view untouched, with whatever visibility the
        // layout gives it.
        if(!TextUtils.isEmpty(text)) {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentRes(int resId){
        setContentText(getContext().getString(resId));
    }

    public void setImageRes(int resId) {
        // The image view is made visible as soon as an image is set.
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
    }
}
