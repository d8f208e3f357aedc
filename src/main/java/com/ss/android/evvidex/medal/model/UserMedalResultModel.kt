/*
 * Gson-mapped response for a user's medal page: medal groups, site record and intro text.
 * getJumpLink fills one of two share-link templates with the site id and, when indices are given,
 * a medal id from medalList.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.UserModel
import java.io.Serializable

class UserMedalResultModel : Serializable {

    /**
     * 勋章列表
     */
    @SerializedName("medal_list")
    var medalList: ArrayList<UserMedalModel>? = null

    /**
     * 用户基本信息
     */
    @SerializedName("site")
    var site: UserModel? = null

    /**
     * 勋章页介绍文案
     */
    @SerializedName("user_medal_description")
    var userMedalDescription: String? = ""

    /**
     * Null for a null or empty list or an index outside 0 until size, e.g. size 3 with index 3 or
     * -1; isOutBounds is true only for an index inside.
     */
    fun tryGetUserMedalModel(medalIndex: Int): UserMedalModel? {

        val nullOrEmpty = medalList.isNullOrEmpty()

        val isOutBounds =
            !nullOrEmpty && medalList!!.size > medalIndex && medalIndex >= 0

        return if (nullOrEmpty || !isOutBounds)
            null
        else
            medalList?.get(medalIndex)
    }

    fun getJumpLink(
        medalIndex: Int = -1, medalGroupIndex: Int = -1
    ): String {
        // With only medalIndex set, the group's first medal id is used; missing ids format as 0
        // and a missing site as empty text.
        return if (medalIndex >= 0 && medalGroupIndex == -1) {
            //勋章分组页的跳转链接
            String.format(
                Urls.TC_USER_MEDAL_DETAIL_SHARE_QR_JUMP_LINK,
                site?.siteId ?: "", medalList?.get(medalIndex)?.medals?.get(0)?.id ?: 0
            )
        } else if (medalIndex >= 0 && medalGroupIndex >= 0) {
            //勋章分组页的分享二维码跳转层级详情
            String.format(
                Urls.TC_USER_MEDAL_DETAIL_SHARE_QR_JUMP_LINK,
                site?.siteId ?: "",
                medalList?.get(medalIndex)?.medals?.get(medalGroupIndex)?.id ?: 0
            )
        } else {
            //勋章墙的跳转链接
            String.format(
                Urls.TC_USER_MEDAL_SHARE_QR_JUMP_LINK,
                site?.siteId ?: ""
            )
        }
    }
}
