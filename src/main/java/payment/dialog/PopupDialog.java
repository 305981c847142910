/*
 * A popup showing a title, a message, a default button and a list of option buttons, all supplied
 * through create. BaseDialog's constructor only inflates the layout. onCreate binds the views,
 * fills them and wires the clicks, so the fields must be set before show. The close icon, default
 * button and list rows forward to PopupDialogListener with this dialog. None of them dismiss it,
 * leaving that to the listener.
 */
package payment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.model.FastPayInfo;

import java.util.ArrayList;

public class PopupDialog extends BaseDialog {
    public String title;//标题
    public String content;//内容
    private TextView titleView;
    private TextView contentView;
    private ImageView closeIcon;
    private ListView buttonList;
    private TextView defaultButton;
    private ArrayList<FastPayInfo.ButtonInfo> buttonItems;
    private FastPayInfo.ButtonInfo defaultButtonInfo;
    private PopupDialogListener buttonListener;

    /**
     * Each callback receives the dialog so the receiver can dismiss it; the dialog never dismisses
     * itself on these clicks.
     */
    public interface PopupDialogListener{
        void onButtonSelect(PopupDialog dialog, FastPayInfo.ButtonInfo info);

        void onDefaultButtonSelected(PopupDialog popupDialog, FastPayInfo.ButtonInfo defaultButtonInfo);

        void onClose(PopupDialog popupDialog);
    }

    public static PopupDialog create(Context context, String title, String content,
                                     ArrayList<FastPayInfo.ButtonInfo> buttonItems, FastPayInfo.ButtonInfo defaultButtonInfo,
                                     PopupDialogListener listener) {
        PopupDialog popupDialog = new PopupDialog(context, R.style.PayBaseDialogTheme);
        popupDialog.title = title;
        popupDialog.content = content;
        popupDialog.buttonItems = buttonItems;
        popupDialog.defaultButtonInfo = defaultButtonInfo;
        popupDialog.buttonListener = listener;
        return popupDialog;
    }

    public PopupDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void setupView() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_popup_window_list_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title_text);
        contentView = (TextView) findViewById(R.id.content_text);

        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(buttonListener != null) {
                    buttonListener.onClose(PopupDialog.this);
                }
            }
        });

        buttonList = (ListView)findViewById(R.id.list_button);

        // Sets 20 px between option rows.
        buttonList.setDividerHeight(20);

        defaultButton = (TextView) findViewById(R.id.btn_default);
        // defaultButtonInfo is read directly, so create must have been given a non-null value.
        defaultButton.setText(defaultButtonInfo.buttonName);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onDefaultButtonSelected(PopupDialog.this, defaultButtonInfo);
                }
            }
        });

        // super.getView fills text_main with the item's toString, which is then replaced by
        // buttonName. The memo shows as a second line, and an empty memo sets it GONE so the row
        // collapses to one line.
        buttonList.setAdapter(new ArrayAdapter<FastPayInfo.ButtonInfo>(getContext(), R.layout.item_select_button, R.id.text_main, buttonItems){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FastPayInfo.ButtonInfo itemInfo = getItem(position);
                TextView mainView = (TextView)view.findViewById(R.id.text_main);
                TextView subView = (TextView)view.findViewById(R.id.text_sub);
                mainView.setText(itemInfo.buttonName);
                if (!TextUtils.isEmpty(itemInfo.memo)) {
                    subView.setText(itemInfo.memo);
                    subView.setVisibility(View.VISIBLE);
                } else {
                    subView.setVisibility(View.GONE);
                }
                return view;
            }
        });

        buttonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked item is fetched from the adapter by its list position.
                FastPayInfo.ButtonInfo itemInfo = (FastPayInfo.ButtonInfo)buttonList.getAdapter().getItem(i);
                if(buttonListener != null) {
                    buttonListener.onButtonSelect(PopupDialog.this, itemInfo);
                }
            }
        });

        titleView.setText(title);
        // Literal backslash-n pairs in content become line breaks, so "a\\nb" shows on two lines.
        // content must be non-null.
        contentView.setText(content.replace("\\n", "\n"));
    }

    @Override
    protected void onBackKey() {
    }
}
