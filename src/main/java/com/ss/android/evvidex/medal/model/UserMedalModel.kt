/*
 * Gson-mapped, serializable medal record for a user. Each status check reads medalStatus as an
 * ordered scale (0 not open, 1 not obtained, 2 not worn, 3 worn), with null as 0, so a higher
 * stage passes every lower check.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Name: UserMedalModel
 */
class UserMedalModel: Serializable {

    /**
     * 勋章
     */
    @SerializedName("medals")
    var medals:ArrayList<MedalInfoModel>? = null

    /**
     * 勋章id
     */
    @SerializedName("medal_id")
    var medalId:Int? = 0

    /**
     * 勋章进度
     */
    @SerializedName("progress")
    var progress:Int? = 0

    /**
     * 勋章状态 0未开启 1未获取 2未佩戴 3佩戴
     */
    @SerializedName("medal_status")
    var medalStatus:Int? = 0

    @SerializedName("medal_status_desc")
    var medalStatusDesc:String? = ""


    /**
     * 阅读状态 0未读 1已读
     */
    @SerializedName("read_status")
    var readStatus:Int? = 0

    /**
     * 推送状态
     */
    @SerializedName("push_status")
    var pushStatus:Int? = 0

    /**
     * 勋章层级
     */
    @SerializedName("medal_level")
    var medalLevel:Int? = 0

    @SerializedName("adorn")
    var adornedIndex:Int? = 0

    /**
     * 勋章获取日期
     */
    @SerializedName("obtained_date")
    var obtainedDate:String? = ""


    /**
     * Only status 3 or above counts as worn.
     */
    fun isAdorned(): Boolean {
        return medalStatus?:0 >= 3
    }

    fun isUnlocked():Boolean{
        return medalStatus?:0 >= 1
    }

    fun isObtained(): Boolean {
        return medalStatus?:0 >= 2
    }

    /**
     * Null or any value but 1 counts as unread.
     */
    fun isRead(): Boolean {
        return readStatus?.equals(1) ?: false
    }

    /**
     * For medalId 5 and "wx" this yields user-medal-detail-share-5-53-wx.jpg, since "5".hashCode()
     * is 53; a null id prints as null.
     */
    fun makeShareCardName(platformText: String): String {
        val link = medalId.toString()
        return "user-medal-detail-share-$medalId-${("$link").hashCode()}-$platformText.jpg"
    }

}
