/*
 * Forwards Weex performance tracking to WXReportUtils, but only for the load event. It gathers
 * render time, template size and page name from WXPerformance, plus memory growth since page init,
 * into one map logged as wx_perf.
 */
package com.qualator.lib.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXPerformance;
import com.qualator.lib.weex.utils.WXReportUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserTrackAdapter implements IWXUserTrackAdapter {

    @Override
    public void commit(Context context, String retCode, String type, WXPerformance wxPerformance, Map<String, Serializable> map) {
        if (!"load".equals(type)) {
            // 目前只上报页面初始化
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        if (wxPerformance != null) {
            Map<String, Double> extendMap = wxPerformance.getMeasureMap();
            if (extendMap != null && !extendMap.isEmpty()) {
                // Keys missing from the measure map are still put, with null values.
                params.put("screenRenderTime", extendMap.get("screenRenderTime"));
                params.put("JSTemplateSize", extendMap.get("JSTemplateSize"));
            }
            if (!TextUtils.isEmpty(wxPerformance.pageName)) {
                params.put("pageName", wxPerformance.pageName);
            }
        }
        if (map != null && !map.isEmpty()) {
            Serializable perMemory = map.get("initMemorySize");
            if (perMemory != null) {
                // initMemorySize must be a Double or the cast throws; e.g. usage 52.0 minus a
                // stored 40.0 gives incre_mem 12.0.
                double incMemory = WXReportUtils.getMemoryUsage() - (Double) perMemory;
                params.put("incre_mem", incMemory);
            }
        }

        WXReportUtils.reportLog("wx_perf", params);
    }
}
