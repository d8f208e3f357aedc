/*
 * Holds one filter's identity, display labels, asset URLs and frames, and is Serializable; checked
 * and imagePosition are mutable state kept outside the constructor.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.filter.FilterSettings

import java.io.Serializable

class FilterKindModel(
    var filterId: Int,
    var filterTypeId: String,
    var filterName: String,
    val filterType: String,
    var defaultProgress: Int = 100,
    var filterUserId: String = "", //作者
    var filterAuthorAvatar: String = "", //作者粗像
    var settings: FilterSettings? = null,
    var hotIconUrl: String? = "",
    var previewUrl: String? = "",
    var bgUrl: String? = "",
    var lutUrl: String? = "",
    var rerenderUrl: String? = "",
    var frames: List<FrameModel>? = null,
    var tagName: String = "", // 滤镜名字标签
    var filterTypeTagName: String = ""
) : Serializable {

    var checked: Boolean = false
    var imagePosition: Int = 0
    /**
     * A filter counts as a sky filter when it has a non-blank background URL.
     */
    fun isSkyFilter(): Boolean {
        return !bgUrl.isNullOrBlank()
    }
}
