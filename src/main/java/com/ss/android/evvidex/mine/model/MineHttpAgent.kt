package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PhoneFriendsResultModel
import com.ss.android.evvidex.common.model.bean.RecommendUsersResultModel
import com.ss.android.evvidex.common.model.bean.TcFriendsResultModel
import com.ss.android.evvidex.common.model.bean.UserCoursesListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.JsonUtil
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Requests of the "me" pages: user site and profile, rewards, recommendations, phone-book friends,
 * a user's courses, the user-page cover.
 */
object MineHttpAgent {

    @JvmStatic
    fun getSiteResult(siteId: String?, handler: JsonResponseHandler<SiteResultModel>): Call? {
        return HttpAgent.get(String.format(Urls.TC_USER_GET_SITES, siteId), null, handler)
    }

    @JvmStatic
    fun getUserProfiles(userId: String?, handler: JsonResponseHandler<ProfileResultModel>): Call? {
        return HttpAgent.get(String.format(Urls.USERS_PROFILES, userId), null, handler)
    }

    @JvmStatic
    fun getUserDetailProfiles(pager: Pager, handler: JsonResponseHandler<DetailProfileResultModel>): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        return HttpAgent.get(Urls.V3_USERS_SELF_REWARDS, params, handler)
    }

    @JvmStatic
    fun getSiteRecommend(siteId: String, page: Int, handler: JsonResponseHandler<RecommendUsersResultModel>): Call? {
        val params = HashMap<String, String>()
        params["page"] = "$page"
        return HttpAgent.get(String.format(Urls.SITE_RECOMMEND, siteId), params, handler)
    }

    @JvmStatic
    fun getUserRecommendModel(handler: JsonResponseHandler<RecommendUsersResultModel>): Call? {
        return HttpAgent.get(Urls.USER_RECOMMEND, null, handler)
    }

    /** Sends the phone book as a JSON list of {name, phone}. */
    @JvmStatic
    fun uploadContactsList(list: ArrayList<ContactModel>, handler: SimpleJsonResponseHandler): Call? {
        return HttpAgent.post(Urls.USER_UPLOAD_PHONE, JsonUtil.toJson(list), handler)
    }

    /** Contacts from the uploaded phone book who already have an account. */
    @JvmStatic
    fun getTcUserList(pager: Pager, handler: JsonResponseHandler<TcFriendsResultModel>): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        return HttpAgent.get(Urls.USER_PHONE, params, handler)
    }

    /** Contacts from the uploaded phone book who can be invited. */
    @JvmStatic
    fun getPhoneUserList(pager: Pager, handler: JsonResponseHandler<PhoneFriendsResultModel>): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        return HttpAgent.get(Urls.USER_PHONE_INVITE, params, handler)
    }


    @JvmStatic
    fun getMineCourseList(siteId: String, pager: Pager, handler: JsonResponseHandler<UserCoursesListResult>): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        return HttpAgent.get(String.format(Urls.TC_PAID_COURSE_SELF_PAGE, siteId), params, handler)
    }

    /** Makes the given post the cover of the user page. */
    @JvmStatic
    fun updateMineCoverImage(siteId: String, postId: String, handler: SimpleJsonResponseHandler): Call? {
        val params = HashMap<String, String>()
        params["post_id"] = postId
        return HttpAgent.post(String.format(Urls.TC_USER_POST_UPDATE_USER_COVER, siteId), params, handler)
    }
}
