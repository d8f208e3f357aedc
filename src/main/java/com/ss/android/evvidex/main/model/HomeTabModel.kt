/*
 * Describes one home tab as read from JSON with Gson. It adds close, order, default and bubble
 * settings to TabModel, plus an EntryModel that says what the tab opens. Properties without
 * SerializedName are matched by their own names, such as required and layout.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.view.tablayout.TabModel

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class HomeTabModel : TabModel(), Serializable {
    var required: Boolean = true // 是否可关闭 required == true 不能关闭
    var ordered: Boolean = true // 是否有顺序 ordered == true 有顺序
    var default: Boolean = false // 默认Tab
    var layout: String = "" // 布局
    var id: String = "" // 统计id
    /**
     * Starts as an empty EntryModel, so a tab whose JSON omits entry still reads empty strings
     * instead of null.
     */
    @SerializedName("entry")
    @JvmField
    var entry: EntryModel = EntryModel()

    @SerializedName("has_sub_tab")
    var hasSubTab = false
    @SerializedName("firstPostId")
    @JvmField
    var firstPostId: String = ""
    @SerializedName("bubble_text")
    @JvmField
    var bubbleText: String = "" // 小气泡文案
    @SerializedName("bubble_icon_url")
    @JvmField
    var bubbleIconImg: String = "" // 小气泡图标
    @KeepClassAndMembers
    class EntryModel: Serializable {
        @SerializedName("id")
        @JvmField
        var id: String = "" // 分类
        @SerializedName("url")
        @JvmField
        var url: String = "" // url
        @SerializedName("module")
        @JvmField
        var module: String = "" // 模块
        @SerializedName("channel")
        @JvmField
        var channel: String = "" // 栏目
        @SerializedName("category")
        @JvmField
        var category: String = "" // 频道
        /**
         * Kept as a raw JsonObject without further parsing, and null when the JSON has no data
         * key.
         */
        @SerializedName("data")
        @JvmField
        var data: JsonObject? = null // 其他数据

    }
}
