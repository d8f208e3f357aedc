/*
 * Filter description that Gson reads from JSON by the @SerializedName keys. It is Serializable so
 * it can be passed as a whole, and FilterCaseModel extends it with author fields. Defaults are
 * empty strings, null frames, useAble false and full intensity. useAble has only @Expose, so Gson
 * maps it by its field name.
 */
package com.ss.android.evvidex.filter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.publish.model.FrameModel
import java.io.Serializable

@KeepClassAndMembers
open class FilterBaseCaseModel: Serializable {
    // id
    @SerializedName("id")
    var filterId: Int = 0

    // 滤镜组
    @SerializedName("frames")
    var frames: List<FrameModel>? = null

    // 是否需要动态参与下载
    @Expose
    var useAble = false

    // 标签类型id
    @SerializedName("filter_type_id")
    var filterTypeId: String = ""

    // 名称
    @SerializedName("filter_name")
    var filterName: String = ""

    // 对应标签页tab
    @SerializedName("filter_type")
    var filterType: String = ""

    // 透明度百分比0~100
    @SerializedName("intensity")
    var filterIntensity: Int = 100 // 透明度百分比0~100

    // lookup table下载地址
    @SerializedName("lookup_table_url")
    var lookupTableUrl: String? = ""

    /**
     * A non-blank bgUrl is what FilterCaseModel.isSkyFilter treats as a sky filter.
     */
    @SerializedName("bg_url")
    var bgUrl: String? = ""

    // 滤镜logo图片地址
    @SerializedName("logo_url")
    var logoUrl: String = ""

    // 方向预览图
    @SerializedName("preview_url")
    var previewUrl: String = ""

    // 高质量图片url
    @SerializedName("rerender_lookup_url")
    var rerenderUrl: String = ""

    // 标签名称
    @SerializedName("tag_name")
    var tagName: String = ""
}
