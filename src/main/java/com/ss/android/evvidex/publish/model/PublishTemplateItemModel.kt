/*
 * One publish template, read from JSON: a background image, a title and newline-separated default
 * text in tips.
 */
package com.ss.android.evvidex.publish.model

import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PublishTemplateItemModel : Serializable {

    @SerializedName("img_url")
    var imgUrl: String = ""         //模板背景
    var title: String = ""          //标签名
    var tips: String = ""           //默认模板文案
    val tags: List<String>
        get() = tips.split("\n")

    /**
     * 将tips按行格式化，每行末尾追加冒号
     */
    fun toSpannableString(): String {
        // Without this check, splitting "" would give one empty line and the result would be a
        // lone "：".
        if (tips.isEmpty()) return ""
        // Each line gets a full-width colon: "a\nb" becomes "a：\nb：".
        return tips.split("\n").map {
            SpannableStringBuilder(it).toString() + "："
        }.joinToString("\n")
    }
}
