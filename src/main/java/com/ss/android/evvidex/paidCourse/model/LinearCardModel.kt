/*
 * Builds a serializable card that pairs a title bar with a list of items, from either a course
 * instance result or a list of teachers. Each factory fills a TitleBarModel with a fixed type
 * string and app string resources, then copies the source items into a new list. isValid then
 * tells callers whether the card has both parts.
 */
package com.ss.android.evvidex.paidCourse.model

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.CourseGroup
import java.io.Serializable
import kotlin.jvm.JvmStatic

class LinearCardModel<T> : Serializable{
    var titleBarModel: TitleBarModel? = null
    /**
     * Stays null until a factory or caller sets it. isValid treats null and empty the same way.
     */
    var data: ArrayList<T>? = null

    companion object {

        @JvmStatic
        fun from(fromModel: PaidCourseInstanceResultModel): LinearCardModel<CourseGroup> {
            val model = LinearCardModel<CourseGroup>()
            val titleBarModel = TitleBarModel().apply {
                type = "course_entry_course"
                leftText = fromModel.category ?: ""
                rightText = EvviDexApplication.instance().resources.getString(R.string.course_entry_instance_title_right)
                rightLinkUrl = fromModel.linkUrl ?: ""
                rightDrawableId = R.drawable.ic_forward_gray
                // The sale expiry in seconds is kept only when isSale is true. Otherwise the field
                // gets -1L.
                expiredAtInSecond = if (fromModel.isSale) fromModel.isSaleExpiredAt else -1L
            }
            model.titleBarModel = titleBarModel
            model.data = ArrayList()
            // A null course list leaves data as an empty list, so isValid returns false for this
            // card.
            fromModel.courseList?.forEach{ it ->
                model.data?.add(it)
            }
            return model
        }

        @JvmStatic
        fun from(fromModels: ArrayList<TeacherEntity>): LinearCardModel<TeacherEntity> {
            val model = LinearCardModel<TeacherEntity>()
            val titleBarModel = TitleBarModel().apply {
                type = "course_entry_teacher"
                leftText = EvviDexApplication.instance().resources.getString(R.string.course_entry_teacher_title_left)
                rightText = EvviDexApplication.instance().resources.getString(R.string.course_entry_teacher_title_right)
                rightDrawableId = R.drawable.ic_refresh_gray
            }
            model.titleBarModel = titleBarModel
            model.data = ArrayList()
            // An empty input list also gives an empty data list and an invalid card. Unlike the
            // instance card, no right link URL is set here.
            fromModels.forEach{ it ->
                model.data?.add(it)
            }
            return model
        }
    }

    fun isValid(): Boolean {
        return titleBarModel != null && !data.isNullOrEmpty()
    }

}
