/*
 * An extension turns a FeedCard's raw entry payload into a typed card model, chosen by the card's
 * type string. Each recognized type parses entry through JsonUtil and stores the result in one
 * matching field on the card. Several type strings share a model class and a field. Post, site and
 * tag cards also get mItemList filled from AppData's image measuring helper. Wallpaper results
 * pass through WallpaperListResponseHandler before they are stored. After a handled branch, entry
 * is set to null.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult
import com.ss.android.evvidex.wallpaper.model.WallpaperListResponseHandler

fun FeedCard.fromType() {
    // A null type, or a type not listed below, leaves entry and every card field as they were.
    if (type != null) {
        type?.apply {
            when (this) {
                "banner" -> {
                    val typeToken = object : TypeToken<BannerCard>() {}.type
                    val model = JsonUtil.fromJson<BannerCard>(entry, typeToken)
                    bannerCard = model
                    // Clearing entry, here and in each branch below, means a later call would pass
                    // null to JsonUtil instead of the raw payload.
                    entry = null
                }
                "event-recom" -> {
                    val typeToken = object : TypeToken<EventCard>() {}.type
                    val model = JsonUtil.fromJson<EventCard>(entry, typeToken)
                    eventCard = model
                    entry = null
                }
                "assignment" -> {
                    val typeToken = object : TypeToken<AssignmendCard>() {}.type
                    val model = JsonUtil.fromJson<AssignmendCard>(entry, typeToken)
                    assignmendCard = model
                    entry = null
                }
                "feed-topic",
                "topic" -> {
                    // Both topic kinds parse to TopicListModel and differ only in which field
                    // receives the result.
                    val model = JsonUtil.fromJson(entry, TopicListModel::class.java)

                    // Inside apply, this is the type string, and type reads the same value again,
                    // so "feed-topic" lands in topicRecommendListModel.
                    if (type == "topic") {
                        topicListModel = model
                    } else {
                        topicRecommendListModel = model
                    }
                    entry = null
                }
                "recommend-following",
                "site" -> {
                    // "recommend-following" and "site" share this SiteCard path and the same
                    // siteCard field.
                    val typeToken = object : TypeToken<SiteCard>() {}.type
                    val model = JsonUtil.fromJson<SiteCard>(entry, typeToken)
                    // mItemList is built from the card's images through the AppData singleton
                    // before the card is stored.
                    model.mItemList = AppData.inst().getPostCardListForMeasureImages(model.images)
                    siteCard = model
                    entry = null
                }
                "site-list" -> {
                    val typeToken = object : TypeToken<SiteGroupCard>() {}.type
                    val model = JsonUtil.fromJson<SiteGroupCard>(entry, typeToken)
                    siteGroupCard = model
                    entry = null
                }
                "post",
                "film",
                "like-post" -> {

                    val typeToken = object : TypeToken<PostCard>() {}.type
                    val model = JsonUtil.fromJson<PostCard>(entry, typeToken)
                    model.mItemList = AppData.inst().getPostCardListForMeasureImages(model.images)
                    postCard = model
                    entry = null
                }
                "tag",
                "event",
                "tag-recom"-> {
                    val typeToken = object : TypeToken<TagCard>() {}.type
                    val model = JsonUtil.fromJson<TagCard>(entry, typeToken)
                    // Tag, event and tag-recom cards build mItemList from post_list rather than
                    // from images.
                    model.mItemList = AppData.inst().getPostCardListForMeasureImages(model.post_list)
                    tagCard = model
                    entry = null
                }

                "video",
                "new_film" -> {
                    val typeToken = object : TypeToken<VideoCard>() {}.type
                    // Video and new_film cards are stored as parsed, with no item list derived.
                    videoCard = JsonUtil.fromJson(entry, typeToken)
                    entry = null
                }
                "message" -> {
                    val typeToken = object : TypeToken<HomepageMessage>() {}.type
                    homepageMessage = JsonUtil.fromJson<HomepageMessage>(entry, typeToken)
                    entry = null
                }
                "wallpaper" -> {
                    val model = JsonUtil.fromJson(entry, FeedWallpaperListResult::class.java)
                    // feedList is handed to WallpaperListResponseHandler before the result is
                    // stored on the card.
                    WallpaperListResponseHandler.parserFeedListData(model.feedList)
                    wallpaperListModel = model
                    entry = null
                }
            }
        }
    }
}
