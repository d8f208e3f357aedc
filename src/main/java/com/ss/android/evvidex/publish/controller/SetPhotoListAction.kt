/*
 * A callback that replaces the publish photo list adapter's data with a mutable copy of the given
 * items.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.model.PublishPhotoListAdapter

internal class SetPhotoListAction(private val adapter: PublishPhotoListAdapter) : (List<PhotoUpImageItem>) -> Unit {
    override fun invoke(it: List<PhotoUpImageItem>) {
        adapter.setNewData(it.toMutableList())
    }

}
