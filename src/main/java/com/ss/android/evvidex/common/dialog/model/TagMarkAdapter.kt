/*
 * Binds each TagMarkModel row of a BaseQuickAdapter list by passing the item, together with the
 * page lifecycle given at construction, to its TagMarkViewHolder. The row layout defaults to
 * item_tag_mark_list.
 */
package com.ss.android.evvidex.common.dialog.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.TagMarkModel
import com.ss.android.evvidex.feed.view.TagMarkViewHolder
import platform.http.PageLifecycle

class TagMarkAdapter(val pageLifecycle: PageLifecycle, layoutId: Int = R.layout.item_tag_mark_list) : BaseQuickAdapter<TagMarkModel, TagMarkViewHolder>(layoutId) {
    override fun convert(helper: TagMarkViewHolder?, item: TagMarkModel?) {
        // A null holder or item leaves the row untouched.
        if (item != null && helper != null) {
            helper.updateWithItem(item, pageLifecycle)
        }
    }
}
