/*
 * Builds the URL and parameter map for each tag, topic and circle request, then hands it to
 * HttpAgent along with the caller's response handler. Each method picks an endpoint from Urls and
 * sometimes puts a tag or collection id into its path with String.format. It then adds parameters,
 * often including the pager's fields via addToMap, and chooses the HTTP verb. Results reach
 * callers only through the handler, although getTagList and getTopicCollectionList also return the
 * Call that HttpAgent.get produces. The object holds no state, so its methods need no particular
 * call order.
 */
package com.ss.android.evvidex.topic.model

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ss.android.evvidex.circle.model.CircleDiscoverCategoryResultModel
import com.ss.android.evvidex.circle.model.CircleDiscoverCircleResultModel
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FindTagCollectionResultModel
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.CircleCollectionInfoResultModel
import com.ss.android.evvidex.detail.model.CircleCollectionListResultModel
import com.ss.android.evvidex.detail.model.CircleCollectionPostsResultModel
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.mine.model.UserTagListResult
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action0

object TagHttpAgent {

    /**
     * 获得标签列表
     */
    @JvmStatic
    fun getTagList(listType: String, topTopicId: Int, tagType: String, pager: Pager, handler: JsonResponseHandler<TopicListResultModel>): Call? {
        val url = Urls.TC_TAG_LIST
        val params: MutableMap<String, String> = ArrayMap()
        params["type"] = listType
        params["category"] = tagType
        // The paging entries come from pager.addToMap, so this method never tracks the current
        // page itself.
        pager.addToMap(params)
        // top_topic_id is sent only for a positive id: 0 or -1 leaves the key out, while 42 sends
        // "42".
        if (topTopicId > 0) {
            params["top_topic_id"] = topTopicId.toString()
        }
        return HttpAgent.get(url, params, handler)
    }

