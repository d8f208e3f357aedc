/*
 * Event carrying a tag and its follow state, which stays mutable.
 */
package com.ss.android.evvidex.topic.model

import com.ss.android.evvidex.common.model.bean.TagModel

data class TagFollowEvent(@JvmField val tagModel: TagModel, @JvmField var followState: Boolean)
