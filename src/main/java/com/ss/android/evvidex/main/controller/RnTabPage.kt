package com.ss.android.evvidex.main.controller

/**
 * A home tab drawn by a React Native module.
 */
interface RnTabPage {
    fun getModuleName(): String
    fun getChannelName(): String
}
