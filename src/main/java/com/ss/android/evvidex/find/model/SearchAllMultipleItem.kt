/*
 * Holds one row of the search-all list and picks its view type from which of its fields is set.
 * Rows come from generateSearchAllItems, which fills one field per row; sectionType is never set
 * there.
 */
package com.ss.android.evvidex.find.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard

class SearchAllMultipleItem : MultiItemEntity {

    companion object {
        /**
         * These values are the view types returned by getItemType, so each must stay distinct.
         */
        const val SEARCH_ALL_BANNER_ITEM = 0
        const val SEARCH_ALL_HEADER_ITEM = 1
        const val SEARCH_ALL_USER_ITEM = 2
        const val SEARCH_ALL_CIRCLE_ITEM = 3
        const val SEARCH_ALL_IMAGE_ITEM = 4
        const val SEARCH_ALL_EVENT_ITEM = 5
        const val SEARCH_ALL_COURSE_ITEM = 6
        const val SEARCH_ALL_VIDEO_ITEM = 7
    }

    /**
     * The first non-null field wins, in the order banner, header, user, circle, image, event,
     * video. Example: a row with both bannerCard and imgModel set is a banner row.
     */
    override fun getItemType(): Int {
        return if (bannerCard != null) {
            SEARCH_ALL_BANNER_ITEM
        } else if (sectionType != null) {
            SEARCH_ALL_HEADER_ITEM
        } else if (siteModel != null) {
            SEARCH_ALL_USER_ITEM
        } else if (tagModel != null) {
            SEARCH_ALL_CIRCLE_ITEM
        } else if (imgModel != null) {
            SEARCH_ALL_IMAGE_ITEM
        } else if (eventModel != null) {
            SEARCH_ALL_EVENT_ITEM
        } else if (videoModel != null) {
            SEARCH_ALL_VIDEO_ITEM
        } else {
            // Chosen even when courseModel is null, so a row with every field null also counts as
            // a course row.
            SEARCH_ALL_COURSE_ITEM
        }
    }

    /**
     * A non-null value makes the row a header unless bannerCard is also set.
     */
    var sectionType: String? = null
    var tagModel: TagModel? = null
    var siteModel: SiteModel? = null
    var imgModel: PostCard? = null
    var eventModel: EventModel? = null
    var bannerCard: BannerCard? = null
    var videoModel: VideoCard? = null
    var courseModel: PostCard? = null
}
