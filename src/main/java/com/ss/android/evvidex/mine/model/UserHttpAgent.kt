/*
 * Sends the app's user-related HTTP requests, such as follow and unfollow, follower, following and
 * visitor lists, chat conversations, work lists, pinned works, circles, identity verification,
 * recommendations and history-work contribution. Each method fills a parameter map, sometimes also
 * a body map, and passes it with the caller's handler to HttpAgent, so results arrive only through
 * that handler's callbacks. Some methods return the okhttp Call so the caller can cancel it. The
 * follow-state overloads wrap a plain callback in their own handler, which fills the follow fields
 * on success, reports failure as null and, on error number 1, clears all accounts and opens the
 * login screen. checkIsNewUser writes its result into the global flags on EvviDexMethod rather
 * than returning it.
 */
package com.ss.android.evvidex.mine.model

import android.app.Activity
import android.text.TextUtils

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.MultipleRecommendUserModel
import com.ss.android.evvidex.account.model.NewUserLandingTagModel
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.chat.ChatConversationNewListResult
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.FavoriteUsersResult
import com.ss.android.evvidex.common.entity.FollowersEntity
import com.ss.android.evvidex.common.entity.SitesEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.model.entity.FrequentVisitAuthorModel
import com.ss.android.evvidex.common.model.entity.UserBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusResponseHandler
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel
import com.ss.android.evvidex.mine.home.template.UserTemplateResponseHandler
import com.ss.android.evvidex.mine.home.template.UserTemplateResult
import com.ss.android.evvidex.publish.model.AuthReminderModel
import com.ss.android.evvidex.publish.model.HistoryWorkListModel
import com.ss.android.evvidex.publish.model.UserCircleListResultModel
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.tuku.auth.model.AuthResultModel

import kotlin.jvm.JvmStatic

import okhttp3.Call

import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

object UserHttpAgent {

    /**
     * String values for a recommend-user type; getFeedRecommendPhotographer sends whatever type it
     * gets, unchanged, as the type query parameter.
     */
    const val FEED_RECOMMEND_USER_TYPE_ALL = "all"
    const val FEED_RECOMMEND_USER_TYPE_SITES = "sites"
    const val FEED_RECOMMEND_USER_TYPE_VSITES = "vsites"

    @JvmStatic
    fun updateUserFollowState(
        activity: BaseActivity,
        isFollow: Boolean,
        siteId: String,
        pageName: String,
        callback: (data: ContributionModel?) -> Unit,
    ) {
        // Delegates to the overload that takes a handler, tying the request to the activity's page
        // lifecycle through a cast to PageLifecycle.
        updateUserFollowState(isFollow, siteId, object : JsonResponseHandler<ContributionModel>() {
            override fun lifecycle(): PageLifecycle? {
                return activity as PageLifecycle
            }

            override fun success(data: ContributionModel) {
                // Writes the requested siteId and follow direction into the result, so the
                // callback gets those values from the request whatever the response body held.
                data.siteId = siteId
                data.setFollow(isFollow)
                callback(data)
            }

            override fun failed(r: FailedResult) {
                // Default failure handling runs first, then the callback gets null, which is how
                // callers learn the request failed.
                super.failed(r)
                callback(null)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // Error number 1 is handled here; clearing every account before the login screen
                // opens means the user starts signed out, and the callback is not called on this
                // branch.
                if (r.errNo == 1) {
                    // 需要登录
                    AppUtil.clearAllAccount()
                    IntentUtils.startLoginStartActivity(activity, pageName)
                    // The slide-in-from-bottom transition has to follow the startActivity done
                    // inside startLoginStartActivity to take effect on that launch.
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                } else {
                    super.errNoFailed(r)
                }
            }
        })
    }

