/*
 * Serializable pairing of a URL with a list of EventModel entries; the URL starts empty and the
 * list starts with no items.
 */
package com.ss.android.evvidex.common.model.bean

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.find.model.EventModel

import java.io.Serializable

@KeepClassAndMembers
class OpenEvent: Serializable {

    var url: String? = ""
    var events: ArrayList<EventModel> = arrayListOf()
}
