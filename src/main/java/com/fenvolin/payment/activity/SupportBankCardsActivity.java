/*
 * Lists the banks supported for a buyer. The buyerId and uss extras are read, the views are set
 * up, and one request goes out through the payment API. On status code 0 the loading view is
 * hidden, the adapter gets the result's map, every group is expanded, and the close button and
 * title appear. Any other code, or a failure, shows a toast and leaves the loading view in place.
 * The request handle is kept so onDestroy can cancel it.
 */
package com.fenvolin.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.payment.R;
import com.fenvolin.payment.api.PayAPIFactory;
import com.fenvolin.payment.model.GetSupportBanksBean;
import com.fenvolin.payment.util.ToastUtils;
import com.fenvolin.payment.view.LoadingInfoView;
import com.jalnelix.android.lib.client.core.cancellable.Cancellable;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import payment.adapter.SupportBanksAdapter;

public class SupportBankCardsActivity extends BaseActivity {
    
    private LoadingInfoView loadingInfoView;
    private ExpandableListView bankListView;
    private SupportBanksAdapter adapter;
    private ImageView closeButton;
    private TextView titleView;

    private String buyerId;
    private String uss;

    private Cancellable bankRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; the platform rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_support_bank_cards);
        readIntentExtras();
        initViews();
        loadSupportBanks();
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        // Missing extras leave these fields null, and they are passed to the request as they are.
        this.buyerId = data.getStringExtra("buyerId");
        this.uss = data.getStringExtra("uss");
    }

    public void initViews() {
        setTitle(R.id.text_top_bar_title, R.string.support_bank);
        loadingInfoView = (LoadingInfoView)findViewById(R.id.support_banks_loading);
        bankListView = (ExpandableListView)findViewById(R.id.support_banks_list);
        adapter = new SupportBanksAdapter((this));
        bankListView.setAdapter(adapter);
        bankListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so tapping can't collapse a group and the
                // list stays as expandAllGroups left it.
                return true;
            }
        });
        closeButton = (ImageView)findViewById(R.id.support_banks_close);
        titleView = (TextView)findViewById(R.id.support_banks_title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The fade-out animation is looked up by name at runtime. If it isn't found,
                // getIdentifier returns 0, which means no exit animation.
                overridePendingTransition(0, getResources().getIdentifier("pay_fade_out_anim", "anim", getPackageName()));
            }
        });
    }

    private void loadSupportBanks() {
        bankRequest = PayAPIFactory.createAPI(this).requestSupportBanks(buyerId, uss, new ThorCallback<GetSupportBanksBean>() {
            @Override
            public void onSuccess(ThorStatus status,GetSupportBanksBean result) {
               handleResponse(status, result);
            }

            public void handleResponse(ThorStatus status, GetSupportBanksBean result) {
                if (status.getCode() == 0) {
                    loadingInfoView.setVisibility(View.GONE);
                    adapter.setData(result.map);
                    expandAllGroups();
                    closeButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast(SupportBankCardsActivity.this, status.getMessage());
                }
            }

            @Override
            public void onFailure(ThorException e) {
                ToastUtils.showToast(SupportBankCardsActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bankRequest != null) {
            bankRequest.cancel();
        }
    }

    /**
     * Runs after setData, so getGroupCount reflects the new data. The list is made visible here,
     * only once data has arrived.
     */
    private void expandAllGroups() {
        bankListView.setVisibility(View.VISIBLE);
        for (int i=0; i<adapter.getGroupCount(); i++) {
            if (!bankListView.isGroupExpanded(i)) {
                bankListView.expandGroup(i);
            }
        }
    }
}
