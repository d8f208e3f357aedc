/*
 * Describes one course group as Gson reads it from JSON. @SerializedName maps snake_case keys to
 * fields, unannotated fields bind by their own name, and missing keys leave the initial values in
 * place. buildPlayTip uses the login state from AccountManager and the purchased flag to build a
 * highlighted preview hint. The isFreeCourse checks split studyStatus into three states.
 */
package com.ss.android.evvidex.common.model.bean

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList

//课程分组
@KeepClassAndMembers
class CourseGroup : Serializable {

    @SerializedName("id")
    var groupId: String = ""

    @SerializedName("goods_id")
    var goodsId: String = ""

    @SerializedName("site")
    var site: UserModel? = null

    var price: Float = 0.0f

    @SerializedName("original_price")
    var originalPrice: Float = 0.0f

    @SerializedName("is_free")
    var isFree: Boolean = false

    @SerializedName("sub_title")
    var subTitle: String? = ""

    //是否购买
    var purchased: Boolean = false

    var cover: String = ""

    @SerializedName("course_count")
    var courseCount: Int = 0

    @SerializedName("study_count")
    var studyCount: Int = 0

    //当前课程目录
    @SerializedName("directory_simple")
    var directorySimple: ArrayList<CourseDirectorySimple> = arrayListOf()

    /**
     * Starts as true, so a response without "is_discount" is treated as discounted.
     */
    @SerializedName("is_discount")
    var isDiscount: Boolean = true

    //内嵌视频预览视频
    @SerializedName("preview")
    val videoModel: String? = ""

    //是否已预览(试看)
    var alreadyPreview: Boolean = false

    @SerializedName("discount_text")
    var discountText: String = ""

    @SerializedName("title_hlp")
    var titleHlp: ArrayList<ArrayList<Int>> = arrayListOf()

    @SerializedName("icon_url")
    var iconUrl: String? = ""

    @SerializedName("cover_url")
    var coverUrl: String? = ""

    //当前用户权限
    var authorized: Boolean = false

    /**
     * Bound to "is_time_limit" despite the name; isSaleExpiredAt below comes from "expired_at".
     */
    @SerializedName("is_time_limit")
    var isSale: Boolean = false

    @SerializedName("expired_at")
    var isSaleExpiredAt: Long = 0L

    /**
     * Read by the isFreeCourse checks: 0, 1 and 2 each match one check, and any other value
     * matches none.
     */
    @SerializedName("study_status")
    var studyStatus: Int = 0

    @SerializedName("study_status_desc")
    val studyStatusDesc: String = ""

    /**
     * Builds the three-minute preview hint and colors the trailing action words with theme_1 so
     * they stand out. Which sentence is used depends first on login and then on purchased.
     */
    fun buildPlayTip(): Spannable {
        val builder = SpannableStringBuilder()
        if (AccountManager.instance().isLogin) {
            if (purchased) {
                builder.append("试看3分钟，观看完整版请点击查看详情")
                // Colors the last four characters, the "view details" words, by counting back from
                // the current length.
                builder.setSpan(
                    ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.theme_1)),
                    builder.length - 4,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                builder.append("试看3分钟，观看完整版请购买课程")
                builder.setSpan(
                    ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.theme_1)),
                    builder.length - 4,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // Logged-out users get the buy sentence plus a login prompt, and each tail is
            // highlighted separately.
            builder.append("试看3分钟，观看完整版请购买课程")
            builder.setSpan(
                ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.theme_1)),
                builder.length - 4,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The first span is exclusive at its end, so it does not spread over this appended
            // text.
            builder.append("，已购买请登录")
            // Colors the last three characters, "please log in", of the now longer text.
            builder.setSpan(
                ForegroundColorSpan(EvviDexApplication.instance().resources.getColor(R.color.theme_1)),
                builder.length - 3,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

    //标题列表标签
    var tags: ArrayList<TagModel> = arrayListOf()

    var title: String? = ""

    @SerializedName("search_attached_info")
    var searchAttachedInfo: String? = ""

    /**
     * No annotation, so Gson matches the key "requestId" as written.
     */
    var requestId: String? = ""

    val link: String? = null

    var savedPosition: Long = 0L

    var searchRank: Int = 0


    /**
     * studyStatus starts at 0, so a response without "study_status" also reads as not started.
     */
    fun isFreeCourseNoStudy(): Boolean {
        return studyStatus == 0
    }

    fun isFreeCourseStudying(): Boolean {
        return studyStatus == 1
    }

    fun isFreeCourseFinishStudy(): Boolean {
        return studyStatus == 2
    }
}
