/*
 * Wraps a water color model as a list entry whose view type is always type_water_color, which is
 * 0.
 */
package com.ss.android.evvidex.publish.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.smash.model.WaterColorItemModel
import kotlin.jvm.JvmField

class MultiWaterColorItem(val model: WaterColorItemModel) : MultiItemEntity {

    override fun getItemType(): Int {
        return type_water_color
    }

    companion object {
        @JvmField
        val type_water_color = 0;
    }

}
