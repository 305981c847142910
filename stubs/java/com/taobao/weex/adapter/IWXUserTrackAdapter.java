// Stand-in for the Weex engine (com.taobao.weex, not served): receives the engine's tracking commits.
package com.taobao.weex.adapter;

import android.content.Context;

import com.taobao.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.Map;

public interface IWXUserTrackAdapter {
    void commit(Context context, String eventId, String type, WXPerformance perf, Map<String, Serializable> params);
}