    @JvmStatic
    fun updateUserFollowState(
        fragment: BaseFragment,
        isFollow: Boolean,
        siteId: String,
        pageName: String,
        callback: (data: ContributionModel?) -> Unit,
    ) {
        updateUserFollowState(isFollow, siteId, object : JsonResponseHandler<ContributionModel>() {
            override fun lifecycle(): PageLifecycle? {
                // The fragment is passed straight through as the lifecycle, with no cast as in the
                // activity overload.
                return fragment
            }

            override fun success(data: ContributionModel) {
                data.siteId = siteId
                data.setFollow(isFollow)
                callback(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                if (r.errNo == 1) {
                    // 需要登录
                    AppUtil.clearAllAccount()
                    // getActivity() is null once the fragment is detached; the safe call on the
                    // next line then skips the transition.
                    IntentUtils.startLoginStartActivity(fragment.getActivity(), pageName)
                    fragment.getActivity()?.overridePendingTransition(
                        R.anim.in_from_bottom,
                        R.anim.out_from_stop
                    )
                } else {
                    super.errNoFailed(r)
                }
            }
        })
    }

    @JvmStatic
    fun updateUserFollowState(
        pageLifecycle: PageLifecycle?,
        isFollow: Boolean,
        siteId: String,
        pageName: String,
        referer: String,
        callback: (data: ContributionModel?) -> Unit,
    ) {
        updateUserFollowState(isFollow, siteId, object : JsonResponseHandler<ContributionModel>() {
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }

            override fun success(data: ContributionModel) {
                data.siteId = siteId
                data.setFollow(isFollow)
                callback(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                if (r.errNo == 1) {
                    // 需要登录
                    AppUtil.clearAllAccount()
                    // Resolves a host activity from the lifecycle: an Activity is used as is, a
                    // Fragment gives its activity, and any other lifecycle or null gives null. In
                    // that case the accounts are still cleared but no login screen opens.
                    val activity = when (pageLifecycle) {
                        is Activity -> pageLifecycle
                        is Fragment -> pageLifecycle.activity
                        else -> null
                    }
                    activity?.let {
                        // This form also forwards the referer, with null as the last argument.
                        IntentUtils.startLoginStartActivity(it, pageName, referer, null)
                        it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    }
                } else {
                    super.errNoFailed(r)
                }
            }
        })
    }

    @JvmStatic
    fun updateUserFollowState(
        isFollow: Boolean,
        siteId: String,
        handler: JsonResponseHandler<ContributionModel>,
    ) {
        // Follow and unfollow hit the same URL with different verbs. Following sends PUT with
        // site_id in the params map. Unfollowing sends DELETE with site_id in the query string and
        // an empty map; for siteId "42" the URL becomes the follow URL plus "?site_id=42".
        val url = Urls.TC_USER_UPDATE_FOLLOWING_NEW
        val params = HashMap<String, String>()
        if (isFollow) {
            params["site_id"] = siteId
            HttpAgent.put(url, params, handler)
        } else {
            val deleteUrl = "$url?site_id=$siteId"
            HttpAgent.delete(deleteUrl, params, handler)
        }
    }

    @JvmStatic
    fun getFollowerList(
        pPage: Int,
        before_timestamp: String?,
        pSiteId: String,
        handler: JsonResponseHandler<FollowersEntity>,
    ) {
        // Pages of 10. before_timestamp is sent only when non-null and non-empty, so a first page
        // passes null or "". Any exception while building or sending is caught and dropped, and
        // the handler hears nothing from this method then.
        try {
            val url = Urls.TC_USER_GET_FOLLOWERS_NEW
            val params = HashMap<String, String>()
            if (!before_timestamp.isNullOrEmpty()) {
                params["before_timestamp"] = before_timestamp
            }
            params["count"] = 10.toString()
            params["page"] = "$pPage"
            params["user_id"] = pSiteId
            HttpAgent.get(url, params, handler)
        } catch (e: Exception) {

        }
    }


    @JvmStatic
    fun getRecentVisitorList(
        mPage: Int,
        beforeTimestamp: String?,
        handler: JsonResponseHandler<FollowersEntity>,
    ) {
        try {
            val url = Urls.TC_USER_GET_RECENT_VISITORS
            val params = HashMap<String, String>()
            if (!beforeTimestamp.isNullOrEmpty()) {
                params["before_timestamp"] = beforeTimestamp
            }
            // Same shape as the follower list, but 20 per page and with no user id, so the list
            // belongs to the current account.
            params["count"] = "20"
            params["page"] = "$mPage"
            HttpAgent.get(url, params, handler)
        } catch (e: Exception) {

        }
    }

    @JvmStatic
    fun getConversationList(
        count: Int,
        next: String?,
        handler: JsonResponseHandler<ChatConversationNewListResult>,
    ) {
        val url = Urls.TC_CHAT_CONVERSATION_LIST_NEW
        // ArrayMap allows null values, so next is put even when null; what happens to a null value
        // is up to HttpAgent.
        val params = ArrayMap<String, String?>()
        params["count"] = count.toString()
        params["next"] = next
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun deleteConversationList(
        cid: String?,
        handler: SimpleJsonResponseHandler,
    ) {
        val url = Urls.TC_CHAT_DELETE_CONVERSATION
        // Unlike unfollow, the conversation id goes in the params map, not in the URL.
        val params = ArrayMap<String, String?>()
        params["conversation_id"] = cid
        HttpAgent.delete(url, params, handler)
    }

    @JvmStatic
    fun getFollowingList(
        pPage: Int,
        before_timestamp: String?,
        pSiteId: String,
        handler: JsonResponseHandler<FollowersEntity>,
    ) {
        // Same parameters as getFollowerList (10 per page, optional before_timestamp, user_id,
        // exceptions dropped) but against the following endpoint.
        try {
            val url = Urls.TC_USER_GET_FOLLOWING_NEW
            val params = HashMap<String, String>()
            if (!before_timestamp.isNullOrEmpty()) {
                params["before_timestamp"] = before_timestamp
            }
            params["count"] = 10.toString()
            params["page"] = "$pPage"
            params["user_id"] = pSiteId
            HttpAgent.get(url, params, handler)
        } catch (e: Exception) {

        }
    }

    @JvmStatic
    fun getUserSelfPicBlogData(
        siteId: String,
        url: String,
        page: Int,
        pageSize: Int,
        time: String?,
        handler: JsonResponseHandler<UserBlogListResult>,
    ) {
        // url is a format template that shadows the parameter; siteId fills its first placeholder.
        // For example a template ending "/%s/blogs" with siteId "7" ends in "/7/blogs".
        val url = String.format(url, siteId)
        val params = HashMap<String, String>()
        if (!time.isNullOrEmpty()) {
            params["before_timestamp"] = time
        }
        params["page"] = "$page"
        // The page size comes from the caller here, where the follower and visitor lists fix it at
        // 10 or 20.
        params["count"] = "$pageSize"
        HttpAgent.get(url, params, handler)
    }


    @JvmStatic
    fun getUserWorkBlogList(
        pager: Pager,
        url: String,
        userId: String,
        isLoadMore: Boolean,
        handler: JsonResponseHandler<UserBlogListResult>,
    ) {
        val url = String.format(url, userId)
        val params = HashMap<String, String>()
        // The Pager writes its own paging keys into the map, so callers move pages by changing the
        // Pager, not the map.
        pager.addToMap(params)
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getUserWorksList(
        pager: Pager,
        url: String,
        handler: WorksListResponseHandler<UserWorksListResultModel>,
    ): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        // Returns the Call so the caller can cancel a request still in flight, for example when
        // the page goes away.
        return HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getUserWorksListDisableTop(
        pager: Pager,
        url: String,
        handler: WorksListResponseHandler<UserWorksListResultModel>,
    ): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        // Same as getUserWorksList plus disable_top=true, added after the pager so it stays in the
        // map whatever keys the pager writes.
        params["disable_top"] = "true"
        return HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getFavoriteUserList(
        pPage: Int,
        before_timestamp: String?,
        pPostId: String,
        handler: JsonResponseHandler<FavoriteUsersResult>,
    ) {
        val params = HashMap<String, String>()
        if (!before_timestamp.isNullOrEmpty()) {
            params["before_timestamp"] = before_timestamp
        }
        params["count"] = 10.toString()
        params["page"] = "$pPage"
        // The post id is formatted into the URL; the paging keys go in the params map.
        HttpAgent.get(
            String.format(Urls.TC_POST_GET_FAVORITES_LIST, pPostId),
            params,
            handler
        )
    }


    @JvmStatic
    fun getUserSitesData(siteId: String, handler: JsonResponseHandler<out SitesEntity?>) {
        val url = String.format(Urls.TC_USER_GET_SITES, siteId)
        // No params map at all; everything the request needs is in the formatted URL.
        HttpAgent.get(url, null, handler)
    }

    @JvmStatic
    fun updateUserPostTopWork(
        isTop: Boolean, postId: String,
        handler: JsonResponseHandler<out WorkTopModel?>
    ) {
        val params = HashMap<String, String?>()
        params["work_id"] = postId
        // Type "0" marks a post; updateUserVideoTopWork sends "1" for a video. isTop picks the add
        // or remove endpoint, and both use POST.
        params["type"] = "0"
        if (isTop) {
            HttpAgent.post(Urls.TC_USER_ADD_TOP_WORK, params, handler)
        } else {
            HttpAgent.post(Urls.TC_USER_REMOVE_TOP_WORK, params, handler)
        }
    }

    @JvmStatic
    fun updateUserVideoTopWork(
        isTop: Boolean, videoId: String,
        handler: JsonResponseHandler<out WorkTopModel?>
    ) {
        val params = HashMap<String, String?>()
        params["work_id"] = videoId
        // Same as updateUserPostTopWork except type "1" for a video.
        params["type"] = "1"
        if (isTop) {
            HttpAgent.post(Urls.TC_USER_ADD_TOP_WORK, params, handler)
        } else {
            HttpAgent.post(Urls.TC_USER_REMOVE_TOP_WORK, params, handler)
        }
    }

    @JvmStatic
    fun getCirclesList(
        type: String,
        category: String,
        pager: Pager,
        handler: JsonResponseHandler<out UserCircleListResultModel?>,
    ): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["type"] = type
        // category is left out when empty, so the server sees no category filter; type is always
        // sent.
        if (!TextUtils.isEmpty(category)) {
            params["category"] = category
        }
        return HttpAgent.get(Urls.TC_TAG_LIST_VERSION_3, params, handler)
    }

    @JvmStatic
    fun getUserAuthReminder(handler: JsonResponseHandler<AuthReminderModel>) {
        val params = HashMap<String, String?>()
        HttpAgent.get(Urls.TC_FILL_OUT_PROMPT, params, handler)
    }

    @JvmStatic
    fun getUserOwnCircleList(
        siteId: String,
        pager: Pager,
        handler: JsonResponseHandler<out UserTagListResult?>,
    ): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        // The site id goes into the URL template and the pager's keys into the query.
        val url = String.format(Urls.TC_USER_GET_CIRCLE_LISTS, siteId)
        return HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun checkIsNewUser(pageLifecycle: PageLifecycle?) {
        // The tip flag is reset before the request is sent. isNewUser changes only on success, so
        // after a failure it keeps its earlier value.
        EvviDexMethod.hasNewUserShowTip = false
        val params = HashMap<String, String?>()
        HttpAgent.get(Urls.TC_IS_NEW_USER, params, object : JsonResponseHandler<IsNewUserResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle;
            }

            override fun success(data: IsNewUserResultModel) {
                EvviDexMethod.isNewUser = data.isNew
            }

            override fun failed(r: FailedResult) {
                // Marking the failure as handled keeps it silent for the user; nothing else
                // happens on failure.
                r.setIsHandled(true)
            }
        })
    }

