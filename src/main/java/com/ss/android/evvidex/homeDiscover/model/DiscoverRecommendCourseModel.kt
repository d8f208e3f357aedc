/*
 * Gson-mapped, serializable response that holds up to three recommended course groups, each under
 * its own JSON key. getRecommendList turns the groups into an ordered list for display.
 */
package com.ss.android.evvidex.homeDiscover.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.RecommendCourseList

import java.io.Serializable

class DiscoverRecommendCourseModel : Serializable {
    @SerializedName("getting_start_list")
    var gettingStartList: RecommendCourseList? = null

    @SerializedName("high_order_list")
    var highOrderList: RecommendCourseList? = null

    @SerializedName("advanced_list")
    var advancedList: RecommendCourseList? = null

    /**
     * The order is fixed: getting-start, then advanced, then high-order. Null groups are skipped,
     * so the result holds zero to three entries. Each group's courses go through
     * CourseConstants.parseCourseItemList before the group is added, and the added objects are the
     * model's own instances, not copies.
     */
    fun getRecommendList(): ArrayList<RecommendCourseList> {
        val list = ArrayList<RecommendCourseList>()
        gettingStartList?.run{
            CourseConstants.parseCourseItemList(this.courses)
            list.add(this)
        }
        advancedList?.run {
            CourseConstants.parseCourseItemList(this.courses)
            list.add(this)
        }
        highOrderList?.run {
            CourseConstants.parseCourseItemList(this.courses)
            list.add(this)
        }
        return list
    }

}
