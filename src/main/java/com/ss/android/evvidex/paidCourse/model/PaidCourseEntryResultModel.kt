/*
 * Holds one item of the paid course list: a type string plus the raw JSON entry, which one of the
 * parse methods turns into a typed model. Four of the methods read the entry's "content" array,
 * map each element through JsonUtil (and a from factory for banners, icons and flippers), and
 * store the list or card in their own field. parseInstanceData instead maps the whole entry. All
 * but parseInstanceData then set entry to null. So a parse method must run before its field is
 * read, and once entry is cleared, later parse calls return at once.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * 付费课实体
 */
@KeepClassAndMembers
class PaidCourseEntryResultModel : Serializable{

    @SerializedName("type")
    var type: String? = ""

    @SerializedName("entry")
    var entry: JsonElement? = null

    /**
     * Filled only by the matching parse method, and null until then.
     */
    var bannerModels: ArrayList<BannerModel>? = null
    var optionModels: ArrayList<PaidCourseOptionModel>? = null
    var flipperModels: ArrayList<PaidCourseFlipperModel>? = null
    var instanceModel: LinearCardModel<CourseGroup>? = null
    var teacherModel: LinearCardModel<TeacherEntity>? = null

    companion object {
        /** banner戳item */
        const val ITEM_TYPE_BANNER = "banners"
        /** 图标item */
        const val ITEM_TYPE_OPTION = "icons"
        /** 翻牌item */
        const val ITEM_TYPE_FLIPPER = "messages"
        /** 实例item */
        const val ITEM_TYPE_INSTANCE = "course_group_list"
        /** 热门老师item */
        const val ITEM_TYPE_TEACHER = "hot_teachers"
    }

    /**
     * 解析banner数据
     */
    fun parseBannerData() {
        // Returning early leaves an already parsed item unchanged.
        if (entry == null) return
        val data = ArrayList<BannerModel>()
        // A non-object entry skips the loop, so bannerModels becomes an empty list rather than
        // staying null.
        if (entry!!.isJsonObject) {
            val contentArr = entry!!.asJsonObject.getAsJsonArray("content")
            // Each element of "content" becomes one BannerModel, kept in the same order.
            contentArr.forEach {
                val bannerResultModel = JsonUtil.fromJson<PaidCourseBannerResultModel>(it,
                        object : TypeToken<PaidCourseBannerResultModel>(){}.type)
                data.add(BannerModel.from(bannerResultModel))
            }
        }
        bannerModels = data
        // Clearing entry drops the raw JSON, so a later call returns early.
        entry = null
    }

    /**
     * 解析icon
     */
    fun parseOptionData() {
        if (entry == null) return
        val data = ArrayList<PaidCourseOptionModel>()
        // Same flow as banners: a non-object entry gives an empty optionModels list.
        if (entry!!.isJsonObject) {
            val contentArr = entry!!.asJsonObject.getAsJsonArray("content")
            contentArr.forEach {
                val optionResultModel = JsonUtil.fromJson<PaidCourseOptionResultModel>(it,
                        object : TypeToken<PaidCourseOptionResultModel>(){}.type)
                data.add(PaidCourseOptionModel.from(optionResultModel))
            }
        }
        optionModels = data
        entry = null
    }

    /**
     * 解析flipper
     */
    fun parseFlipperData() {
        if (entry == null) return
        val data = ArrayList<PaidCourseFlipperModel>()
        // Same flow again: each flipper element passes through PaidCourseFlipperModel.from, which
        // turns a null text into "".
        if (entry!!.isJsonObject) {
            val contentArr = entry!!.asJsonObject.getAsJsonArray("content")
            contentArr.forEach {
                val flipperResultModel = JsonUtil.fromJson<PaidCourseFlipperResultModel>(it,
                        object : TypeToken<PaidCourseFlipperResultModel>(){}.type)
                data.add(PaidCourseFlipperModel.from(flipperResultModel))
            }
        }
        flipperModels = data
        entry = null
    }

    /**
     * 解析实例
     */
    fun parseInstanceData() {
        if (entry == null) return
        // The whole entry, not a content array, is mapped onto PaidCourseInstanceResultModel and
        // then wrapped as a course group card.
        val instanceModel = JsonUtil.fromJson<PaidCourseInstanceResultModel>(entry!!,
                object : TypeToken<PaidCourseInstanceResultModel>(){}.type)
        // entry is not cleared here, so calling this again rebuilds instanceModel from the same
        // JSON.
        this.instanceModel = LinearCardModel.from(instanceModel)
    }

    /**
     * 解析teacher
     */
    fun parseTeacherData() {
        if (entry == null) return
        val data = ArrayList<TeacherEntity>()
        if (entry!!.isJsonObject) {
            val contentArr = entry!!.asJsonObject.getAsJsonArray("content")
            contentArr.forEach {
                // Teachers are stored as parsed, with no from conversion step.
                data.add(JsonUtil.fromJson<TeacherEntity>(it,
                        object : TypeToken<TeacherEntity>(){}.type))
            }
        }
        // A card is built even from an empty list, but its isValid then returns false.
        teacherModel = LinearCardModel.from(data)
        entry = null
    }

}
