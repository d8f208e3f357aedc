/*
 * Turns a feed response whose cards carry raw JSON entries into cards with typed models attached.
 * After the base JSON handler parses the body, handleProcessResult takes the card list from one of
 * four known result types and hands it first to parseFeedListData, then to saveCommentData, timing
 * both. parseFeedListData switches on each card's type string, deserializes the entry into the
 * matching model, stores it on the card and clears entry. Cards whose entry fails to parse are
 * removed and logged with the request URL held in mRequestUrl. Any exception on this path swaps
 * the success for a JsonParseFailedResult.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.model.RecommendCircleListModel
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.bean.AssignmendCard
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.EventCard
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.FeedLeaderBoardUserModel
import com.ss.android.evvidex.common.model.bean.HomepageMessage
import com.ss.android.evvidex.common.model.bean.LinkDump
import com.ss.android.evvidex.common.model.bean.OpenEvent
import com.ss.android.evvidex.common.model.bean.PaidCourseListResult
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.SiteGroupCard
import com.ss.android.evvidex.common.model.bean.TagCard
import com.ss.android.evvidex.common.model.bean.TopicListModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.entity.FeedListResult
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.detail.model.CollectionResultModel
import com.ss.android.evvidex.feed.model.FeedHotContributionModel
import com.ss.android.evvidex.feed.model.FeedHotTopicModel
import com.ss.android.evvidex.feed.model.FollowListResultNew
import com.ss.android.evvidex.feed.model.MomentCard
import com.ss.android.evvidex.feed.model.TagPostListResultModel
import com.ss.android.evvidex.photographicEquipment.model.EquipWorkModel
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.publish.circle.TCCollection
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult
import com.ss.android.evvidex.wallpaper.model.WallpaperListResponseHandler
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.JsonParseFailedResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

/**
 * 首页/feed流统一解析
 */
abstract class FeedListResponseHandler<T>(private val onlyKeepPost: Boolean) : JsonResponseHandler<T>() {

    /**
     * Returns true for the base handler's keepOriginContent option; the failure path below copies
     * mOriginContent into the failed result so the raw body can be logged.
     */
    override fun keepOriginContent(): Boolean {
        return true
    }


    /**
     * URL of the response being handled. It is written before parsing starts so the per-card
     * failure log in parseFeedListData names the right request; it is nullable because
     * processResult.url may be null.
     */
    private var mRequestUrl: String? = ""

    /**
     * Post-processes the base handler's result: only a SucceedResult carrying one of the four
     * known list types is touched, and any other result is returned as it came.
     */
    override fun handleProcessResult(processResult: ProcessResult): IResult {
        // The base call must come first because it produces the typed data; the URL is stored
        // next, before any card is parsed or logged.
        val result = super.handleProcessResult(processResult)
        mRequestUrl = processResult.url

        try {
            if (result is SucceedResult) {
                val data = result.data
                val parseFeedListDataStart = System.currentTimeMillis()
                // Null cards are filtered out here, and the filtered copy is stored back. Without
                // this, a null in the list would make parseFeedListData return at that card and
                // leave the remaining cards unparsed.
                if (data is FeedListResult) {
                    data.feedList = ArrayList(data.feedList.filterNotNull())
                    parseFeedListData(data.feedList)
                    saveCommentData(data.feedList)
                } else if (data is FollowListResultNew) {
                    // The follow list is copied but not filtered, so a null card here still stops
                    // parsing at that position.
                    data.followList = ArrayList(data.followList)
                    parseFeedListData(data.followList)
                    saveCommentData(data.followList)
                } else if (data is TagPostListResultModel) {
                    // These two result types pass their own list fields, so removals made by
                    // parseFeedListData change the result data in place.
                    parseFeedListData(data.feedList)
                    saveCommentData(data.feedList)
                } else if (data is EquipWorkModel) {
                    parseFeedListData(data.works)
                    saveCommentData(data.works)
                }
                // The elapsed time covers both parsing and saveCommentData, and it is logged only
                // when the base result succeeded.
                LogcatUtils.e("parseFeedListData used time " + (System.currentTimeMillis() - parseFeedListDataStart))
            }
            return result
        } catch (e: Exception) {
            // Any exception thrown while parsing or saving becomes a parse failure for the whole
            // response. An example is a bad cast in the highImage branch; a thrown exception ends
            // the loop, so no further card is parsed.
            val failedResult = JsonParseFailedResult()
            failedResult.url = processResult.url
            failedResult.exception = e
            // Raw content is attached only when the base parse succeeded, since only then did the
            // exception come from this class's card handling.
            if (result is SucceedResult) failedResult.content = mOriginContent
            // Failure is reported under "feed_error" with URL, raw body and exception text, each
            // falling back to an empty string when null.
            DownloadGeneratedVideoLogger.log( "feed_error",
                failedResult.url ?: "",
                failedResult.content ?: "",
                metadata = failedResult.exception?.toString() ?: ""
            )
            return failedResult
        }
    }

