/*
 * Bridges VolumeChangeHelper key callbacks to EventBus. Volume down to the minimum and volume up
 * each post a VolumeChangeEvent with the matching flag set.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.common.model.VolumeChangeEvent
import de.greenrobot.event.EventBus

/**
 * 音量变化处理回调
 */
class VolumeChangeListenerImpl : VolumeChangeHelper.VolumeChangeListener {
    override fun onVolumeDownToMin() {
        EventBus.getDefault().post(VolumeChangeEvent(isKeyDownToMin = true))
    }

    override fun onVolumeUp() {
        EventBus.getDefault().post(VolumeChangeEvent(isKeyUp = true))
    }
}
