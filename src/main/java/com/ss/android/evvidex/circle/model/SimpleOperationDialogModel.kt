/*
 * Serializable settings for a popup of simple operations: the option list, optional x and y
 * coordinates, the drop direction and whether selection state is shown.
 */
package com.ss.android.evvidex.circle.model

import java.io.Serializable
import java.util.ArrayList

class SimpleOperationDialogModel : Serializable {

    var operations: ArrayList<SimpleOperationModel>? = null

    var xCoordinate: Int? = null
    var yCoordinate: Int? = null
    var isDropDown: Boolean = false // 弹窗是否是下弹的

    var isSelectStatusVisible: Boolean = false

}