    /**
     * Mutates list in place: each recognised card gets its typed model and a null entry, and cards
     * whose entry deserializes to null are collected and then removed. A null list does nothing.
     */
    private fun parseFeedListData(list: ArrayList<FeedCard>?) {
        if (list == null) return
        val size = list.size
        // Positions of cards whose entry could not be parsed, in ascending order because they are
        // added as the loop advances.
        val indexList = mutableListOf<Int>()
        for (i in 0 until size) {
            // A null card returns from the whole method, not just this iteration. The cards after
            // it keep their raw entry, and the removal step below never runs.
            val feedCard = list[i] ?: return

            val entry = feedCard.entry

            // With onlyKeepPost set, every type except post, film and like-post is skipped.
            // Skipped cards stay in the list with their raw entry; they are neither parsed nor
            // removed.
            if (onlyKeepPost && feedCard.type != "like-post"
                && feedCard.type != "post"
                && feedCard.type != "film") {

                //用于列表页面过滤掉post card
                LogcatUtils.v("filter ${feedCard.type}")
                continue
            }

            // Each branch follows the same rule: on a null parse it records i, and on success it
            // stores the model and clears entry. A type with no branch is left untouched with its
            // entry intact.
            when (feedCard.type) {
                "post",
                "film",
                "like-post" -> {
                    // post, film and like-post share the PostCard model and the same field.
                    val postModel = JsonUtil.fromJson<PostCard>(entry, object : TypeToken<PostCard>() {}.type)
                    if (postModel == null) {
                        indexList.add(i)
                        continue
                    }
                    // mItemList is derived from the card's images by AppData.
                    postModel.mItemList = AppData.inst().getPostCardListForMeasureImages(postModel.images)
                    feedCard.postCard = postModel
                    // Clearing entry releases the raw JSON and marks the card as parsed; the
                    // removal step logs only cards whose entry is still set.
                    feedCard.entry = null
                }
                "tag",
                "event",
                "tag-recom" -> {
                    val tagCard = JsonUtil.fromJson<TagCard>(entry, object : TypeToken<TagCard>() {}.type)
                    if (tagCard == null) {
                        indexList.add(i)
                        continue
                    }
                    tagCard.mItemList = AppData.inst().getPostCardListForMeasureImages(tagCard.post_list)
                    feedCard.tagCard = tagCard
                    feedCard.entry = null
                }
                "topic",
                "feed-topic" -> {
                    val topicCard = JsonUtil.fromJson<TopicListModel>(entry, TopicListModel::class.java)
                    if (topicCard == null) {
                        indexList.add(i)
                        continue
                    }
                    // Both topic types parse to TopicListModel, and the type string chooses the
                    // field: "topic" fills topicListModel, while "feed-topic" fills
                    // topicRecommendListModel.
                    if (feedCard.type == "topic") {
                        feedCard.topicListModel = topicCard
                    } else {
                        feedCard.topicRecommendListModel = topicCard
                    }
                    feedCard.entry = null
                }
                "video",
                "new_film" -> {
                    // video and new_film share VideoCard and are stored as is, without image
                    // measurement.
                    val videoCard = JsonUtil.fromJson<VideoCard>(entry, object : TypeToken<VideoCard>() {}.type)
                    if (videoCard == null) {
                        indexList.add(i)
                        continue
                    }

                    feedCard.videoCard = videoCard
                    feedCard.entry = null
                }
                "wallpaper" -> {
                    val wallpaperData = JsonUtil.fromJson<FeedWallpaperListResult>(entry, FeedWallpaperListResult::class.java)
                    if (wallpaperData == null) {
                        indexList.add(i)
                        continue
                    }
                    // A wallpaper card holds its own nested feed list, which gets a second parsing
                    // pass from WallpaperListResponseHandler before the model is attached.
                    WallpaperListResponseHandler.parserFeedListData(wallpaperData.feedList)
                    feedCard.wallpaperListModel = wallpaperData
                    feedCard.entry = null
                }
                "site" -> {
                    val siteCard = JsonUtil.fromJson<SiteCard>(entry, object : TypeToken<SiteCard>() {}.type)
                    if (siteCard == null) {
                        indexList.add(i)
                        continue
                    }
                    siteCard.mItemList = AppData.inst().getPostCardListForMeasureImages(siteCard.images)
                    feedCard.siteCard = siteCard
                    feedCard.entry = null
                }
                "banner" -> {
                    val bannerCard =
                        JsonUtil.fromJson<BannerCard>(entry, object : TypeToken<BannerCard>() {}.type)
                    if (bannerCard == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.bannerCard = bannerCard
                    feedCard.entry = null
                }
                "course_group" -> {
                    val courseGroup =
                        JsonUtil.fromJson<CourseGroup>(entry, CourseGroup::class.java)
                    if (courseGroup == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.courseGroup = courseGroup
                    feedCard.entry = null
                }
                "moment-album" -> {
                    val momentCard =
                        JsonUtil.fromJson<MomentCard>(entry, MomentCard::class.java)
                    if (momentCard == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.momentCard = momentCard
                    feedCard.entry = null
                }
                "recommend-following" -> {
                    // recommend-following is parsed exactly like "site" and fills the same
                    // siteCard field, so the two types differ only in their type string.
                    val siteCard = JsonUtil.fromJson<SiteCard>(entry, object : TypeToken<SiteCard>() {}.type)
                    if (siteCard == null) {
                        indexList.add(i)
                        continue
                    }
                    siteCard.mItemList = AppData.inst().getPostCardListForMeasureImages(siteCard.images)
                    feedCard.siteCard = siteCard
                    feedCard.entry = null
                }
                "message" -> {
                    val homepageMessage =
                        JsonUtil.fromJson<HomepageMessage>(entry, object : TypeToken<HomepageMessage>() {}.type)
                    if (homepageMessage == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.homepageMessage = homepageMessage
                    feedCard.entry = null
                }
                "assignment" -> {
                    val asignmentCard =
                        JsonUtil.fromJson<AssignmendCard>(entry, object : TypeToken<AssignmendCard>() {}.type)
                    if (asignmentCard == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.assignmendCard = asignmentCard
                    feedCard.entry = null
                }
                "open_event" -> {
                    val openEvent =
                        JsonUtil.fromJson<OpenEvent>(entry, OpenEvent::class.java)
                    if (openEvent == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.openEvent = openEvent
                    feedCard.entry = null
                }
                "site-list" -> {
                    val siteCard =
                        JsonUtil.fromJson<SiteGroupCard>(
                            entry,
                            object : TypeToken<SiteGroupCard>() {}.type
                        )
                    if (siteCard == null) {
                        indexList.add(i)
                        continue
                    }
                    feedCard.siteGroupCard = siteCard
                    feedCard.entry = null
                }
                "highImage" -> {
                    // Unlike most other branches, this one and those after it use if/else instead
                    // of continue; the effect is the same, since the when is the last statement in
                    // the loop.
                    val result = JsonUtil.fromJson(entry, FeedHotContributionModel::class.java)
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        // This inner i shadows the card index and counts over the images only.
                        // Every element is cast to PostCard, so an element of any other type
                        // throws and fails the whole response.
                        for (i in 0 until result.highImages.size) {
                            (result.highImages[i] as PostCard).workRankRes = when (i) {
                                // Only the first five images get a rank drawable. For seven
                                // images, indexes 0 to 4 get rank 1 to 5, and indexes 5 and 6 get
                                // -1.
                                0 -> R.drawable.equip_rank_1
                                1 -> R.drawable.equip_rank_2
                                2 -> R.drawable.equip_rank_3
                                3 -> R.drawable.equip_rank_4
                                4 -> R.drawable.equip_rank_5
                                else -> -1
                            }
                        }
                        feedCard.hotSellPostCard = result
                        feedCard.entry = null
                    }
                }
                "course_group_discount" -> {
                    val result = JsonUtil.fromJson(
                        entry,
                        PaidCourseListResult::class.java
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        feedCard.paidCourseListResult = result
                        feedCard.entry = null
                    }
                }
                "link_dump" -> {
                    val result = JsonUtil.fromJson(
                        entry,
                        LinkDump::class.java
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        feedCard.linkDump = result
                        feedCard.entry = null
                    }
                }
                "hot_topic" -> {
                    val result = JsonUtil.fromJson(
                        entry,
                        FeedHotTopicModel::class.java
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        feedCard.recommendTopicModel = result
                        feedCard.entry = null
                    }
                }
                "event-recom" -> {
                    val result = JsonUtil.fromJson<EventCard>(
                        entry,
                        object: TypeToken<EventCard>(){}.type
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        feedCard.eventCard = result
                        feedCard.entry = null
                    }
                }
                "leaderboard" -> {
                    val result = JsonUtil.fromJson<FeedLeaderBoardUserModel>(
                        entry,
                        FeedLeaderBoardUserModel::class.java
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        feedCard.leaderBoardUserModel = result
                        feedCard.entry = null
                    }
                }
                "tag_collection" -> {
                    val result = JsonUtil.fromJson<CollectionResultModel>(
                        entry,
                        CollectionResultModel::class.java
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        // The parsed CollectionResultModel is not stored directly but converted
                        // into a TCCollection first.
                        feedCard.collectionCard = TCCollection().fromCollectionResultModel(result)
                        feedCard.entry = null
                    }
                }
                "topic_recommend" -> {
                    val result = JsonUtil.fromJson<RecommendCircleListModel>(
                        entry,
                        object : TypeToken<RecommendCircleListModel>() {}.type
                    )
                    if (result == null) {
                        indexList.add(i)
                    } else {
                        feedCard.recommendCircleListModel = result
                        feedCard.entry = null
                    }
                }
            }
        }
        // Drop cards that failed to parse, from the back so earlier indexes stay valid
        if (indexList.isNotEmpty()) {
            // For failed indexes [2, 5], card 5 is handled before card 2.
            indexList.reversed().forEach {
                // The card is removed by value. remove takes out the first element equal to the
                // card, which is the card at this index unless an equal card sits earlier in the
                // list.
                list[it]?.let { feedCard ->
                    list.remove(feedCard)
                    if (feedCard.entry != null) {
                        // Double quotes in the raw entry text become underscores before logging. A
                        // failed card always reaches this point with a non-null entry, since entry
                        // is cleared only on success.
                        val entrystr = feedCard.entry!!.toString().replace("\"", "_")
                        DownloadGeneratedVideoLogger.log( "feed_error_detail",
                            "request",
                            mRequestUrl ?: "",
                            feedCard.type ?: "",
                            entrystr
                        )
                        // The removed card's entry is dropped after logging, so the card no longer
                        // holds the raw JSON.
                        feedCard.entry = null
                    }
                }
            }
        }
    }
}
