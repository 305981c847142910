/*
 * Receives getUserFinanceData's outcome: the parsed FinanceData with its raw JSON, or onFail.
 */
package com.fenvolin.payment.api;

import com.fenvolin.payment.model.FinanceData;

import org.json.JSONObject;

public interface UserFinanceDataCallback {
    void onSucess(FinanceData financeData, JSONObject jsonObject);
    void onFail();
}
