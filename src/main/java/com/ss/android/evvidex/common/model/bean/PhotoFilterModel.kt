/*
 * Holds a filter selection and three slider values for an adjustment panel, with confirm and
 * cancel to commit or roll back edits. Each progress field has a private clean copy that holds the
 * last committed value. The setters and default setters write both copies, while direct field
 * writes and reset change only the live value. cancel copies the clean values back into the live
 * ones, and confirm does the reverse. A non-blank bgUrl marks a sky filter, which changes how a
 * default intensity is split between the first two progress values.
 */
package com.ss.android.evvidex.common.model.bean

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.filter.FilterSettings
import com.ss.android.evvidex.publish.adjust.params.PanelParam
import com.ss.android.evvidex.publish.model.FrameModel

import java.io.Serializable

@KeepClassAndMembers
open class PhotoFilterModel : PanelParam, Serializable {
    var filterName: String? = "原图"
    var filterType: String? = "原图"
    var filterTypeId: String? = ""
    var filterTypeTagName: String = ""
    var filterTagName: String = ""

    var bgUrl: String? = ""
    var lutUrl: String? = ""
    var adjustSettings: FilterSettings? = null

    @JvmField
    var filterId: Int = 0

    @JvmField
    var filterProgress = 100

    /**
     * Initialized from filterProgress at construction, so the committed values start at 100, 100
     * and 0, matching the live ones.
     */
    private var cleanFilterProgress = filterProgress

    var filterProgress2 = 100

    private var cleanFilterProgress2 = filterProgress2

    var isSkyBgAbleToTranslate: Boolean = false

    var filterProgress3 = 0

    private var cleanFilterProgress3 = filterProgress3

    @JvmField
    var filterFilePath: String = ""

    var filtered: Boolean = false

    var frameModel: FrameModel? = null

    /**
     * Writes only the live values and leaves the clean copies alone, so a later cancel brings back
     * the last committed progress; name, URLs and frameModel are not cleared.
     */
    fun reset() {
        filterId = 0
        filterProgress = 100
        filterProgress2 = 100
        filterProgress3 = 0
        filtered = false
    }

    /**
     * Returns false for a null, empty or whitespace-only bgUrl.
     */
    fun isSkyFilter(): Boolean {
        return !bgUrl.isNullOrBlank()
    }

    /**
     * 是否是天空色彩迁移滤镜，默认是所有天空滤镜都支持色彩迁移
     * 如果需要某个无脑使用色彩迁移美化的，也返回 true 即可
     */
    fun isSkyColorTransferFilter(): Boolean {
        return isSkyFilter()
    }

    /**
     * A sky filter pins filterProgress at 100 and puts the argument into filterProgress2. Any
     * other filter puts the argument into filterProgress and keeps filterProgress2. Example: an
     * argument of 60 gives 100/60 on a sky filter and 60/unchanged otherwise. Both results are
     * then committed, and the parameter shadows the property, so this is needed to reach the
     * field.
     */
    fun setDefaultIntensity(filterProgress2: Int) {
        if (isSkyFilter()) {
            filterProgress = 100
            this.filterProgress2 = filterProgress2
        } else {
            filterProgress = filterProgress2
        }
        cleanFilterProgress = filterProgress
        cleanFilterProgress2 = this.filterProgress2
    }

    /**
     * Sets and commits the third value at once, so cancel will not undo it.
     */
    fun setDefaultSkyPosition(filterProgress3: Int) {
        this.filterProgress3 = filterProgress3
        cleanFilterProgress3 = this.filterProgress3
    }

    /**
     * Commits immediately, so a following cancel does not undo this change.
     */
    fun setIntensity(progress: Int, progress2: Int) {
        filterProgress = progress
        filterProgress2 = progress2
        cleanFilterProgress = filterProgress
        cleanFilterProgress2 = filterProgress2
    }

    fun setSkyPosition(progress3: Int) {
        filterProgress3 = progress3
        cleanFilterProgress3 = filterProgress3
    }

    /**
     * Compares the filter id, all three live progress values, filtered, name, type and frameModel;
     * the clean copies, URLs and adjustSettings are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PhotoFilterModel) {
            return filterId == other.filterId
                    && filterProgress == other.filterProgress
                    && filterProgress2 == other.filterProgress2
                    && filterProgress3 == other.filterProgress3
                    && filtered == other.filtered
                    && filterName == other.filterName
                    && filterType == other.filterType
                    && frameModel == other.frameModel
        }
        // A null argument, or any other type, falls through to the inherited equals.
        return super.equals(other)
    }

    /**
     * Makes the current live values the new rollback point.
     */
    override fun confirm() {
        cleanFilterProgress = filterProgress
        cleanFilterProgress2 = filterProgress2
        cleanFilterProgress3 = filterProgress3
    }

    /**
     * Reverts all three live values to the last committed ones, discarding direct writes and reset
     * since then.
     */
    override fun cancel() {
        filterProgress = cleanFilterProgress
        filterProgress2 = cleanFilterProgress2
        filterProgress3 = cleanFilterProgress3
    }
}
