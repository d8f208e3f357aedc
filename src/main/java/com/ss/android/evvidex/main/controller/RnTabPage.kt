package com.ss.android.evvidex.main.controller

/**
 * A home tab drawn by a React Native module.
 */
interface RnTabPage {
    val moduleName: String
    val channelName: String
}
