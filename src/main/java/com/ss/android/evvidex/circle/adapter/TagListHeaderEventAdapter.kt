/*
 * Binds tag-page event entries into TagListHeaderEventViewHolder rows. The PageLifecycle given at
 * construction goes to the holder both on bind and when the row is recycled. A null item is passed
 * to the holder as it is.
 */
package com.ss.android.evvidex.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.viewholder.TagListHeaderEventViewHolder
import com.ss.android.evvidex.topic.model.TagInfoModel

import platform.http.PageLifecycle

class TagListHeaderEventAdapter(private val pageLifecycle: PageLifecycle) : BaseQuickAdapter<TagInfoModel.Companion.Event, TagListHeaderEventViewHolder>(R.layout.item_tag_page_event_view) {

    override fun convert(helper: TagListHeaderEventViewHolder?, item: TagInfoModel.Companion.Event?) {
        helper?.updateWithItem(pageLifecycle, item)
    }

    override fun onViewRecycled(holder: TagListHeaderEventViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled(pageLifecycle)
    }
}