    @JvmStatic
    fun authAccounts(
        realName: String, credentialNumber: String, type: String,
        responseHandler: JsonResponseHandler<out AuthResultModel?>
    ) {
        val params: MutableMap<String?, String?> = HashMap()
        params["realname"] = realName
        var credentialNumberStr: String? = credentialNumber
        // When the setting asks for encrypted sensitive data, the credential number is
        // AES-encrypted before sending; the real name and type always go as given.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            credentialNumberStr = AESUtil.encryptMessage(credentialNumber, AESUtil.getEvvidexPassword())
            // If encryption returns null the method returns early, no request is made and the
            // handler is never called, so the caller gets no callback at all.
            if (credentialNumberStr == null) {
                return
            }
        }
        params["credential_number"] = credentialNumberStr
        params["credential_type"] = type
        HttpAgent.post(Urls.TC_ACCOUNTS_AUTH, params, responseHandler)
    }

    @JvmStatic
    fun postMomentState(
        open: Boolean,
        responseHandler: SimpleJsonResponseHandler,
    ) {
        HttpAgent.patch(
            Urls.TC_MOMENT_OPEN, hashMapOf("open" to (if (open) 1 else 0).toString()),
            responseHandler
        )
    }

    fun getUserTemplates(handler: UserTemplateResponseHandler<UserTemplateResult>) {
        HttpAgent.get(Urls.TC_USER_SELF_TEMPLATE, HashMap(), handler)
    }


    fun followMultipleUsers(
        siteIds: List<String>,
        handler: JsonResponseHandler<ContributionModel>,
    ) {
        // Same endpoint as a single follow, but POST with the site_id list in the body and an
        // empty query map.
        val url = Urls.TC_USER_UPDATE_FOLLOWING_NEW
        val params = HashMap<String, String?>()
        val postParams = HashMap<String, List<String>>()
        postParams["site_id"] = siteIds
        HttpAgent.post(url, params, postParams, handler)
    }

    @JvmStatic
    fun getFeedRecommendPhotographer(
        type: String,
        tags: MutableList<String>? = null,
        contents: MutableList<String>? = null,
        handler: JsonResponseHandler<MultipleRecommendUserModel>
    ) {
        val params = HashMap<String, String>()
        // type goes in the query; tag_ids and content_type go in the body only when their lists
        // are non-null and non-empty, so with neither the body map is empty.
        params["type"] = type
        val postParams = HashMap<String, MutableList<String>?>()
        if (!tags.isNullOrEmpty()) {
            postParams["tag_ids"] = tags
        }
        if (!contents.isNullOrEmpty()) {
            postParams["content_type"] = contents
        }
        HttpAgent.post(Urls.TC_NEW_USER_GET_RECOMMEND_PHOTOGRAPHER, params, postParams, handler)
    }

    fun getNewUSerLandingTags(handler: JsonResponseHandler<NewUserLandingTagModel>) {
        HttpAgent.get(
            Urls.TC_NEW_USER_FEED_NEW_LANDING_TAGS,
            HashMap<String, String?>(),
            handler
        )
    }

    fun getHistoryVideoList(
        userId: String,
        beforeTimestamp: Int,
        handler: JsonResponseHandler<HistoryWorkListModel>
    ) {
        // Fixes the type to "videos"; the private method below builds the actual request.
        getHistoryWorkList(
            "videos", userId, beforeTimestamp, handler
        )
    }

    private fun getHistoryWorkList(
        type: String,
        userId: String,
        beforeTimestamp: Int,
        handler: JsonResponseHandler<HistoryWorkListModel>
    ) {
        // Sends not_top=true with 20 per page and an Int before_timestamp turned into a string;
        // beforeTimestamp 0 goes as "0", so unlike the list methods above the key is never left
        // out.
        val url = String.format(Urls.TC_USER_GET_USER_WORKS, userId)
        val params = HashMap<String, String>()
        params["type"] = type
        params["not_top"] = "true"
        params["count"] = "20"
        params["before_timestamp"] = beforeTimestamp.toString()
        HttpAgent.get(url, params, handler)
    }

    fun historyVideosContribution(
        vidList: List<String>,
        eventIdList: List<String>,
        eventNameList: List<String>,
        handler: JsonResponseHandler<EmptyResult>
    ) {
        val url = Urls.TC_HISTORY_WORKS_CONTRIBUTION
        val params = HashMap<String, String?>()
        val postParams = HashMap<String, List<String>>()
        // The three lists are sent as separate body fields by PUT, with an empty query map.
        postParams["video_ids"] = vidList
        postParams["event_ids"] = eventIdList
        postParams["tag_names"] = eventNameList
        HttpAgent.put(url, params, postParams, handler)
    }

    /**
     * With the defaults, a call with only a handler asks for page 1 with 10 authors.
     */
    fun getFrequentVisitAuthors(
        page: Int = 1,
        count: Int = 10,
        handler: JsonResponseHandler<FrequentVisitAuthorModel>
    ) {
        val url = Urls.TC_GET_FREQUENT_VISIT_AUTHOR
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["count"] = count.toString()
        HttpAgent.get(url, params, handler)
    }

    fun reportUserWorkVisited(
        siteId: String,
        handler: JsonResponseHandler<EmptyResult>
    ) {
        val url = Urls.TC_REPORT_USER_WORK_VISIT
        val params = HashMap<String, String?>()
        params["site_id"] = siteId
        // Reports one visit per call, with site_id in the params of a POST.
        HttpAgent.post(url, params, handler)
    }


    fun syncPostToDouyin(
        postIdList: List<String>,
        handler: SimpleJsonResponseHandler
    ) {
        val url = Urls.TC_SYNC_WORK_TO_DOUTIN
        val params = HashMap<String, String>()
        // choose_all=false with include_ids means only the listed post ids are synced; type is
        // fixed to "0".
        params["type"] = "0"
        params["choose_all"] = "false"
        val postParams = HashMap<String, List<String>>()
        postParams["include_ids"] = postIdList
        HttpAgent.post(url, params, postParams, handler)
    }

    fun syncToDouyinDialogNotRemind(
        interval: Int,
        handler: SimpleJsonResponseHandler
    ) {
        val url = Urls.TC_POPUP_FREQUENCY_CONTROL
        val params = HashMap<String, String>()
        // Asks the server to limit the named popup per user for the given interval; the unit of
        // interval is set by the server, not here.
        params["popup_type"] = "douyin_work"
        params["by_user_id"] = "true"
        params["interval"] = interval.toString()
        HttpAgent.post(url, params, handler)
    }

    fun getPointStatus(handler: PointStatusResponseHandler<V2StatusModel>) {
        // The URL comes from Urls.getV2Status() on every call; the params map is empty.
        HttpAgent.get(Urls.getV2Status(), HashMap<String, String>(), handler)
    }
}
