/*
 * A serializable app-side model of a moment, built from the cloud-album SDK's EpMoment through
 * from. Fields keep their defaults (empty strings, type -1) until set. from never touches
 * usedByBeat, so it stays false.
 */
package com.ss.android.evvidex.lorriren.moment

import cn.lorriren.sdkcv.moment.EpMoment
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
        /** The app's view of a moment the cloud-album SDK made. */
        fun from(moment: EpMoment) = TCMoment().apply {
            momentId = moment.id
            title = moment.title
            briefTitle = moment.briefTitle
            // A missing date leaves both date fields null, and null assets become an empty list.
            dateStart = moment.date?.dateStart
            dateEnd = moment.date?.dateEnd
            type = moment.type
            cover = moment.cover
            assets = moment.assets ?: emptyList()
        }
    }
}
