/*
 * Gson-mapped medal record with its name, threshold, three icon URLs for different screens, and
 * state texts. Most fields are nullable and default to 0 or an empty string when their key is
 * absent. Some texts hold a ${进度} placeholder, as the existing comments describe.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MedalInfoModel : Serializable {
    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("medal_name")
    var medalName: String? = ""

    @SerializedName("icon_active_url")
    var iconActiveUrl: String? = ""

    @SerializedName("icon_inactive_url")
    var iconInactiveUrl: String? = ""

    @SerializedName("threshold")
    var threshold: Int? = 0

    // 该文案默认占位，按需要替换${进度}；用户已达成（已完成照片授权）数量
    @SerializedName("locked_text")
    var lockedText: String? = ""

    // 该文案由模板生成，模板为locked_text，但客户端不能直接通过replace生成，${进度}要替换成完成照片授权数量值/门槛值
    @SerializedName("locked_text_obtain_ratio")
    var lockedTextObtainRatio: String? = ""

    // 该文案默认占位，不需要替换${进度}
    @SerializedName("unlocked_text")
    var unlockedText: String? = ""

    // 该文案默认占位，不需要替换${进度}
    @SerializedName("adorned_text")
    var adornedText: String? = ""

    // 该文案默认占位，不需要替换${进度}
    @SerializedName("share_text")
    var shareText: String? = ""

    /**
     * The Kotlin name differs from its key. This field reads the same to_lock_url key that
     * CameraMedalModel maps to toLockUrl.
     */
    @SerializedName("to_lock_url")
    var toUnlockUrl: String? = ""

    /**
     * This field and obtainedDate are declared as non-null String, unlike the other strings here.
     */
    @SerializedName("to_lock_text")
    var toUnlockText: String = ""

    /**
     * 勋章获得日期，距离现在展示格式化文案
     */
    @SerializedName("obtained_date")
    var obtainedDate: String = ""

    @SerializedName("feed_icon_url")
    var feedIconUrl:String? = ""

    /**
     * This is the URL that UserMedalDetailPagerAdapter loads into each detail page.
     */
    @SerializedName("detail_page_icon_url")
    var detailPageIconUrl:String? = ""

    @SerializedName("popup_icon_url")
    var popupIconUrl:String? = ""
}
