/*
 * Wraps a navigation result and the current channel name in a RecommendChannelChangeEvent and
 * posts it on the default EventBus, so subscribers react without holding a reference to the
 * caller.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.main.channel.RecommendChannelChangeEvent
import com.ss.android.evvidex.main.model.NavigateV2ResultModel
import de.greenrobot.event.EventBus
import platform.util.action.Action2

/**
 * 推荐频道切换事件
 */
object RecommendChannelChangeAction : Action2<NavigateV2ResultModel, String> {

    override fun action(model: NavigateV2ResultModel, currentChannel: String) {
        EventBus.getDefault().post(RecommendChannelChangeEvent(model, currentChannel))
    }
}
