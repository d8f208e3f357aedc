/*
 * Models one adjustment slider: an integer progress within progressMin..progressMax is mapped
 * linearly onto paramMin..paramMax by toFilterParam, optionally inverted. Subclasses change the
 * ranges, flags, icon and item type, or override the mapping, active and reset.
 */
package com.ss.android.evvidex.publish.adjust.params

import androidx.annotation.IdRes

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
open class AdjustFilterParam : MultiItemEntity, Serializable {
    open val desc: String = ""
    open val progressMax: Float = 100f
    open val progressMin: Float = 0f
    open val paramMax: Float = 100f
    open val paramMin: Float = 0f
    open val reverse = false

    @IdRes
    open val drawable = -1
    var selected = false
    var progress = 0
    var changed = false

    open fun toFilterParam(): Array<out Any> {
        return if (reverse) {
            // Reverse mirrors the slider position: with the default ranges, progress 25 gives (1 -
            // 0.25) * 100 + 0 = 75. progressMax must differ from progressMin, or the float
            // division yields NaN or infinity.
            arrayOf((1 - (progress - progressMin) / (progressMax - progressMin)) * (paramMax - paramMin) + paramMin)
        } else {
            arrayOf((progress - progressMin) / (progressMax - progressMin) * (paramMax - paramMin) + paramMin)
        }
    }

    open fun active(): Boolean {
        return progress != 0
    }

    open fun reset() {
        // changed is set only when progress actually moves, so resetting an untouched slider does
        // not mark it.
        if (progress != 0) {
            progress = 0
            changed = true
        }
    }


    override fun getItemType(): Int = 0
}
