/*
 * Binds publish item models into holders inflated from a single layout. For each item it fills the
 * view, shows its position as one-based "n of total", and registers a click on the item image so
 * the adapter's child click listener receives it.
 */
package com.ss.android.evvidex.publish.controller

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.model.PhotographyCommentPublishItemModel
import com.ss.android.evvidex.publish.view.manager.PhotographyCommentPublishHolder

import platform.http.PageLifecycle

class PhotographyCommentPublishAdapter(val lifecycle: PageLifecycle) : BaseQuickAdapter<PhotographyCommentPublishItemModel, PhotographyCommentPublishHolder>(R.layout.layout_photography_comment_publish_item){

    override fun convert(helper: PhotographyCommentPublishHolder?, item: PhotographyCommentPublishItemModel?) {
        if (helper != null && item != null) {
            helper.updateItemView(lifecycle,item)
            // Position comes from data.indexOf, so equal items all show the first one's index.
            // Example: the third of five items shows 3 and 5.
            helper.updateIndicatorTv(data.indexOf(item) + 1,data.size)
            helper.addOnClickListener(R.id.photography_comment_publish_item_img)
        }
    }
}
