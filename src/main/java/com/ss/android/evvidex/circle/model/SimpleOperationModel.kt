/*
 * Serializable model for one popup option: a type string, a display name, text centering (default
 * true) and a selected flag; the companion constants are the type strings used for circle
 * following, pinning, sorting and cancel.
 */
package com.ss.android.evvidex.circle.model

import java.io.Serializable

class SimpleOperationModel : Serializable {

    companion object {
        const val OPERATION_TYPE_UNFOLLOW_CIRCLE = "unfollow_circle"
        const val OPERATION_TYPE_TOP_CIRCLE = "top_circle"
        const val OPERATION_TYPE_CANCEL_TOP_CIRCLE = "cancel_top_circle"

        const val OPERATION_TYPE_SORT_BY_TIME = "sort_by_time"
        const val OPERATION_TYPE_SORT_BY_POPULARITY = "sort_by_popularity"
        const val OPERATION_TYPE_CANCEL = "cancel"
    }

    var operationType: String? = ""
    var operationName: String? = ""
    var isTextCentered: Boolean = true
    var isSelected: Boolean = false

}
