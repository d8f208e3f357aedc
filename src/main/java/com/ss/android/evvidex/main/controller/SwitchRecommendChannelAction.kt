/*
 * Posts a SwitchRecommendChannelEvent carrying the chosen HomeTabModel on the default EventBus, so
 * subscribers switch the recommended channel.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.main.channel.SwitchRecommendChannelEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import de.greenrobot.event.EventBus
import platform.util.action.Action1

/**
 * 切换推荐频道
 */
object SwitchRecommendChannelAction : Action1<HomeTabModel> {

    override fun action(channel: HomeTabModel) {
        EventBus.getDefault().post(SwitchRecommendChannelEvent(channel))
    }
}
