/*
 * Builds parameter maps and sends tag and equipment requests through HttpAgent, handing each
 * response straight to the caller's handler and keeping no state between calls. Most list methods
 * follow one path. A Pager writes the paging keys into a fresh map, and an "order" value picks the
 * ranking. The tag is given either by id or by URL-encoded name, which goes into the URL format
 * and is also signalled by "tag_type". Several methods return silently, with no request and no
 * callback, when they get no usable tag or owner ids.
 */
package com.ss.android.evvidex.find.model

import android.text.TextUtils

import com.ss.android.evvidex.common.entity.DefaultTagsEntity
import com.ss.android.evvidex.common.entity.TagHotAuthorEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.mine.model.FeedListResponseHandler

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlin.jvm.JvmStatic

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object CategoryTagHttpAgent {

    /**
     * Asks for page pageIndex of hot authors, 10 per page. A non-empty tagId wins over tagName.
     * Any exception thrown while building or sending the request is swallowed.
     */
    @JvmStatic
    fun getTagHotAuthorsRequest(pageIndex: Int, tagId: String?, tagName: String?, handler: JsonResponseHandler<TagHotAuthorEntity>) {
        try {
            val params = HashMap<String, String>()
            params["page"] = pageIndex.toString()
            params["count"] = 10.toString()
            if (!tagId.isNullOrEmpty()) {
                params["tag_id"] = tagId
            }
            else if (!tagName.isNullOrEmpty()) {
                params["tag_name"] = tagName
            }
            else{
                // Neither identifier is usable, so no request is sent and the handler never hears
                // back.
                return
            }

            HttpAgent.get(Urls.TC_TAG_POST_HOT_AUTHOR, params, handler)
        }catch (e: Exception) {

        }

    }

    /**
     * Posts siteId as an owner of tagId only when both are non-empty. Exceptions thrown while
     * sending are swallowed, so the caller sees no error from this method itself.
     */
    fun addTagMemberOwner(tagId: String, siteId: String, handler: SimpleJsonResponseHandler) {
        if(!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(siteId)){
            try {
                val params = HashMap<String, String>()
                params["tag_id"] = tagId
                params["site_id"] = siteId

                HttpAgent.post(Urls.TC_TAG_CIRCLE_OWNER_ADD, params, handler)
            }catch (e: Exception) {
            }
        }
    }

    /**
     * Mirrors addTagMemberOwner against the remove endpoint, with the same empty-input check and
     * exception swallowing.
     */
    fun deleteTagMemberOwner(tagId: String, siteId: String, handler: SimpleJsonResponseHandler) {
        if(!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(siteId)){
            try {
                val params = HashMap<String, String>()
                params["tag_id"] = tagId
                params["site_id"] = siteId

                HttpAgent.post(Urls.TC_TAG_CIRCLE_OWNER_REMOVE, params, handler)
            }catch (e: Exception) {

            }
        }
    }

    @JvmStatic
    fun getDefaultTagsRequest(handler: JsonResponseHandler<DefaultTagsEntity>){
        // Sends no query parameters, so the response depends only on the request context HttpAgent
        // supplies.
        HttpAgent.get(Urls.TC_USER_GET_DEFAULT_TAGS, null, handler)
    }

    /**
     *  Get tag top posts
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun getTagWeeklyHotList(pager: Pager, pTagName: String?, pTagID: String?, pPostIds: String?, handler: JsonResponseHandler<TagBlogListResult>) {
        // At least one of name or id must be non-empty; otherwise the method returns before
        // building anything.
        if (pTagName.isNullOrEmpty() && pTagID.isNullOrEmpty()) {
            return
        }

        val params = HashMap<String, String>()
        // Pager fills the map first, so the fixed keys set below replace any same-named key it may
        // have added.
        pager.addToMap(params)
        params["order"] = "weekly"

        val url: String
        // The id takes precedence, and the name is used only when the id is null or empty. The
        // name is URL-encoded before it goes into the path, so "cat dog" becomes "cat+dog". The id
        // is inserted as is.
        if (pTagID.isNullOrEmpty()) {
            params["tag_type"] = "name"
            url = String.format(Urls.TC_TAG_GET_POSTS, URLEncoder.encode(pTagName, "UTF-8"))
        } else {
            params["tag_type"] = "id"
            url = String.format(Urls.TC_TAG_GET_POSTS, pTagID)
        }

        // Top post ids are forwarded unchanged and only when non-empty.
        if (!pPostIds.isNullOrEmpty()) {
            params["top_post_id"] = pPostIds
        }

        HttpAgent.get(url, params, handler)
    }

    /**
     *  Get tag recommend list
     */
    @JvmStatic
    fun getCircleWellChosenWorks(pager: Pager,
                                 pTagName: String?,
                                 pTagID: String?,
                                 pPostIds: String?,
                                 next: String?,
                                 handler: FeedListResponseHandler<CircleFeedListResult>) {
        // Uses the same id-or-name resolution as getTagWeeklyHotList, but against the recommend
        // endpoint with order excellent_v2 and an optional next value.
        if (pTagName.isNullOrEmpty() && pTagID.isNullOrEmpty()) {
            return
        }

        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["order"] = "excellent_v2"

        val url: String
        if (pTagID.isNullOrEmpty()) {
            params["tag_type"] = "name"
            url = String.format(Urls.TC_TAG_RECOMMEND_NEW, URLEncoder.encode(pTagName, "UTF-8"))
        } else {
            params["tag_type"] = "id"
            url = String.format(Urls.TC_TAG_RECOMMEND_NEW, pTagID)
        }

        if (!pPostIds.isNullOrEmpty()) {
            params["top_post_id"] = pPostIds
        }
        // Unlike the post ids, next is sent even when it is an empty string; only null leaves it
        // out.
        if (next != null) {
            params["next"] = next
        }

        HttpAgent.get(url, params, handler)
    }

    /**
     * Get tag recommend list in weekly order
     */
    @JvmStatic
    fun getCircleRecommendList(pager: Pager,
                               pTagName: String?,
                               pTagID: String?,
                               pPostIds: String?,
                               next: String?,
                               handler: FeedListResponseHandler<CircleFeedListResult>) {
        // Identical to getCircleWellChosenWorks except that the order is weekly.
        if (pTagName.isNullOrEmpty() && pTagID.isNullOrEmpty()) {
            return
        }

        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["order"] = "weekly"

        val url: String
        if (pTagID.isNullOrEmpty()) {
            params["tag_type"] = "name"
            url = String.format(Urls.TC_TAG_RECOMMEND_NEW, URLEncoder.encode(pTagName, "UTF-8"))
        } else {
            params["tag_type"] = "id"
            url = String.format(Urls.TC_TAG_RECOMMEND_NEW, pTagID)
        }

        if (!pPostIds.isNullOrEmpty()) {
            params["top_post_id"] = pPostIds
        }
        if (next != null) {
            params["next"] = next
        }

        HttpAgent.get(url, params, handler)
    }

    /**
     * Get tag excellent list
     */
    @JvmStatic
    fun getExcellentWorkList(pager: Pager,
                             pTagType: String?,
                             pTagID: String?,
                             pPostIds: String?,
                             next: String?,
                             handler: FeedListResponseHandler<CircleFeedListResult>) {

        // There is no empty check and no name fallback: pTagID always goes into the URL unencoded,
        // and tag_type is always "id".
        val url = String.format(Urls.TC_TAG_RECOMMEND_NEW, pTagID)
        val params = HashMap<String, String>()
        pager.addToMap(params)
        // When pTagType is empty, no order key is sent unless Pager added one.
        if (!pTagType.isNullOrEmpty()) {
            params["order"] = pTagType
        }

        params["tag_type"] = "id"

        if (!pPostIds.isNullOrEmpty()) {
            params["top_post_id"] = pPostIds
        }
        if (next != null) {
            params["next"] = next
        }

        HttpAgent.get(url, params, handler)
    }

    /**
     *  Get new tag list
     */
    @JvmStatic
    fun getTagNewList(pager: Pager, pTagName: String?, pTagID: String?, pPostIds: String?, next: String?, handler: FeedListResponseHandler<CircleFeedListResult>) {
        // Uses the same id-or-name flow as the recommend methods, with order "new".
        if (pTagName.isNullOrEmpty() && pTagID.isNullOrEmpty()) {
            return
        }

        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["order"] = "new"

        val url: String
        if (pTagID.isNullOrEmpty()) {
            params["tag_type"] = "name"
            url = String.format(Urls.TC_TAG_RECOMMEND_NEW, URLEncoder.encode(pTagName, "UTF-8"))
        } else {
            params["tag_type"] = "id"
            url = String.format(Urls.TC_TAG_RECOMMEND_NEW, pTagID)
        }

        if (!pPostIds.isNullOrEmpty()) {
            params["top_post_id"] = pPostIds
        }
        if (next != null) {
            params["next"] = next
        }

        HttpAgent.get(url, params, handler)
    }

    /**
     * equipId is URL-encoded into the post path and orderName is sent without any check. Unlike
     * the tag methods, an encoding exception is not caught here.
     */
    @JvmStatic
    fun getEquipmentPost(pager: Pager, equipId: String, orderName: String, handler: JsonResponseHandler<TagBlogListResult>) {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["order"] = orderName
        val url = String.format(Urls.TC_EQUIP_POST, URLEncoder.encode(equipId, "UTF-8"))
        HttpAgent.get(url, params, handler)
    }

    /**
     * Same as getEquipmentPost, but it targets the feed endpoint and hands the response to a
     * FeedListResponseHandler.
     */
    @JvmStatic
    fun getCircleEquipmentPost(pager: Pager, equipId: String, orderName: String, handler: FeedListResponseHandler<CircleFeedListResult>) {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["order"] = orderName
        val url = String.format(Urls.TC_EQUIP_FEED_POST, URLEncoder.encode(equipId, "UTF-8"))
        HttpAgent.get(url, params, handler)
    }

    /**
     * Uses a fixed page size of 10, matching getTagHotAuthorsRequest, and sends page as given.
     */
    @JvmStatic
    fun getEquipmentAuthor(page: Int, equipId: String, handler: JsonResponseHandler<TagHotAuthorEntity>) {
        val params = hashMapOf(Pair("page",page.toString()),
            Pair("count", "10"))
        val url = String.format(Urls.TC_EQUIP_AUTHOR, URLEncoder.encode(equipId, "UTF-8"))
        HttpAgent.get(url, params, handler)
    }

}
