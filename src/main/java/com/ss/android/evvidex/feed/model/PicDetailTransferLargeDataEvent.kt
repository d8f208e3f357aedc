/*
 * Pairs a target id with a list of post cards as one event object.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.common.model.bean.PostCard

import java.util.ArrayList

data class PicDetailTransferLargeDataEvent(var targetId: Long,
                                           var posts: ArrayList<PostCard>
)
