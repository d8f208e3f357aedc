/*
 * Event wrapping the single HomeTabModel that should become the channel.
 */
package com.ss.android.evvidex.main.channel

import com.ss.android.evvidex.main.model.HomeTabModel

class SwitchRecommendChannelEvent(val channel: HomeTabModel)
