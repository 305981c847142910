/*
 * Provides a base fragment whose onCreateView inflates a shared frame, keeps its inner
 * LinearLayout and then calls the subclass's initView. The subclass adds its own layout into that
 * frame and looks up views in it. Lookups, layout adding and hiding the title bar all depend on
 * state set in onCreateView, so they only work from initView onward.
 */
package payment.result;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.webank.facelight.R;
import com.webank.facelight.ui.widget.TitleBar;
import payment.log.WeLog;

/**
 * 设置Fragment的基础父类。
 */
public abstract class BaseFragment2 extends Fragment implements View.OnClickListener {
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    private TitleBar titleBar;

    /**
     * Searches only inside contentLayout. The cast is unchecked, so a wrong target type fails at
     * the caller's assignment rather than here.
     */
    public <T> T findView(int id) {
        return (T) contentLayout.findViewById(id);
    }

    /**
     * Registers this fragment as the listener, so clicks reach a subclass's onClick override.
     */
    public <T extends View> T findClickView(int id) {
        View view = contentLayout.findViewById(id);
        view.setOnClickListener(this);
        return (T) view;
    }

    public View addLayout(int id) {
        View v = inflater.inflate(id, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(v);
        // Returns the container rather than the view that was just inflated.
        return contentLayout;
    }

    public abstract void initView();

    @Override
    public void onClick(View v) {
    }

    public int getColorValue(int colorid) {
        int color = 0;
        // Returns 0 instead of reading resources when the fragment is not attached. getStringValue
        // below does the same with an empty string.
        if (isAdded()) {
            color = getResources().getColor(colorid);
        } else {
            WeLog.error("BaseFragment", "the faceRecordFragment is not attached to Activity");
        }
        return color;
    }

    public String getStringValue(int stringid) {
        String string = "";
        if (isAdded()) {
            string = getString(stringid);
        } else {
            WeLog.error("BaseFragment", "the faceRecordFragment is not attached to Activity");
        }
        return string;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        // The frame and inflater are stored before initView runs, because the subclass calls
        // findView and addLayout from there.
        contentLayout = (LinearLayout) view.findViewById(R.id.wbcf_contain);
        titleBar = (TitleBar) findView(R.id.wbcf_title_bar);
        initView();
        return view;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }
}
