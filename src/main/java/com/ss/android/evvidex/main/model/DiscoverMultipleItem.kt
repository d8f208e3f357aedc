/*
 * One row of a discover feed that carries a single payload chosen from ten kinds. Each payload
 * setter stores its value and also sets type to the matching TYPE constant. getItemType reports
 * that type so the adapter can choose a view. The setter called last decides the type, and
 * payloads set earlier stay stored. Assigning null still changes the type.
 */
package com.ss.android.evvidex.main.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.course.model.RecommendCourseList
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.homeDiscover.model.HighQualityWorkModel
import com.ss.android.evvidex.homeDiscover.model.HomeDiscoverBannerModel
import com.ss.android.evvidex.homeDiscover.model.HomeDiscoverHeadModel
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult

class DiscoverMultipleItem : MultiItemEntity {

    /**
     * Stays 0 until some payload is assigned, and 0 matches none of the TYPE constants.
     */
    var type = 0

    /**
     * Ten distinct values from 1 to 10, one for each payload property below.
     */
    companion object {
        const val TYPE_TOP_ENTRY = 1
        const val TYPE_BANNER = 2
        const val TYPE_HEAD_TIP = 3
        const val TYPE_COURSE = 4
        const val TYPE_CROWD = 5
        const val TYPE_HIGH_QUALITY = 6
        const val TYPE_REVIEW_ARTICLE = 7
        const val TYPE_TOPIC = 8
        const val TYPE_WALLPAPER = 9
        const val TYPE_HOT_CONTRIBUTION_WORK = 10
    }

    /**
     * For example, setting topEntryModel and then banner leaves type at 2, while topEntryModel
     * keeps its value.
     */
    var topEntryModel: HomeDiscoverEntryModel? = null
        set(value) {
            field = value
            type = TYPE_TOP_ENTRY
        }

    var banner: HomeDiscoverBannerModel? = null
        set(value) {
            field = value
            type = TYPE_BANNER
        }

    var headTipModel: HomeDiscoverHeadModel? = null
        set(value) {
            field = value
            type = TYPE_HEAD_TIP
        }

    var courseList: List<RecommendCourseList>? = null
        set(value) {
            field = value
            type = TYPE_COURSE
        }

    var crowModel: EventModel? = null
        set(value) {
            field = value
            type = TYPE_CROWD
        }

    var highQualityWorkList: List<HighQualityWorkModel>? = null
        set(value) {
            field = value
            type = TYPE_HIGH_QUALITY
        }

    var reviewArticlePosts: List<PostCard>? = null
        set(value) {
            field = value
            type = TYPE_REVIEW_ARTICLE
        }

    var topicList: List<TagModel>? = null
        set(value) {
            field = value
            type = TYPE_TOPIC
        }

    var wallpaperModel: FeedWallpaperListResult? = null
        set(value) {
            field = value
            type = TYPE_WALLPAPER
        }

    /**
     * Holds the same PostCard type as reviewArticlePosts but reports type 10 instead of 7, so the
     * two lists can be shown in different views.
     */
    var hotContributionList: List<PostCard>? = null
        set(value) {
            field = value
            type = TYPE_HOT_CONTRIBUTION_WORK
        }

    /**
     * Returns whatever the most recent payload setter wrote, or 0 if none has run.
     */
    override fun getItemType(): Int {
        return type
    }
}
