/*
 * Carries a list of post cards as a single event object.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.common.model.bean.PostCard

import java.util.ArrayList

data class PhotoFilmEventListTransferLargeDataEvent(
        var postCardList: ArrayList<PostCard>
)
