/*
 * Whenever the pop-up container reports a cancel, this posts an arrow-down album state event on
 * the event bus.
 */
package com.ss.android.evvidex.lorriren.home

import com.ss.android.evvidex.common.view.share.PopWindowContainerView
import com.ss.android.evvidex.lorriren.home.cloud.AblumStateEvent
import de.greenrobot.event.EventBus

internal  object CancelPopListener: PopWindowContainerView.onCancelPopWindow{
    override fun onCancelPopWindow() {
        EventBus.getDefault().post(AblumStateEvent(AblumStateEvent.ArrowState.DOWN))
    }


}
