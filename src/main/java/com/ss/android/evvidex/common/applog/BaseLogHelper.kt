/*
 * Base class whose protected logV3 hands event name and params unchanged to LogFacade.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.util.LogFacade

import org.json.JSONObject

/**
 * 以下统计统一使用 v3 协议，不可随意用其他方式来统计
 */
open class BaseLogHelper {
    /**
     * 与文档协议保持一致，不可随意变更统计名称
     */
    protected fun logV3(name: String, params: JSONObject) {
        LogFacade.logV3(name, params)
    }
}
