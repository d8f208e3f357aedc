/*
 * Wraps a sky animation model as a multi-type list entry.
 */
package com.ss.android.evvidex.publish.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.smash.model.SkyAnimationModel
import kotlin.jvm.JvmField

class MultiDynamicCloudItem(val model: SkyAnimationModel) : MultiItemEntity {

    override fun getItemType(): Int {
        // Original models map to typeOrigin (1) and others to typeDynamicCloudKind (2); both are
        // read on each call, so reassigning them changes later results.
        return if (model.isOriginal) typeOrigin else typeDynamicCloudKind
    }

    companion object {
        @JvmField
        var typeOrigin = 1
        @JvmField
        var typeDynamicCloudKind = 2
    }

}
