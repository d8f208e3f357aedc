/*
 * A course-group list with a title and link, filled by parseItems from an "extra" entry. Absent
 * keys keep the empty defaults.
 */
package com.ss.android.evvidex.mine.home.template

import com.ss.android.evvidex.common.model.bean.CourseGroup

import java.io.Serializable
import java.util.ArrayList

/**
 * 休闲课堂模块的通用 bean
 * entry 是其中的 content 部分内容
 */
class UserTemplateExtraContent() : Serializable {
    var content : ArrayList<CourseGroup>? = ArrayList()
    var title : String = ""
    var jumpLink : String = ""
}
