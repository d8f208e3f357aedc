/*
 * Display switches that parseItems reads from the user-info entry.
 */
package com.ss.android.evvidex.mine.home.template

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * 个人信息部分的配置信息目前正在废弃
 */
@KeepClassAndMembers
class UserTemplateUserInfo : Serializable {
    /**
     * Defaults to false while the other three default to true, so a missing key leaves this one
     * off and the others on.
     */
    @SerializedName("influence_level_display")
    var influenceLevelDisplay: Boolean = false
    @SerializedName("level_display")
    var levelDisplay: Boolean = true
    @SerializedName("achievement_display")
    var achievementDisplay: Boolean = true
    @SerializedName("homepage_link_display")
    var homepageLinkDisplay: Boolean = true
}
