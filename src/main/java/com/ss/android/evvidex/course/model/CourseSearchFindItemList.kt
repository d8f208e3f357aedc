/*
 * Wraps the first_item_list array of course search suggestions; the field starts as an empty list
 * but is typed nullable.
 */
package com.ss.android.evvidex.course.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class CourseSearchFindItemList : Serializable {
    @SerializedName("first_item_list")
    val items: ArrayList<CourseSearchFindItem>? = arrayListOf<CourseSearchFindItem>()

}
