/*
 * Holds the rotate-and-crop adjustment as working values (direction, progress, rectF, showRectF)
 * plus a clean snapshot of each. confirm copies the working values into the snapshot, cancel
 * copies them back and sets changed, and reset clears both. nextDirection turns the direction a
 * quarter step and rotates showRectF with it.
 */
package com.ss.android.evvidex.publish.adjust.params

import com.ss.android.evvidex.R

class RotateCropParam : AdjustFilterParam(), PanelParam {

    override fun getItemType() = 1

    override val progressMin get() = -100f

    override val paramMin get() = -45f

    override val paramMax get() = 45f

    private val directions = intArrayOf(0, 90, 180, 270)
    /**
     * 旋转方向
     */
    var direction = directions[0]
    /**
     * Must stay the position of direction within directions; cancel rebuilds it with indexOf and
     * reset sets it to 0.
     */
    private var mDirectionIndex = 0
    /**
     * 距离上次确认或取消时的direction
     */
    private var cleanDirection = direction
    /**
     * 确认后的剪裁窗口选框大小
     */
    var rectF: SerializableRectF? = null
    var showRectF: SerializableRectF? = null
    /**
     * 距离上次确认或取消时的rectF
     */
    var cleanRectF: SerializableRectF? = null
    var cleanShowRectF: SerializableRectF? = null

    var ratio = -1f
    var ratioChanged = false
    var cropAreaInit = false
    /**
     * 距离上次确认时的progress
     */
    var cleanProgress = 0

    override val desc: String = "调节"

    override val drawable: Int get() = R.drawable.rotate_crop_filter_icon

    fun normalDirection() = direction == 0

    /**
     * Wraps after the last entry, so four calls starting from 0 give 90, 180, 270 and then 0
     * again; only showRectF is rotated, not rectF.
     */
    fun nextDirection() {
        mDirectionIndex++
        if(mDirectionIndex >= directions.size) mDirectionIndex = 0
        showRectF?.rotate90()
        cropAreaInit = false
        direction = directions[mDirectionIndex]
    }

    override fun confirm() {
        cropAreaInit = false
        cleanProgress = progress
        cleanDirection = direction
        cleanRectF = rectF
        cleanShowRectF = showRectF
    }

    override fun cancel() {
        changed = true
        cropAreaInit = false
        progress = cleanProgress
        direction = cleanDirection
        // Resyncs the index so the next nextDirection continues from the restored angle, e.g. 180
        // gives index 2 and then 270.
        mDirectionIndex = directions.indexOf(direction)
        rectF = cleanRectF
        showRectF = cleanShowRectF
    }

    override fun reset() {
        super.reset()
        if(active()) changed = true
        progress = 0
        cleanProgress = 0

        direction = 0
        mDirectionIndex = 0
        cleanDirection = direction

        cropAreaInit = false
        rectF = null
        showRectF = null
        cleanRectF = null
        cleanShowRectF = null
    }

    override fun active(): Boolean {
        // Inactive only when direction is 0, progress is 0, and rectF is null or has a zero or
        // negative width or height; direction 90 alone makes it active.
        return !(normalDirection() && progress == 0 && ((rectF?.width()?:0f) <= 0 || (rectF?.height()?:0f) <= 0))
    }
}
