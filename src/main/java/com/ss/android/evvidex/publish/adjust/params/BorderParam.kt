/*
 * Border slider mapping 0..100 to 0..0.3; save stashes progress in cleanProgress and zeroes it,
 * and restore brings the stashed value back.
 */
package com.ss.android.evvidex.publish.adjust.params

import androidx.annotation.IdRes

import com.ss.android.evvidex.R

class BorderParam : AdjustFilterParam() {
    @IdRes
    override val drawable: Int = R.drawable.adjust_filter_button_icon_border
    override val desc: String = "\u8fb9\u6846"
    override val paramMax = 0.3f
    var cleanProgress = 0
    override fun getItemType(): Int = 2

    fun save(){
        cleanProgress = progress
        if(progress != 0) {
            progress = 0
            changed = true
        }
    }

    fun restore(){
        if(progress != cleanProgress) {
            progress = cleanProgress
            changed = true
        }
    }

    /**
     * Also clears the stash, so a later restore cannot bring back a value from before the reset.
     */
    override fun reset() {
        super.reset()
        cleanProgress = 0
    }
}
