/*
 * Holds one row of a circle list, either a title or a circle, picked by the itemType string, and
 * stamps when the row was selected.
 */
package com.ss.android.evvidex.publish.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.model.bean.TagModel

class MultipleCirclesItem(val tagModel: TagModel) : MultiItemEntity {

    // Renamed on the JVM so it does not clash with getItemType(): Int
    @get:JvmName("getItemType_2")
    var itemType: String = ITEM_TYPE_CIRCLE
    var itemName: String = ""
    var isSelected = false
        set(value) {
            field = value
            // Each selection stores a fresh nanoTime, so later selections compare larger;
            // deselecting resets it to -1.
            selectedNaoTime = if (value) System.nanoTime() else -1L
        }
    var selectedNaoTime = -1L

    override fun getItemType(): Int {
        // Any itemType but "title", including empty or unknown strings, yields TYPE_CIRCLE.
        return if (itemType == ITEM_TYPE_TITLE) TYPE_TITLE else TYPE_CIRCLE
    }

    companion object {
        val TYPE_TITLE = 0
        var TYPE_CIRCLE = 1
            private set

        var ITEM_TYPE_TITLE = "title"
            private set
        var ITEM_TYPE_CIRCLE = "circle"
            private set

        var TITLE_NAME_FOLLOW = "已加入圈子"
            private set
        var TITLE_NAME_RECOMMEND = "推荐圈子"
            private set
    }

}
