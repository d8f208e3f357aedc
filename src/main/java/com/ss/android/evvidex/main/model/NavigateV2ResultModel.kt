/*
 * Holds home tabs in fixed, selected and other lists, and defines equality and hashing over the
 * fixed and selected lists only, so two results that differ only in other still compare equal.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class NavigateV2ResultModel : Serializable {
    var fixed: ArrayList<HomeTabModel> = ArrayList()
    var selected : ArrayList<HomeTabModel> = ArrayList()
    var other: ArrayList<HomeTabModel> = ArrayList()

    override fun equals(other: Any?): Boolean {
        // Equal only if both lists match in size and, index by index, in type and name; any entry
        // in the argument with isRedDot set makes the result false. Example: two fixed lists of
        // size 2 that differ only by a red dot on the argument's entry 1 compare unequal.
        if (other == null || other !is NavigateV2ResultModel) return false
        if (other.fixed.size != fixed.size) return false
        if (other.selected.size != selected.size) return false
        var isSame = true
        fixed.forEachIndexed { index, model ->
            if (other.fixed.size != fixed.size
                || other.fixed[index].type != model.type
                || other.fixed[index].name != model.name
                || other.fixed[index].isRedDot) {
                isSame = false
            }
        }
        selected.forEachIndexed { index, model ->
            if (other.selected.size != selected.size
                || other.selected[index].type != model.type
                || other.selected[index].name != model.name
                || other.selected[index].isRedDot) {
                isSame = false
            }
        }
        return isSame
    }

    override fun hashCode(): Int {
        // Combines the two hashes as 31 * fixed + selected, leaving other out just as equals does.
        var result = fixed.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }
}
