/*
 * Holds home tabs split into a selected list and an other list; both start empty.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class NavigateResultModel : Serializable {
    var selected : ArrayList<HomeTabModel> = ArrayList()
    var other: ArrayList<HomeTabModel> = ArrayList()
}
