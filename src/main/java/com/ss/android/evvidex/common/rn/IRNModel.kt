/*
 * Declares the channel and module names a React Native screen supplies.
 */
package com.ss.android.evvidex.common.rn

interface IRNModel {
    /**
     * 返回RN活动的组件名
     */
    fun getChannelName(): String

    /**
     * 返回RN活动的模块名
     * index.[moduleName].bundle
     * entry/[moduleName]/index.ios|android
     */
    fun getModuleName(): String
}
