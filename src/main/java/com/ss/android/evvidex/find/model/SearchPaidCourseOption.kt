/*
 * Serializable filter option holding a key, a title and a list of selection strings, each starting
 * empty.
 */
package com.ss.android.evvidex.find.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class SearchPaidCourseOption : Serializable {
    var key: String? = ""
    var title: String? = ""
    var selections: ArrayList<String>? = arrayListOf()
}
