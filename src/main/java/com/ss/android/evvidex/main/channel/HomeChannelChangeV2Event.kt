/*
 * Event pairing a NavigateV2ResultModel with the originally selected channel string.
 */
package com.ss.android.evvidex.main.channel

import com.ss.android.evvidex.main.model.NavigateV2ResultModel

class HomeChannelChangeV2Event(val channelModel: NavigateV2ResultModel, val originSelected: String)
