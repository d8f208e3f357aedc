/*
 * Carries a link, a message and a red packet flag, plus a home page marker.
 */
package com.ss.android.evvidex.main.model

class RedPacketChangeEvent(val link: String, var msg: String, var hasRedPacketEvent: Boolean) {
    var isHomePage = false
}