    /**
     * 文章列表 - 优质话题标签下 的内容
     */
    @JvmStatic
    fun getTagExcellentList(tagId: String, pager: Pager, handler: FeedListResponseHandler<CircleFeedListResult>) {
        // The tag id goes into the URL path here, not into the parameter map.
        val url = String.format(Urls.TC_TAG_EXCELLENT_LIST_NEW, tagId)
        val params: MutableMap<String, String> = ArrayMap()
        pager.addToMap(params)
        // Because this is set after pager.addToMap, any count key the pager wrote is replaced, so
        // this list always asks for 15 items.
        params["count"] = "15"
        // The Call from HttpAgent.get is dropped, so this method returns nothing to the caller.
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun followTopic(tagId: Int, isToFollow: Boolean, handler: JsonResponseHandler<EmptyResult>, applyPrivateCircleReason: String? = null) {
        val url = String.format(Urls.TC_TAG_POST_TAG, tagId)
        val params: MutableMap<String, String> = ArrayMap()
        // TextUtils.isEmpty is true for both null and "", so apply_reason is sent only for a
        // non-empty reason. This check is also what keeps the !! below from throwing.
        if (!TextUtils.isEmpty(applyPrivateCircleReason)) {
            params["apply_reason"] = applyPrivateCircleReason!!
        }
        // Follow and unfollow use the same URL and parameters and differ only in the verb: PUT
        // follows and DELETE unfollows.
        if (isToFollow) {
            HttpAgent.put(url, params, handler)
        } else {
            HttpAgent.delete(url, params, handler)
        }
    }

    /**
     * 获得topic的数据
     */
    @JvmStatic
    fun getTagInfo(tagId: String, handler: JsonResponseHandler<TagInfoModel>) {
        val url = String.format(Urls.TC_TAG_INFO, tagId)
        val params: MutableMap<String, String> = ArrayMap()
        // The tag id travels in the path, so the parameter map stays empty.
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getNewTagInfo(tagId: String, handler: JsonResponseHandler<TagInfoModel>) {
        val url = Urls.TC_TAG_INFO_NEW
        val params: MutableMap<String, String> = ArrayMap()
        // Unlike getTagInfo, this endpoint takes the tag id as the tag_id parameter rather than in
        // the path, yet returns the same TagInfoModel.
        params["tag_id"] = tagId
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getEquipmentInfo(tagId: String, handler: JsonResponseHandler<EquipmentInfoModel>) {
        val url = String.format(Urls.TC_EQUIPMENT_INFO, tagId)
        val params: MutableMap<String, String> = ArrayMap()
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun loadTagShareToken(tagId: String, handler: JsonResponseHandler<ShareTagToken>) {
        val url: String = String.format(Urls.TC_TAG_SHARE_EMOJI, tagId)
        // This call passes null for the parameters, where most other methods pass an empty map.
        HttpAgent.get(url, null, handler)
    }

    fun queryTagTokenInfo(token: String, handler: JsonResponseHandler<ShareTokenQueryInfo>) {
        val url: String = Urls.TC_QUERY_TAG_SHARE
        // The user's share text is posted under the key share_text.
        val params = hashMapOf<String, String>("share_text" to token)
        HttpAgent.post(url, params, handler)
    }

    @JvmStatic
    fun topPostToTag(tagId: String, Id: String, type: String, handler: JsonResponseHandler<EmptyResult>) {
        val url: String = Urls.TC_CIRCLE_WORKS_TOP
        // Pinning and unpinning build identical parameters on the same URL and differ only in POST
        // versus DELETE. Id is sent as data_id.
        val params: HashMap<String, String> = hashMapOf("tag_id" to tagId, "data_id" to Id, "type" to type)
        HttpAgent.post(url, params, handler)
    }

    @JvmStatic
    fun cancelTopPostToTag(tagId: String, Id: String, type: String, handler: JsonResponseHandler<EmptyResult>) {
        val url: String = Urls.TC_CIRCLE_WORKS_TOP
        val params: HashMap<String, String> = hashMapOf("tag_id" to tagId, "data_id" to Id, "type" to type)
        HttpAgent.delete(url, params, handler)
    }

    @JvmStatic
    fun changePostStar(tagId: String, postId: String, isToStar: Boolean, handler: SimpleJsonResponseHandler) {

        // Starring is POST and unstarring is DELETE on one endpoint, with type fixed to "post".
        // The DELETE branch uses a different HttpAgent.delete overload, which takes an extra empty
        // map ahead of the same three entries.
        if (isToStar) {
            HttpAgent.post(
                    Urls.TC_CIRCLE_WORKS_EXCELLENT,
                    hashMapOf(
                            "tag_id" to tagId,
                            "data_id" to postId,
                            "type" to "post"
                    ),
                    handler
            )
        } else {
            HttpAgent.delete(
                    Urls.TC_CIRCLE_WORKS_EXCELLENT,
                    hashMapOf(),
                    hashMapOf(
                            "tag_id" to tagId,
                            "data_id" to postId,
                            "type" to "post"
                    ),
                    handler
            )
        }
    }

    @JvmStatic
    fun changePostMemberStar(isToMemberStar: Boolean, tagId: String, userId: String, handler: SimpleJsonResponseHandler) {
        val params: MutableMap<String, String> = HashMap()
        val url: String
        params["tag_id"] = tagId
        // Both branches POST the same tag_id and site_id (taken from userId). Only the endpoint
        // changes, between the add URL and the cancel URL.
        if (isToMemberStar) {
            url = Urls.TC_MEMBER_STAR_ADD
            params["site_id"] = userId
            HttpAgent.post(url, params, handler)
        } else {
            url = Urls.TC_MEMBER_STAR_CANCEL
            params["site_id"] = userId
            HttpAgent.post(url, params, handler)
        }
    }

    /**
     * 删除圈子中的内容
     *
     * Android 名称与底层命名不统一。
     *
     */
    @JvmStatic
    fun removePost(type: String, tagId: String, id: String, blockScope: String, reason: String = "", handler: JsonResponseHandler<EmptyResult>) {
        // This uses the same TC_CIRCLE_DISLIKE template as circleDislikeAction. Because reason
        // defaults to "", the reason key is always sent, even when empty. Since reason has a
        // default but handler comes after it, Kotlin callers must name handler if they skip
        // reason.
        val url = String.format(Urls.TC_CIRCLE_DISLIKE, tagId)
        val params: MutableMap<String, String> = HashMap()
        params["type"] = type
        params["id"] = id
        params["block"] = blockScope
        params["reason"] = reason
        HttpAgent.delete(url, params, handler)
    }

    @JvmStatic
    fun getRecommendTopicsForFind(handler: JsonResponseHandler<FindTagCollectionResultModel>) {
        HttpAgent.get(Urls.TC_RECOMMEND_TOPICS, null, handler)
    }

    /**
     * 获得话题合辑列表
     */
    @JvmStatic
    fun getTopicCollectionList(tagCollectionType: String, pager: Pager, handler: JsonResponseHandler<TopicCollectionListResultModel>): Call? {
        val params: MutableMap<String, String> = HashMap()
        pager.addToMap(params)
        // This is set after pager.addToMap, so the page size is always 10, whatever the pager
        // wrote for count.
        params["count"] = "10"
        params["type"] = tagCollectionType
        return HttpAgent.get(Urls.TC_TOPIC_LIST, params, handler)
    }

    @JvmStatic
    fun circleDislikeAction(pageLifecycle: PageLifecycle, topicId: String, param: HashMap<String, String>, successAction: Action0?) {
        // The caller's map is passed straight to HttpAgent.delete. The handler built here returns
        // pageLifecycle from lifecycle() and overrides only success. On success it runs
        // successAction if it is not null; nothing from the caller runs on failure.
        HttpAgent.delete(String.format(Urls.TC_CIRCLE_DISLIKE, topicId), param, object : JsonResponseHandler<EmptyResult>() {

            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(data: EmptyResult) {
                successAction?.action()
            }
        })
    }

    /**
     * 获得专栏列表
     */
    @JvmStatic
    fun getCollectionList(pager: Pager, tagId: String, page: Int, handler: JsonResponseHandler<CircleCollectionListResultModel>) {
        val url: String = Urls.TC_CIRCLE_COLLECTION_LIST
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["tag_id"] = tagId
        // The explicit page entry goes in before pager.addToMap, so if the pager writes a page
        // key, the pager's value wins.
        params["page"] = page.toString()
        pager.addToMap(params)
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getCollectionInfo(collectionId: String, handler: JsonResponseHandler<CircleCollectionInfoResultModel>) {
        val url: String = Urls.TC_CIRCLE_COLLECTION_INFO
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["collection_id"] = collectionId
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getCollectionPosts(pager: Pager, collectionId: String, next: String, count: Int, handler: JsonResponseHandler<CircleCollectionPostsResultModel>) {
        val url: String = Urls.TC_CIRCLE_COLLECTION_POSTS
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["collection_id"] = collectionId
        // next and count are set before pager.addToMap, so pager entries with the same keys would
        // replace them.
        params["next"] = next
        params["count"] = count.toString()
        pager.addToMap(params)
        HttpAgent.get(url, params, handler)
    }

    fun getCircleCategories(handler: JsonResponseHandler<CircleDiscoverCategoryResultModel>) {
        // An empty HashMap is passed here, where some other parameterless calls pass null.
        HttpAgent.get(Urls.TC_CIRCLE_DISCOVER_CATEGORIES, HashMap(), handler)
    }

    fun getCirclesByCategory(categoryId: Int, categoryName: String, page: Int, count: Int, handler: JsonResponseHandler<CircleDiscoverCircleResultModel>) {
        val url: String = Urls.TC_CIRCLE_DISCOVER_CIRCLES_BY_CATEGORY
        val params: MutableMap<String, String> = HashMap()
        // The category is identified by both its numeric id and its name, and both are sent on
        // every request.
        params["category_id"] = categoryId.toString()
        params["category_name"] = categoryName
        params["page"] = page.toString()
        params["count"] = count.toString()
        HttpAgent.get(url, params, handler)
    }

    /**
     * Paging here relies on the explicit page and count values rather than a Pager.
     */
    fun getMyCircles(page: Int, count: Int, handler: JsonResponseHandler<UserTagListResult>) {
        val url: String = Urls.TC_CIRCLE_MY_CIRCLE
        val params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        params["count"] = count.toString()
        HttpAgent.get(url, params, handler)
    }
}
