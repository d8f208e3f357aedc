/*
 * Pairs a VideoCard with a mutable list of cards; equality and hashing include the current list
 * contents.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.model.bean.VideoCard

import java.util.ArrayList

data class RecommendVideoSuccessfulEvent
@JvmOverloads constructor(val videoCard: VideoCard,
                          val recommendList: ArrayList<VideoCard>)
