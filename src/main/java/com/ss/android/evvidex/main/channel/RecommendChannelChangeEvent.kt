/*
 * Recommend-side event pairing a NavigateV2ResultModel with the originally selected string.
 */
package com.ss.android.evvidex.main.channel

import com.ss.android.evvidex.main.model.NavigateV2ResultModel

class RecommendChannelChangeEvent(val channelModel: NavigateV2ResultModel, val originSelected: String)
