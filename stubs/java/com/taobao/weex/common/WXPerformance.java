// Stand-in for the Weex engine (com.taobao.weex, not served): the measures of one page load.
package com.taobao.weex.common;

import java.util.HashMap;
import java.util.Map;

public class WXPerformance {
    public String pageName;
    private final Map<String, Double> measureMap = new HashMap<>();

    public Map<String, Double> getMeasureMap() {
        return measureMap;
    }
}
