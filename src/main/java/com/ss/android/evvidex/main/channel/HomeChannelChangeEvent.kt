/*
 * Event pairing a NavigateResultModel with the originally selected channel string.
 */
package com.ss.android.evvidex.main.channel

import com.ss.android.evvidex.main.model.NavigateResultModel

class HomeChannelChangeEvent(val channelModel: NavigateResultModel, val originSelected: String)
