/*
 * Wraps a subclass's content view in a frame that also holds an error view, and switches between
 * the two. onCreateView inflates the frame, asks the subclass for its content, adds it at full
 * size and shows it. A subclass calls showErrorView when loading fails. Tapping the error view
 * then shows the content again and calls onReload.
 */
package com.fenvolin.payment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvolin.payment.R;

/**
 * 如果Fragment在整个生命周期内只加载一次数据，并统一处理错误页面展示和重新加载数据，就可以使用本类。
 */
public abstract class BaseErrorReloadFragment extends BaseFragment {

    protected ViewGroup contentViewContainer;
    protected View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_fragment_error_reload, container, false);
        contentViewContainer = (ViewGroup) view.findViewById(R.id.container_fragment_content);
        errorView = view.findViewById(R.id.container_fragment_error);

        // The content view is added here, so the subclass must return a non-null view that has no
        // parent, for example one inflated with attachToRoot set to false.
        View contentView = onCreateContentView(inflater, contentViewContainer, savedInstanceState);
        contentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showContentView();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentView();
                onReload();
            }
        });
    }

    /**
     * 加载Fragment的子类视图
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 重新加载数据
     */
    protected abstract void onReload();

    /**
     * INVISIBLE rather than GONE keeps the layout space of the hidden view.
     */
    protected void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        contentViewContainer.setVisibility(View.INVISIBLE);
    }

    protected void showContentView() {
        errorView.setVisibility(View.INVISIBLE);
        contentViewContainer.setVisibility(View.VISIBLE);
    }
}
