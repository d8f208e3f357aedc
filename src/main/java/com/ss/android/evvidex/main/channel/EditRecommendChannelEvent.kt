/*
 * Event carrying popup visibility, a vertical position and the current channel.
 */
package com.ss.android.evvidex.main.channel

class EditRecommendChannelEvent(val isShowPopup:Boolean = false, val yLocation:Int = 0, val currentChannel: String = "")
