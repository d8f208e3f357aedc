/*
 * Holds the user's course filter choice: a sort key, an order direction and a map of picked tags.
 * It defaults to "all" in descending order. getSortType maps a display label to one of the
 * SORT_TYPE keys.
 */
package com.ss.android.evvidex.paidCourse.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * 课Filter筛选model
 */
@KeepClassAndMembers
class PaidCourseFilterPickModel : Serializable{

    // 排序类型
    var sortType: String = PaidCourseFilterPickModel.SORT_TYPE_DEFAULT
    // 升序降序
    var orderType: String = PaidCourseFilterPickModel.ORDER_TYPE_DESC
    // 筛选标记记录
    var pickTags: HashMap<String, String> = HashMap()

    companion object {
        /** 降序 */
        const val ORDER_TYPE_DESC = "desc"
        /** 升序 */
        const val ORDER_TYPE_ASC = "asc"

        const val SORT_TYPE_DEFAULT = "all"
        const val SORT_TYPE_NEW = "time"
        const val SORT_TYPE_SALES = "sold_count"
        const val SORT_TYPE_PRICE = "price"

        /**
         * 根据名字获取排序类型参数
         */
        @JvmStatic
        fun getSortType(typeName: String): String {
            // Labels must match exactly. Any other label, including an empty one, falls back to
            // SORT_TYPE_DEFAULT.
            when (typeName) {
                "最新" -> return SORT_TYPE_NEW
                "最热" -> return SORT_TYPE_SALES
                "特惠" -> return SORT_TYPE_PRICE
                else -> return SORT_TYPE_DEFAULT
            }
        }
    }

}
