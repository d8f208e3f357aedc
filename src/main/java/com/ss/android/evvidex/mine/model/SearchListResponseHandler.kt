/*
 * Turns a successful search response into typed cards in place before the handler hands it on. The
 * parent handler parses the JSON first. handleProcessResult then checks the payload type and
 * routes it: a SearchAllResultModel feed has each FeedCard's raw entry decoded into one typed card
 * and is then passed to saveCommentData. A SearchAllTabResultModel instead has every group's raw
 * entries decoded into ranked SearchAllModel items. Both paths change the parsed models and return
 * the parent's own result object, so callers read the filled fields from it. The onlyKeepPost
 * flag, fixed at construction, limits feed decoding to post-like cards.
 */
package com.ss.android.evvidex.mine.model

import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.AssignmendCard
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.EventCard
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.SiteGroupCard
import com.ss.android.evvidex.common.model.bean.TagCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.SearchAllModel
import com.ss.android.evvidex.find.model.SearchAllResultModel
import com.ss.android.evvidex.find.model.SearchAllTabResultModel
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

/**
 *  描述 搜索列表请求handler
 */
abstract class SearchListResponseHandler<T> (private val onlyKeepPost: Boolean): JsonResponseHandler<T>(){
    /**
     * Results other than SucceedResult, and successful payloads of any other type, are returned
     * exactly as the parent produced them.
     */
    override fun handleProcessResult(processResult: ProcessResult): IResult {
        val result = super.handleProcessResult(processResult)
        if (result is SucceedResult) {
            when (result.data) {
                is SearchAllResultModel -> {
                    // The timing covers only the feed decoding and is only logged, at error level;
                    // it does not change the result.
                    val startTime = System.currentTimeMillis()
                    parseIntoSingleCard((result.data as SearchAllResultModel).feedModel.feedList)
                    LogcatUtils.e(SearchListResponseHandler::class.java.simpleName + " parserFeedListData used time " + (System.currentTimeMillis() - startTime))
                    // This runs after decoding, so each FeedCard passed on already carries its
                    // typed card and has entry cleared, unless it was filtered out or has a type
                    // with no branch.
                    saveCommentData((result.data as SearchAllResultModel).feedModel.feedList)
                }
                is SearchAllTabResultModel -> {
                    parseIntoCardList(result.data as SearchAllTabResultModel)
                }
            }
        }
        return result
    }

