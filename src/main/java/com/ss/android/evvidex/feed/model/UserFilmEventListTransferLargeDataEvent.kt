/*
 * Data holder wrapping one mutable list of post cards; equality compares that list.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.common.model.bean.PostCard

data class UserFilmEventListTransferLargeDataEvent(
    var postCardList: ArrayList<PostCard>
)
