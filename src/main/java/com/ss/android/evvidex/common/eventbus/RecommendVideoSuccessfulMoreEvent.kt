/*
 * Holds a list of video cards; as a plain class, equality is identity-based.
 */
package com.ss.android.evvidex.common.eventbus

import com.ss.android.evvidex.common.model.bean.VideoCard

import java.util.ArrayList

class RecommendVideoSuccessfulMoreEvent
@JvmOverloads constructor(val recommendList: ArrayList<VideoCard>)
