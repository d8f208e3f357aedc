/*
 * Wraps one home tab row that holds either an event or a competition list, and reports which one
 * through getItemType for the multi-type adapter.
 */
package com.ss.android.evvidex.main.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.find.model.EventModel

class HomeTabItemModel(): MultiItemEntity {
    /**
     * Stays 0 until a model is assigned, and whichever setter is called last decides the type.
     */
    var type:Int = 0
    var eventModel: EventModel? = null
        set(value) {
            field = value
            type = TYPE_COMMON_ITEM
        }

    var competitionListModel: CompetitionListModel? = null
        set(value) {
            field = value
            type = TYPE_COMPETITION_POLYMERIZATION
        }

    companion object {
        const val TYPE_COMMON_ITEM = 1
        const val TYPE_COMPETITION_POLYMERIZATION = 2
    }

    override fun getItemType(): Int {
        return type
    }
}
