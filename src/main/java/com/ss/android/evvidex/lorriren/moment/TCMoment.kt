package com.ss.android.evvidex.lorriren.moment

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class TCMoment: Serializable {
    var usedByBeat: Boolean = false //临时变量，被使用

    var momentId: String = ""
    var dateStart: String? = ""
    var dateEnd: String? = ""
    var title: String? = ""
    var briefTitle: String? = ""
    var type: Int = -1
    var cover: String? = ""
    var assets: List<String> = ArrayList()

    companion object {

    }
}
