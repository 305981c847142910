package com.fenvolin.payment.api;

import com.fenvolin.lib.log.LoggerConfig;
import com.fenvolin.payment.util.LogTrackReporter;

/**
 * 差异化配置 入口
 */

public class ProductFlavorManager {

	/**
	 * 主动调用
	 */
	public static void init() {

		// 设置非空的 Logger 埋点汇报类
		LoggerConfig.registerLogReporter(new LogTrackReporter());
	}
}