    /**
     * Each group in data holds one type string and a JsonArray of raw entries. Every entry is
     * decoded into the model for that type, tagged with the response-wide requestId, wrapped in a
     * new SearchAllModel and appended to the group's searchList.
     */
    private fun parseIntoCardList(searchAllTabResultModel: SearchAllTabResultModel) {
        searchAllTabResultModel.data.forEach { searchAllListModel ->
            var siteRank = 0
            var postRank = 0
            var tagRank = 0
            var videoRank = 0
            var competitionRank = 0
            var courseRank = 0
            var bannerRank = 0
            searchAllListModel.entries.forEach {
                val searchAllModel = SearchAllModel()
                // The branch depends on the group's type, not on the entry, so all entries of one
                // group go down the same branch.
                when (searchAllListModel.type) {
                    "site" -> {
                        val siteModel: SiteModel = JsonUtil.fromJson(it,object : TypeToken<SiteModel>() {}.getType())
                        siteModel.searchRank = siteRank++
                        siteModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.siteModel = siteModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    "post" -> {
                        val imgModel: PostCard = JsonUtil.fromJson(it,object : TypeToken<PostCard>() {}.getType())
                        imgModel.searchRank = postRank++
                        imgModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.imgModel = imgModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    "tag" -> {
                        val tagModel: TagModel = JsonUtil.fromJson(it,object : TypeToken<TagModel>() {}.getType())
                        tagModel.searchRank = tagRank++
                        tagModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.tagModel = tagModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    "video" -> {
                        val videoModel: VideoCard = JsonUtil.fromJson(it,object : TypeToken<VideoCard>() {}.getType())
                        videoModel.searchRank = videoRank++
                        videoModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.videoModel = videoModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    "competition" -> {
                        val competitionModel: EventModel = JsonUtil.fromJson(it,object : TypeToken<EventModel>() {}.getType())
                        competitionModel.searchRank = competitionRank++
                        competitionModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.eventModel = competitionModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    "course" -> {
                        // Course entries decode to PostCard, as posts do, but are stored in
                        // courseModel and use their own rank counter.
                        val courseModel: PostCard = JsonUtil.fromJson(it,object : TypeToken<PostCard>() {}.getType())
                        courseModel.searchRank = courseRank++
                        courseModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.courseModel = courseModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    "banner" -> {
                        val bannerModel: BannerCard = JsonUtil.fromJson(it,object : TypeToken<BannerCard>() {}.getType())
                        bannerModel.searchRank = bannerRank++
                        bannerModel.requestId = searchAllTabResultModel.requestId
                        searchAllModel.bannerCard = bannerModel
                        searchAllListModel.searchList.add(searchAllModel)
                    }
                    else->{

                    }
                }
            }
            // The raw JSON is dropped once decoded. Entries of an unrecognised type are dropped
            // too, with no SearchAllModel added for them, so searchList then holds all that is
            // left of a group's items.
            searchAllListModel.entries = JsonArray()
        }
    }

    /**
     * Decodes each FeedCard's raw entry into the typed field that matches its type and clears
     * entry, leaving the card at its place in the list. Cards are never removed, and a type with
     * no branch keeps its raw entry and gets no typed card.
     */
    private fun parseIntoSingleCard(list: ArrayList<FeedCard>) {
        if (list.size > 0) {
            for (index in 0 until list.size) {
                val itemCard = list[index]
                val entry = itemCard.entry
                // With onlyKeepPost set, any type other than like-post, post or film is logged and
                // skipped, so a "site" card, for example, keeps its raw entry and gets no
                // siteCard. With the flag off, every type that has a branch is decoded.
                if (onlyKeepPost && "like-post" != itemCard.type && "post" != itemCard.type && "film" != itemCard.type) {
                    LogcatUtils.v("filter " + itemCard.type)
                } else {
                    when (itemCard.type) {
                        "site" -> {
                            val siteCard = JsonUtil.fromJson<SiteCard>(entry, object : TypeToken<SiteCard>() {}.getType())
                            // mItemList is built through AppData from the decoded card's images,
                            // so it has to follow the fromJson call.
                            siteCard.mItemList = AppData.inst().getPostCardListForMeasureImages(siteCard.images)
                            itemCard.siteCard = siteCard
                            itemCard.entry = null
                        }
                        "assignment" -> {
                            itemCard.assignmendCard = JsonUtil.fromJson<AssignmendCard>(entry, object : TypeToken<AssignmendCard>() {}.getType())
                            itemCard.entry = null
                        }
                        "tag", "tag-recom", "event" -> {
                            val tagCard = JsonUtil.fromJson<TagCard>(entry, object : TypeToken<TagCard>() {}.getType())
                            tagCard.mItemList = AppData.inst().getPostCardListForMeasureImages(tagCard.post_list)
                            itemCard.tagCard = tagCard
                            itemCard.entry = null
                        }
                        "event-recom" -> {
                            itemCard.eventCard = JsonUtil.fromJson<EventCard>(entry, object : TypeToken<EventCard>() {}.getType())
                            itemCard.entry = null
                        }
                        "recommend-following" -> {
                            // Recommend-following decodes exactly as site does, into the same
                            // siteCard field.
                            val rfSiteCard = JsonUtil.fromJson<SiteCard>(entry, object : TypeToken<SiteCard>() {}.getType())
                            rfSiteCard.mItemList = AppData.inst().getPostCardListForMeasureImages(rfSiteCard.images)
                            itemCard.siteCard = rfSiteCard
                            itemCard.entry = null
                        }
                        "like-post", "post", "film" -> {
                            val postCard = JsonUtil.fromJson<PostCard>(entry, object : TypeToken<PostCard>() {}.getType())
                            postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
                            itemCard.postCard = postCard
                            itemCard.entry = null
                        }
                        "video", "new_film" -> {
                            // Video and new_film cards get no mItemList; only the VideoCard is
                            // stored.
                            itemCard.videoCard = JsonUtil.fromJson<VideoCard>(entry, object : TypeToken<VideoCard>() {}.getType())
                            itemCard.entry = null
                        }
                        "site-list" -> {
                            itemCard.siteGroupCard = (JsonUtil.fromJson<SiteGroupCard>(entry, object : TypeToken<SiteGroupCard>() {}.getType()))
                            itemCard.entry = null
                        }
                        "banner" -> {
                            itemCard.bannerCard = (JsonUtil.fromJson<BannerCard>(entry, object : TypeToken<BannerCard>() {}.getType()))
                            itemCard.entry = null
                        }
                    }
                }
            }
        }
    }

}
